/*
 * Drives the admin data-management screen against the test server: it seeds January punches and
 * credit figures, logs in as admin01, then walks the region tree and the month picker and checks
 * what the line, pie and bar charts show. The seeding runs before login and start, so the first
 * chart load already sees it. Each pick is detected by comparing the line chart's data object by
 * reference with the one held before the tap, so the test waits for a fresh load rather than for a
 * changed value.
 */
package com.sytanix.jzface.sign;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.DataManageActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** DataManageActivity from Me's 后台管理 (admin01): region tree, month picker, the three charts. */
public class DataManageTest extends SignTest {

    /** zhangsan's punches this January: 3 on the 3rd, 1 on the 8th, 2 on the 20th, 1 on the 31st. */
    private void januaryPunches() {
        // Clearing signpunches first leaves only these seven rows, so the chart counts checked
        // later come from this array alone.
        server.store().table("signpunches").clear();
        int year = LocalDate.now().getYear();
        // A day repeats once per punch: three on the 3rd, one on the 8th, two on the 20th and one
        // on the 31st, seven in all.
        int[] days = {3, 3, 3, 8, 20, 20, 31};
        for (int d : days) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("Id", server.store().newId());
            p.put("UserId", 1001);
            // SignTime is the ISO date joined to a fixed morning time, and SignDate is the bare
            // ISO date.
            p.put("SignTime", LocalDate.of(year, 1, d) + " 08:30:00");
            p.put("SignDate", LocalDate.of(year, 1, d).toString());
            server.store().insert("signpunches", p);
        }
        // zhangsan: released last year, this month's credits done; the others (wangwu, ...): in correction, 3 of 8 credits
        Map<String, Object> zhangsan = server.store().find("users", "UserId", 1001);
        zhangsan.put("DueDate", (year - 1) + "-12-31");
        // Credits feed the bar chart: zhangsan's 8 count as finished, while the others' 3 of a
        // needed 8 are below half and unfinished.
        zhangsan.put("UserMonthCredit", "8");
        for (Map<String, Object> u : others()) {
            u.put("DueDate", "");
            u.put("UserMonthCredit", "3");
            u.put("NeedCredit", "8");
        }
    }

    /**
     * Reads the y value of point i in the first data set of the line chart, so chart data must
     * already be loaded.
     */
    private static float y(LineChart chart, int i) {
        return chart.getData().getDataSetByIndex(0).getEntryForIndex(i).getY();
    }

    @Test
    public void regionTreeAndMonthPickerChooseTheChartsData() throws Exception {
        januaryPunches();
        passwordLogIn("admin01", "Admin123");
        DataManageActivity manage = start(DataManageActivity.class);
        LineChart register = manage.findViewById(R.id.chart_register);
        // Chart data arrives after start returns, so the test waits for it; by then the year label
        // shows the current year.
        waitFor(() -> register.getData() != null);
        assertEquals(String.valueOf(LocalDate.now().getYear()),
                ((TextView) manage.findViewById(R.id.tv_datepick_year)).getText().toString());

        // the region tree: 市司法局, opened, then 城东司法所 (zhangsan, wangwu, ...)
        manage.findViewById(R.id.iv_dataManage_mulu).performClick();
        SlidingMenu menu = manage.findViewById(R.id.dataManage_slidingmenulayout);
        assertTrue(menu.isMenuShowing());
        RecyclerView tree = manage.findViewById(R.id.datamanage_leftrcyView);
        // Before any tap the tree holds only the root row.
        waitFor(() -> tree.getAdapter() != null && tree.getAdapter().getItemCount() == 1);
        assertEquals("市司法局", ((TextView) row(tree, 0).findViewById(R.id.tree_node_name)).getText().toString());
        Object first = register.getData();
        tap(tree, 0);
        // Expanding the root adds three child rows, four in all, with 城东司法所 second; the menu stays
        // open because only a parent was expanded.
        assertEquals(4, tree.getAdapter().getItemCount());
        assertEquals("城东司法所", ((TextView) row(tree, 1).findViewById(R.id.tree_node_name)).getText().toString());
        assertTrue(menu.isMenuShowing());
        // each pick loads the charts anew
        waitFor(() -> register.getData() != first);
        Object city = register.getData();
        tap(tree, 1);
        // Choosing a leaf group closes the sliding menu and reloads the charts again.
        assertFalse(menu.isMenuShowing());
        waitFor(() -> register.getData() != city);

        // the month picker: January
        Object before = register.getData();
        RecyclerView months = manage.findViewById(R.id.rcy_datamanage_datepick);
        // Scrolling to the top first lays out the January row, position 0, before it is tapped.
        months.scrollToPosition(0);
        tap(months, 0);
        assertEquals("一月", ((TextView) manage.findViewById(R.id.tv_datepick_month)).getText().toString());
        waitFor(() -> register.getData() != before);
        // Index 3 is the fourth GetMonthSummary request, after the initial load, the root pick and
        // the group pick; it must carry group 11 and month 1.
        assertEquals("11", server.requests("/api/mobile/GetMonthSummary").get(3).param("GroupId"));
        assertEquals("1", server.requests("/api/mobile/GetMonthSummary").get(3).param("Month"));
        // A running total of the seeded punches: 3 on the 3rd, then 4 after the 8th, 6 after the
        // 20th and 7 after the 31st; the last point, labelled 1-31, holds all seven.
        float[] counts = {0, 3, 4, 4, 6, 6, 7};
        for (int i = 0; i < counts.length; i++) {
            assertEquals(counts[i], y(register, i), 0);
        }
        // The x-axis formatter turns point index 6 into the month-day label "1-31".
        assertEquals("1-31", register.getXAxis().getValueFormatter().getFormattedValue(6, register.getXAxis()));

        PieChart correct = manage.findViewById(R.id.chart_correct);
        PieEntry in = correct.getData().getDataSetByIndex(0).getEntryForIndex(0);
        PieEntry out = correct.getData().getDataSetByIndex(0).getEntryForIndex(1);
        // Every other user got an empty DueDate, so the in-correction count equals their number
        // and only zhangsan is released.
        int others = others().size();
        assertEquals("在矫人数:" + others, in.getLabel());
        assertEquals("解矫人数:1", out.getLabel());

        HorizontalBarChart learning = manage.findViewById(R.id.chart_learning);
        // 学时未过半, 未完成, 完成
        float[] learn = {others, others, 1};
        for (int i = 0; i < 3; i++) {
            assertEquals(learn[i], learning.getData().getDataSetByIndex(0).getEntryForIndex(i).getY(), 0);
        }
    }
}
