/*
 * Shows weekly attendance for one user or one group, keyed by a year and a week number instead of
 * a month. initViews computes the week of the calendar's current day, counted from the first of
 * January of its year with Monday as the first day of the week. It then loads the study or group
 * report depending on the IsGroup argument. Calendar selections reported without the click flag
 * recompute the week and reload. getWeekCountBetweenBothCalendar and its two helpers turn a pair
 * of dates into a count of weeks by padding each end out to a full week.
 */
package com.sytanix.jzface.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.PunchRecordListActivity;
import com.sytanix.jzface.adapter.GroupSignAdapter;
import com.sytanix.jzface.adapter.SignWeekMonthAdapter;
import com.sytanix.jzface.bean.GroupSignBean;
import com.sytanix.jzface.bean.PunchRecordBean;
import com.sytanix.jzface.bean.SignWeekMonthInfo;
import com.sytanix.jzface.contract.GroupSignContract;
import com.sytanix.jzface.contract.SignSummaryViewContract;
import com.sytanix.jzface.presenter.GroupSignPresenter;
import com.sytanix.jzface.presenter.SignSummaryViewPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.ToastUtil;

import java.util.Calendar;
import java.util.List;

public class SignWeekTableFragment extends Fragment implements CalendarView.OnCalendarSelectListener, SignSummaryViewContract.View, GroupSignContract.View {

    //选择日期
    private RelativeLayout llSelectTimeLeft;
    private RelativeLayout llSelectTimeRight;
    private TextView tvSelsctTime;
    private CalendarView mCalendarView;
    private ExpandableListView elvSiginList;    //展开的列表
    private SignWeekMonthInfo signWeekMonthInfo;
    private SignWeekMonthAdapter mAdapter;
    /**
     * Year the week is counted in and the week's number within it. Only getWeekNumber sets them,
     * and every request and every row tap sends them.
     */
    private int weekYear;
    private int weekNumber;
    private SignSummaryViewPresenter mPresenter;
    private ProgressDialog progressDialog;
    private String userId;

    private boolean isGroup;
    private String groupId;
    private String groupName;

    private LinearLayout llStudyView;
    private LinearLayout llGroupView;

    //周，月考勤
    private GroupSignPresenter mGroupSignPresenter;
    private ListView listView;
    private GroupSignAdapter mGroupSignAdapter;
    private GroupSignBean groupSignBean;
    /**
     * Report type sent with both the group request and the single-user request.
     */
    private final String TYPE = "Week";

    /**
     * Stores the same four arguments under the same keys as the monthly fragment; onCreate reads
     * them back.
     */
    public static SignWeekTableFragment newInstance(boolean isGroup,String UserId,String groupId,String groupName) {
        Bundle args = new Bundle();
        args.putString("UserId",UserId);
        args.putBoolean("IsGroup",isGroup);
        args.putString("GroupId",groupId);
        args.putString("GroupName",groupName);
        SignWeekTableFragment fragment = new SignWeekTableFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign_week_table, container, false);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!= null){
            userId = getArguments().getString("UserId");
            isGroup = getArguments().getBoolean("IsGroup");
            groupId = getArguments().getString("GroupId");
            groupName = getArguments().getString("GroupName");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog must exist before initViews, because the data request at the end of initViews
        // calls progressDialog.show().
        initProgress();
        initViews();
        listener();

    }

    private void initProgress() {
        progressDialog = ProgressDialog.show(getContext(), "", "", true, true);
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed and dropped together with the view; the callbacks check for null
        // before they dismiss it.
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = null;
        super.onDestroyView();
    }

    private void initStudyPresenter() {
        mPresenter = new SignSummaryViewPresenter(this);
    }

    private void initViews() {
        llSelectTimeLeft = getView().findViewById(R.id.ll_select_time_left);
        llSelectTimeRight = getView().findViewById(R.id.ll_select_time_right);
        tvSelsctTime = getView().findViewById(R.id.tv_selsct_time);
        mCalendarView = getView().findViewById(R.id.calendarView);
        // Calendar selections go to onCalendarSelect, which recomputes the week before any reload.
        mCalendarView.setOnCalendarSelectListener(this);
        elvSiginList = getView().findViewById(R.id.elv_sigin_list);
        signWeekMonthInfo = new SignWeekMonthInfo();
        mAdapter = new SignWeekMonthAdapter(getContext(), signWeekMonthInfo);
        elvSiginList.setAdapter(mAdapter);
        elvSiginList.setGroupIndicator(null);

        tvSelsctTime.setText(mCalendarView.getCurYear() + "年" + mCalendarView.getCurMonth() + "月");
        // The current year is passed both as the counting year and as the date's year, so the
        // count starts from that year's first of January. weekNumber and weekYear must be set
        // here, because the request below reads them.
        getWeekNumber(mCalendarView.getCurYear(), mCalendarView.getCurYear(), mCalendarView.getCurMonth(), mCalendarView.getCurDay());


        llStudyView = getView().findViewById(R.id.ll_study_view);
        llGroupView = getView().findViewById(R.id.ll_group_view);

        groupSignBean = new GroupSignBean("0");
        listView = getView().findViewById(R.id.listView);
        mGroupSignAdapter = new GroupSignAdapter(groupSignBean,getActivity());
        listView.setAdapter(mGroupSignAdapter);

        // Only the chosen branch's presenter is built and the other stays null, so every load must
        // go through the same isGroup test, as onCalendarSelect does.
        if (isGroup){
            llStudyView.setVisibility(View.GONE);
            llGroupView.setVisibility(View.VISIBLE);
            initGroupPresenter();
            getGroupData();
        }else {
            llStudyView.setVisibility(View.VISIBLE);
            llGroupView.setVisibility(View.GONE);
            initStudyPresenter();
            getStudyData();
        }



    }
    private void initGroupPresenter(){
        mGroupSignPresenter = new GroupSignPresenter(this);
    }
    private void getGroupData(){
        progressDialog.show();
        // For a group, the year goes first and the week number fourth, with the two slots between
        // them left empty. The listener below is replaced on every load and reads weekYear and
        // weekNumber at tap time.
        mGroupSignPresenter.getSignGroupReport(weekYear + "", "", "", weekNumber + "",TYPE,groupId);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intent = new Intent(getActivity(), PunchRecordListActivity.class);
                intent.putExtra("weekYear",weekYear+"");
                intent.putExtra("weekNumber",weekNumber+"");
                intent.putExtra("TYPE","Week");
                intent.putExtra("groupId",groupId+"");
                // The row position picks the status filter: 0 is Normal, 1 NotSign, 2 Lose and 3
                // OutPosition. Any other position sends no Status extra.
                if (i==0){
                    intent.putExtra("Status","Normal");
                }else
                if (i==1){
                    intent.putExtra("Status","NotSign");
                }else
                    if (i==2){
                        intent.putExtra("Status","Lose");
                    }else
                        if (i==3){
                            intent.putExtra("Status","OutPosition");
                        }
                Log.e("sx","周打卡传==="+"weekYear=="+weekYear+"weekNumber=="+weekNumber+"TYPE=="+"Week"+"groupId=="+groupId);
                getActivity().startActivity(intent);
            }
        });
    }


    private void listener() {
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

        elvSiginList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                // Collapses every other group at positions 0 to 3, so at most one of those four
                // stays open.
                for (int j = 0; j < 4; j++) {
                    if (i != j) {
                        elvSiginList.collapseGroup(j);
                    }
                }
            }
        });
    }


    private void getStudyData() {
        progressDialog.show();
        // For one user, the week number goes in the third slot and the type in the fourth, and the
        // second slot stays empty.
        mPresenter.getSignUserReport(weekYear + "", "", weekNumber + "", TYPE,userId);
    }

    // Week number of the given date, counted from January 1st of weekYear with Monday as week start
    private void getWeekNumber(int weekYear, int year, int month, int day) {
        // A weekStart of 2 equals Calendar.MONDAY, so weeks run from Monday to Sunday. The count
        // is 1 for any day in the week that holds the first of January.
        weekNumber = this.getWeekCountBetweenBothCalendar(weekYear, 1, 1, year, month, day, 2);
        this.weekYear = weekYear;
    }


    private int getWeekCountBetweenBothCalendar(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay, int weekStart) {
        Calendar calendarClone = Calendar.getInstance();
        calendarClone.set(startYear, startMonth - 1, startDay);
        // Both dates keep the time of day taken from getInstance(), so the millisecond gap divided
        // by 86400000 and rounded is a whole number of days.
        long startMillis = calendarClone.getTimeInMillis();
        int startDiff = getWeekViewStartDiff(startYear, startMonth, startDay, weekStart);
        calendarClone.set(endYear, endMonth - 1, endDay);
        long endMillis = calendarClone.getTimeInMillis();
        int endDiff = getWeekViewEndDiff(endYear, endMonth, endDay, weekStart);
        // startDiff pads back to the start of the first date's week and endDiff pads forward to
        // the end of the last date's week, so their sum plus the inclusive day gap is a whole
        // number of weeks. Example: a year that starts on a Wednesday gives startDiff 2, and its
        // tenth of January is a Friday with endDiff 2 and a gap of 9 days, so (2 + 2 + 9 + 1) / 7
        // = 2.
        return (startDiff + endDiff + (int) Math.round((endMillis - startMillis) / 86400000.0) + 1) / 7;
    }

    // Days between the start of the week and the given date
    private static int getWeekViewStartDiff(int year, int month, int day, int weekStart) {
        Calendar clendar = Calendar.getInstance();
        clendar.set(year, month - 1, day, 12, 0);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and weekStart uses the same
        // numbering.
        int dayOfWeek = clendar.get(Calendar.DAY_OF_WEEK);
        if (weekStart == 1) {
            // For a Sunday start the offset is the day value minus 1, so a Wednesday (4) gives 3.
            return dayOfWeek - 1;
        }

        if (weekStart == 2) {

            // For a Monday start, Sunday is the last day of the week and sits 6 days in; a
            // Wednesday (4) gives 4 - 2 = 2.
            return (dayOfWeek == 1) ? 6 : dayOfWeek - weekStart;
        }

        // Any other weekStart is treated as a Saturday start: a Saturday gives 0 and a Wednesday
        // (4) gives 4.
        return (dayOfWeek == 7) ? 0 : dayOfWeek;
    }

    // Days between the given date and the end of its week
    public static int getWeekViewEndDiff(int year, int month, int day, int weekStart) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day, 12, 0);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (weekStart == 1) {
            // A Sunday-start week ends on Saturday (7), so a Wednesday (4) gives 3.
            return 7 - dayOfWeek;
        }

        if (weekStart == 2) {
            // A Monday-start week ends on Sunday, which gives 0; a Friday (6) gives 8 - 6 = 2.
            return (dayOfWeek == 1) ? 0 : 7 - dayOfWeek + 1;
        }

        // A Saturday-start week ends on Friday: a Saturday gives 6 and a Wednesday (4) gives 7 - 4
        // - 1 = 2.
        return (dayOfWeek == 7) ? 6 : 7 - dayOfWeek - 1;
    }


    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean b) {
        tvSelsctTime.setText(calendar.getYear() + "年" + calendar.getMonth() + "月");

        // Only a selection reported with this flag false recomputes the week and reloads the
        // report; when the flag is true, only the title changes.
        if (!b) {
            // The selected day's own year becomes the counting year, so the week number starts
            // again from the first of January of each year.
            this.getWeekNumber(calendar.getYear(), calendar.getYear(), calendar.getMonth(), calendar.getDay());
            if (isGroup)
                getGroupData();
            else
                getStudyData();
        }
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }


    @Override
    public void getSignUserReportSuccess(SignWeekMonthInfo data) {

        if (progressDialog != null) progressDialog.dismiss();
        // Old rows are cleared before the new data is set, and groups 0 to 3 are collapsed so that
        // none stays open over rows from the previous week.
        mAdapter.cleanAll();
        mAdapter.setSignWeekMonthInfo(data);

        for (int i = 0; i < 4; i++) {
            elvSiginList.collapseGroup(i);
        }
    }

    @Override
    public void getSignUserReportFailure(int code, String error) {
        if (progressDialog != null) progressDialog.dismiss();
        // A 401 code also opens the login-out dialog; the error toast is shown in both cases.
        if (code == 401) {
            DialogShowUtils.showLoginOutDialog(getContext());
        }
        ToastUtil.showToast(error);
    }

    @Override
    public void getSignUserReportError(String error) {
        if (progressDialog != null) progressDialog.dismiss();
        ToastUtil.showToast(error);
    }

    @Override
    public void getAdminGroupReportSuccess(GroupSignBean groupSignBean) {
        if (progressDialog != null) progressDialog.dismiss();
        mGroupSignAdapter.setGroupSignBean(groupSignBean);
    }



    @Override
    public void getAdminGroupReportFailure(int code, String error) {
        if (progressDialog != null) progressDialog.dismiss();
        if (code == 401) {
            DialogShowUtils.showLoginOutDialog(getContext());
        }
        ToastUtil.showToast(error);
    }

    @Override
    public void getAdminGroupReportError(String error) {
        if (progressDialog != null) progressDialog.dismiss();
        ToastUtil.showToast(error);
    }

    @Override
    public void getAdminGroupDetailReportSuccess(List<PunchRecordBean> groupSignBean) {

    }

    @Override
    public void getAdminGroupDetailReportFailure(int code, String error) {

    }

    @Override
    public void getAdminGroupDetailReportError(String error) {

    }
}
