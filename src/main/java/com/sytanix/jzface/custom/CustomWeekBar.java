/*
 * A week header row inflated from a layout whose children each show one weekday label. On date
 * selection it moves the selected state from the previous child to the child for the new date, and
 * on a change of first weekday it relabels every child.
 */
package com.sytanix.jzface.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;
import com.sytanix.jzface.R;

public class CustomWeekBar extends WeekBar {

    public CustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_week_bar, this, true);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Index of the child last marked selected. It starts at 0, so the first selection clears child
     * 0 before marking the new one.
     */
    private int mPreSelectedIndex;

    @Override
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isShowYear) {
        getChildAt(mPreSelectedIndex).setSelected(false);
        final int geziIndex = getViewIndexByCalendar(calendar, weekStart);
        getChildAt(geziIndex).setSelected(true);
        mPreSelectedIndex = geziIndex;
    }

    @Override
    protected void onWeekStartChange(int weekStart) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setText(getWeekString(i, weekStart));
        }
    }

    private String getWeekString(int week, int weekStart) {
        // The label for child i is read from position i of the weekday string array resource.
        return getContext().getResources().getStringArray(R.array.chinese_week_string_array)[week];
    }
}
