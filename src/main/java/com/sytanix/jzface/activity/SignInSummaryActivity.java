/*
 * Shows a sign-in summary for either a week or a month, switched by a text toggle. The week is
 * numbered by counting weeks from 1 January of the selected year, with weeks starting on Monday.
 * loadData then sends that number and the year, or else the year and month, to
 * SignSummaryViewPresenter. Calendar selection, month paging and the toggle all update weekYear,
 * monthYear and weekNumber before loading, and the report callbacks dismiss the shared progress
 * dialog and toast any error.
 */
package com.sytanix.jzface.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.minovio.base.BaseActivity;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.SignWeekMonthInfo;
import com.sytanix.jzface.contract.SignSummaryViewContract;
import com.sytanix.jzface.presenter.SignSummaryViewPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.ToastUtil;

import java.util.Calendar;

public class SignInSummaryActivity extends BaseActivity implements CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener, SignSummaryViewContract.View {

    private RelativeLayout ralBack;
    private TextView tvSignMonthWeek;
    private RelativeLayout llSelectTimeLeft;
    private RelativeLayout llSelectTimeRight;
    private TextView tvSelsctTime;
    private TextView tvWeekNumber;
    private LinearLayout llCalendar;

    private CalendarView mCalendarView;
    private CalendarLayout mCalendarLayout;

    private boolean isWeek = true;  //true  按周统计     false  按月统计

    private int weekYear;  // 周所在的年份
    private int monthYear;  // 月份
    /**
     * Week of the year, counted from 1 January with Monday as the first day; set by getWeekNumber.
     */
    private int weekNumber;  //  周次
    private SignSummaryViewPresenter mPresenter;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin_summary);
        initPresenter();
        // initViews already computes the current week number, which loadData needs for the first
        // week request.
        initViews();
        listener();
        loadData();
    }

    /**
     * 初始化presenter
     */
    private void initPresenter() {
        mPresenter = new SignSummaryViewPresenter(this);
        // Shown at once and not cancelable; every report callback dismisses it.
        progressDialog = ProgressDialog.show(this, "", "", true, false);
    }

    private void initViews() {
        ralBack = (RelativeLayout) this.findViewById(R.id.ralBack);
        tvSignMonthWeek = (TextView) this.findViewById(R.id.tv_sign_month_week);
        llSelectTimeLeft = (RelativeLayout) this.findViewById(R.id.ll_select_time_left);
        llSelectTimeRight = (RelativeLayout) this.findViewById(R.id.ll_select_time_right);
        tvSelsctTime = (TextView) this.findViewById(R.id.tv_selsct_time);
        llCalendar = (LinearLayout) this.findViewById(R.id.ll_calendar);
        tvWeekNumber = (TextView) this.findViewById(R.id.tv_week_number);
        mCalendarView = (CalendarView) findViewById(R.id.calendarView);
        mCalendarLayout = (CalendarLayout) findViewById(R.id.calendarLayout);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnCalendarSelectListener(this);
        // Both year arguments are the current year, so weeks are counted from 1 January of this
        // year up to today.
        getWeekNumber(mCalendarView.getCurYear(), mCalendarView.getCurYear(), mCalendarView.getCurMonth(), mCalendarView.getCurDay());
    }

    private void listener() {
        // 关闭
        ralBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 选择日期
        llSelectTimeLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.scrollToPre();
            }
        });
        llSelectTimeRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.scrollToNext();
            }
        });
        // 点击切换周月
        tvSignMonthWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label names the mode being entered: leaving week mode writes "按月统计", hides
                // llCalendar and expands the calendar to a full month, and the other branch
                // reverses this. The flag flips afterwards, so the reload runs in the new mode.
                if (isWeek) {
                    tvSignMonthWeek.setText("按月统计");
                    llCalendar.setVisibility(View.GONE);
                    mCalendarLayout.expand();
                } else {
                    tvSignMonthWeek.setText("按周统计");
                    mCalendarLayout.shrink();
                    llCalendar.setVisibility(View.VISIBLE);
                }
                isWeek = !isWeek;
                loadData();
            }
        });
    }

    private void loadData() {
        // 获取数据,
        progressDialog.show();
        if (isWeek) {
            // Week mode sends the year, the week number and "Week" with an empty month; month mode
            // sends the year and the month. Week 2 of 2024 sends "2024", "", "2", "Week", "".
            mPresenter.getSignUserReport(weekYear + "", "", weekNumber + "", "Week", "");
        } else {
            mPresenter.getSignUserReport(weekYear + "", monthYear + "", "", "", "");
        }
    }

    private void getWeekNumber(int weekYear, int year, int month, int day) {
        // The final argument 2 makes the offset helpers treat Monday as the first day of the week.
        weekNumber = getWeekCountBetweenBothCalendar(weekYear, 1, 1, year, month, day, 2);
        this.weekYear = weekYear;
        this.monthYear = month;
        // The newline places the number above "周".
        tvWeekNumber.setText(weekNumber + "\n周");
    }

    /**
     * 描述：计算两个日期所差的周数
     * 把两个日期先转换成毫秒、算出相差的天数、加上首尾的偏移量后再除以7、得到周数
     * 这里有个关键点、就是周什么时候开始、什么时候结束；
     * 中国一般周一开始，周日结束，所以中国的日历需要进行特殊处理、而美国的是周日开始、周六结束
     *
     * @param year  日历年
     * @param month 日历月
     * @param day   日历日
     */
    private int getWeekCountBetweenBothCalendar(int startYear, int startMonth, int startDay
            , int year, int month, int day, int weekStar) {
        // Both dates are set on one Calendar that keeps the current time of day, so their
        // difference is whole days apart from daylight-saving shifts, which Math.round absorbs.
        Calendar calendar = Calendar.getInstance();
        //先获取开始日期的时间毫秒数
        calendar.set(startYear, startMonth - 1, startDay);
        long firstTimeMills = calendar.getTimeInMillis();
        int weekViewStart = getWeekViewStartDiff(startYear, startMonth, startDay, weekStar);

        //再获取结束日期的时间毫秒数
        calendar.set(year, month - 1, day);
        long secondTimeMills = calendar.getTimeInMillis();
        int weekViewEnd = getWeekViewEndDiff(year, month, day, weekStar);

        // calMul counts both end dates, so the same start and end day gives 1.
        int calMul = (int) Math.round((secondTimeMills - firstTimeMills) / (double) (1000 * 60 * 60 * 24)) + 1;
        //总天数按7天一组计算周数
        return (weekViewStart + weekViewEnd + calMul) / 7;
    }

    /**
     * 获取时间开始偏移量
     *
     * @param year  init year
     * @param month init month
     * @param day   init day
     * @return 偏移量
     */
    private static int getWeekViewStartDiff(int year, int month, int day, int weekStar) {
        // Returns how many days the date lies after the first day of its week.
        Calendar calendar = Calendar.getInstance();
        int weekStarWhat = 0;
        calendar.set(year, month - 1, day, 12, 0);
        int week_of_year = calendar.get(Calendar.DAY_OF_WEEK);
        if (weekStar == 1) {//如果周开始是以周日起的话
            weekStarWhat = week_of_year - 1;//第一天为周日、偏移0
        } else if (weekStar == 2) {//如果周开始是以周一起的话
            if (week_of_year == 1) {//如果是中国的周日、需要偏移到下周一的位置、这里就是6
                weekStarWhat = 6;
            } else {
                weekStarWhat = week_of_year - weekStar;//正常的直接作差得(偏移)值
            }
        } else {
            if (week_of_year == 7) {
                weekStarWhat = 0;
            } else {
                weekStarWhat = week_of_year;
            }
        }
        return weekStarWhat;
    }

    /**
     * 获取时间结束偏移量
     *
     * @param year  init year
     * @param month init month
     * @param day   init day
     * @return 偏移量
     */
    public static int getWeekViewEndDiff(int year, int month, int day, int weekStar) {
        // Returns how many days remain from the date to the last day of its week, the mirror of
        // getWeekViewStartDiff.
        Calendar calendar = Calendar.getInstance();
        int weekStarWhat = 0;
        calendar.set(year, month - 1, day, 12, 0);
        int week_of_year = calendar.get(Calendar.DAY_OF_WEEK);
        if (weekStar == 1) {
            weekStarWhat = 7 - week_of_year;
        } else if (weekStar == 2) {
            if (week_of_year == 1) {
                weekStarWhat = 0;
            } else {
                weekStarWhat = 7 - week_of_year + weekStar - 1;
            }
        } else {//周开始为周六
            // A Saturday start ends on Friday: Saturday gives 6, Friday 0, and Sunday 5.
            if (week_of_year == 7) {
                weekStarWhat = 6;
            } else {
                weekStarWhat = 7 - week_of_year - 1;
            }
        }
        return weekStarWhat;
    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        tvSelsctTime.setText(calendar.getYear() + "年" + calendar.getMonth() + "月");

        // The header always follows the selection, but the week is recomputed and reloaded only
        // when isClick is false and week mode is on.
        if (!isClick && isWeek) {
            getWeekNumber(calendar.getYear(), calendar.getYear(), calendar.getMonth(), calendar.getDay());
            weekYear = calendar.getYear();
            monthYear = calendar.getMonth();
            tvWeekNumber.setText(weekNumber + "\n周");
            loadData();
        }
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public void onMonthChange(int year, int month) {
        weekYear = year;
        monthYear = month;
        // The week number is taken for day 1 of the new month; only month mode reloads here.
        getWeekNumber(year, year, month, 1);
        tvWeekNumber.setText(weekNumber + "\n周");
        if (!isWeek) {
            loadData();
        }
    }

    @Override
    public void getSignUserReportSuccess(SignWeekMonthInfo data) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void getSignUserReportFailure(int statusCode, String msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // A 401 status also opens the login-out dialog before the message is toasted.
        if (statusCode == 401) {
            DialogShowUtils.showLoginOutDialog(SignInSummaryActivity.this);
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void getSignUserReportError(String msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtil.showToast(msg);
    }
}
