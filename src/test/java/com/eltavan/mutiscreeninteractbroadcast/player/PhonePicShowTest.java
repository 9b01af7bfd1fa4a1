/*
 * Tests the phone picture viewer against a local HTTP server that generates PNGs of the requested
 * size, so every check compares bitmap dimensions. The tests cover the transforms the buttons
 * apply, a new URL set from outside, the loader thread ending on destroy, and the static status on
 * a missing picture.
 */
package com.eltavan.mutiscreeninteractbroadcast.player;

import static com.eltavan.mutiscreeninteractbroadcast.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.eltavan.mutiscreeninteractbroadcast.R;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PhonePicShowTest {
    private HttpServer server;
    private String base;

    /** Serves /W/H.png as a PNG picture W by H pixels; anything else answers 404. */
    @Before
    public void serve() throws Exception {
        // The device has the app's data folder, where the viewer keeps its download.
        new File("/data/data/com.eltavan.mutiscreeninteractbroadcast").mkdirs();
        // Port 0 lets the system pick a free port, and base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // "/60/40.png" becomes "/60/40", which splits into "", "60" and "40", so the server
            // sends a 60 × 40 picture; "/missing.png" splits into two parts and gets a 404.
            String[] size = exchange.getRequestURI().getPath().replace(".png", "").split("/");
            if (size.length != 3) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                // Only the size matters, so the picture is left blank.
                ImageIO.write(new BufferedImage(Integer.parseInt(size[1]), Integer.parseInt(size[2]),
                        BufferedImage.TYPE_INT_RGB), "png", png);
                // The exact length is sent, so the client reads the whole PNG.
                exchange.sendResponseHeaders(200, png.size());
                exchange.getResponseBody().write(png.toByteArray());
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * setup runs create, start and resume; the size is read right after, without idling, so the
     * first picture must be shown by the time setup returns.
     */
    private ActivityController<PhonePicShow> viewer(String url) {
        return Robolectric.buildActivity(PhonePicShow.class,
                new Intent().putExtra("Url", url)).setup();
    }

    private static String size(Activity viewer) {
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) viewer.findViewById(R.id.imgView)).getDrawable();
        Bitmap bitmap = shown.getBitmap();
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    @Test
    public void showsThePictureAndRotatesZoomsAndRestoresIt() {
        // Each zoom step adds or removes 20 px per side: rotating gives 40×60, zoom in gives
        // 60×80, and two zoom-outs give 40×60 and then 20×40. Restore undoes the rotation as well
        // as the zoom.
        Activity viewer = viewer(base + "/60/40.png").get();
        assertEquals("60x40", size(viewer));
        viewer.findViewById(R.id.rotateRightBtn).performClick();
        assertEquals("40x60", size(viewer));
        viewer.findViewById(R.id.zoomInBtn).performClick();
        assertEquals("60x80", size(viewer));
        viewer.findViewById(R.id.zoomOutBtn).performClick();
        viewer.findViewById(R.id.zoomOutBtn).performClick();
        assertEquals("20x40", size(viewer));
        viewer.findViewById(R.id.zoomOutBtn).performClick();
        assertEquals("a picture 20 px wide or less is not shrunk", "20x40", size(viewer));
        viewer.findViewById(R.id.restoreBtn).performClick();
        assertEquals("60x40", size(viewer));
    }

    @Test
    public void aNewUrlIsLoadedOnTheViewersThread() throws Exception {
        Activity viewer = viewer(base + "/60/40.png").get();
        // setUrl is static, so it reaches the running viewer; the picture arrives on the viewer's
        // thread and is posted to the main looper, so the test idles until it is shown.
        PhonePicShow.setUrl(base + "/30/50.png");
        idleUntil(() -> size(viewer).equals("30x50"));
    }

    @Test
    public void closingTheViewerEndsItsThread() throws Exception {
        ActivityController<PhonePicShow> controller = viewer(base + "/60/40.png");
        // The loader thread is read by reflection, and join is bounded, so a thread that never
        // ends fails the test instead of hanging it.
        Thread thread = ReflectionHelpers.getField(controller.get(), "m_drawUrlThread");
        controller.pause().stop().destroy();
        thread.join(10000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void aMissingPictureShowsNothing() {
        ActivityController<PhonePicShow> controller = viewer(base + "/missing.png");
        assertNull(((ImageView) controller.get().findViewById(R.id.imgView)).getDrawable());
        // The status is static: it reads started after setup and stopped after stop, even though
        // no picture loaded.
        assertEquals(PhonePicShow.STATUS_STARTED, PhonePicShow.getCurStatus());
        controller.pause().stop();
        assertEquals(PhonePicShow.STATUS_STOPPED, PhonePicShow.getCurStatus());
    }
}
