package com.teltatia.launcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.teltatia.launcher.stub.StubServer;

import java.util.function.BooleanSupplier;

/** Starts the stub server and waits for work that ends on the main thread. */
public final class TestSupport {

    public static String server() {
        try {
            return StubServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // Robolectric's clock stands still while the looper idles: count the real 10 ms naps.
        boolean met = false;
        for (int naps = 0; !(met = condition.getAsBoolean()) && naps < 1000; naps++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", met);
    }
}
