/*
 * Drives the file browser from end to end over a temporary share folder holding one device folder,
 * "tv". clickDevice binds the service, opens the device browser and clicks the only device; open
 * then launches the file browser with the Intent that click produced. The helpers read grid items
 * as maps and send keys straight to onKeyDown. Each test checks one behaviour: filtering and
 * launching the viewer, paging, the empty-device notice, polling that stops after the browser is
 * destroyed, and closing on a device change.
 */
package com.eltavan.mutiscreeninteractbroadcast.mutiscreenfile;

import static com.eltavan.mutiscreeninteractbroadcast.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.eltavan.mutiscreeninteractbroadcast.R;
import com.zalmevik.android.igrs.ShareFolderService;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MutiScreenFilesBrowserTest {
    @Rule
    public TemporaryFolder share = new TemporaryFolder();

    /**
     * The device's folder; its absolute path is the device id that the service's setXmlCall takes.
     */
    private File device;
    private ShareFolderService service;
    private Activity files;

    /** Opens the device browser over one device holding these files, and clicks the device. */
    private Intent clickDevice(String... names) throws Exception {
        // The service lists each sub-folder of the share root as a device, so "tv" is device 0.
        device = share.newFolder("tv");
        for (String name : names) {
            new File(device, name).createNewFile();
        }
        // The service is bound before any activity starts, so the browsers' bindService calls
        // reach it.
        service = new ShareFolderService(share.getRoot(), "tv").bindTo(RuntimeEnvironment.getApplication());
        Activity devices = Robolectric.setupActivity(MutiScreenInteractBrowser.class);
        GridView deviceGrid = (GridView) devices.findViewById(R.id.deviceGrid);
        // The device grid is filled asynchronously, so it gets no adapter until the device list
        // has been read.
        idleUntil(() -> deviceGrid.getAdapter() != null);
        deviceGrid.performItemClick(null, 0, 0);
        // The Intent that the click started carries the device choice; both open and the polling
        // test launch the file browser with it.
        return shadowOf(devices).getNextStartedActivity();
    }

    private void open(String... names) throws Exception {
        files = Robolectric.buildActivity(MutiScreenFilesBrowser.class, clickDevice(names)).setup().get();
    }

    private GridView grid() {
        return (GridView) files.findViewById(R.id.fileGrid);
    }

    /**
     * Each grid item is a map: "filesitem" holds the file name and "filesicon" holds the drawable
     * id.
     */
    private Object item(int position, String key) {
        return ((Map<?, ?>) grid().getAdapter().getItem(position)).get(key);
    }

    private String text(int id) {
        return ((TextView) files.findViewById(id)).getText().toString();
    }

    private void press(int keyCode) {
        // Calling onKeyDown directly skips focus dispatch, so the key reaches the activity
        // whichever view has focus.
        files.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private String url(String name) {
        // Matches the <url> the service writes, which is the file's URI; none of these names
        // contains a character that the service escapes.
        return new File(device, name).toURI().toString();
    }

    @Test
    public void showsSupportedFilesByCategoryAndHandsAPictureToTheViewer() throws Exception {
        // The service sorts files by name and marks notes.txt as "other", so four of the five
        // files are shown, in this order.
        open("a.jpg", "b.png", "clip.mp4", "notes.txt", "song.mp3");
        idleUntil(() -> grid().getAdapter() != null);
        assertEquals(4, grid().getAdapter().getCount());
        assertEquals(Arrays.asList("a.jpg", "b.png", "clip.mp4", "song.mp3"), Arrays.asList(
                item(0, "filesitem"), item(1, "filesitem"), item(2, "filesitem"), item(3, "filesitem")));
        assertEquals(Arrays.asList(R.drawable.picture, R.drawable.picture, R.drawable.movie, R.drawable.music),
                Arrays.asList(item(0, "filesicon"), item(1, "filesicon"), item(2, "filesicon"), item(3, "filesicon")));
        // The name label shows the first file at once, and the category label reads "all" until a
        // category key is pressed.
        assertEquals("a.jpg", text(R.id.filename));
        assertEquals(files.getString(R.string.typeall), text(R.id.filetype));

        ListAdapter adapter = grid().getAdapter();
        // Clicking b.png, a picture, sends only the picture files to the viewer. play_pos 1 is
        // b.png's place in play_list, which here is also its grid position, because the pictures
        // sort first.
        grid().performItemClick(adapter.getView(1, null, grid()), 1, adapter.getItemId(1));
        Intent viewer = shadowOf(files).getNextStartedActivity();
        assertEquals("com.eltavan.HiPictureShow.HiPictureShow", viewer.getComponent().getClassName());
        assertEquals(Arrays.asList("a.jpg", "b.png"), viewer.getStringArrayListExtra("play_list"));
        assertEquals(Arrays.asList(url("a.jpg"), url("b.png")), viewer.getStringArrayListExtra("url_list"));
        assertEquals(1, viewer.getIntExtra("play_pos", -1));

        // Key 113 switches the category to movies, so only clip.mp4 remains.
        press(113);
        assertEquals(files.getString(R.string.typemovie), text(R.id.filetype));
        assertEquals(1, grid().getAdapter().getCount());
        assertEquals("clip.mp4", item(0, "filesitem"));
    }

    @Test
    public void pageKeysAndArrowsTurnPages() throws Exception {
        // Twenty videos with eighteen cells to a page: page one holds v00 to v17, and page two
        // holds the 20 - 18 = 2 files v18 and v19.
        String[] names = new String[20];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.format("v%02d.mp4", i);
        }
        open(names);
        idleUntil(() -> grid().getAdapter() != null);
        assertEquals(18, grid().getAdapter().getCount());
        assertEquals(View.VISIBLE, files.findViewById(R.id.downArrow).getVisibility());

        // Key 116 turns to the next page, whose first file, v18, becomes the one named; there is
        // no later page, so the down arrow hides.
        press(116);
        assertEquals(2, grid().getAdapter().getCount());
        assertEquals("v19.mp4", item(1, "filesitem"));
        assertEquals("v18.mp4", text(R.id.filename));
        assertEquals(View.VISIBLE, files.findViewById(R.id.upArrow).getVisibility());
        assertEquals(View.INVISIBLE, files.findViewById(R.id.downArrow).getVisibility());

        // Key 115 goes back to the first page.
        press(115);
        assertEquals(18, grid().getAdapter().getCount());
        grid().setSelection(17);
        // The name label follows the grid selection through a posted callback, so the test waits
        // for it to show v17.
        idleUntil(() -> "v17.mp4".equals(text(R.id.filename)));
        // Pressing down from the last cell on a page turns to the next page.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(2, grid().getAdapter().getCount());
    }

    @Test
    public void aDeviceWithNoSupportedFileShowsTheNoticeWhoseButtonCloses() throws Exception {
        // With no supported file there is nothing to show, so a notice dialog appears instead, and
        // its positive button finishes the browser.
        open("notes.txt");
        String notice = files.getString(R.string.notice);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && notice.equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(files::isFinishing);
    }

    @Test
    public void leavingWhileTheListIsAwaitedStopsPolling() throws Exception {
        // Renaming the device folder away makes setXmlCall find no folder and leave an empty list,
        // so the browser keeps waiting for one.
        Intent click = clickDevice("clip.mp4");
        File away = new File(share.getRoot(), "away");
        device.renameTo(away);
        ActivityController<MutiScreenFilesBrowser> browser =
                Robolectric.buildActivity(MutiScreenFilesBrowser.class, click).setup();
        files = browser.get();
        // The browser is destroyed while it is still waiting.
        browser.pause().stop().destroy();

        away.renameTo(device);
        // Restoring the folder and calling setXmlCall directly makes getXml return a full list,
        // which any poll still running would pick up within the three seconds.
        service.setXmlCall(device.getAbsolutePath());
        long end = System.currentTimeMillis() + 3000;
        idleUntil(() -> System.currentTimeMillis() > end);
        // The grid never got an adapter, which shows that polling ended with the activity.
        assertNull(grid().getAdapter());
    }

    @Test
    public void aDeviceChangeClosesTheBrowser() throws Exception {
        open("clip.mp4");
        // The device-change broadcast finishes the file browser, because the device it shows may
        // be gone.
        files.sendBroadcast(new Intent("com.zalmevik.android.DEVICE_CHANGE"));
        idleUntil(files::isFinishing);
    }
}
