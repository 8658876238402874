/*
 * Tests the managers' study report screen, opened from the Me menu or built directly, against the
 * report endpoint of the test server. search fills the name and group filters, submits and waits
 * for an exact row count. lastRequest reads the newest report request, so a filter is checked in
 * the request parameters as well as in the list. The year and month pickers are set to the current
 * date before the group search.
 */
package com.sytanix.jzface.me;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.minovio.refresh.RefreshLoadLayout;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.MainActivity;
import com.sytanix.jzface.activity.StudyReportActivity;
import com.sytanix.jzface.fragment.MeFragment;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

import jzserver.Req;

import static org.junit.Assert.assertEquals;

/** The managers' monthly study report: filters and paging. */
public class StudyReportTest extends MeTest {

    /**
     * Set before rows or search is called; both read it.
     */
    private StudyReportActivity report;

    private int rows() {
        return ((RecyclerView) report.findViewById(R.id.reportList)).getAdapter().getItemCount();
    }

    private Req lastRequest() {
        // Takes the newest request and fails if none was made, so it is only called after a
        // search.
        List<Req> r = server.requests("/api/mobile/ReportEveryMonthCreditSummaryPageList");
        return r.get(r.size() - 1);
    }

    /** Searches and waits until the list shows the rows expected. */
    private void search(String name, String group, final int expectedRows) throws Exception {
        ((EditText) report.findViewById(R.id.studyNameEt)).setText(name);
        ((EditText) report.findViewById(R.id.studyGroupEt)).setText(group);
        report.findViewById(R.id.submitBtn).performClick();
        // Waiting for an exact count means the check holds only once the filtered page has
        // replaced the previous one.
        waitFor(() -> rows() == expectedRows);
    }

    @Test
    public void filtersAndPages() throws Exception {
        MainActivity main = home("admin01", "Admin123");
        MeFragment me = tab(main, R.id.btn_me);
        // Row 6 of the manager's menu is the study report, matching the menu order checked in
        // MeFragmentTest.
        tapRow((RecyclerView) me.getView().findViewById(R.id.menuView), 6);
        report = next(main);
        // 4 learners x 6 months, 10 a page
        waitFor(() -> rows() == 10);

        // One learner's six months fit on a single page.
        search("李四", "", 6);
        RecyclerView list = report.findViewById(R.id.reportList);
        layout(list);
        // The last of the six rows is checked for the name and the first for the unit.
        assertEquals("李四", text(list.findViewHolderForAdapterPosition(5).itemView, R.id.nameTv));
        assertEquals("单位： 城西司法所", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.groupTv));

        Calendar now = Calendar.getInstance();
        report.findViewById(R.id.studyYearTv).performClick();
        // Sets the year picker, found by its tag, to the current year.
        pick("year", now.get(Calendar.YEAR));
        report.findViewById(R.id.studyMonTv).performClick();
        pick("month", now.get(Calendar.MONTH) + 1);
        // The month label may carry a leading zero, which replaceFirst drops before comparing with
        // the 1 to 12 month number.
        assertEquals((now.get(Calendar.MONTH) + 1) + "月", text(report, R.id.studyMonTv).replaceFirst("^0", ""));
        search("", "城东", 2);
        // The year is checked in the request, the month in a row's time column.
        assertEquals(String.valueOf(now.get(Calendar.YEAR)), lastRequest().param("Year"));
        layout(list);
        assertEquals((now.get(Calendar.MONTH) + 1) + "月", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.timeTv));
    }

    @Test
    public void noMatchShowsTheEmptyView() throws Exception {
        home("admin01", "Admin123");
        report = org.robolectric.Robolectric.buildActivity(StudyReportActivity.class).setup().get();
        waitFor(() -> rows() == 10);
        search("没有这个人", "", 0);
        RefreshLoadLayout refresh = report.findViewById(R.id.refreshLoadLayout);
        // With no match the list has zero rows and the refresh layout is hidden.
        assertEquals(View.GONE, refresh.getSmartRefreshLayout().getVisibility());
    }
}
