/*
 * Checks the H5 course player. Started with the Intent the course list builds, the web view must
 * load the course's index page. minutePasses runs one tick of the player's private minute task on
 * its own thread. The first tick uploads nothing, and the second stores one minute of progress.
 */
package com.sytanix.jzface.study;

import android.content.Intent;
import android.webkit.WebView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.PlayH5Activity;
import com.sytanix.jzface.bean.CourseInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.TimerTask;

import jzserver.StudyRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The H5 course player. */
public class PlayH5ActivityTest extends StudyTest {

    /** One tick of the player's minute timer, run as java.util.Timer runs it: on its own thread. */
    private static void minutePasses(PlayH5Activity h5) throws Exception {
        // The task class is private, so its constructor, which takes the activity, is reached by
        // reflection.
        Constructor<?> c = Class.forName(PlayH5Activity.class.getName() + "$RequestTimerTask")
                .getDeclaredConstructor(PlayH5Activity.class);
        c.setAccessible(true);
        Thread timer = new Thread((TimerTask) c.newInstance(h5), "Timer-0");
        timer.start();
        // Joining makes the tick's own work finish before the test checks anything.
        timer.join();
    }

    @Test
    public void theWebViewLoadsTheCourseAndTheMinuteTimerUploadsProgress() throws Exception {
        logInLisi();
        CourseInfo course = listedCourse("5");
        // as CourseListFragment builds it for an h5 course
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayH5Activity.class)
                .putExtra("url", "http://www.app-host.example/" + course.getOnlineUrl())
                .putExtra("CourseId", course.getCourseId());
        PlayH5Activity h5 = Robolectric.buildActivity(PlayH5Activity.class, intent).setup().get();
        WebView web = h5.findViewById(R.id.webView);
        assertEquals("http://www.app-host.example/Content/Course/H5/5/index.html", shadowOf(web).getLastLoadedUrl());
        // the first minute reports minute 0, which is not uploaded
        minutePasses(h5);
        idle();
        // With false, study returns null here, which shows no record was created by the first
        // tick.
        assertNull(StudyRoutes.study(server.store(), LISI, "5", false));
        minutePasses(h5);
        waitFor(() -> serverProgress(LISI, "5") > 0);
        Map<String, Object> study = StudyRoutes.study(server.store(), LISI, "5", false);
        // One minute is stored as 60 in LastLocation.
        assertEquals(60, ((Number) study.get("LastLocation")).intValue());
        // 100 / 18 is 5.555…, so the stored value is cut to two places rather than rounded to
        // 5.56.
        assertEquals(5.55, serverProgress(LISI, "5"), 0.001); // 1 of 18 minutes
    }
}
