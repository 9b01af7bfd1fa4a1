/*
 * Drains the paused main looper every 20 ms until a condition holds, so results that the app's
 * background threads post to it get run. The test fails after 60 seconds.
 */
package com.eltavan.mutiscreeninteractbroadcast;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds, while the app's own threads post to it. */
public final class MainLooper {
    private MainLooper() {
    }

    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60000;
        while (true) {
            // The looper is idled before each check, so handlers posted since the last pass have
            // updated whatever the condition reads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            // The pause lets background threads run and post their next results.
            Thread.sleep(20);
        }
    }
}
