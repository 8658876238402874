/*
 * Shows monthly attendance for either one user or one group, chosen by the IsGroup argument that
 * newInstance stores and onCreate reads back. onViewCreated creates the progress dialog, binds the
 * views and both adapters, then shows only the study or group layout, builds just that branch's
 * presenter and requests the current month's report. When the calendar changes month, driven by
 * the arrow buttons, the new year and month are stored and the same request runs again. The
 * presenter's callbacks dismiss the dialog and push the result into the matching adapter, and
 * tapping a group row opens PunchRecordListActivity for that month and status.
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

import java.util.List;

public class SignMonthTableFragment extends Fragment implements CalendarView.OnMonthChangeListener, SignSummaryViewContract.View, GroupSignContract.View {
    //选择日期
    private RelativeLayout llSelectTimeLeft;
    private RelativeLayout llSelectTimeRight;
    private TextView tvSelsctTime;
    private CalendarView mCalendarView;
    private ExpandableListView elvSiginList;    //展开的列表
    /**
     * Year and month of the report being shown. Both are seeded from the calendar's current date
     * in initViews and replaced in onMonthChange; the month is the same number printed in the
     * title.
     */
    private int year;
    private int monthYear;
    private SignWeekMonthInfo signWeekMonthInfo;
    private SignWeekMonthAdapter mAdapter;

    private SignSummaryViewPresenter mPresenter;
    private ProgressDialog progressDialog;
    private String userId;

    /**
     * Stays false when the arguments bundle is missing, so a fragment not built through
     * newInstance falls back to the single-user view with null ids.
     */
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
     * Report type sent to the group presenter; the weekly fragment sends Week in the same slot.
     */
    private final String TYPE = "Month";

    /**
     * Packs the four values under the keys onCreate reads; the fragment must be created here,
     * otherwise onCreate finds no arguments and keeps the defaults.
     */
    public static SignMonthTableFragment newInstance(boolean isGroup,String UserId,String groupId,String groupName) {
        Bundle args = new Bundle();
        args.putString("UserId",UserId);
        args.putBoolean("IsGroup",isGroup);
        args.putString("GroupId",groupId);
        args.putString("GroupName",groupName);
        SignMonthTableFragment fragment = new SignMonthTableFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign_month_table, container, false);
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
        // initProgress must run before initViews, because initViews ends by fetching data and that
        // calls progressDialog.show(); listener comes last because it uses the views that
        // initViews looks up.
        initProgress();
        initViews();
        listener();
    }
    private void initProgress() {
        // Shows an untitled, cancelable spinner at once; each request shows it again and each
        // presenter callback dismisses it.
        progressDialog = ProgressDialog.show(getContext(), "", "", true, true);
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed and dropped together with the view; the callbacks check for
        // null, so a response that arrives after this skips the dismiss.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroyView();
    }


    private void initStudyPresenter() {
        mPresenter = new SignSummaryViewPresenter(this);
    }

    private void initGroupPresenter(){
        mGroupSignPresenter = new GroupSignPresenter(this);
    }

    private void initViews() {
        llSelectTimeLeft = getView().findViewById(R.id.ll_select_time_left);
        llSelectTimeRight = getView().findViewById(R.id.ll_select_time_right);
        tvSelsctTime = getView().findViewById(R.id.tv_selsct_time);
        mCalendarView = getView().findViewById(R.id.calendarView);
        elvSiginList = getView().findViewById(R.id.elv_sigin_list);
        // The expandable list starts on an empty SignWeekMonthInfo built here;
        // getSignUserReportSuccess later clears the adapter and hands it the server's data.
        signWeekMonthInfo = new SignWeekMonthInfo();
        mAdapter = new SignWeekMonthAdapter(getContext(), signWeekMonthInfo);
        elvSiginList.setAdapter(mAdapter);
        elvSiginList.setGroupIndicator(null);
        // Registered before the year and month are read, so every later month scroll goes through
        // onMonthChange.
        mCalendarView.setOnMonthChangeListener(this);
        year = mCalendarView.getCurYear();
        monthYear = mCalendarView.getCurMonth();
        tvSelsctTime.setText(mCalendarView.getCurYear()+"年"+mCalendarView.getCurMonth()+"月");

        llStudyView = getView().findViewById(R.id.ll_study_view);
        llGroupView = getView().findViewById(R.id.ll_group_view);

        // The group list likewise starts on a bean built here, and getAdminGroupReportSuccess
        // swaps in the server's bean.
        groupSignBean = new GroupSignBean("0");
        listView = getView().findViewById(R.id.listView);
        mGroupSignAdapter = new GroupSignAdapter(groupSignBean,getActivity());
        listView.setAdapter(mGroupSignAdapter);

        // Only the chosen branch's presenter is created and the other presenter field stays null,
        // so getStudyData and getGroupData may only be reached through this same isGroup test, as
        // onMonthChange does.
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

    private void listener() {
        llSelectTimeLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolling the calendar one month back or forward fires onMonthChange, which
                // reloads the report for the new month.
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
                // stays open at a time.
                for (int j = 0; j < 4; j++) {
                    if (i != j) {
                        elvSiginList.collapseGroup(j);
                    }
                }
            }
        });
    }


    private void getStudyData(){
        progressDialog.show();
        // Year and month go as strings in the first two slots, with the next two left empty; the
        // answer arrives in getSignUserReportSuccess, Failure or Error.
        mPresenter.getSignUserReport(year + "", monthYear + "", "", "",userId);
    }

    private void getGroupData(){
        progressDialog.show();
        mGroupSignPresenter.getSignGroupReport(year + "", monthYear + "", "", "",TYPE,groupId);
        // The item listener is set again on every load and replaces the previous one; it reads
        // year and monthYear when a row is tapped, not when it is set.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intent = new Intent(getActivity(), PunchRecordListActivity.class);
                // The year goes under weekYear and the month under month, the keys PunchRecordListActivity reads.
                intent.putExtra("weekYear",year+"");
                intent.putExtra("month",monthYear+"");
                intent.putExtra("TYPE","Month");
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
                Log.e("sx","月打卡传==="+"weekYear=="+year+"weekNumber=="+monthYear+"TYPE=="+"Month"+"groupId=="+groupId);
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void onMonthChange(int year, int month) {
        // The title is updated first so that it matches the month the calendar now shows; the two
        // fields then feed the reload below.
        tvSelsctTime.setText(year+"年"+month+"月");

        this.year = year;
        this.monthYear = month;
        if (isGroup)
            getGroupData();
        else
            getStudyData();
    }


    @Override
    public void getSignUserReportSuccess(SignWeekMonthInfo data) {

        if (progressDialog != null) progressDialog.dismiss();
        // Old rows are cleared before the new data is set, and groups 0 to 3 are collapsed so that
        // none stays open over rows from the previous month.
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
