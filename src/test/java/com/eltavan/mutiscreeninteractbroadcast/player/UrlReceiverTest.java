/*
 * Sends push_url broadcasts to the app and checks which activity the receiver starts for each
 * ParaType, and with what extras.
 */
package com.eltavan.mutiscreeninteractbroadcast.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlReceiverTest {
    /**
     * The %20 shows the split: play_list gets the decoded file name "a b.mp3", while url_list
     * keeps the URL exactly as sent.
     */
    private static final String URL = "http://127.0.0.1/music/a%20b.mp3";

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent push(Intent broadcast) {
        // The broadcast is delivered once the main looper idles; activities that the receiver
        // starts are recorded on the application.
        app.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent push(int type, String first, String second) {
        return push(new Intent("com.zalmevik.phone_pic_show.intent.push_url")
                .putExtra("ParaType", type).putExtra("FirstPara", first).putExtra("SecondPara", second));
    }

    @Test
    public void musicUrlStartsTheMusicPlayerWithAOneItemPlayList() {
        // Type 2 starts the music player with a one-item list at position 0.
        Intent player = push(2, URL, null);
        assertEquals("com.eltavan.hisenseMusic.Main", player.getComponent().getClassName());
        assertEquals(Collections.singletonList("a b.mp3"), player.getStringArrayListExtra("play_list"));
        assertEquals(Collections.singletonList(URL), player.getStringArrayListExtra("url_list"));
        assertEquals(0, player.getIntExtra("play_pos", -1));
        assertEquals("url_way", player.getStringExtra("external_way"));
    }

    @Test
    public void otherTypesStartTheVideoPlayerThePictureViewerAndTheVideoApp() {
        // Type 3 starts the video player with a fixed directory; type 4 starts the picture viewer.
        Intent video = push(3, URL, null);
        assertEquals("com.eltavan.hsvideoplayer.HSVideoPlayer", video.getComponent().getClassName());
        assertEquals(Collections.singletonList(0), video.getIntegerArrayListExtra("play_pos_list"));
        assertEquals("/mnt/NetShareDirs/", video.getStringExtra("directory"));
        assertEquals(Collections.singletonList(URL), video.getStringArrayListExtra("url_list"));

        Intent picture = push(4, "http://127.0.0.1/p/x.jpg", null);
        assertEquals("com.eltavan.HiPictureShow.HiPictureShow", picture.getComponent().getClassName());
        assertEquals(Arrays.asList("x.jpg"), picture.getStringArrayListExtra("play_list"));

        // Type 6 starts the video app by its action alone, passing the first and second values on
        // as videoId and albumId.
        Intent videoApp = push(6, "v1", "a2");
        assertEquals("android.intent.qytv.action.MAIN", videoApp.getAction());
        assertEquals("v1", videoApp.getStringExtra("videoId"));
        assertEquals("a2", videoApp.getStringExtra("albumId"));
    }

    @Test
    public void aPushForTheVideoAppWhenItIsNotInstalledStartsNothing() {
        // With activity checks on, nothing installed matches the video app's action, so no start
        // can succeed and nothing is recorded.
        shadowOf(app).checkActivities(true);
        assertNull(push(6, "v1", "a2"));
    }

    @Test
    public void aPushWithNoExtrasStartsNothing() {
        // With no ParaType extra, no branch matches, so nothing starts.
        assertNull(push(new Intent("com.zalmevik.phone_pic_show.intent.push_url")));
    }
}
