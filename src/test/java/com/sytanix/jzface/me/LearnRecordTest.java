/*
 * Opens the learning or public-service record list from the Me menu, by position 1 or 2, then
 * drills into the current month's detail. The first test seeds exactly twelve courses finished now
 * and checks the month total, the Month parameter, and paging of ten rows, then two, then none.
 * The second checks that the public-service detail lists as many rows as the month row counts,
 * requesting joined classes. The last drops the server session and expects the re-login dialog.
 */
package com.sytanix.jzface.me;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.minovio.refresh.RefreshLoadLayout;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.LearnRecordDetailActivity;
import com.sytanix.jzface.activity.MainActivity;
import com.sytanix.jzface.activity.OnlineLearnRecordActivity;
import com.sytanix.jzface.fragment.MeFragment;

import org.junit.Test;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import jzserver.Store;

import static org.junit.Assert.assertEquals;

/** The learning and public-service records and their month details. */
public class LearnRecordTest extends MeTest {

    /** Opens the record list from the Me menu entry at the position and waits for its months. */
    private OnlineLearnRecordActivity records(int menuPosition) throws Exception {
        MainActivity main = home("lisi", "Ls123456");
        MeFragment me = tab(main, R.id.btn_me);
        tapRow((RecyclerView) me.getView().findViewById(R.id.menuView), menuPosition);
        final OnlineLearnRecordActivity a = next(main);
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.recordList)).getAdapter().getItemCount() > 0);
        return a;
    }

    /** Taps "查看详情" of the first month (this one) and waits for the first page. */
    private LearnRecordDetailActivity detail(OnlineLearnRecordActivity a) throws Exception {
        RecyclerView list = a.findViewById(R.id.recordList);
        // A view holder for position 0 exists only after layout; without it the lookup returns
        // null.
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_detail).performClick();
        final LearnRecordDetailActivity d = next(a);
        waitFor(() -> rows(d) > 0);
        return d;
    }

    private static int rows(LearnRecordDetailActivity d) {
        // This counts adapter items, not the rows currently drawn on screen.
        return ((RecyclerView) d.findViewById(R.id.courseList)).getAdapter().getItemCount();
    }

    @Test
    public void monthCoursesArePaged() throws Exception {
        // lisi finished 12 courses this month, and studied nothing else
        server.store().remove("coursestudy", "UserId", 1002);
        // Ids 2 to 13 make twelve rows, all finished now, so every one falls in this month; lisi's
        // earlier rows were removed above so nothing else is counted.
        for (int id = 2; id <= 13; id++) {
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("UserId", 1002);
            s.put("CourseId", id);
            s.put("StartTime", Store.now());
            s.put("LastStudyDate", Store.now());
            s.put("FinishDate", Store.now());
            server.store().insert("coursestudy", s);
        }
        OnlineLearnRecordActivity a = records(1);
        assertEquals("网络学习记录", text(a, R.id.tv_title));
        View row = ((RecyclerView) a.findViewById(R.id.recordList)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("12", text(row, R.id.tv_complete_credit));
        // Calendar.MONTH is zero-based, so June gives 5+1=6, which "%02d" shows as "06".
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        assertEquals(String.format("%d-%02d", Calendar.getInstance().get(Calendar.YEAR), month), text(row, R.id.tv_month));

        final LearnRecordDetailActivity d = detail(a);
        assertEquals(10, rows(d));
        // The request sends the month unpadded, such as "6".
        assertEquals(String.valueOf(month), server.requests("/api/mobile/GetUserCourseInfoList").get(0).param("Month"));
        RefreshLoadLayout refresh = d.findViewById(R.id.refreshLoadLayout);
        loadMore(refresh);
        // The second page adds the remaining two courses.
        waitFor(() -> rows(d) == 12);
        loadMore(refresh);
        waitRunning(() -> "没有更多数据了".equals(footer(refresh)));
        // Three requests were made: two pages with rows and one empty page that brings up the
        // no-more footer.
        assertEquals(3, server.requests("/api/mobile/GetUserCourseInfoList").size());
        assertEquals(12, rows(d));
    }

    @Test
    public void publicServiceMonthListsTheJoinedActivities() throws Exception {
        OnlineLearnRecordActivity a = records(2);
        assertEquals("公益服务记录", text(a, R.id.tv_title));
        View row = ((RecyclerView) a.findViewById(R.id.recordList)).findViewHolderForAdapterPosition(0).itemView;
        // Public-service rows hide the required-credit block.
        assertEquals(View.GONE, row.findViewById(R.id.ll_require_credit).getVisibility());
        // For this record, the completed figure is the number of joined activities.
        int count = Integer.parseInt(text(row, R.id.tv_complete_credit));
        LearnRecordDetailActivity d = detail(a);
        assertEquals(count, rows(d));
        assertEquals("Join", server.requests("/api/mobile/GetTrainingClass").get(0).param("JoinStatus"));
    }

    @Test
    public void anExpiredSessionAsksToLogInAgain() throws Exception {
        passwordLogIn("lisi", "Ls123456");
        // The session is ended on the server while the app keeps its now stale sign.
        server.store().logout(com.sytanix.jzface.bean.User.getInstance().getSign());
        org.robolectric.Robolectric.buildActivity(OnlineLearnRecordActivity.class).setup();
        // The test waits for a dialog that carries dialog_content, since other dialogs may appear
        // first.
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.dialog_content) != null);
        assertEquals("登录已失效，请重新登录", text(dialog().getWindow().getDecorView(), R.id.dialog_content));
    }
}
