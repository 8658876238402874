/*
 * Reaches screens and fragments that the app's own navigation does not start, by building
 * activities with Robolectric or by adding a fragment to a bare FragmentActivity. Each test logs
 * in first through home, then drives one screen and checks which activity it starts, what it
 * shows, or which parameters reached the test server. host attaches a fragment so its view exists
 * at once, and started reads and consumes the class name of the next activity a host started.
 */
package com.sytanix.jzface.me;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.FeedbackActivity;
import com.sytanix.jzface.activity.MonthlyDetailActivity;
import com.sytanix.jzface.activity.MonthlyLearningActivity;
import com.sytanix.jzface.activity.MyAccountActivity;
import com.sytanix.jzface.activity.PersonInformationActivity;
import com.sytanix.jzface.activity.SettwoActivity;
import com.sytanix.jzface.activity.ThoughtDetailActivity;
import com.sytanix.jzface.fragment.MoreFragment;
import com.sytanix.jzface.fragment.ThoughtReportFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens nothing in the running app starts, started (or hosted) directly. */
public class UnreachedScreensTest extends MeTest {

    /** Hosts the fragment in a plain activity, as the unused root MainActivity would. */
    private static FragmentActivity host(Fragment f) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so getView is non-null as soon as host
        // returns.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return a;
    }

    private static String started(FragmentActivity a) {
        // Consumes the recorded intent, so each call returns the next start; it throws a
        // NullPointerException if nothing was started or the intent has no component.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void moreFragmentOpensItsScreens() throws Exception {
        // Logs in as a manager, for whom the management entry is visible.
        home("admin01", "Admin123");
        MoreFragment more = new MoreFragment();
        FragmentActivity a = host(more);
        assertEquals(View.VISIBLE, more.getView().findViewById(R.id.bg_management).getVisibility());
        more.getView().findViewById(R.id.person_information).performClick();
        assertEquals(PersonInformationActivity.class.getName(), started(a));
        more.getView().findViewById(R.id.monthly_learning).performClick();
        assertEquals(MonthlyLearningActivity.class.getName(), started(a));
        more.getView().findViewById(R.id.person_account).performClick();
        assertEquals(MyAccountActivity.class.getName(), started(a));
    }

    @Test
    public void monthlyLearningOpensAMonthsCourses() throws Exception {
        home("lisi", "Ls123456");
        final MonthlyLearningActivity months = Robolectric.buildActivity(MonthlyLearningActivity.class).setup().get();
        final RecyclerView list = months.findViewById(R.id.monthly_rcyView);
        // Six months are listed.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        // Calendar.MONTH counts from 0, so 1 is added to get 1 to 12.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        tapRow(list, 0);
        // The first row is the current month.
        assertEquals(month + "月", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_month));
        final MonthlyDetailActivity detail = next(months);
        assertEquals(month + "月报表详情", text(detail, R.id.title));
        // Lets 600 ms pass before looking for the detail screen's course request.
        idleFor(600);
        waitFor(() -> server.requests("/api/mobile/GetUserCourseInfoList").size() == 1);
        // The request carries the tapped month as its Month parameter.
        assertEquals(String.valueOf(month), server.requests("/api/mobile/GetUserCourseInfoList").get(0).param("Month"));
    }

    @Test
    public void thoughtReportFragmentListsAndOpensAMessage() throws Exception {
        home("lisi", "Ls123456");
        ThoughtReportFragment board = new ThoughtReportFragment();
        FragmentActivity a = host(board);
        final RecyclerView list = board.getView().findViewById(R.id.thoughtReportLv);
        // lisi's 4 messages and the footer
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        ViewGroup segments = board.getView().findViewById(R.id.thoughtreportSCView);
        // The second segment switches the list to all answered messages plus the user's own
        // pending ones.
        segments.getChildAt(1).performClick();
        // the answered messages of all and lisi's own under review: 6
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        // Request 1 is the second list load, the one the segment tap caused.
        assertEquals("All", server.requests("/api/mobile/MessageList").get(1).param("Type"));
        tapRow(list, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        // A row starts the detail screen with an explicit intent; the write button below goes to
        // the message board.
        assertEquals(ThoughtDetailActivity.class.getName(), open.getComponent().getClassName());
        board.getView().findViewById(R.id.write_report).performClick();
        assertEquals(FeedbackActivity.class.getName(), started(a));
    }

    @Test
    public void thoughtDetailShowsTheMessageAndItsReply() throws Exception {
        home("lisi", "Ls123456");
        // The detail screen reads the message id from the MainId extra, passed as a string.
        Intent intent = new Intent().putExtra("MainId", "3");
        final ThoughtDetailActivity d = Robolectric.buildActivity(ThoughtDetailActivity.class, intent).setup().get();
        waitFor(() -> text(d, R.id.title_Tv).length() > 0);
        assertEquals("家庭困难申请帮扶", text(d, R.id.title_Tv));
        assertEquals("李四", text(d, R.id.username_Tv));
        assertEquals("已转交民政部门，工作人员会在三个工作日内联系您。", text(d, R.id.replaycontent_Tv));

        final ThoughtDetailActivity unanswered = Robolectric.buildActivity(ThoughtDetailActivity.class,
                new Intent().putExtra("MainId", "5")).setup().get();
        waitFor(() -> text(unanswered, R.id.title_Tv).length() > 0);
        // Message 5 has no reply, so the reply text shows a placeholder and the reply date is
        // hidden.
        assertEquals("未回复", text(unanswered, R.id.replaycontent_Tv));
        assertEquals(View.GONE, unanswered.findViewById(R.id.replaydate_Tv).getVisibility());
    }

    @Test
    public void settingsOpenTheBoardAndClearTheCache() throws Exception {
        home("lisi", "Ls123456");
        SettwoActivity set = Robolectric.buildActivity(SettwoActivity.class).setup().get();
        assertEquals("设置", text(set, R.id.titie));
        set.findViewById(R.id.feedbackLat).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        set.findViewById(R.id.setClearCacheRat).performClick();
        // Clearing the cache asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confim).performClick();
        // The toast is read only after 1600 ms have passed.
        idleFor(1600);
        assertEquals("缓存已清除", toast());
        set.findViewById(R.id.Callme).performClick();
        // The contact item dials only after the dialog's reminder button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_reminderBt).performClick();
        Intent dial = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The contact item's own text is filled in, not left blank.
        assertTrue(((TextView) set.findViewById(R.id.Callme)).getText().length() > 0);
    }
}
