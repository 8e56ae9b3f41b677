package com.evsarix.clickafix;

import android.os.Looper;

import com.evsarix.clickafix.util.Constant;
import com.karumi.dexter.Dexter;
import com.segment.analytics.Analytics;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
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
        // The last test's analytics client still posts work to the main looper, where it may come before the client's
        // own start (which that test never ran): it then finds no integrations to run.
        Field last = Analytics.class.getDeclaredField("singleton"), integrations = Analytics.class.getDeclaredField("integrations");
        last.setAccessible(true);
        integrations.setAccessible(true);
        if (last.get(null) != null && integrations.get(last.get(null)) == null) integrations.set(last.get(null), new HashMap<>());
        // So do the SDKs that keep one client per process; on a device each start is a new process.
        Field clients = Analytics.class.getDeclaredField("INSTANCES");
        clients.setAccessible(true);
        ((List<?>) clients.get(null)).clear();
        for (Field f : new Field[]{Analytics.class.getDeclaredField("singleton"), Dexter.class.getDeclaredField("instance")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        Device.install();
    }

    /** The answers to the requests the test left out reach the screen in this test, not in the next test's set-up. */
    @After
    public void endWithTheAnswers() {
        awaitAnswers();
    }

    /** Runs the main looper until the app has no request out (OkHttp names the thread of a call after its URL while it runs). */
    protected static void awaitAnswers() {
        int[] quiet = {0};
        waitUntil(() -> {
            boolean out = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http"))
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet[0] = out ? 0 : quiet[0] + 1;
            return quiet[0] > 3; // some turns of the looper with none out: a request that an answer starts is out by then
        });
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
