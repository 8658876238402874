package com.sytanix.jzface.sign;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;
import com.minovio.refresh.RefreshLoadLayout;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.PunchRecordListActivity;
import com.sytanix.jzface.activity.SignInSummaryActivityCopy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A group's day, week and month tables (城东司法所: zhangsan, wangwu, ...); a row opens its records. */
public class GroupReportTest extends SignTest {

    /** The four rows' numbers: 正常/未打卡/缺卡/越界. */
    private static String counts(View page) {
        ListView rows = page.findViewById(R.id.listView);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            sb.append(i == 0 ? "" : "/").append(((TextView) row.findViewById(R.id.tv_number)).getText());
        }
        return sb.toString();
    }

    /** Taps row i of a page's table and shows the record list it asks for, loaded. */
    private static RecyclerView records(SignInSummaryActivityCopy summary, View page, int i) throws Exception {
        ListView rows = page.findViewById(R.id.listView);
        rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
        PunchRecordListActivity list = next(summary);
        RecyclerView records = list.findViewById(R.id.locationList);
        waitFor(() -> records.getAdapter().getItemCount() > 0);
        return records;
    }

    @Test
    public void dayWeekAndMonthRowsOpenTheirRecords() throws Exception {
        LocalDate first = lastMonth();
        passwordLogIn("admin01", "Admin123");
        // as the group picker and the group search start it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignInSummaryActivityCopy.class)
                .putExtra("IsGroup", true).putExtra("GroupId", "11").putExtra("GroupName", "城东司法所");
        SignInSummaryActivityCopy summary = Robolectric.buildActivity(SignInSummaryActivityCopy.class, intent).setup().get();

        // the others of 城东司法所 (wangwu, ...) never punched
        int others = others().size();
        // day: last month's 9th: zhangsan's morning was 1.4 km away and his afternoon missed
        View day = page(summary, 0);
        day.findViewById(R.id.ll_select_time_left).performClick();
        loaded();
        tapDay(day.findViewById(R.id.calendarView), 9);
        waitFor(() -> ("0/" + others + "/1/1").equals(counts(day)));
        RecyclerView out = records(summary, day, 3);
        assertEquals(1, out.getAdapter().getItemCount());
        assertEquals("张三", text(row(out, 0), R.id.name));
        assertEquals("打卡时间：" + first.withDayOfMonth(9) + " 08:30:00", text(row(out, 0), R.id.time));
        assertEquals("打卡地点：建国门内大街18号", text(row(out, 0), R.id.address));

        // week: the week (Monday to Sunday) holding last month's 20th: zhangsan always normal, 14 punches
        View week = page(summary, 1);
        CalendarView calendar = week.findViewById(R.id.calendarView);
        LocalDate twentieth = first.withDayOfMonth(20);
        LocalDate monday = twentieth.minusDays(twentieth.getDayOfWeek().getValue() - 1);
        while (!LocalDate.of(calendar.getSelectedCalendar().getYear(), calendar.getSelectedCalendar().getMonth(),
                calendar.getSelectedCalendar().getDay()).isBefore(monday.plusDays(7))) {
            week.findViewById(R.id.ll_select_time_left).performClick();
            loaded();
        }
        waitFor(() -> ("1/" + others + "/0/0").equals(counts(week)));
        RecyclerView normal = records(summary, week, 0);
        assertEquals(10, normal.getAdapter().getItemCount());
        RefreshLoadLayout refresh = normal.getRootView().findViewById(R.id.refreshLoadLayout);
        loadMore(refresh);
        waitFor(() -> normal.getAdapter().getItemCount() == 14);
        loadMore(refresh);
        waitRunning(() -> "没有更多数据了".equals(footer(refresh)));
        assertEquals(14, normal.getAdapter().getItemCount());
        assertEquals(3, server.requests("/api/mobile/GetAdminGroupDetailReport").stream()
                .filter(r -> "Week".equals(r.param("Type"))).count());

        // month: last month: zhangsan missed the 5th; his missed windows are the afternoons of the 9th and the 12th
        View month = page(summary, 2);
        month.findViewById(R.id.ll_select_time_left).performClick();
        loaded();
        waitFor(() -> ("0/" + (others + 1) + "/2/1").equals(counts(month)));
        RecyclerView lost = records(summary, month, 2);
        assertEquals(2, lost.getAdapter().getItemCount());
        assertTrue(text(row(lost, 0), R.id.groupName).startsWith("打卡区间" + first.withDayOfMonth(12)));
        assertTrue(text(row(lost, 1), R.id.groupName).startsWith("打卡区间" + first.withDayOfMonth(9)));
        assertEquals("打卡时间：暂无数据", text(row(lost, 0), R.id.time));
    }
}
