/* Stand-in for haibin CalendarView 3.x's CalendarView: a week bar above a month grid (or, when its
 * CalendarLayout shrinks it, one week row). It keeps the selected day (today at first), pages by month (by week
 * in week mode), marks scheme days and calls the listeners.
 * The month view, week view and week bar classes are taken, as full class names, from the XML attributes
 * app:month_view, app:week_view and app:week_bar_view; without them the plain MonthView, WeekView and (empty)
 * WeekBar are used. app:calendar_show_mode="only_week_view" shows one week row and pages
 * by week. The week starts on Sunday. */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {

    /** First day of the week: always 1, Sunday. */
    private final int mWeekStart = 1;
    private final WeekBar mWeekBar;
    private final MonthView mMonthView;
    private final WeekView mWeekView;
    private final Calendar mToday;
    private Calendar mSelected;
    private boolean mWeekMode;
    private Map<String, Calendar> mSchemeDates = new HashMap<>();
    private OnCalendarSelectListener mCalendarSelectListener;
    private OnMonthChangeListener mMonthChangeListener;
    private OnWeekChangeListener mWeekChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        String monthClass = null;
        String weekClass = null;
        String barClass = null;
        boolean onlyWeek = false;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("month_view".equals(name)) {
                    monthClass = attrs.getAttributeValue(i);
                } else if ("week_view".equals(name)) {
                    weekClass = attrs.getAttributeValue(i);
                } else if ("week_bar_view".equals(name)) {
                    barClass = attrs.getAttributeValue(i);
                } else if ("calendar_show_mode".equals(name)) {
                    onlyWeek = "only_week_view".equals(attrs.getAttributeValue(i));
                }
            }
        }
        mWeekBar = create(context, barClass, WeekBar.class);
        mMonthView = create(context, monthClass, MonthView.class);
        mWeekView = create(context, weekClass, WeekView.class);
        mMonthView.mParent = this;
        mWeekView.mParent = this;
        addView(mWeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mWeekView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mWeekView.setVisibility(View.GONE);
        if (onlyWeek) {
            setWeekMode(true);
        }

        java.util.Calendar now = java.util.Calendar.getInstance();
        mToday = day(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
        mToday.setCurrentDay(true);
        mSelected = mToday;
        mWeekBar.onWeekStartChange(mWeekStart);
        mWeekBar.onDateSelected(mSelected, mWeekStart, false);
        refresh();
    }

    private static <V> V create(Context context, String className, Class<V> type) {
        if (className == null || className.isEmpty()) {
            className = type.getName();
        }
        try {
            return type.cast(Class.forName(className).getConstructor(Context.class).newInstance(context));
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + className + " as a " + type.getSimpleName(), e);
        }
    }

    public int getCurYear() {
        return mToday.getYear();
    }

    public int getCurMonth() {
        return mToday.getMonth();
    }

    public int getCurDay() {
        return mToday.getDay();
    }

    public Calendar getSelectedCalendar() {
        return mSelected;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mCalendarSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void setOnWeekChangeListener(OnWeekChangeListener listener) {
        mWeekChangeListener = listener;
    }

    /** Marks the days of the map (keyed by Calendar.toString()) with the view's scheme drawing. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        mSchemeDates = schemeDates == null ? new HashMap<String, Calendar>() : schemeDates;
        refresh();
    }

    public void clearSchemeDate() {
        mSchemeDates = new HashMap<>();
        refresh();
    }

    /**
     * Next month (next week in week mode). Paging to a month selects its first day, or today in
     * today's month; paging a week moves the selection by 7 days.
     */
    public void scrollToNext() {
        page(1);
    }

    public void scrollToPre() {
        page(-1);
    }

    private void page(int step) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(mSelected.getYear(), mSelected.getMonth() - 1, mWeekMode ? mSelected.getDay() : 1);
        if (mWeekMode) {
            c.add(java.util.Calendar.DAY_OF_MONTH, 7 * step);
        } else {
            c.add(java.util.Calendar.MONTH, step);
        }
        Calendar target = day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH));
        if (!mWeekMode && target.getYear() == mToday.getYear() && target.getMonth() == mToday.getMonth()) {
            target = mToday;
        }
        select(target, false);
    }

    /** A tap on a cell of the month or week view. */
    void onCellClick(Calendar calendar) {
        select(day(calendar.getYear(), calendar.getMonth(), calendar.getDay()), true);
    }

    private void select(Calendar target, boolean isClick) {
        Calendar old = mSelected;
        boolean monthChanged = old.getYear() != target.getYear() || old.getMonth() != target.getMonth();
        Calendar oldWeekStart = days(old.getYear(), old.getMonth(), old.getDay(), 1).get(0);
        mSelected = target;
        // the selected day is always in the month shown
        mSelected.setCurrentMonth(true);
        List<Calendar> week = weekOf(mSelected);
        boolean weekChanged = !oldWeekStart.equals(week.get(0));
        refresh(week);
        mWeekBar.onDateSelected(mSelected, mWeekStart, false);
        if (weekChanged && mWeekChangeListener != null) {
            mWeekChangeListener.onWeekChange(week);
        }
        if (mCalendarSelectListener != null) {
            mCalendarSelectListener.onCalendarSelect(mSelected, isClick);
        }
        if (monthChanged && mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(mSelected.getYear(), mSelected.getMonth());
        }
    }

    /** Week mode shows only the selected day's week; CalendarLayout switches it. */
    void setWeekMode(boolean weekMode) {
        mWeekMode = weekMode;
        mMonthView.setVisibility(weekMode ? View.GONE : View.VISIBLE);
        mWeekView.setVisibility(weekMode ? View.VISIBLE : View.GONE);
    }

    boolean hasScheme(Calendar calendar) {
        return mSchemeDates.containsKey(calendar.toString());
    }

    private void refresh() {
        refresh(weekOf(mSelected));
    }

    /** Shows the selected day's month grid (6 weeks from the week holding its 1st) and the given week. */
    private void refresh(List<Calendar> selectedWeek) {
        mMonthView.setItems(days(mSelected.getYear(), mSelected.getMonth(), 1, 42));
        mWeekView.setItems(selectedWeek);
    }

    /** The 7 days of the week holding the given day, from the week start. */
    private List<Calendar> weekOf(Calendar calendar) {
        return days(calendar.getYear(), calendar.getMonth(), calendar.getDay(), 7);
    }

    /** n days from the start of the week holding the given day (month 1-based). */
    private List<Calendar> days(int year, int month, int day, int n) {
        List<Calendar> days = new ArrayList<>();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        c.add(java.util.Calendar.DAY_OF_MONTH, -((c.get(java.util.Calendar.DAY_OF_WEEK) - mWeekStart + 7) % 7));
        for (int i = 0; i < n; i++) {
            days.add(day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                    c.get(java.util.Calendar.DAY_OF_MONTH)));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /** A day, flagged as in the shown month (the selected day's month) or not, and as today or not. */
    private Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setCurrentMonth(mSelected == null
                || (year == mSelected.getYear() && month == mSelected.getMonth()));
        calendar.setCurrentDay(mToday != null && calendar.equals(mToday));
        return calendar;
    }

    public interface OnCalendarSelectListener {

        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {

        void onMonthChange(int year, int month);
    }

    public interface OnWeekChangeListener {

        void onWeekChange(List<Calendar> weekCalendars);
    }
}
