package com.sytanix.jzface;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.minovio.OkHttpUtil;
import com.minovio.refresh.RefreshLoadLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.sytanix.jzface.activity.LoginActivity;
import com.sytanix.jzface.activity.MainActivity;
import com.sytanix.jzface.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import jzserver.StandInServer;

import static org.junit.Assert.assertEquals;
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
        FaceSDKManager.setCameraImage(null);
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
        return AppTest.<T>nextController(from).get();
    }

    /** As {@link #next}, but returns the controller, to take the started screen through pause and resume. */
    protected static <T extends Activity> ActivityController<T> nextController(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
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

    /** A user without face login logs in, until the home screen is asked for. */
    protected static void passwordLogIn(String account, String password) throws Exception {
        LoginActivity login = logIn(account, password);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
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

    /** As waitFor, but the main looper's clock runs on too (animations, delayed posts). */
    protected static void waitRunning(Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            idleFor(100);
            return condition.call();
        });
    }

    /** Runs the main looper's clock on (for animations and delayed posts). */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until the pull-to-refresh layout rests: the header or footer of the last pull has closed. */
    protected static void settle(SmartRefreshLayout layout) throws Exception {
        waitRunning(() -> layout.getState() == RefreshState.None);
    }

    /** Pulls the list of a refresh layout up to load the next page; false when paging has ended. */
    protected static boolean loadMore(RefreshLoadLayout layout) throws Exception {
        settle(layout.getSmartRefreshLayout());
        boolean started = layout.getSmartRefreshLayout().autoLoadMore();
        idleFor(1000);
        return started;
    }

    /** The text of the list's footer: "没有更多数据了" once paging has reached the end. */
    protected static String footer(RefreshLoadLayout refresh) {
        return ((TextView) refresh.getSmartRefreshLayout().getRefreshFooter().getView()).getText().toString();
    }

    /** The latest toast's text, or null. */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of a text view within root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The latest dialog if it shows, else null. */
    protected static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The app's preferences file "share". */
    protected static SharedPreferences share() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE);
    }
}
