/*
 * These Robolectric tests drive the course video player against the local stub server. The
 * StudyTest helpers log a user in, build PlayVideoActivity with the intent a course list would
 * hand it, pass its face check and wait until the video plays. Each test then checks what the
 * server stores: uploaded progress, finished chapters, comments and exam access. They also cover
 * offline progress kept in NstdcProgressDao and the login-status poll that ends playing. A test
 * sets IjkMediaPlayer.setDefaultDuration before opening the player, and the base class's @After
 * puts it back to one minute.
 */
package com.sytanix.jzface.study;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.ExamContentActivity;
import com.sytanix.jzface.activity.MainActivity;
import com.sytanix.jzface.activity.PlayVideoActivity;
import com.sytanix.jzface.bean.ExamListInfo;
import com.sytanix.jzface.db.NstdcProgressDao;
import com.sytanix.jzface.ijkplayer.VideoControlView;
import com.sytanix.jzface.widget.MyRatingBar;
import com.baidu.idl.face.platform.FaceSDKManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import jzserver.StudyRoutes;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video player from a course tap (lisi: no face login). */
public class PlayVideoActivityTest extends StudyTest {

    @Test
    public void playingUploadsTheTimeNodeAndTheProgressRises() throws Exception {
        logInLisi();
        // The fake player reports this length as the video's duration, so it must be set before
        // openPlayer loads the course; progress percentages below are fractions of 1800 s.
        IjkMediaPlayer.setDefaultDuration(30 * 60 * 1000); // course 1 lasts 30 minutes
        final PlayVideoActivity play = openPlayer("1");
        assertEquals("中华人民共和国宪法解读", text(play.getWindow().getDecorView(), R.id.courseName));
        assertEquals("讲师: 王建国", text(play.getWindow().getDecorView(), R.id.teacher));
        // This is the progress the server already holds for lisi in course 1, before anything is
        // played here.
        assertEquals("60.00", text(play.getWindow().getDecorView(), R.id.course_progress));
        VideoControlView video = play.findViewById(R.id.common_videoView);
        // getCurrentPosition is in milliseconds, so dividing by 1000 gives seconds: playback
        // starts at 1000 s, not at zero.
        assertEquals(1000, video.videoView.getCurrentPosition() / 1000); // resumes at the last location
        // five minutes of watching, then back (no face check for lisi): the time node goes up
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.MINUTES);
        play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(play.isFinishing());
        // The upload runs off the main thread, so the test polls the server until the progress
        // passes its starting 60.
        waitFor(() -> serverProgress(LISI, "1") > 60);
        // 1000 s resumed plus 300 s watched gives 1300 s; 1300 / 1800 × 100 = 72.22.
        assertEquals(72.22, serverProgress(LISI, "1"), 0.001); // 1300 s of 1800
    }

    @Test
    public void chaptersShowAndAFinishedChapterIsSynced() throws Exception {
        logInLisi();
        // Course 3 is given an 8-minute video.
        IjkMediaPlayer.setDefaultDuration(480 * 1000);
        final PlayVideoActivity play = openPlayer("3");
        play.findViewById(R.id.nodeview_column).performClick();
        assertEquals(View.VISIBLE, play.findViewById(R.id.layout_nodelv).getVisibility());
        ListView nodes = play.findViewById(R.id.node_list);
        // Course 3 has four chapters, so one finished chapter is worth 25%.
        assertEquals(4, nodes.getAdapter().getCount());
        View first = nodes.getAdapter().getView(0, null, nodes);
        assertEquals("第1章 犯罪的概念与构成", text(first, R.id.node_title));
        assertEquals("未完成", text(first, R.id.node_complete));
        // the first chapter plays to its end
        VideoControlView video = play.findViewById(R.id.common_videoView);
        // Seeking to the duration makes the fake player reach the end, which the activity treats
        // as the chapter finishing.
        video.videoView.seekTo(video.videoView.getDuration());
        idle();
        assertEquals("已完成", text(nodes.getAdapter().getView(0, null, nodes), R.id.node_complete));
        waitFor(() -> serverProgress(LISI, "3") > 0);
        // One chapter of four done: 1 / 4 × 100 = 25.
        assertEquals(25.0, serverProgress(LISI, "3"), 0.001);
        Map<String, Object> study = StudyRoutes.study(server.store(), LISI, "3", false);
        // The server's own study record marks chapter 0 with status "C", not just the app's list.
        assertEquals("C", ((List<Map<String, Object>>) study.get("Nodes")).get(0).get("Status"));
        // The chapter panel's percentage is refreshed from the server asynchronously, so the test
        // waits for it rather than reading it once.
        waitFor(() -> "25.00%".equals(text(play.getWindow().getDecorView(), R.id.course_progress_list)));
        // "next chapter" plays the second one
        Dialog next = ShadowDialog.getLatestDialog();
        next.findViewById(R.id.btn_confim).performClick();
        idle();
        assertFalse(next.isShowing());
        waitFor(video.videoView::isPlaying);
    }

    @Test
    public void offlineProgressIsKeptAndSentWhenTheNetworkIsBack() throws Exception {
        logInLisi();
        IjkMediaPlayer.setDefaultDuration(30 * 60 * 1000);
        final PlayVideoActivity play = openPlayer("1");
        // With the network off, the player cannot upload and has to keep the position locally.
        setNetwork(false);
        VideoControlView video = play.findViewById(R.id.common_videoView);
        video.videoView.seekTo(video.videoView.getDuration()); // watched to the end without network
        idle();
        NstdcProgressDao dao = new NstdcProgressDao();
        // The DAO lists offline records by course id. Course 1 now has one, holding the value the
        // player saved at the end of the video.
        assertEquals("003000", dao.findCourseNum("offline").get("1"));
        // The server still reads 60, which shows nothing was sent while offline.
        assertEquals(60.0, serverProgress(LISI, "1"), 0.001);
        // the network is back: leaving the player sends the kept position
        setNetwork(true);
        play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Leaving the player with the network back uploads the kept position, and the course
        // reaches 100%.
        waitFor(() -> serverProgress(LISI, "1") == 100);
        // Once sent, the offline record is removed, so it cannot be sent twice.
        assertTrue(dao.findCourseNum("offline").isEmpty());
    }

    @Test
    public void offlineProgressIsSentOnceAtTheNextStart() throws Exception {
        logInLisi();
        // course 1 was watched to its end without network
        NstdcProgressDao dao = new NstdcProgressDao();
        // The offline record is seeded directly, as if a previous session had stored it without
        // network.
        dao.addNstdcProgress("lisi", "1", 100, "003000", "offline");
        // Starting the home screen is what sends pending offline progress here; no player is
        // opened.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> serverProgress(LISI, "1") == 100);
        // sent, so the next start does not send it again
        waitFor(() -> dao.findCourseNum("offline").isEmpty());
    }

    @Test
    public void aLoginOnAnotherPhoneEndsPlaying() throws Exception {
        logInLisi();
        // startPlayer stops once the course name shows and does not wait for playback, since only
        // the login poll matters here.
        PlayVideoActivity play = startPlayer("1");
        endsPlayingOnALoginElsewhere(play, "lisi", loginPoll(play));
    }

    @Test
    public void theLoginPollStartsAgainWhenThePlayerComesBack() throws Exception {
        logInLisi();
        // The ActivityController is kept so the test can pause and resume this same activity.
        ActivityController<PlayVideoActivity> player = Robolectric.buildActivity(PlayVideoActivity.class,
                playVideoIntent(listedCourse("1"))).setup();
        passCheckAndShow(player.get());
        // away for longer than a round of the poll (30 s): the paused page's poll ends
        Thread first = loginPoll(player.get());
        // Pausing the player should make its poll stop at the end of the current round.
        player.pause();
        // Interrupting cuts the poll's 30 s wait short, and join makes sure the old thread has
        // really ended before the player comes back.
        first.interrupt();
        first.join();
        // Work the thread posted to the main looper on its way out runs now, before resume.
        shadowOf(Looper.getMainLooper()).idle();
        player.resume();
        // loginPoll can only find a live poll thread for this player if resume started a new one,
        // because the first one has been joined.
        endsPlayingOnALoginElsewhere(player.get(), "lisi", loginPoll(player.get()));
    }

    @Test
    public void commentsAreListedAddedAndRated() throws Exception {
        logInLisi();
        // Course 2 has three comments in the stub server's seed.
        final PlayVideoActivity play = openPlayer("2");
        play.findViewById(R.id.comment_column).performClick();
        assertEquals(View.VISIBLE, play.findViewById(R.id.layout_evaluate).getVisibility());
        final TextView count = play.findViewById(R.id.comment_count);
        // Comments load asynchronously after the tab is shown, so the count is polled until it
        // mentions three.
        waitFor(() -> count.getText().toString().contains("3"));
        assertEquals("评论详情(3个评论)", count.getText().toString());
        play.findViewById(R.id.comment_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        MyRatingBar rating = dialog.findViewById(R.id.dialog_comment_RatingBar);
        // The rating bar is measured on its own because the dialog is never laid out, and a touch
        // position needs a real width.
        rating.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Half the width of a five-star bar lands on the third star, so the comment should be
        // stored with score 3 and labelled 良好.
        float third = rating.getMeasuredWidth() * 0.5f; // the middle star
        rating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, third, 5, 0));
        assertEquals("良好", ((TextView) dialog.findViewById(R.id.comment_recommend)).getText().toString());
        ((EditText) dialog.findViewById(R.id.dialog_comment_et)).setText("内容很实用");
        dialog.findViewById(R.id.dialog_comment_commit).performClick();
        waitFor(() -> count.getText().toString().contains("4"));
        Map<String, Object> stored = null;
        // Course 2's comments are searched by content because the new row's id is not known here;
        // if none matches, stored stays null.
        for (Map<String, Object> c : server.store().findAll(StudyRoutes.COMMENTS, "CourseId", 2)) {
            if ("内容很实用".equals(c.get("Content"))) {
                stored = c;
            }
        }
        assertEquals(3, ((Number) stored.get("Score")).intValue());
        android.support.v7.widget.RecyclerView list = play.findViewById(R.id.evaluate_rcylv);
        // RecyclerView binds no rows until it is laid out, so findViewHolderForAdapterPosition
        // would return null without this.
        layOut(list);
        // The new comment appears at position 0, ahead of the three older ones.
        assertEquals("内容很实用", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.comment_content));
    }

    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        logInLisi();
        final PlayVideoActivity play = openPlayer("2");
        play.findViewById(R.id.comment_column).performClick();
        play.findViewById(R.id.comment_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_comment_et)).setText("  \n ");
        dialog.findViewById(R.id.dialog_comment_commit).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // The server still holds only course 2's three seeded comments, so nothing was posted.
        assertEquals(3, server.store().findAll(StudyRoutes.COMMENTS, "CourseId", 2).size());
    }

    @Test
    public void theExamOpensOnceTheCourseIsStudied() throws Exception {
        logInLisi();
        // Course 2 is 20 minutes long, so seeking to its end takes progress to 100%.
        IjkMediaPlayer.setDefaultDuration(20 * 60 * 1000); // course 2 lasts 20 minutes
        final PlayVideoActivity play = openPlayer("2");
        View exam = play.findViewById(R.id.course_exam);
        assertEquals(View.VISIBLE, exam.getVisibility());
        exam.performClick();
        // Before the course is fully studied, tapping the exam shows a toast and starts no
        // activity.
        assertEquals("请先学习完课程全部内容！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(play).getNextStartedActivity());
        VideoControlView video = play.findViewById(R.id.common_videoView);
        video.videoView.seekTo(video.videoView.getDuration());
        final TextView progress = play.findViewById(R.id.course_progress);
        // Progress text only turns to 100.00% after the server answers, and only then does the
        // exam open.
        waitFor(() -> "100.00%".equals(progress.getText().toString()));
        exam.performClick();
        Intent intent = shadowOf(play).getNextStartedActivity();
        assertEquals(ExamContentActivity.class.getName(), intent.getComponent().getClassName());
        // The exam is passed on as a serialized ExamListInfo under "examinfo", and course 2's exam
        // has id 6.
        assertEquals("6", ((ExamListInfo) intent.getSerializableExtra("examinfo")).getExamId() + "");
    }

    @Test
    public void theFaceCheckLetsTheRegisteredFaceIn() throws Exception {
        logInZhangsan();
        // logInZhangsan leaves FACE as the camera image, so the face check the player starts sees
        // the face his login registered.
        PlayVideoActivity play = startPlayer("2"); // looks into the camera with the registered face
        assertEquals("社区矫正法要点", text(play.getWindow().getDecorView(), R.id.courseName));
        // A successful check leaves no failure message under face_first_in in the shared
        // preferences.
        assertNull(share().getString("face_first_in", null));
    }

    @Test
    public void anotherFaceClosesThePlayer() throws Exception {
        logInZhangsan();
        // The camera now shows a different face from the one zhangsan registered.
        FaceSDKManager.setCameraImage(OTHER_FACE);
        final PlayVideoActivity play = org.robolectric.Robolectric.buildActivity(PlayVideoActivity.class,
                playVideoIntent(listedCourse("2"))).setup().get();
        // faceCheck serves every capture the player asks for, until the player finishes on its
        // own.
        faceCheck(play, play::isFinishing);
        assertEquals("人脸验证失败", share().getString("face_first_in", null));
        // The course detail never loads, so the name stays empty.
        assertEquals("", text(play.getWindow().getDecorView(), R.id.courseName));
    }

    @Test
    public void anUnknownCourseClosesThePlayer() throws Exception {
        logInLisi();
        com.sytanix.jzface.bean.CourseInfo gone = listedCourse("1");
        // No course has id 999, so the server's course detail reply makes the player close.
        gone.setCourseId("999");
        final PlayVideoActivity play = org.robolectric.Robolectric.buildActivity(PlayVideoActivity.class,
                playVideoIntent(gone)).setup().get();
        waitFor(play::isFinishing);
        assertEquals("课程不存在或已下架", ShadowToast.getTextOfLatestToast());
    }
}
