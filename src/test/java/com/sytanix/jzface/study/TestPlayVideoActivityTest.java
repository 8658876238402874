/*
 * These tests open the test-course player, TestPlayVideoActivity, for zhangsan on test course 31,
 * built the way the course adapter would start it. Opening takes two instances of the activity:
 * the first face check only renews the face access token, and the second passes the check and
 * shows the course. One test then checks that a login on another phone ends playing. The other
 * checks how the comment list's load-more requests the next page, both before and after a new
 * comment resets the list.
 */
package com.sytanix.jzface.study;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.sytanix.jzface.APIService;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.TestPlayVideoActivity;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.ijkplayer.TestVideoControlView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** The test-course player, started as TestCourseDetailItemAdapter starts it. */
public class TestPlayVideoActivityTest extends StudyTest {

    @Test
    public void aTestCourseLoadsAfterTheFaceCheck() throws Exception {
        // Face login, token renewal and the face check all happen in openTestPlayer.
        TestPlayVideoActivity play = openTestPlayer();
        final TestVideoControlView video = play.findViewById(R.id.common_videoView);
        waitFor(video.videoView::isPlaying);
        endsPlayingOnALoginElsewhere(play, "zhangsan", loginPoll(play));
    }

    @Test
    public void afterACommentTheListLoadsMoreFromItsSecondPage() throws Exception {
        TestPlayVideoActivity play = openTestPlayer();
        play.findViewById(R.id.comment_column).performClick();
        RecyclerView list = play.findViewById(R.id.evaluate_rcylv);
        final String path = "/api/mobile/getCourseCommentList";
        layOut(list);
        // The count label is looked up inside the list, which shows the comment header as one of
        // its rows.
        final TextView count = list.findViewById(R.id.comment_count);
        waitFor(() -> count.getText().toString().startsWith("评论详情"));
        // Counting earlier requests to the comment endpoint lets the test spot the single request
        // the drag causes.
        final int before = server.requests(path).size();
        dragToTheEnd(list);
        waitFor(() -> server.requests(path).size() == before + 1);
        // Reaching the end of the first page asks for page 2.
        assertEquals("2", server.requests(path).get(before).param("Page"));
        play.findViewById(R.id.comment_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_comment_et)).setText("讲得清楚");
        dialog.findViewById(R.id.dialog_comment_commit).performClick();
        // the list starts again at page 1, so the next page is 2
        waitFor(() -> server.requests(path).size() == before + 2);
        idle();
        dragToTheEnd(list);
        // After the comment reloads page 1 (request before + 1), the next drag to the end is
        // request before + 2, and it asks for page 2 again.
        waitFor(() -> server.requests(path).size() == before + 3);
        assertEquals("2", server.requests(path).get(before + 2).param("Page"));
    }

    /** zhangsan opens test course 31; the first face check only renews the face token (the app starts without one). */
    private TestPlayVideoActivity openTestPlayer() throws Exception {
        logInZhangsan();
        CourseInfo course = listedCourse("GetCourseInfoListTest", "31");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestPlayVideoActivity.class)
                .putExtra("CourseId", course.getCourseId())
                .putExtra("info", course)
                .putExtra("examListInfo", course.getExam());
        // The token held before the first player opens, so the renewal can be detected as a
        // change.
        final String oldToken = APIService.getInstance().getAccessToken();
        final TestPlayVideoActivity first = Robolectric.buildActivity(TestPlayVideoActivity.class, intent).setup().get();
        // This first instance's face check is finished once APIService holds a non-null token
        // different from the old one.
        faceCheck(first, () -> APIService.getInstance().getAccessToken() != null
                && !APIService.getInstance().getAccessToken().equals(oldToken));
        // A second instance is opened with the same intent, now that a renewed token exists, and
        // this one goes on to show the course.
        final TestPlayVideoActivity play = Robolectric.buildActivity(TestPlayVideoActivity.class, intent).setup().get();
        passCheckAndShow(play);
        assertEquals("测试课程-视频", ((TextView) play.findViewById(R.id.courseName)).getText().toString());
        return play;
    }

    /** A finger drags the laid-out list up and lets go: the scroll ends at its last row. */
    private static void dragToTheEnd(RecyclerView list) {
        // The list is laid out again first, so rows added since the last layout take part in the
        // scroll.
        layOut(list);
        // On the 480 × 800 layout, a drag from y 700 up to y 100 scrolls down by 600 px, which is
        // enough to bring the last row into view.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 700, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 240, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 240, 100, 0));
    }
}
