/*
 * Opens two kinds of picker dialogs and passes the selection to caller callbacks. The option
 * picker shows a single-column list and reports only the index of the chosen item. The time picker
 * starts at an initial time parsed from a string and reports the chosen Date formatted with the
 * caller's pattern. parseTime first tries TimeUtil.parse, then the caller's pattern, and finally
 * falls back to the current time, so the picker always starts from a real date.
 */
package com.sytanix.jzface.utils;

import android.content.Context;
import android.view.View;

import com.lvfq.pickerview.OptionsPickerView;
import com.lvfq.pickerview.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 选择器: 列表选项、时间
 */
public class PickerUtil {

    /** 列表选中回调, postion 为选中项在列表中的下标 */
    public interface OnWheelViewClick {
        void onClick(View view, int postion);
    }

    /** 时间选中回调, 时间已按调用时给的格式转成字符串 */
    public interface TimerPickerCallBack {
        void onTimeSelect(String date);
    }

    /**
     * 弹出列表选择, 列表项按 toString 显示
     */
    public static <T> void alertBottomWheelOption(Context context, ArrayList<T> list, final OnWheelViewClick click) {
        OptionsPickerView<T> pickerView = new OptionsPickerView<>(context);
        // Only one level of options is set, so options1 is the index of the chosen element in
        // list.
        pickerView.setPicker(list);
        pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // A null callback is allowed; the selection is then simply not reported.
                if (click != null) {
                    click.onClick(v, options1);
                }
            }
        });
        pickerView.show();
    }

    /**
     * 弹出时间选择
     *
     * @param type    显示哪些字段
     * @param format  回调时间的格式, 如 "yyyy-MM-dd HH:mm:ss"、"yyyy"、"MM"
     * @param nowTime 初始时间, format 格式或 yyyy-MM-dd HH:mm:ss
     */
    public static void alertAllTimerPicker(Context context, TimePickerView.Type type, final String format,
                                           String nowTime, final TimerPickerCallBack callBack) {
        TimePickerView pickerView = new TimePickerView(context, type);
        // A null or unparseable nowTime starts the picker at the current time.
        pickerView.setTime(parseTime(nowTime, format));
        pickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                if (callBack != null) {
                    // A new formatter is built for each selection. With format "MM", a date in May
                    // is reported as "05".
                    callBack.onTimeSelect(new SimpleDateFormat(format, Locale.getDefault()).format(date));
                }
            }
        });
        pickerView.show();
    }

    private static Date parseTime(String time, String format) {
        // TimeUtil.parse handles full date and time strings. The caller's format is a second
        // attempt for shapes it rejects, such as "yyyy" or "MM".
        Date date = TimeUtil.parse(time);
        if (date == null && time != null) {
            try {
                date = new SimpleDateFormat(format, Locale.getDefault()).parse(time);
            } catch (ParseException ignored) {
            }
        }
        // Falls back to the current time so that setTime always receives a non-null Date.
        return date == null ? new Date() : date;
    }
}
