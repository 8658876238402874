package com.sytanix.jzface.study;

import android.content.Intent;
import android.widget.TextView;

import com.sytanix.jzface.APIService;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.TestPlayVideoActivity;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.ijkplayer.TestVideoControlView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The test-course player, started as TestCourseDetailItemAdapter starts it. */
public class TestPlayVideoActivityTest extends StudyTest {

    @Test
    public void aTestCourseLoadsAfterTheFaceCheck() throws Exception {
        logInZhangsan();
        CourseInfo course = listedCourse("GetCourseInfoListTest", "31");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestPlayVideoActivity.class)
                .putExtra("CourseId", course.getCourseId())
                .putExtra("info", course)
                .putExtra("examListInfo", course.getExam());
        // the first check only renews the face token (the app starts without one); the user opens the course again
        final String oldToken = APIService.getInstance().getAccessToken();
        final TestPlayVideoActivity first = Robolectric.buildActivity(TestPlayVideoActivity.class, intent).setup().get();
        faceCheck(first, () -> APIService.getInstance().getAccessToken() != null
                && !APIService.getInstance().getAccessToken().equals(oldToken));
        final TestPlayVideoActivity play = Robolectric.buildActivity(TestPlayVideoActivity.class, intent).setup().get();
        passCheckAndShow(play);
        assertEquals("测试课程-视频", ((TextView) play.findViewById(R.id.courseName)).getText().toString());
        final TestVideoControlView video = play.findViewById(R.id.common_videoView);
        waitFor(video.videoView::isPlaying);
        endsPlayingOnALoginElsewhere(play, "zhangsan", loginPoll(play));
    }
}
