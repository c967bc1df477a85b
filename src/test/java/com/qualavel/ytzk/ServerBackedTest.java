package com.qualavel.ytzk;

import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import server.StubServer;

import static org.junit.Assert.assertTrue;

/**
 * Base of the app's tests: the backend stand-in runs on this machine and the app's host setting
 * points at it before anything touches NetConfig.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerBackedTest {
    /** The server's port: 8480 as in app_apihost, or -Dstub.port=N to run beside another run. */
    public static final int PORT = Integer.getInteger("stub.port", 8480);
    public static final String HOST = "http://127.0.0.1:" + PORT + "/";

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.stop();
        StubServer.start(PORT);
    }

    @Before
    public void pointAtServer() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("api_host", HOST).commit();
    }

    /** Runs the main looper until the condition holds: xUtils answers there. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    public static void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
