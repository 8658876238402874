/* Stand-in for haibin CalendarView's WeekBar: the row of weekday names above the days. A subclass inflates its
 * own labels; the plain WeekBar stays empty. The week here always starts on Sunday. */
package com.haibin.calendarview;

import android.content.Context;
import android.widget.LinearLayout;

public class WeekBar extends LinearLayout {

    public WeekBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /** Called with the newly selected day. */
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isShowYear) {
    }

    /** Called with the first day of the week: always 1, Sunday. */
    protected void onWeekStartChange(int weekStart) {
    }

    /** Position of the day's weekday in the bar: the week starts on Sunday (weekStart is always 1). */
    protected int getViewIndexByCalendar(Calendar calendar, int weekStart) {
        return calendar.getWeek();
    }
}
