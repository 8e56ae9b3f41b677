package com.evsarix.clickafix;

import android.os.Looper;

import com.evsarix.clickafix.util.Constant;

import org.junit.Before;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.Device;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** What the job tests share: one backend stand-in for the run, and waiting while the app works. */
public abstract class AppTest {
    protected static StubServer server;

    @Before
    public void startDevice() throws Exception {
        // Robolectric keeps statics between test classes, and so does the app's Retrofit client.
        if (server == null) server = StubServer.start(0);
        Constant.Companion.setHTTPS_API_BASE_URL(server.baseUrl());
        Device.install();
    }

    /** Runs the main looper (the app's clock included) until the condition holds, at most 15 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
