/*
 * Exercises the device browser against a share folder whose sub-folders are the devices; the
 * service rescans the folder on every call, so devices added or removed mid-test are seen by the
 * next query. Items are read as maps, and waitForDevices idles the main looper until the grid
 * holds the expected count, because the browser fills the grid asynchronously.
 */
package com.eltavan.mutiscreeninteractbroadcast.mutiscreenfile;

import static com.eltavan.mutiscreeninteractbroadcast.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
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
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MutiScreenInteractBrowserTest {
    @Rule
    public TemporaryFolder share = new TemporaryFolder();

    private Activity browser;

    /**
     * Binding happens before each test, so the browser's bindService always finds the service.
     */
    @Before
    public void bindStandIn() {
        new ShareFolderService(share.getRoot(), "tv").bindTo(RuntimeEnvironment.getApplication());
    }

    /**
     * The names are zero-padded, dev01 to dev20, so the service's sort by path keeps numeric
     * order, with dev10 after dev09.
     */
    private void addDevices(int count) {
        for (int i = 1; i <= count; i++) {
            new File(share.getRoot(), String.format("dev%02d", i)).mkdir();
        }
    }

    private GridView grid() {
        return (GridView) browser.findViewById(R.id.deviceGrid);
    }

    private String name(int position) {
        return (String) ((Map<?, ?>) grid().getAdapter().getItem(position)).get("deviceitem");
    }

    private void waitForDevices(int count) throws InterruptedException {
        // The count is checked as well as the adapter, because a rebuilt grid can still show the
        // earlier list for a while.
        idleUntil(() -> grid().getAdapter() != null && grid().getAdapter().getCount() == count);
    }

    @Test
    public void showsDevicesByPageAndOpensTheClickedOne() throws Exception {
        // Twenty devices with eighteen to a page: the first page holds dev01 to dev18, and only
        // the down arrow shows.
        addDevices(20);
        browser = Robolectric.setupActivity(MutiScreenInteractBrowser.class);
        waitForDevices(18);
        assertEquals("dev01", name(0));
        assertEquals("dev01", ((TextView) browser.findViewById(R.id.devicename)).getText().toString());
        assertEquals(View.INVISIBLE, browser.findViewById(R.id.upArrow).getVisibility());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.downArrow).getVisibility());

        // The second page holds the remaining 2, dev19 and dev20.
        browser.onKeyDown(KeyEvent.KEYCODE_PAGE_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_DOWN));
        assertEquals(2, grid().getAdapter().getCount());
        assertEquals("dev20", name(1));
        assertEquals(View.VISIBLE, browser.findViewById(R.id.upArrow).getVisibility());
        assertEquals(View.INVISIBLE, browser.findViewById(R.id.downArrow).getVisibility());

        ListAdapter adapter = grid().getAdapter();
        // DeviceID is the device's index in the whole list, not on the page: page 1 × 18 +
        // position 1 = 19, which is dev20.
        grid().performItemClick(adapter.getView(1, null, grid()), 1, adapter.getItemId(1));
        Intent started = shadowOf(browser).getNextStartedActivity();
        assertEquals(MutiScreenFilesBrowser.class.getName(), started.getComponent().getClassName());
        assertEquals(19, started.getIntExtra("DeviceID", -1));
    }

    @Test
    public void nothingFoundAfterEightPollsThenRetryFindsANewDevice() throws Exception {
        // With no device folders, the browser's polls find nothing and it shows the "nothing
        // found" dialog.
        browser = Robolectric.setupActivity(MutiScreenInteractBrowser.class);
        String nothingFound = browser.getString(R.string.findnothingdevice);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && nothingFound.equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()));

        // The folder is created before the retry button is pressed, so the next scan finds it.
        addDevices(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForDevices(1);
        assertEquals("dev01", name(0));
    }

    @Test
    public void deviceChangeRebuildsTheGrid() throws Exception {
        addDevices(1);
        browser = Robolectric.setupActivity(MutiScreenInteractBrowser.class);
        waitForDevices(1);

        // mkdir on the existing dev01 does nothing, so this adds only dev02.
        addDevices(2);
        browser.sendBroadcast(new Intent("com.zalmevik.android.DEVICE_CHANGE"));
        waitForDevices(2);
        assertEquals("dev02", name(1));

        // The folders are empty, so delete succeeds, and the broadcast must empty the grid rather
        // than leave the old devices in it.
        new File(share.getRoot(), "dev01").delete();
        new File(share.getRoot(), "dev02").delete();
        browser.sendBroadcast(new Intent("com.zalmevik.android.DEVICE_CHANGE"));
        waitForDevices(0);
    }
}
