/*
 * Checks the attendance calendar screen that SignInActivity's calendar icon opens. It uses the
 * month that lastMonth seeds: no punch on the 5th, the 9th's morning punched 1.4 km away with no
 * afternoon, and no afternoon on the 12th. After face log-in it steps the calendar back one month
 * and checks the header, the count of three abnormal days and the dotted days. It then taps the
 * 9th and checks that day's two rule rows.
 */
package com.sytanix.jzface.sign;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.SignInActivity;
import com.sytanix.jzface.activity.SignInCalendarActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;

/** SignInCalendarActivity, from SignInActivity's calendar icon: a month's abnormal days, a day's rules. */
public class SignInCalendarActivityTest extends SignTest {

    @Test
    public void lastMonthsAbnormalDaysAreMarkedAndCountedAndADayShowsItsRules() throws Exception {
        LocalDate first = lastMonth();
        faceLogIn();
        SignInActivity sign = start(SignInActivity.class);
        sign.findViewById(R.id.iv_sign_calendar).performClick();
        SignInCalendarActivity calendar = next(sign);
        TextView lose = calendar.findViewById(R.id.tv_sign_lose);
        // The current month's reply must arrive before stepping back, so the count awaited below
        // belongs to the month stepped to.
        waitFor(() -> lose.getText().length() > 0);
        calendar.findViewById(R.id.ll_select_time_left).performClick();
        assertEquals(first.getYear() + "年" + first.getMonthValue() + "月",
                ((TextView) calendar.findViewById(R.id.tv_selsct_time)).getText().toString());
        waitFor(() -> "本月共3次打卡异常".equals(lose.getText().toString()));
        CalendarView view = calendar.findViewById(R.id.calendarView);
        // marks keeps only the smallest circles drawn, which are the dots. These are exactly the
        // three days with a missing or out-of-range punch.
        assertEquals(new TreeSet<>(Arrays.asList(5, 9, 12)), marks(view));

        tapDay(view, 9);
        assertEquals(first.getMonthValue() + "月9日", ((TextView) calendar.findViewById(R.id.tv_sign_select_day))
                .getText().toString().substring(0, (first.getMonthValue() + "月9日").length()));
        RecyclerView rules = calendar.findViewById(R.id.rv_sign);
        // The wait covers both the reload of the rules and the morning row's status icon, which
        // shows the border mark because that punch lay outside the rule's place.
        waitFor(() -> rules.getAdapter().getItemCount() == 2
                && backgroundOf(row(rules, 0).findViewById(R.id.iv_sign_statue)) == R.mipmap.ico_sign_border);
        assertEquals("打卡时间：08:30:00", ((TextView) row(rules, 0).findViewById(R.id.tv_sign_time)).getText().toString());
        // The afternoon of the 9th was never punched, so its row shows 缺卡 instead of a time.
        assertEquals("缺卡", ((TextView) row(rules, 1).findViewById(R.id.tv_sign_time)).getText().toString());
    }
}
