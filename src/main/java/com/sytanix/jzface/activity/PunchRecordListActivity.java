/*
 * Shows a paged attendance detail list for one group, filtered by values passed in the launching
 * intent. Pull to refresh resets page to 1 and load-more increments it; both ask the group-sign
 * presenter for the report with the same filters and a page size of 10. The success callback uses
 * page to choose between replacing and appending adapter items. The failure callbacks roll page
 * back after a failed load-more, so the next attempt asks for the same page. The contract's group
 * summary callbacks are left empty here.
 */
package com.sytanix.jzface.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.minovio.base.BaseActivity;
import com.minovio.refresh.OnLoadMoreListener;
import com.minovio.refresh.OnRefreshListener;
import com.minovio.refresh.RefreshLoadLayout;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.PunchRecordListAdapter;
import com.sytanix.jzface.bean.GroupSignBean;
import com.sytanix.jzface.bean.PunchRecordBean;
import com.sytanix.jzface.contract.GroupSignContract;
import com.sytanix.jzface.presenter.GroupSignPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.ToastUtil;

import java.util.List;

/**
 * 考勤记录表(列表显示)
 */
public class PunchRecordListActivity extends BaseActivity implements GroupSignContract.View {
    private RelativeLayout ralBack;
    ImageView noDataIv;
    private RefreshLoadLayout refreshLoadLayout;
    private RecyclerView locationList;
    private ImageView iv_search;
    private PunchRecordListAdapter mAdapter;
    private GroupSignPresenter mGroupSignPresenter;
    /**
     * Defaults are overwritten in initDatas by the intent extras, which are null when an extra is
     * absent and are passed on unchanged.
     */
    private String group_id = "";
    private String user_name = "";
    private String Status = "";
    private String year = "";
    private String month = "";
    private String day = "";
    private String week = "";
    private String type = "";

    /**
     * True only for the first loadData call, which uses the layout's initial load instead of
     * autoRefresh.
     */
    private boolean isInit = true;

    /**
     * One-based page of the request in flight, shared by the listeners and the callbacks; rows is
     * sent as the page size.
     */
    private int page = 1;
    private int rows = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch_recordlist);
        initDatas();
        initViews();
        initListener();
        loadData();
    }

    /**
     * Must run before initViews, because the adapter is built with Status.
     */
    private void initDatas() {
        group_id = getIntent().getStringExtra("groupId");
        Status = getIntent().getStringExtra("Status");
        year = getIntent().getStringExtra("weekYear");
        month = getIntent().getStringExtra("month");
        day = getIntent().getStringExtra("day");
        week = getIntent().getStringExtra("weekNumber");
        type = getIntent().getStringExtra("TYPE");
        Log.e("sx","打卡收===year=="+year+"week=="+week+"day=="+day+"month=="+month+"groupId=="+group_id+"type=="+type+"Status=="+Status);
        mGroupSignPresenter = new GroupSignPresenter(this);
    }

    private void initViews() {
        ralBack = findViewById(R.id.ralBack);
        noDataIv = findViewById(R.id.noDataIv);
        refreshLoadLayout = findViewById(R.id.refreshLoadLayout);
        locationList = findViewById(R.id.locationList);
        iv_search = findViewById(R.id.iv_search);
        locationList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PunchRecordListAdapter(this, Status);
        locationList.setAdapter(mAdapter);
    }

    private void initListener() {
        ralBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLoadLayout refreshLayout) {
                page = 1;
                mGroupSignPresenter.GetAdminGroupDetailReport(Status, page + "", rows + "", year, month, day, week, type, group_id);
            }
        });

        refreshLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLoadLayout refreshLayout) {
                page++;
                mGroupSignPresenter.GetAdminGroupDetailReport(Status, page + "", rows + "", year, month, day, week, type, group_id);
            }
        });
    }

    /**
     * Does not call the presenter itself; the request is issued from the refresh or load-more
     * listener.
     */
    private void loadData() {
        if (isInit) {
            refreshLoadLayout.initialLoad();
            isInit = false;
        } else {
            refreshLoadLayout.getSmartRefreshLayout().autoRefresh();
        }
    }

    @Override
    public void getAdminGroupDetailReportSuccess(List<PunchRecordBean> punchRecordBean) {
        Log.e("sx","punchRecordBean=="+punchRecordBean.size());
        // Page 1 replaces the list and passes whether the result is empty; later pages append and
        // pass whether anything came back, e.g. an empty page 3 passes false.
        if (page == 1) {
            mAdapter.addAllAfterClear(punchRecordBean);
            refreshLoadLayout.finishRefresh(true, punchRecordBean.isEmpty());
        } else {
            mAdapter.addAll(punchRecordBean);
            refreshLoadLayout.finishLoadMore(true, !punchRecordBean.isEmpty());
        }
    }

    @Override
    public void getAdminGroupDetailReportFailure(int code, String msg) {
        if (page == 1) {
            refreshLoadLayout.finishRefresh(false);
        } else {
            // Undoes the increment from onLoadMore so a retry requests the same page.
            page--;
            refreshLoadLayout.finishLoadMore(false);
        }

        // Code 401 shows the logged-out dialog, and the message is still toasted.
        if (code == 401) {
            DialogShowUtils.showLoginOutDialog(PunchRecordListActivity.this);
        }

        ToastUtil.showToast(msg);
    }

    @Override
    public void getAdminGroupDetailReportError(String msg) {
        // Same rollback as the failure callback, but with no 401 check.
        if (page == 1) {
            refreshLoadLayout.finishRefresh(false);
        } else {
            page--;
            refreshLoadLayout.finishLoadMore(false);
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void getAdminGroupReportSuccess(GroupSignBean groupSignBean) {

    }

    @Override
    public void getAdminGroupReportFailure(int code, String msg) {

    }

    @Override
    public void getAdminGroupReportError(String msg) {

    }
}
