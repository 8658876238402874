/*
 * Checks the attendance summary a trainee opens for himself from SignInActivity's 统计. It uses the
 * month of punches that lastMonth seeds. The day tab must count three abnormal days. The week tab
 * is stepped back to the week holding the 9th, and its four counts are derived from which seeded
 * days fall in it. The month tab must show the whole month's counts and the detail of the single
 * out-of-range punch.
 */
package com.sytanix.jzface.sign;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.SignInActivity;
import com.sytanix.jzface.activity.SignInSummaryActivityCopy;

import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;

/** SignInSummaryActivityCopy for oneself, from SignInActivity's 统计: the day, week and month tables. */
public class SignSummaryOwnTest extends SignTest {

    /** The count of a row of the week or month table: 0 正常, 1 未打卡, 2 缺卡, 3 越界. */
    private static String count(View page, int group) {
        // Builds the group's row straight from the adapter, so the count is read without laying
        // the list out or expanding anything.
        ExpandableListView list = page.findViewById(R.id.elv_sigin_list);
        View row = list.getExpandableListAdapter().getGroupView(group, false, null, list);
        return ((TextView) row.findViewById(R.id.tv_number)).getText().toString();
    }

    @Test
    public void dayWeekAndMonthTablesOfLastMonth() throws Exception {
        LocalDate first = lastMonth();
        faceLogIn();
        SignInActivity sign = start(SignInActivity.class);
        sign.findViewById(R.id.tv_sign_summary).performClick();
        SignInSummaryActivityCopy summary = next(sign);
        // Viewing one's own summary hides the study-management entry.
        assertEquals(View.GONE, summary.findViewById(R.id.tv_study_manage).getVisibility());

        // day table: last month's marks
        View day = page(summary, 0);
        TextView lose = day.findViewById(R.id.tv_sign_lose);
        waitFor(() -> lose.getText().length() > 0);
        day.findViewById(R.id.ll_select_time_left).performClick();
        waitFor(() -> "本月共3次打卡异常".equals(lose.getText().toString()));

        // week table: back to the week (Monday to Sunday) holding last month's 9th
        View week = page(summary, 1);
        CalendarView weekCalendar = week.findViewById(R.id.calendarView);
        LocalDate ninth = first.withDayOfMonth(9);
        LocalDate monday = ninth.minusDays(ninth.getDayOfWeek().getValue() - 1);
        // Steps back one week at a time while the selected date is on or after the Monday after
        // the target week. Each step waits for the reload, and the loop stops at the first
        // selected date before that bound.
        while (!selected(weekCalendar).isBefore(monday.plusDays(7))) {
            week.findViewById(R.id.ll_select_time_left).performClick();
            loaded();
        }
        // Confirms the loop landed inside the target week, not before it, by reducing the selected
        // date to its Monday.
        assertEquals(monday, selected(weekCalendar).minusDays(selected(weekCalendar).getDayOfWeek().getValue() - 1));
        int normal = 0;
        int notSign = 0;
        int lost = 0;
        // The week around the 9th runs from the 3rd at the earliest to the 15th at the latest, so
        // all seven days are seeded days of last month. If the 9th is a Wednesday, the week is the
        // 7th to the 13th, giving 5 normal, 0 unpunched and 2 missing.
        for (int i = 0; i < 7; i++) {
            int d = monday.plusDays(i).getDayOfMonth();
            normal += d == 5 || d == 9 || d == 12 ? 0 : 1;
            notSign += d == 5 ? 1 : 0;
            lost += d == 9 || d == 12 ? 1 : 0;
        }
        // The last field is 1 because the week always holds the 9th, whose morning punch is the
        // only out-of-range one.
        String expected = normal + "/" + notSign + "/" + lost + "/1";
        waitFor(() -> expected.equals(count(week, 0) + "/" + count(week, 1) + "/" + count(week, 2) + "/" + count(week, 3)));

        // month table: last month
        View month = page(summary, 2);
        month.findViewById(R.id.ll_select_time_left).performClick();
        loaded();
        // Days 9 and 12 count as missing, day 5 as unpunched, and the 9th's morning as out of
        // range. A 30-day month gives "27/1/2/1".
        String days = (first.lengthOfMonth() - 3) + "/1/2/1";
        waitFor(() -> days.equals(count(month, 0) + "/" + count(month, 1) + "/" + count(month, 2) + "/" + count(month, 3)));
        ExpandableListView list = month.findViewById(R.id.elv_sigin_list);
        // Group 3 is the out-of-range group. Its first child is the 9th's morning punch, and
        // LocalDate prints that date as yyyy-MM-dd.
        list.expandGroup(3);
        View out = list.getExpandableListAdapter().getChildView(3, 0, true, null, list);
        assertEquals("越界打卡时间：" + ninth + " 08:30:00", ((TextView) out.findViewById(R.id.tv_time)).getText().toString());
        // This is the Position lastMonth stores for a punch away from the rule's longitude.
        assertEquals("地址：建国门内大街18号", ((TextView) out.findViewById(R.id.tv_position)).getText().toString());
    }

    /**
     * Converts the calendar's selected day into a LocalDate so weeks can be compared with
     * java.time arithmetic.
     */
    private static LocalDate selected(CalendarView calendar) {
        return LocalDate.of(calendar.getSelectedCalendar().getYear(), calendar.getSelectedCalendar().getMonth(),
                calendar.getSelectedCalendar().getDay());
    }
}
