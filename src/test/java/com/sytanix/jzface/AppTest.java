package com.sytanix.jzface;

import android.os.Looper;

import com.minovio.OkHttpUtil;
import com.sytanix.jzface.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import jzserver.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: a fresh stand-in server per test, the app pointed at it, an empty User. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        System.setProperty(OkHttpUtil.SERVER_PROPERTY, server.baseUrl());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        resetUser();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        resetUser();
    }

    private static void resetUser() throws Exception {
        new File("/data/data/com.sytanix.jzface/cache/User").delete();
        Field instance = User.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            Thread.sleep(20);
        }
    }
}
