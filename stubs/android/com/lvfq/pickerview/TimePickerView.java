/* Stand-in for lvfq PickerView's TimePickerView (com.lvfq.pickerview): an AlertDialog with one
 * NumberPicker per field of its Type (year, month, day, hour, minute; tagged "year", "month", "day",
 * "hour", "minute"). "确定" hands the picked Date to OnTimeSelectListener, "取消" just closes. */
package com.lvfq.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * show() builds new pickers from the stored Calendar on each call, so setTime must come before
 * show to take effect. On the positive button, getPickedTime copies that Calendar, lays the picker
 * values over it and clamps the day to the chosen month's length: picking 31 with February 2023
 * gives the 28th. Type.YEAR and Type.MONTH have no day picker and attach no day-limit listener, so
 * they keep the stored day, clamped the same way. Fields with no picker keep the stored values,
 * and seconds are zeroed only for ALL.
 */
public class TimePickerView {

    /** Fields shown: ALL = year month day hour minute; YEAR_MONTH_DAY; YEAR; MONTH */
    public enum Type {
        ALL, YEAR_MONTH_DAY, YEAR, MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private static final int START_YEAR = 1990;
    private static final int END_YEAR = 2100;

    private final Context context;
    private final Type type;
    private final Calendar calendar = Calendar.getInstance();
    private OnTimeSelectListener listener;
    private AlertDialog dialog;

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    public TimePickerView(Context context, Type type) {
        this.context = context;
        this.type = type;
    }

    /** Time shown when the dialog opens */
    public void setTime(Date date) {
        calendar.setTime(date == null ? new Date() : date);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        if (type == Type.ALL || type == Type.YEAR_MONTH_DAY || type == Type.YEAR) {
            yearPicker = addPicker(layout, "year", START_YEAR, END_YEAR, calendar.get(Calendar.YEAR));
        }
        if (type == Type.ALL || type == Type.YEAR_MONTH_DAY || type == Type.MONTH) {
            monthPicker = addPicker(layout, "month", 1, 12, calendar.get(Calendar.MONTH) + 1);
        }
        if (type == Type.ALL || type == Type.YEAR_MONTH_DAY) {
            dayPicker = addPicker(layout, "day", 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            NumberPicker.OnValueChangeListener fixDays = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    updateMaxDay();
                }
            };
            yearPicker.setOnValueChangedListener(fixDays);
            monthPicker.setOnValueChangedListener(fixDays);
        }
        if (type == Type.ALL) {
            hourPicker = addPicker(layout, "hour", 0, 23, calendar.get(Calendar.HOUR_OF_DAY));
            minutePicker = addPicker(layout, "minute", 0, 59, calendar.get(Calendar.MINUTE));
        }
        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onTimeSelect(getPickedTime());
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private NumberPicker addPicker(LinearLayout layout, String tag, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setTag(tag);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
        if (max < 100) {
            picker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int v) {
                    return String.format(Locale.getDefault(), "%02d", v);
                }
            });
        }
        layout.addView(picker, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return picker;
    }

    /** Days of the chosen month */
    private void updateMaxDay() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private Date getPickedTime() {
        Calendar c = (Calendar) calendar.clone();
        if (type == Type.ALL) {
            c.set(Calendar.SECOND, 0);
        }
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.DAY_OF_MONTH, 1);    // avoid rolling over while the month changes
        if (yearPicker != null) {
            c.set(Calendar.YEAR, yearPicker.getValue());
        }
        if (monthPicker != null) {
            c.set(Calendar.MONTH, monthPicker.getValue() - 1);
        }
        int day = dayPicker != null ? dayPicker.getValue() : calendar.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (hourPicker != null) {
            c.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
        }
        if (minutePicker != null) {
            c.set(Calendar.MINUTE, minutePicker.getValue());
        }
        return c.getTime();
    }
}
