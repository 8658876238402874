/*
 * Checks the PDF course player. Started with the course id, it downloads the course's PDF into the
 * app's external files folder and shows page 1 of 3. A page may only be turned after 30 seconds of
 * reading, and turning a page uploads progress. The back button stores the page shown. A saved
 * page survives leaving before the PDF appears. For zhangsan the face check decides whether the
 * PDF opens at all.
 */
package com.sytanix.jzface.study;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.github.barteksc.pdfviewer.PDFView;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.PlayPdfActivity;
import com.sytanix.jzface.bean.CourseInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jzserver.StudyRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The PDF course player. */
public class PlayPdfActivityTest extends StudyTest {

    /** The Intent CourseListFragment starts the PDF player with for an Office course. */
    private Intent pdfIntent(CourseInfo course) {
        // Only the course id is passed; the player finds the file and title from it.
        return new Intent(RuntimeEnvironment.getApplication(), PlayPdfActivity.class)
                .putExtra("COURSE_ID", course.getCourseId());
    }

    /** A finger swipes from right to left over the view (the next page). */
    private static void swipeLeft(Activity activity, View view) {
        // Swipes at mid-height from 90% to 10% of the view's width in window coordinates. The
        // events go through the activity so the whole touch path runs, 10 ms apart.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        float from = at[0] + view.getWidth() * 0.9f;
        float to = at[0] + view.getWidth() * 0.1f;
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, y, 0));
    }

    @Test
    public void thePdfIsDownloadedItsPagesTurnAndThePageProgressIsUploaded() throws Exception {
        logInLisi();
        final PlayPdfActivity pdf = Robolectric.buildActivity(PlayPdfActivity.class, pdfIntent(listedCourse("4"))).setup().get();
        final TextView page = pdf.findViewById(R.id.currentPageTv);
        // Waits for the download and first display, after which the counter reads page 1 of 3.
        waitFor(() -> "1/3".equals(page.getText().toString()));
        assertEquals("治安管理处罚法讲解", ((TextView) pdf.findViewById(R.id.pdf_titleTv)).getText().toString());
        // The downloaded file is named by the course id.
        assertTrue(new File(pdf.getExternalFilesDir(""), "4.pdf").length() > 0);
        PDFView view = pdf.findViewById(R.id.pdfView);
        // each page must be read for 30 seconds
        swipeLeft(pdf, view);
        assertEquals("每页须阅览30秒才能翻页！", ShadowToast.getTextOfLatestToast());
        assertEquals("1/3", page.getText().toString());
        view.jumpTo(1); // a new page reached all the same (a fling ending late) goes back
        assertEquals("1/3", page.getText().toString());
        // Advances the main looper's clock by 30 seconds so the reading time for page 1 runs out.
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        swipeLeft(pdf, view);
        assertEquals("2/3", page.getText().toString());
        waitFor(() -> serverProgress(LISI, "4") > 0);
        // Page 2 of 3 gives 200 / 3 = 66.666…, stored cut to two places.
        assertEquals(66.66, serverProgress(LISI, "4"), 0.001);
        // leaving by the back button uploads the page shown
        pdf.findViewById(R.id.pdfBackRat).performClick();
        assertTrue(pdf.isFinishing());
        Map<String, Object> study = StudyRoutes.study(server.store(), LISI, "4", false);
        // The stored page is 1-based, so the second page is stored as 2.
        waitFor(() -> Integer.valueOf(2).equals(study.get("PDFPage")));
    }

    @Test
    public void leavingBeforeThePdfShowsKeepsTheSavedPage() throws Exception {
        logInLisi();
        // Seeds a saved page of 2 for course 4 before the player opens.
        StudyRoutes.study(server.store(), LISI, "4", true).put("PDFPage", 2);
        PlayPdfActivity early = Robolectric.buildActivity(PlayPdfActivity.class, pdfIntent(listedCourse("4"))).setup().get();
        // The player leaves before its PDF is shown; the next open must still resume at the seeded
        // page.
        early.findViewById(R.id.pdfBackRat).performClick();
        assertTrue(early.isFinishing());
        final PlayPdfActivity pdf = Robolectric.buildActivity(PlayPdfActivity.class, pdfIntent(listedCourse("4"))).setup().get();
        final TextView page = pdf.findViewById(R.id.currentPageTv);
        waitFor(() -> "2/3".equals(page.getText().toString()));
    }

    @Test
    public void theRegisteredFaceOpensThePdfAndAnotherFaceDoesNot() throws Exception {
        logInZhangsan();
        // A face other than the registered one is placed in front of the camera.
        FaceSDKManager.setCameraImage(OTHER_FACE);
        final PlayPdfActivity stranger = Robolectric.buildActivity(PlayPdfActivity.class, pdfIntent(listedCourse("8"))).setup().get();
        // faceCheck answers the capture and a second one if asked; here it is done once the player
        // finishes.
        faceCheck(stranger, stranger::isFinishing);
        // The failure is recorded in the shared preferences under face_first_in.
        assertEquals("人脸验证失败", share().getString("face_first_in", null));
        // A failed check ends the player before it downloads anything.
        assertFalse(new File(stranger.getExternalFilesDir(""), "8.pdf").exists());

        FaceSDKManager.setCameraImage(FACE);
        final PlayPdfActivity pdf = Robolectric.buildActivity(PlayPdfActivity.class, pdfIntent(listedCourse("8"))).setup().get();
        final TextView page = pdf.findViewById(R.id.currentPageTv);
        // With the registered face the check passes and the PDF opens on page 1 of 3.
        faceCheck(pdf, () -> "1/3".equals(page.getText().toString()));
        assertEquals("人脸验证成功！", ShadowToast.getTextOfLatestToast());
    }
}
