package com.sytanix.jzface.study;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.minovio.util.JsonUitl;
import com.sytanix.jzface.AppTest;
import com.sytanix.jzface.R;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

import jzserver.StudyRoutes;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/** Base of area D's tests: log in, the course as the course list hands it to the players, the network. */
public abstract class StudyTest extends AppTest {

    protected static final int LISI = 1002;
    private NetworkInfo network;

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
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/api/mobile/GetCourseInfoList").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("ASPXAUTH", User.getInstance().getSign());
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write("Page=1&Rows=100".getBytes(StandardCharsets.UTF_8));
        String body;
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            body = s.next();
        }
        JSONArray list = new JSONObject(body).getJSONObject("Data").getJSONArray("List");
        for (int i = 0; i < list.length(); i++) {
            if (courseId.equals(list.getJSONObject(i).getString("CourseId"))) {
                return (CourseInfo) JsonUitl.stringToObject(list.getJSONObject(i).toString(), CourseInfo.class);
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

    /** Opens the video player on a listed course and waits until its detail shows and it plays. */
    protected PlayVideoActivity openPlayer(String courseId) throws Exception {
        final PlayVideoActivity play = Robolectric.buildActivity(PlayVideoActivity.class,
                playVideoIntent(listedCourse(courseId))).setup().get();
        final TextView name = play.findViewById(R.id.courseName);
        waitFor(() -> name.getText().length() > 0 || ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()
                && ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            // 数据流量提示: 继续播放
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        final VideoControlView video = play.findViewById(R.id.common_videoView);
        waitFor(() -> video.videoView.isPlaying());
        return play;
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

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
