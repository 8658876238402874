/*
 * Starts course screens directly, after a course user has logged in before each test, and checks
 * what they load from the test server. Activities are built from an intent and run through setup,
 * then the test idles so their first requests can answer. Fragments are added to a bare
 * FragmentActivity and committed at once, so their views exist. List checks wait until the adapter
 * holds an exact row count, footer row included where a comment says so, and only then read a
 * row's text by view id.
 */
package com.sytanix.jzface.courses;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarData;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.ChannelCourseDetailActivity;
import com.sytanix.jzface.activity.IntelligenceActivity;
import com.sytanix.jzface.activity.IntelligenceMoreActivity;
import com.sytanix.jzface.activity.MyCourseDetail;
import com.sytanix.jzface.activity.MyCourseFinishActivity;
import com.sytanix.jzface.activity.TestCourseActivity;
import com.sytanix.jzface.fragment.CourseLibraryFragment;
import com.sytanix.jzface.fragment.CourseRankFragment;
import com.sytanix.jzface.fragment.HotNewsFragment;
import com.sytanix.jzface.fragment.MonthCourseFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The screens no code of the running app starts, started directly by a logged-in user. */
public class UnreachedScreensTest extends CoursesTest {

    @Before
    public void logInFirst() throws Exception {
        // Runs before every test, so each screen started below requests its data within this
        // user's session.
        logInToMain("lisi", "Ls123456");
    }

    /**
     * Builds the activity through create, start and resume with the given intent. It then idles
     * for 600 so the first requests can answer before the caller looks at the screen.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idleFor(600);
        return activity;
    }

    /**
     * Gives an explicit intent for cls against the test application. Callers chain putExtra onto
     * it for screens that read extras.
     */
    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** Hosts a fragment in a plain activity (no screen of the app hosts it). */
    private static View host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so getView below already returns its
        // view. A plain commit would leave the fragment unattached until the main looper ran.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    /** Loads once the list holds count rows, then returns the text of a view of a row. */
    private static String rowText(RecyclerView list, int count, int position, int id) throws Exception {
        // Waits for the exact count, not just a non-empty list, so the row is not read before the
        // whole page has arrived.
        waitFor(() -> list.getAdapter().getItemCount() == count);
        return text(row(list, position), id);
    }

    @Test
    public void channelAndTestCourseListsLoad() throws Exception {
        // The ChannelId and ChannelName extras pick the channel, and the title view is expected to
        // echo the name passed in.
        Intent channel = intent(ChannelCourseDetailActivity.class).putExtra("ChannelId", "2").putExtra("ChannelName", "警示教育");
        ChannelCourseDetailActivity detail = start(ChannelCourseDetailActivity.class, channel);
        assertEquals("警示教育", text(detail.getWindow().getDecorView(), R.id.channelname));
        // two courses and the footer
        assertEquals("职务犯罪警示录", rowText(detail.findViewById(R.id.channelcourse_infoRv), 3, 0, R.id.courseNameTv));

        // TestCourseActivity gets no extras. It shares the channel layout ids, so its title and
        // list are read from channelname and channelcourse_infoRv.
        TestCourseActivity tests = start(TestCourseActivity.class, intent(TestCourseActivity.class));
        assertEquals("课程测试", text(tests.getWindow().getDecorView(), R.id.channelname));
        assertEquals("测试课程-视频", rowText(tests.findViewById(R.id.channelcourse_infoRv), 5, 0, R.id.courseNameTv));
    }

    @Test
    public void myCourseListsShowTheFinishedCourses() throws Exception {
        // Both screens show two rows in courseRv. The finished screen is checked on its progress
        // text rather than a course name.
        MyCourseDetail mine = start(MyCourseDetail.class, intent(MyCourseDetail.class));
        assertEquals("劳动合同法常识", rowText(mine.findViewById(R.id.courseRv), 2, 0, R.id.courseNameTv));
        MyCourseFinishActivity finished = start(MyCourseFinishActivity.class, intent(MyCourseFinishActivity.class));
        assertEquals("已完成", text(finished.getWindow().getDecorView(), R.id.title));
        assertEquals("学习进度:100%", rowText(finished.findViewById(R.id.courseRv), 2, 0, R.id.courseProgressTv));
    }

    @Test
    public void intelligenceShowsTheSkillRadarAndRecommendedCourses() throws Exception {
        IntelligenceActivity intelligence = start(IntelligenceActivity.class, intent(IntelligenceActivity.class));
        RadarChart chart = intelligence.findViewById(R.id.raderView);
        // The chart is filled once the answer arrives, so getData stays null until then. Reading
        // it earlier would fail on getDataSetByIndex.
        waitFor(() -> chart.getData() != null);
        RadarData data = chart.getData();
        assertEquals("您的能力指数", data.getDataSetByIndex(0).getLabel());
        // Six entries, one per channel; entry 0 is the first channel.
        assertEquals(6, data.getDataSetByIndex(0).getEntryCount());
        // lisi finished one 1-credit course of 法律法规, the first channel
        assertEquals(1f, data.getDataSetByIndex(0).getEntryForIndex(0).getValue(), 0f);
        // two recommended courses (none studied yet, most played first) and the footer
        assertEquals("职务犯罪警示录", rowText(intelligence.findViewById(R.id.intelligenceRv), 3, 0, R.id.courseFragment_title));

        IntelligenceMoreActivity more = start(IntelligenceMoreActivity.class, intent(IntelligenceMoreActivity.class));
        RecyclerView list = more.findViewById(R.id.courseRv);
        // Waits for the first segment's 11 rows before switching, so the later wait sees the
        // newest-first list replace a loaded one rather than race the first load.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // the second segment lists the newest courses
        ((android.view.ViewGroup) more.findViewById(R.id.segmentControlView)).getChildAt(1).performClick();
        // Polls until row 0 shows the newest course. The row count is not checked again after the
        // switch.
        waitFor(() -> "求职面试技巧".equals(text(row(list, 0), R.id.courseFragment_title)));
    }

    @Test
    public void courseLibraryShowsEachChannelWithItsNewestCourses() throws Exception {
        View library = host(new CourseLibraryFragment());
        RecyclerView list = library.findViewById(R.id.courselibraryFragment_rcyView);
        // Six rows, one per channel. Each row carries the channel name and the titles of its two
        // newest courses.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        View first = row(list, 0);
        assertEquals("法律法规", text(first, R.id.course_channel));
        assertEquals("法律援助条例", text(first, R.id.course1_title));
        assertEquals("行政处罚法入门", text(first, R.id.course2_title));
    }

    @Test
    public void monthCoursesShowThisMonthAndTheCredits() throws Exception {
        View month = host(new MonthCourseFragment());
        GridView grid = month.findViewById(R.id.homeourseGv);
        // The grid adapter may still be null when polling begins, hence the check before getCount.
        // The credit line gets its own wait because it can fill in after the grid.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        waitFor(() -> text(month, R.id.RequiredCredit_Tv).length() > 0);
        assertEquals("当月课程要求4.0学时  已完成3.0学时", text(month, R.id.RequiredCredit_Tv));
        // The grid is not laid out here, so the first cell is built directly through getView with
        // no recycled view.
        assertEquals("社区矫正法要点", text(grid.getAdapter().getView(0, null, grid), R.id.homeCourseNameTv));
    }

    @Test
    public void rankAndHotNewsLoadTheirLists() throws Exception {
        View rank = host(new CourseRankFragment());
        assertEquals("中华人民共和国宪法解读", rowText(rank.findViewById(R.id.rankRv), 20, 0, R.id.rankNameTv));
        // Reads the score of the same first row, after rowText has already waited for all twenty
        // rows.
        assertEquals("128", text(row(rank.findViewById(R.id.rankRv), 0), R.id.rankScoreTv));

        View news = host(new HotNewsFragment());
        idleFor(100);
        // the first page of the hot news channel and the footer
        assertEquals("全国社区矫正工作会议召开", rowText(news.findViewById(R.id.hotnewsFragment_rcyView), 11, 0, R.id.infoNameTv));
    }
}
