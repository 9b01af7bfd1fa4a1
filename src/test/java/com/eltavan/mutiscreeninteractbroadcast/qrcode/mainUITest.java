/*
 * Checks the QR screen end to end: it must show the service's device id and verification code, and
 * draw a QR symbol that ZXing decodes back to an XML record holding both.
 */
package com.eltavan.mutiscreeninteractbroadcast.qrcode;

import static com.eltavan.mutiscreeninteractbroadcast.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.eltavan.mutiscreeninteractbroadcast.R;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.qrcode.decoder.Decoder;
import com.zalmevik.android.igrs.ShareFolderService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class mainUITest {
    @Rule
    public TemporaryFolder share = new TemporaryFolder();

    @Test
    public void showsTheServiceIdAndCodeAndTheirQrCode() throws Exception {
        ShareFolderService service = new ShareFolderService(share.getRoot(), "tv-42")
                .bindTo(RuntimeEnvironment.getApplication());
        mainUI screen = Robolectric.setupActivity(mainUI.class);
        // The view gets no real surface under Robolectric, so the test calls surfaceCreated on
        // each registered callback itself, which starts the drawing.
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) screen.findViewById(R.id.SurfaceView01)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        TextView code = (TextView) screen.findViewById(R.id.TVcode);
        // The code text is set asynchronously, so the test idles until it matches the service's
        // value.
        idleUntil(() -> service.getQRVerification().equals(code.getText().toString()));
        assertEquals("tv-42", ((TextView) screen.findViewById(R.id.TVdev)).getText().toString());

        // bEncoding is read by reflection; it is the [x][y] grid that calQrcode returned.
        boolean[][] modules = ReflectionHelpers.getField(screen, "bEncoding");
        // 57 = 17 + 4 × 10, so the symbol is version 10.
        assertEquals(57, modules.length);
        // Copying with set(x, y) keeps the grid's [x][y] order, so the decoder reads the symbol
        // exactly as it was drawn.
        BitMatrix bits = new BitMatrix(modules.length);
        for (int x = 0; x < modules.length; x++) {
            for (int y = 0; y < modules.length; y++) {
                if (modules[x][y]) {
                    bits.set(x, y);
                }
            }
        }
        DecoderResult result = new Decoder().decode(bits);
        assertEquals("<device><id>tv-42</id><verifycode>" + service.getQRVerification()
                + "</verifycode></device>", result.getText());
        assertEquals("M", result.getECLevel());
        // ZXing's Decoder puts metadata in getOther only when it had to mirror the matrix to read
        // it.
        assertNull("read as drawn, not mirrored", result.getOther());
    }
}
