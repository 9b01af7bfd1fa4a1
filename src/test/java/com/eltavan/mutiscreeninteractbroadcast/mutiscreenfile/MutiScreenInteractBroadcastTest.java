package com.eltavan.mutiscreeninteractbroadcast.mutiscreenfile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.eltavan.mutiscreeninteractbroadcast.R;
import com.eltavan.mutiscreeninteractbroadcast.qrcode.mainUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MutiScreenInteractBroadcastTest {
    @Test
    public void buttonsOpenTheDeviceBrowserAndTheQrScreen() {
        Activity launcher = Robolectric.setupActivity(MutiScreenInteractBroadcast.class);

        launcher.findViewById(R.id.sharebtn).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MutiScreenInteractBrowser.class.getName(), started.getComponent().getClassName());

        launcher.findViewById(R.id.qrbtn).performClick();
        started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(mainUI.class.getName(), started.getComponent().getClassName());
    }
}
