/*
 * Shows a daily sign-in report, either for one user or for a group, and the IsGroup argument picks
 * which of two panels is shown. In user mode, SignViewPresenter loads the sign-in rows for one day
 * into a RecyclerView, and SignMonthViewPresenter loads a month of statuses; days with status Lose
 * are marked on the CalendarView. In group mode, GroupSignPresenter loads a summary into a
 * ListView, and clicking a row opens PunchRecordListActivity. Picking a day or paging a month
 * sends a new request, and one shared ProgressDialog is shown before each request and dismissed by
 * every success, failure and error callback.
 */
package com.sytanix.jzface.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.PunchRecordListActivity;
import com.sytanix.jzface.adapter.GroupSignAdapter;
import com.sytanix.jzface.adapter.NeedSignInAdapter;
import com.sytanix.jzface.bean.GroupSignBean;
import com.sytanix.jzface.bean.PunchRecordBean;
import com.sytanix.jzface.bean.SignViewInfo;
import com.sytanix.jzface.bean.SingMonthStateInfo;
import com.sytanix.jzface.contract.GroupSignContract;
import com.sytanix.jzface.contract.SignMonthViewContract;
import com.sytanix.jzface.contract.SignViewContract;
import com.sytanix.jzface.presenter.GroupSignPresenter;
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

/**
 * Acts as the view for three presenters and as the listener for CalendarView, so all server
 * responses and calendar events come back to this one object.
 */
public class SignDayTableFragment extends Fragment implements
        SignViewContract.View,
        SignMonthViewContract.View,
        CalendarView.OnWeekChangeListener,
        CalendarView.OnMonthChangeListener,
        CalendarView.OnCalendarSelectListener,
        GroupSignContract.View {

    private RelativeLayout llSelectTimeLeft;
    private TextView tvSelsctTime;
    private RelativeLayout llSelectTimeRight;
    private TextView tvSignSelectSay;
    private TextView tvSignLose;
    private RecyclerView recyclerView;

    /**
     * Shared by every request in both modes; any callback closes it, whether it succeeds or fails.
     */
    private ProgressDialog progressDialog;

    private NeedSignInAdapter adapter;

    /**
     * Created only in user mode; in group mode it stays null, and the code reaches it only through
     * branches guarded by isGroup.
     */
    private SignViewPresenter mPresenter;
    private SignMonthViewPresenter mMonthViewPresenter;
    private CalendarView mCalendarView;
    private String userId;
    private LinearLayout llStudyView;
    private LinearLayout llGroupView;
    /**
     * Created only in group mode; the group branch of onCalendarSelect is its only use after
     * setup.
     */
    private GroupSignPresenter mGroupSignPresenter;
    private GroupSignBean groupSignBean;
    private GroupSignAdapter mGroupSignAdapter;
    /**
     * Read once in onCreate and never changed, so the chosen mode lasts for the fragment's life.
     */
    private boolean isGroup;
    private String groupId,groupName;
    private ListView listView;
    /**
     * Sent as the TYPE extra when a group row is clicked; the presenter calls pass the same word
     * as a literal.
     */
    private final String TYPE="Day";

    public SignDayTableFragment() {
        // Required empty public constructor
    }

    /**
     * 获取实例
     *
     * @return 实例对象
     */
    public static SignDayTableFragment newInstance(boolean isGroup, String userId, String groupId,String groupName) {
        // The keys written here must match the ones onCreate reads back; a mismatch would leave
        // the fields null or false.
        Bundle args = new Bundle();
        args.putString("UserId", userId);
        args.putBoolean("IsGroup", isGroup);
        args.putString("GroupId", groupId);
        args.putString("GroupName", groupName);
        SignDayTableFragment fragment = new SignDayTableFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign_day_table, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no arguments were set, userId and groupId stay null, and isGroup stays false, so the
        // fragment falls into user mode.
        if (getArguments() != null) {
            userId = getArguments().getString("UserId");
            isGroup = getArguments().getBoolean("IsGroup");
            groupId = getArguments().getString("GroupId");
            groupName = getArguments().getString("GroupName");
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initProgress has to run first, because initViews starts the first request and that calls
        // progressDialog.show(); listener runs last because it uses the views that initViews looks
        // up.
        initProgress();
        initViews();
        listener();
    }

    @Override
    public void onDestroyView() {
        // Closing the dialog here keeps it from outliving the view it was shown over.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    private void initProgress() {
        // ProgressDialog.show both creates the dialog and displays it at once, with an empty title
        // and message; the last argument lets the user cancel it with Back.
        progressDialog = ProgressDialog.show(getContext(), "", "",
                true, true);
    }

    private void initViews() {
        llSelectTimeLeft = (RelativeLayout) getView().findViewById(R.id.ll_select_time_left);
        tvSelsctTime = (TextView) getView().findViewById(R.id.tv_selsct_time);
        llSelectTimeRight = (RelativeLayout) getView().findViewById(R.id.ll_select_time_right);
        tvSignSelectSay = (TextView) getView().findViewById(R.id.tv_sign_select_day);
        tvSignLose = (TextView) getView().findViewById(R.id.tv_sign_lose);
        recyclerView = (RecyclerView) getView().findViewById(R.id.rv_sign);
        adapter = new NeedSignInAdapter(getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(adapter);
        mCalendarView = (CalendarView) getView().findViewById(R.id.calendarView);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnWeekChangeListener(this);
        mCalendarView.setOnCalendarSelectListener(this);
        // The month header starts from the calendar's current year and month; after that, only
        // onMonthChange updates it, and only in user mode.
        tvSelsctTime.setText(mCalendarView.getCurYear()+ "年" + mCalendarView.getCurMonth() + "月");
        llStudyView = (LinearLayout) getView().findViewById(R.id.ll_study_view);
        llGroupView = (LinearLayout) getView().findViewById(R.id.ll_group_view);
        // The group list begins with a bean built from "0"; getAdminGroupReportSuccess swaps in
        // the server's bean when it arrives.
        groupSignBean = new GroupSignBean("0");
        listView = (ListView) getView().findViewById(R.id.listView);
        mGroupSignAdapter = new GroupSignAdapter(groupSignBean,getActivity());
        listView.setAdapter(mGroupSignAdapter);

        // Only the active panel is visible, and only that mode's presenter is built, so each later
        // callback must check isGroup before using a presenter.
        if (isGroup) {
            llStudyView.setVisibility(View.GONE);
            llGroupView.setVisibility(View.VISIBLE);
            initGroupPresenter();
            getGroupData();//加载圈队打卡日报表接口
        } else {
            llStudyView.setVisibility(View.VISIBLE);
            llGroupView.setVisibility(View.GONE);
            initStudyPresenter();
            initTime();
            getStudyData();
        }
    }

    private void initGroupPresenter() {
        mGroupSignPresenter = new GroupSignPresenter(this);
    }


    private void getGroupData() {
        progressDialog.show();
        // The first report is today's. A row click passes the day selected on the calendar, whose
        // report onCalendarSelect loads.
        final String nowTime = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // The group report is requested with empty strings for the first, second and fourth
        // arguments; only the date, the word Day and groupId carry values.
        mGroupSignPresenter.getSignGroupReport("","",nowTime,"","Day",groupId);//加载打卡日报表
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PunchRecordListActivity.class);
                intent.putExtra("day", mCalendarView.getSelectedCalendar().toString());
                intent.putExtra("TYPE", TYPE);
                intent.putExtra("groupId", ""+groupId);

                // Rows 0 to 3 map to Normal, NotSign, Lose and OutPosition, in the adapter's row
                // order; any other position starts the activity with no Status extra.
                if(position == 0){
                    intent.putExtra("Status","Normal");
                }
                else if (position == 1){
                    intent.putExtra("Status","NotSign");
                }
                else if (position == 2){
                    intent.putExtra("Status","Lose");
                }
                else if (position == 3){
                    intent.putExtra("Status","OutPosition");
                }
                Log.e("sx","日报打卡传===nowTime=="+nowTime+"TYPE=="+TYPE+"groupId=="+groupId);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Builds today's label for user mode, for example the month and day followed by the weekday in
     * brackets; the format pads month and day to two digits.
     */
    private void initTime() {
        String week = "";
        String day = new SimpleDateFormat("MM月dd日").format(new Date());
        Calendar c = Calendar.getInstance();
        // DAY_OF_WEEK always returns one of the seven constants, so in practice the default branch
        // never runs and week is never left empty.
        int dayInWeek = c.get(Calendar.DAY_OF_WEEK);
        switch (dayInWeek) {
            case Calendar.SUNDAY:
                week = "(星期日)";
                break;
            case Calendar.MONDAY:
                week = "(星期一)";
                break;
            case Calendar.TUESDAY:
                week = "(星期二)";
                break;
            case Calendar.WEDNESDAY:
                week = "(星期三)";
                break;
            case Calendar.THURSDAY:
                week = "(星期四)";
                break;
            case Calendar.FRIDAY:
                week = "(星期五)";
                break;
            case Calendar.SATURDAY:
                week = "(星期六)";
                break;
            default:
                break;
        }
        tvSignSelectSay.setText(day + week);
    }

    private void listener() {
        // The arrows page the calendar itself; the month change that results reaches
        // onMonthChange, which reloads month data in user mode.
        llSelectTimeLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCalendarView.scrollToPre();
            }
        });
        llSelectTimeRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCalendarView.scrollToNext();
            }
        });
    }

    /**
     * 初始化个人数据
     */
    private void initStudyPresenter() {
        mPresenter = new SignViewPresenter(this);
        mMonthViewPresenter = new SignMonthViewPresenter(this);
    }

    /**
     * 加载个人数据
     */
    private void getStudyData() {
        progressDialog.show();

        //获取当前时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // The date is formatted as yyyyMMdd, the same form onCalendarSelect sends for a picked
        // day.
        String curDate = sdf.format(new Date());
        //获取当前时间--日表
        mPresenter.getSignRule(curDate, userId);
        //获取当前时间--月表
        mMonthViewPresenter.getMonthSignRule(mCalendarView.getCurYear() + "", mCalendarView.getCurMonth() + "", userId);

    }

    /**
     * No action is taken here; only month changes and day selection trigger reloads.
     */
    @Override
    public void onWeekChange(List<com.haibin.calendarview.Calendar> weekCalendars) {

    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        // A picked day reloads only the report for the current mode; in user mode the month marks
        // are left alone.
        progressDialog.show();
        if (isGroup) {
            mGroupSignPresenter.getSignGroupReport("","",calendar.toString(),"","Day",groupId);
        } else {
            mPresenter.getSignRule(calendar.toString(), userId);
            String[] weekdays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
            // weekdays is indexed by calendar.getWeek(), so the array order expects 0 for Sunday
            // up to 6 for Saturday.
            tvSignSelectSay.setText(calendar.getMonth() + "月" + calendar.getDay() + "日" + "(" + weekdays[calendar.getWeek()] + ")");
        }

    }

    @Override
    public void onMonthChange(int year, int month) {
        // In group mode, paging months changes neither the header text nor any data, because the
        // group report is per day.
        if (!isGroup) {
            progressDialog.show();
            tvSelsctTime.setText(year + "年" + month + "月");
            mMonthViewPresenter.getMonthSignRule(year + "", month + "", userId);
        }

    }

    @Override
    public void addSignSuccess() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void addSignFailure(int code, String msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // A 401 code opens the login-out dialog, and the server message is still shown as a toast.
        if (code == 401) {
            DialogShowUtils.showLoginOutDialog(getContext());
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void addSignError(String error) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtil.showToast(error);
    }

    @Override
    public void getSignRuleSuccess(List<SignViewInfo> signViewInfoList) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // The list is cleared before adding, so each day's rows replace the previous day's instead
        // of adding to them.
        adapter.clear();
        adapter.addAll(signViewInfoList);
    }

    @Override
    public void getSignRuleFailure(int code, String msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (code == 401) {
            DialogShowUtils.showLoginOutDialog(getContext());
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void getSignRuleError(String error) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtil.showToast(error);
    }

    @Override
    public void getMonthSignRuleSuccess(List<SingMonthStateInfo> signMonthStateInfoList) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        //用于显示日历
        List<SingMonthStateInfo> list = new ArrayList<>();
        // Only entries whose status is exactly Lose are kept; they supply both the count and the
        // calendar marks.
        for (int i = 0; i < signMonthStateInfoList.size(); i++) {
            if (signMonthStateInfoList.get(i).getStatus().equals("Lose")) {
                list.add(signMonthStateInfoList.get(i));
            }
        }
        // With three such entries, the text is 本月共3次打卡异常; 共 is at index 2 and 次 is at index 4, so
        // the span covers index 3, the digit 3, and a count of 12 would cover indices 3 and 4.
        String str = "本月共" + list.size() + "次打卡异常";
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#b22424")),
                str.lastIndexOf("共") + 1, str.lastIndexOf("次"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSignLose.setText(spannableString);
        // An empty result still reaches initData, which then clears the old marks so the previous
        // month's marks do not carry over.
        initData(list);
    }

    @Override
    public void getMonthSignRuleFailure(int code, String msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (code == 401) {
            DialogShowUtils.showLoginOutDialog(getContext());
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void getMonthSignRuleError(String error) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtil.showToast(error);
    }

    private void initData(List<SingMonthStateInfo> list) {
        // When the list is empty, the marks are cleared instead of being set from an empty map.
        if (list.size() > 0) {
            Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
            for (int i = 0; i < list.size(); i++) {
                // Each code must have at least eight characters, or substring throws
                // StringIndexOutOfBoundsException; Integer.valueOf drops leading zeros, so "03"
                // becomes 3.
                String databaseDate = list.get(i).getCode();//yyyyMMdd形式的日期
                String year = databaseDate.substring(0, 4);//获取年
                String month = databaseDate.substring(4, 6);//获取月
                String day = databaseDate.substring(6, 8);//获取日
                // The key is the toString of a calendar equal to the value, so two entries for the
                // same day collapse into one mark.
                map.put(getSchemeCalendar(Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day)).toString(),
                        getSchemeCalendar(Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day)));
            }
            mCalendarView.setSchemeDate(map);
        } else {
            mCalendarView.clearSchemeDate();
        }
    }

    /**
     * Sets only year, month and day, which is all that is needed to key and place a mark.
     */
    private com.haibin.calendarview.Calendar getSchemeCalendar(int year, int month, int day) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    @Override
    public void getAdminGroupReportSuccess(GroupSignBean groupSignBean) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The adapter receives the new bean, which replaces the one it showed before; only the
        // adapter's code decides how it redraws.
        mGroupSignAdapter.setGroupSignBean(groupSignBean);
    }

    @Override
    public void getAdminGroupReportFailure(int code, String msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (code == 401) {
            DialogShowUtils.showLoginOutDialog(getContext());
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void getAdminGroupReportError(String error) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtil.showToast(error);
    }

    /**
     * The detail-report callbacks belong to GroupSignContract.View, and this fragment takes no
     * action in them.
     */
    @Override
    public void getAdminGroupDetailReportSuccess(List<PunchRecordBean> list) {

    }

    @Override
    public void getAdminGroupDetailReportFailure(int code, String msg) {

    }

    @Override
    public void getAdminGroupDetailReportError(String error) {

    }
}
