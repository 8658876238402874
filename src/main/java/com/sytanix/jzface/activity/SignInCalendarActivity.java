/*
 * Shows a month calendar of the user's sign-ins together with the sign rules of one chosen day.
 * Two presenters feed it: SignViewPresenter returns a day's rule list, which fills the
 * RecyclerView through NeedSignInAdapter, and SignMonthViewPresenter returns the month's day
 * states, from which the days with status "Lose" are counted and marked on the calendar. Startup
 * requests today's rules and the current month; after that, a selected date requests its day and
 * each month change requests that month. Every request shows the shared progress dialog, and every
 * callback, success or not, dismisses it.
 */
package com.sytanix.jzface.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;
import com.minovio.base.BaseActivity;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.NeedSignInAdapter;
import com.sytanix.jzface.bean.SignViewInfo;
import com.sytanix.jzface.bean.SingMonthStateInfo;
import com.sytanix.jzface.contract.SignMonthViewContract;
import com.sytanix.jzface.contract.SignViewContract;
import com.sytanix.jzface.presenter.SignMonthViewPresenter;
import com.sytanix.jzface.presenter.SignViewPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignInCalendarActivity extends BaseActivity implements SignViewContract.View, SignMonthViewContract.View, CalendarView.OnWeekChangeListener, CalendarView.OnMonthChangeListener, CalendarView.OnCalendarSelectListener {

    private RelativeLayout ralBack;
    private TextView tvSelsctTime;
    private CalendarView mCalendarView;
    private RelativeLayout llSelectTimeLeft;
    private RelativeLayout llSelectTimeRight;
    private TextView tvSignSelectSay;
    /**
     * Requests one day's sign rules; its results come back through the getSignRule callbacks
     * below.
     */
    private SignViewPresenter mPresenter;
    private RecyclerView recyclerView;
    private NeedSignInAdapter adapter;
    /**
     * Requests one month's sign states; its results come back through the getMonthSignRule
     * callbacks below.
     */
    private SignMonthViewPresenter mMonthViewPresenter;
    private TextView tvSignLose;
    /**
     * Created already showing in initPresenter, shown again before each request and dismissed by
     * each callback.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin_calendar);
        // The order matters: initPresenter creates the dialog that getData shows, initViews binds
        // tvSignSelectSay and the calendar that initTime and getData read, and listener needs the
        // bound back and arrow views.
        initPresenter();
        initViews();
        initTime();
        listener();
        getData();

    }

    private void initViews() {
        ralBack = (RelativeLayout) this.findViewById(R.id.ralBack);
        llSelectTimeLeft = (RelativeLayout) this.findViewById(R.id.ll_select_time_left);
        tvSelsctTime = (TextView) this.findViewById(R.id.tv_selsct_time);
        llSelectTimeRight = (RelativeLayout) this.findViewById(R.id.ll_select_time_right);
        tvSignSelectSay = (TextView) this.findViewById(R.id.tv_sign_select_day);
        tvSignLose = (TextView) this.findViewById(R.id.tv_sign_lose);
        recyclerView = (RecyclerView) this.findViewById(R.id.rv_sign);

        adapter = new NeedSignInAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        mCalendarView = (CalendarView) findViewById(R.id.calendarView);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnWeekChangeListener(this);
        mCalendarView.setOnCalendarSelectListener(this);
        // Unpadded header, e.g. year 2024 and month 3 give "2024年3月", the same form onMonthChange
        // writes.
        tvSelsctTime.setText(mCalendarView.getCurYear() + "年" + mCalendarView.getCurMonth() + "月");
    }

    private void initTime() {
        String week = "";

        // Month and day are zero-padded, so 5 March gives "03月05日".
        String dayOfMonth = new SimpleDateFormat("MM月dd日").format(new Date());
        Calendar calendar = Calendar.getInstance();
        // 获取这周是哪一天
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Wednesday gives 4
        // and the label "(星期三)".
        switch (dayOfWeek) {
            case 1:
                week = "(星期日)";
                break;
            case 2:
                week = "(星期一)";
                break;
            case 3:
                week = "(星期二)";
                break;
            case 4:
                week = "(星期三)";
                break;
            case 5:
                week = "(星期四)";
                break;
            case 6:
                week = "(星期五)";
                break;
            case 7:
                week = "(星期六)";
                break;
        }
        tvSignSelectSay.setText(dayOfMonth + week);
    }

    private void listener() {
        ralBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        llSelectTimeLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrows page the calendar, and the library reports the new month through
                // onMonthChange, which fetches that month's states.
                mCalendarView.scrollToPre();
            }
        });
        llSelectTimeRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.scrollToNext();
            }
        });
    }

    private void initPresenter() {
        mPresenter = new SignViewPresenter(this);
        mMonthViewPresenter = new SignMonthViewPresenter(this);
        // ProgressDialog.show creates the dialog and displays it at once, indeterminate and not
        // cancelable, so the screen stays blocked until a callback dismisses it.
        progressDialog = ProgressDialog.show(this, "", "", true, false);
    }

    /**
     * 获取数据
     */
    private void getData() {
        progressDialog.show();
        // The date key is yyyyMMdd, as calendar.toString() gives it: 2024, 11, 5 gives "20241105".
        String str = String.format("%d%02d%02d", mCalendarView.getCurYear(), mCalendarView.getCurMonth(), mCalendarView.getCurDay());

        // Both startup requests share one dialog, and the first callback to arrive dismisses it.
        mPresenter.getSignRule(str, "");
        // Year and month go out as unpadded strings, e.g. "2024" and "3".
        mMonthViewPresenter.getMonthSignRule(mCalendarView.getCurYear() + "", mCalendarView.getCurMonth() + "", "");
    }

    /**
     * 日期选择
     */
    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        progressDialog.show();
        // Only the day's rules are refreshed here; the month marks change only through
        // onMonthChange.
        String str = calendar.toString();
        mPresenter.getSignRule(str, "");
        // The array is indexed by calendar.getWeek(), so position 0 must be Sunday and position 6
        // Saturday.
        String[] weekNames = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六",};
        // Unlike initTime, month and day are not padded here: 5 March shows as "3月5日" followed by
        // the weekday.
        tvSignSelectSay.setText(calendar.getMonth() + "月" + calendar.getDay() + "日(" + weekNames[calendar.getWeek()] + ")");
    }


    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public void onWeekChange(List<com.haibin.calendarview.Calendar> weekCalendars) {

    }

    @Override
    public void onMonthChange(int year, int month) {
        // Updates the header and fetches the new month's states; their success callback then
        // recounts the "Lose" days and redraws the marks.
        progressDialog.show();
        tvSelsctTime.setText(year + "年" + month + "月");
        mMonthViewPresenter.getMonthSignRule(year + "", month + "", "");
    }

    @Override
    public void addSignSuccess() {

    }

    @Override
    public void addSignFailure(int statusCode, String msg) {
        // A 401 status also opens the login-out dialog, and the message is toasted in every case.
        if (statusCode == 401) {
            DialogShowUtils.showLoginOutDialog(SignInCalendarActivity.this);
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void addSignError(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void getSignRuleSuccess(List<SignViewInfo> signViewInfoList) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Clearing first makes the list show only the selected day's rules rather than append them
        // to the previous day's.
        adapter.clear();
        adapter.addAll(signViewInfoList);
    }

    @Override
    public void getSignRuleFailure(int statusCode, String msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (statusCode == 401) {
            DialogShowUtils.showLoginOutDialog(SignInCalendarActivity.this);
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void getSignRuleError(String msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void getMonthSignRuleSuccess(List<SingMonthStateInfo> singMonthStateInfoList) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // 统计签到状态为异常（Lose）的天数
        List<SingMonthStateInfo> signList = new ArrayList<>();
        // Only entries whose status equals "Lose" exactly, case included, are kept; they drive
        // both the count and the calendar marks.
        for (int i = 0; i < singMonthStateInfoList.size(); i++) {
            if (singMonthStateInfoList.get(i).getStatus().equals("Lose")) {
                signList.add(singMonthStateInfoList.get(i));
            }
        }
        String str = "本月共" + signList.size() + "次打卡异常";
        SpannableString spannableString = new SpannableString(str);
        // With 12 such days the text is "本月共12次打卡异常": "共" sits at index 2, so start is 3, and "次"
        // sits at 5, so the color covers only "12"; with no days it covers "0".
        int start = str.lastIndexOf("共") + 1;
        int end = str.lastIndexOf("次");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#b22424"));
        // SPAN_EXCLUSIVE_EXCLUSIVE leaves text inserted at either edge of the count uncolored.
        spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSignLose.setText(spannableString);
        initData(signList);
    }

    @Override
    public void getMonthSignRuleFailure(int statusCode, String msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (statusCode == 401) {
            DialogShowUtils.showLoginOutDialog(SignInCalendarActivity.this);
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void getMonthSignRuleError(String msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        ToastUtil.showToast(msg);
    }

    /**
     * 初始化数据
     */
    private void initData(List<SingMonthStateInfo> signList) {
        // An empty list clears the marks left from the previously shown month; otherwise
        // setSchemeDate receives the new set.
        if (signList.size() > 0) {
            Map<String, com.haibin.calendarview.Calendar> maps = new HashMap<>();
            for (int i = 0; i < signList.size(); i++) {
                // 解析出年,月,日
                String singCode = signList.get(i).getCode();
                // The code is read as yyyyMMdd: "20241105" splits into 2024, 11 and 5, and
                // Integer.valueOf drops the leading zeros.
                String singY = singCode.substring(0, 4);
                String singM = singCode.substring(4, 6);
                String singD = singCode.substring(6, 8);
                // The key is the calendar's own toString, the same yyyyMMdd form as the date, so
                // duplicate codes collapse into one entry.
                maps.put(getSchemeCalendar(Integer.valueOf(singY), Integer.valueOf(singM), Integer.valueOf(singD)).toString(),
                        getSchemeCalendar(Integer.valueOf(singY), Integer.valueOf(singM), Integer.valueOf(singD)));
            }
            mCalendarView.setSchemeDate(maps);
        } else {
            mCalendarView.clearSchemeDate();
        }
    }

    /**
     * Builds a bare date with only year, month and day set; initData uses it both for the map key
     * and as the map value.
     */
    private com.haibin.calendarview.Calendar getSchemeCalendar(int year, int month, int day) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }
}
