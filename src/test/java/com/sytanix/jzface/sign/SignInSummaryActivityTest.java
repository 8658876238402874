/*
 * Starts SignInSummaryActivity directly as lisi. It checks that the week number shown and sent in
 * the first report request match a week count made here. It then toggles to month mode and checks
 * that the second request carries the current month.
 */
package com.sytanix.jzface.sign;

import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.SignInSummaryActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import static org.junit.Assert.assertEquals;

/** SignInSummaryActivity, which nothing in the app starts: it loads when started directly. */
public class SignInSummaryActivityTest extends SignTest {

    @Test
    public void loadsTheWeekReportAndSwitchesToTheMonth() throws Exception {
        passwordLogIn("lisi", "Ls123456");
        SignInSummaryActivity summary = start(SignInSummaryActivity.class);
        LocalDate today = LocalDate.now();
        LocalDate jan1 = today.withDayOfYear(1);
        // Counts weeks from the Monday of the week holding January 1. If January 1 is a Wednesday,
        // that Monday is December 30; on January 8 the gap is 9 days, 9 / 7 = 1, plus 1 gives week
        // 2.
        long week = ChronoUnit.DAYS.between(jan1.minusDays(jan1.getDayOfWeek().getValue() - 1), today) / 7 + 1;
        assertEquals(week + "\n周", ((TextView) summary.findViewById(R.id.tv_week_number)).getText().toString());
        // Waits until the loading dialog closes, so the report request has been recorded by the
        // server before it is read.
        loaded();
        assertEquals(String.valueOf(week), server.requests("/api/mobile/GetSignUserReport").get(0).param("Week"));
        // After the click the request list holds a second report call, which carries Month instead
        // of Week.
        summary.findViewById(R.id.tv_sign_month_week).performClick();
        assertEquals("按月统计", ((TextView) summary.findViewById(R.id.tv_sign_month_week)).getText().toString());
        loaded();
        assertEquals(String.valueOf(today.getMonthValue()),
                server.requests("/api/mobile/GetSignUserReport").get(1).param("Month"));
    }
}
