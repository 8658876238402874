package com.sytanix.jzface.study;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.AppTest;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.FaceDetectExpActivity;
import com.sytanix.jzface.activity.LoginActivity;
import com.sytanix.jzface.activity.PlayVideoActivity;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.ijkplayer.VideoControlView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import jzserver.StudyRoutes;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Base of the study tests: log in, the course as the course list hands it to the players, the network. */
public abstract class StudyTest extends AppTest {

    protected static final int LISI = 1002;
    private NetworkInfo network;

    /** zhangsan's face (the picture his login registers), and someone else's. */
    protected static final String FACE = new File("stubs/server/seed/training/photo1.png").getAbsolutePath();
    protected static final String OTHER_FACE = new File("stubs/server/seed/training/photo2.png").getAbsolutePath();

    @After
    public void restorePlayerAndNetwork() {
        IjkMediaPlayer.setDefaultDuration(60 * 1000);
        if (network != null) {
            setNetwork(true);
        }
    }

    /** Logs in as lisi (no face login) and waits until the login screen moves on to the home screen. */
    protected void logInLisi() throws Exception {
        final LoginActivity login = logIn("lisi", "Ls123456");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        shadowOf(login).getNextStartedActivity();
    }

    /** The course as GetCourseInfoList lists it (what CourseListFragment's adapter holds). */
    protected CourseInfo listedCourse(String courseId) throws Exception {
        return listedCourse("GetCourseInfoList", courseId);
    }

    /** The course as a course list (GetCourseInfoList or GetCourseInfoListTest) lists it. */
    protected CourseInfo listedCourse(String list, String courseId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/api/mobile/" + list).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("ASPXAUTH", User.getInstance().getSign());
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write("Page=1&Rows=100".getBytes(StandardCharsets.UTF_8));
        String body;
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            body = s.next();
        }
        JSONArray rows = new JSONObject(body).getJSONObject("Data").getJSONArray("List");
        for (int i = 0; i < rows.length(); i++) {
            if (courseId.equals(rows.getJSONObject(i).getString("CourseId"))) {
                return JsonUitl.stringToObject(rows.getJSONObject(i).toString(), CourseInfo.class);
            }
        }
        throw new AssertionError("no course " + courseId);
    }

    /** The Intent CourseListFragment starts the video player with for a course. */
    protected Intent playVideoIntent(CourseInfo course) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class);
        intent.putExtra("CourseId", course.getCourseId());
        intent.putExtra("info", course);
        intent.putExtra("examListInfo", course.getExam());
        return intent;
    }

    /**
     * Opens the video player on a listed course, passes its face check (looking into the camera
     * whenever it asks), plays on over mobile data and waits until the course detail shows.
     */
    protected PlayVideoActivity startPlayer(String courseId) throws Exception {
        PlayVideoActivity play = Robolectric.buildActivity(PlayVideoActivity.class,
                playVideoIntent(listedCourse(courseId))).setup().get();
        passCheckAndShow(play);
        return play;
    }

    /** Passes a player's face check (and its mobile data alert) until it shows the course's name. */
    protected static void passCheckAndShow(Activity play) throws Exception {
        final TextView name = play.findViewById(R.id.courseName);
        faceCheck(play, () -> name.getText().length() > 0 || mobileDataAlert() != null);
        if (mobileDataAlert() != null) {
            mobileDataAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 继续播放
        }
        waitFor(() -> name.getText().length() > 0);
    }

    /** {@link #startPlayer}, then waits until the video plays. */
    protected PlayVideoActivity openPlayer(String courseId) throws Exception {
        PlayVideoActivity play = startPlayer(courseId);
        final VideoControlView video = play.findViewById(R.id.common_videoView);
        waitFor(() -> video.videoView.isPlaying());
        return play;
    }

    /** The players' "playing over mobile data?" alert when it shows, else null. */
    protected static AlertDialog mobileDataAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            android.widget.Button play = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            if (play != null && "继续播放".contentEquals(play.getText())) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** The user's progress in the course as the server computes it. */
    protected double serverProgress(int userId, String courseId) {
        Map<String, Object> course = server.store().find(StudyRoutes.COURSES, "CourseId", courseId);
        return StudyRoutes.progress(course, StudyRoutes.study(server.store(), userId, courseId, false));
    }

    /** Switches the phone's network off or back on. */
    protected void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) {
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    /** zhangsan logs in with his face in front of the camera: the face is registered and kept as face_image. */
    protected void logInZhangsan() throws Exception {
        FaceSDKManager.setCameraImage(FACE);
        final LoginActivity login = logIn("zhangsan", "Zs123456");
        lookIntoCamera(login);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confim).performClick(); // 确认人脸照片
        final SharedPreferences share = RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE);
        waitFor(() -> share.getString("face_image", null) != null && shadowOf(login).peekNextStartedActivity() != null);
        shadowOf(login).getNextStartedActivity();
    }

    /** The face capture screen that {@code from} started sees the camera and returns its result to it. */
    protected static void lookIntoCamera(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        serveCapture(from);
    }

    /** Serves the face capture that {@code from} asked for; other screens it asked for are left unstarted. */
    private static void serveCapture(Activity from) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        Class<? extends Activity> cls = Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!FaceDetectExpActivity.class.isAssignableFrom(cls)) {
            return;
        }
        Activity capture = Robolectric.buildActivity(cls, request.intent).setup().get();
        shadowOf(from).receiveResult(request.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    /** Runs the main looper until the condition holds, looking into the camera whenever {@code from} asks. */
    protected static void faceCheck(Activity from, Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            if (shadowOf(from).peekNextStartedActivityForResult() != null) {
                serveCapture(from);
            }
            return condition.call();
        });
    }

    /** Lays the list out on a 480 x 800 screen, so that its rows are bound. */
    protected static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A login on another phone: the player's poll (every 30 s, cut short here) ends playing. */
    protected void endsPlayingOnALoginElsewhere(Activity play, String account, final Thread poll) throws Exception {
        server.store().login(server.store().find("users", "UserAccount", account), "another-phone");
        // each round of the poll reads what the round before was answered
        waitFor(() -> {
            if (poll.getState() == Thread.State.TIMED_WAITING) {
                poll.interrupt();
            }
            return dialog() != null && dialog().findViewById(R.id.btn_confim) != null
                    && "重新登录".equals(text(dialog().getWindow().getDecorView(), R.id.btn_confim));
        });
        dialog().findViewById(R.id.btn_confim).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
    }

    /** The player's login-status poll; the polls of players of its kind that earlier tests left open are ended. */
    protected static Thread loginPoll(Activity play) throws Exception {
        Field survive = play.getClass().getDeclaredField("Activity_Survive");
        survive.setAccessible(true);
        Thread mine = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().equals(play.getClass().getName() + "$CheckLoginThread")) {
                Field outer = t.getClass().getDeclaredField("this$0");
                outer.setAccessible(true);
                Object player = outer.get(t);
                if (player == play) {
                    mine = t;
                } else {
                    survive.set(player, false);
                    t.interrupt();
                }
            }
        }
        assertNotNull(mine);
        return mine;
    }
}
