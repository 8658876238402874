/*
 * Tests the course lists under the home tab, reached the way a user reaches them after logging in.
 * The month list is the CourseListFragment directly under HomeFragment. Each channel list sits
 * under ElectiveCourseFragment, which appears once the second tab is selected. Rows load from the
 * test server after a delay, so each step waits on adapter counts or request counts before
 * checking. The tests cover which courses appear, pull-to-refresh, paging to the last page, which
 * player each course type opens, the low-balance dialog, and an expired session.
 */
package com.sytanix.jzface.courses;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.MainActivity;
import com.sytanix.jzface.activity.MyAccountActivity;
import com.sytanix.jzface.activity.PlayH5Activity;
import com.sytanix.jzface.activity.PlayPdfActivity;
import com.sytanix.jzface.activity.PlayVideoActivity;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.fragment.CourseListFragment;
import com.sytanix.jzface.fragment.ElectiveCourseFragment;
import com.sytanix.jzface.fragment.HomeFragment;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course lists of the home tab (month courses and the channels of the elective tab). */
public class CourseListFragmentTest extends CoursesTest {

    /**
     * The home tab is looked up in MainActivity's own fragment manager; the lists live in its
     * child manager.
     */
    private static HomeFragment home(MainActivity main) {
        return fragment(main.getSupportFragmentManager(), HomeFragment.class);
    }

    /** The list of the first channel (法律法规) of the elective tab, loaded. */
    private static CourseListFragment firstChannel(MainActivity main) throws Exception {
        // Selecting tab 1 is what creates ElectiveCourseFragment, so the lookup below only works
        // after it.
        selectTab(home(main).getView(), R.id.tabLayout, 1);
        ElectiveCourseFragment elective = fragment(home(main).getChildFragmentManager(), ElectiveCourseFragment.class);
        waitFor(() -> fragment(elective.getChildFragmentManager(), CourseListFragment.class) != null);
        // Takes child fragment 0 as the first channel, assuming the fragment list follows tab
        // order.
        CourseListFragment channel = (CourseListFragment) elective.getChildFragmentManager().getFragments().get(0);
        // A first page of 10 rows; page 2 then adds 2, which gives the 12 checked in the paging
        // test.
        waitFor(() -> courseList(channel).getAdapter().getItemCount() == 10);
        return channel;
    }

    /** The month course list of the first tab, loaded. */
    private static CourseListFragment monthCourses(MainActivity main) throws Exception {
        CourseListFragment month = fragment(home(main).getChildFragmentManager(), CourseListFragment.class);
        // Only waits for any rows; callers check the exact count.
        waitFor(() -> courseList(month).getAdapter().getItemCount() > 0);
        return month;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.my_contentTv)).getText().toString();
    }

    @Test
    public void monthTabShowsRequiredAndThisMonthCoursesAndRefreshes() throws Exception {
        MainActivity main = logInToMain("lisi", "Ls123456");
        CourseListFragment month = monthCourses(main);
        RecyclerView list = courseList(month);
        // WorkCourse (2) and ThisMonth (3); next month's are not shown
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("中华人民共和国宪法解读", title(list, 0));
        // a new row's image is 60% as high as it is wide, once laid out
        shadowOf(Looper.getMainLooper()).idle();
        View image = row(list, 0).findViewById(R.id.my_courseIv);
        // Height is width times 0.6, truncated; for example, a width of 300 gives 180.
        assertEquals((int) (image.getWidth() * 0.6), image.getHeight());
        // Copies course 2, a row that already shows in the month list, so the new row qualifies
        // the same way; the copy leaves the stored course 2 unchanged.
        Map<String, Object> added = new LinkedHashMap<>(server.store().find("courses", "CourseId", 2));
        // Id 40 is distinct from the seeded course ids; the copy keeps every other field of course
        // 2.
        added.put("CourseId", 40);
        added.put("CourseName", "本月新增课程");
        server.store().insert("courses", added);
        pullDown(refreshLayout(month));
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        // The added course appears last, at position 5, after the five existing rows.
        assertEquals("本月新增课程", title(list, 5));
    }

    @Test
    public void channelLoadsMoreUntilTheLastPage() throws Exception {
        MainActivity main = logInToMain("lisi", "Ls123456");
        CourseListFragment channel = firstChannel(main);
        RecyclerView list = courseList(channel);
        // loadMore returns whether a load was started; here page 2 is requested.
        assertTrue(loadMore(refreshLayout(channel)));
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("法律援助条例", title(list, 11));
        // page 2 was not empty, so paging goes on; page 3 is empty and ends it
        assertTrue(loadMore(refreshLayout(channel)));
        // Waits until this route's fourth request, the one for page 3, has gone out.
        waitFor(() -> server.requests("/api/mobile/GetCourseInfoList").size() == 4);
        // After the empty page the layout refuses to load more; the unchanged request count and
        // row count confirm nothing was sent or added.
        assertFalse(loadMore(refreshLayout(channel)));
        assertEquals(4, server.requests("/api/mobile/GetCourseInfoList").size());
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void tapOpensThePlayerOfTheCourseType() throws Exception {
        // Changes course 6's type in the store before login, so the channel list loads it as
        // JYScorm.
        server.store().find("courses", "CourseId", 6).put("CourseType", "JYScorm");
        MainActivity main = logInToMain("lisi", "Ls123456");
        RecyclerView list = courseList(firstChannel(main));
        // rows 0..5: Mp4, Mp4, JYAicc, Office, h5, JYScorm
        int[] rows = {0, 2, 5, 3, 4};
        Class<?>[] players = {PlayVideoActivity.class, PlayVideoActivity.class, PlayVideoActivity.class,
                PlayPdfActivity.class, PlayH5Activity.class};
        String[] courseIds = {"1", "3", "6", "4", "5"};
        for (int i = 0; i < rows.length; i++) {
            row(list, rows[i]).performClick();
            // getNextStartedActivity removes the start it returns, so each pass of the loop sees
            // only its own tap.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(players[i].getName(), started.getComponent().getClassName());
            // The PDF player takes the course id under "COURSE_ID"; the others take "CourseId".
            assertEquals(courseIds[i], started.getStringExtra(players[i] == PlayPdfActivity.class ? "COURSE_ID" : "CourseId"));
        }
    }

    @Test
    public void negativeBalanceGetsTheRechargeDialogInsteadOfThePlayer() throws Exception {
        // This account is the one whose balance is negative.
        MainActivity main = logInToMain("zhaoliu", "Zl123456");
        RecyclerView list = courseList(monthCourses(main));
        row(list, 0).performClick();
        // No player is started; the tap shows the dialog instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        Dialog dialog = dialog();
        assertEquals("账户余额不足，是否去充值？", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        // Confirming the dialog opens MyAccountActivity for recharging.
        dialog.findViewById(R.id.btn_confim).performClick();
        assertEquals(MyAccountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void expiredSessionOnRefreshAsksToLogInAgain() throws Exception {
        MainActivity main = logInToMain("lisi", "Ls123456");
        CourseListFragment month = monthCourses(main);
        // Ends the session on the server side only, so the app still holds the now-invalid sign
        // for the next request.
        server.store().logout(User.getInstance().getSign());
        pullDown(refreshLayout(month));
        // Waits for the dialog's content view as well as the dialog itself.
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.dialog_content) != null);
        assertEquals("登录已失效，请重新登录",
                ((TextView) dialog().findViewById(R.id.dialog_content)).getText().toString());
        // The failed refresh leaves the five loaded rows in place.
        assertEquals(5, courseList(month).getAdapter().getItemCount());
    }
}
