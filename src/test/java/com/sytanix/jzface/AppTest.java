package com.sytanix.jzface;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.minovio.OkHttpUtil;
import com.sytanix.jzface.activity.LoginActivity;
import com.sytanix.jzface.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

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
        if (Boolean.getBoolean("jzface.log")) {
            ShadowLog.stream = System.out;
        }
        server = StandInServer.start();
        System.setProperty(OkHttpUtil.SERVER_PROPERTY, server.baseUrl());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        resetUser();
        // the user has granted what the app asks for
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        setPlace(39.915, 116.404);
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

    /** Where the phone is: the last known location Android reports. */
    protected static void setPlace(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    /** Starts the activity that {@code from} asked for, as the system would, and returns it. */
    protected static <T extends Activity> T next(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Logs in on the login screen with account and password; returns the login screen. */
    protected static LoginActivity logIn(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginAccountEt)).setText(account);
        ((EditText) login.findViewById(R.id.loginPwEt)).setText(password);
        ((CheckBox) login.findViewById(R.id.checkbox1)).setChecked(true);
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 30 s");
            }
            Thread.sleep(20);
        }
    }
}
