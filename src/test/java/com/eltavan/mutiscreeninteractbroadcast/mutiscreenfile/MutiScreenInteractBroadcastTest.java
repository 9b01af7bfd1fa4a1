/*
 * Checks the launcher screen: its two buttons start the device browser and the QR screen, and its
 * process is killed only when the activity is really closed.
 */
package com.eltavan.mutiscreeninteractbroadcast.mutiscreenfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import com.eltavan.mutiscreeninteractbroadcast.R;
import com.eltavan.mutiscreeninteractbroadcast.qrcode.mainUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MutiScreenInteractBroadcastTest {
    @Test
    public void buttonsOpenTheDeviceBrowserAndTheQrScreen() {
        Activity launcher = Robolectric.setupActivity(MutiScreenInteractBroadcast.class);

        // sharebtn leads to the device browser, and qrbtn leads to mainUI.
        launcher.findViewById(R.id.sharebtn).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MutiScreenInteractBrowser.class.getName(), started.getComponent().getClassName());

        launcher.findViewById(R.id.qrbtn).performClick();
        started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(mainUI.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aConfigurationChangeKeepsTheProcessAndClosingEndsIt() {
        ActivityController<MutiScreenInteractBroadcast> launcher =
                Robolectric.buildActivity(MutiScreenInteractBroadcast.class).setup();
        // recreate destroys the activity and builds it again, as on a configuration change; the
        // process must survive that destroy.
        launcher.recreate();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Calling finish first makes isFinishing true, so the destroy that follows is the one that
        // kills the process, which ShadowProcess records.
        launcher.get().finish();
        launcher.pause().stop().destroy();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
