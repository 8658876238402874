/* Stand-in for haibin CalendarView's WeekBar: the row of weekday names above the days. A subclass inflates its
 * own labels; the plain WeekBar makes seven TextViews. */
package com.haibin.calendarview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WeekBar extends LinearLayout {

    private static final String[] NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    public WeekBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        if (getClass() == WeekBar.class) {
            for (int i = 0; i < 7; i++) {
                TextView tv = new TextView(context);
                tv.setGravity(Gravity.CENTER);
                addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }

    /** Called with the newly selected day. */
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isShowYear) {
    }

    /** Called when the first day of the week is set: 1 Sunday, 2 Monday, 7 Saturday. */
    protected void onWeekStartChange(int weekStart) {
        if (getClass() == WeekBar.class) {
            for (int i = 0; i < 7; i++) {
                ((TextView) getChildAt(i)).setText(NAMES[(i + weekStart - 1) % 7]);
            }
        }
    }

    /** Position of the day's weekday in the bar, given the first day of the week. */
    protected int getViewIndexByCalendar(Calendar calendar, int weekStart) {
        int week = calendar.getWeek();
        if (weekStart == 1) {
            return week;
        }
        if (weekStart == 2) {
            return week == 0 ? 6 : week - 1;
        }
        return week == 6 ? 0 : week + 1;
    }
}
