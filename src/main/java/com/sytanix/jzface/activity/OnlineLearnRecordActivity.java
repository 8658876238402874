/*
 * Lists a user's monthly credit records, with the title and rows chosen by recordType, which the
 * two static starters set to 0 or 1 and onCreate reads with 0 as the default. Loading goes through
 * UserMonthCreditListPresenter. The pull-to-refresh listener calls it, the layout's initialLoad
 * starts the first load, and one of the three view callbacks then ends the refresh. Load-more is
 * turned off, so each successful response replaces the whole list.
 */
package com.sytanix.jzface.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.base.BaseActivity;
import com.minovio.refresh.OnRefreshListener;
import com.minovio.refresh.RefreshLoadLayout;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.LearnRecordAdapter;
import com.sytanix.jzface.bean.LearnRecordBean;
import com.sytanix.jzface.contract.UserMonthCreditListContract;
import com.sytanix.jzface.presenter.UserMonthCreditListPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.ToastUtil;

import java.util.List;

public class OnlineLearnRecordActivity extends BaseActivity implements UserMonthCreditListContract.View {

    private RelativeLayout            ralBack;
    private RefreshLoadLayout         refreshLoadLayout;
    private RecyclerView              recordList;
    private TextView tvTitle;
    /**
     * Created in loadData, after initView has registered the refresh listener that calls it; the
     * request itself carries no recordType, only the adapter and title use it.
     */
    private UserMonthCreditListContract.Presenter userMonthCreditPresenter;
    private LearnRecordAdapter        learnRecordAdapter;
    private int                       recordType;//0 网络学习，1 公益服务

    public static void startActivityWithOnlineStudy(Context context) {
        context.startActivity(new Intent(context, OnlineLearnRecordActivity.class).putExtra("recordType", 0));
    }

    public static void startActivityWithPublicService(Context context) {
        context.startActivity(new Intent(context, OnlineLearnRecordActivity.class).putExtra("recordType", 1));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_learn_record);
        // Read before initView because the title and the adapter both depend on it; a value other
        // than 0 or 1 leaves the title as laid out.
        recordType = getIntent().getIntExtra("recordType", 0);
        initView();
        initListener();
        loadData();
    }

    private void initListener() {
        ralBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        ralBack = (RelativeLayout) findViewById(R.id.ralBack);
        refreshLoadLayout = (RefreshLoadLayout) findViewById(R.id.refreshLoadLayout);
        recordList = (RecyclerView) findViewById(R.id.recordList);
        tvTitle=(TextView)findViewById(R.id.tv_title);

        if (recordType == 0) {
            tvTitle.setText("网络学习记录");
        } else if (recordType == 1) {
            tvTitle.setText("公益服务记录");
        }
        refreshLoadLayout.getSmartRefreshLayout().setEnableLoadMore(false);//关闭上拉加载功能
        refreshLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLoadLayout refreshLayout) {
                userMonthCreditPresenter.getUserMonthCreditList();
            }
        });
        recordList.setLayoutManager(new LinearLayoutManager(this));
        learnRecordAdapter = new LearnRecordAdapter(this, recordType);
        recordList.setAdapter(learnRecordAdapter);
    }

    private void loadData() {
        // The presenter must exist before initialLoad, because the refresh listener calls it and
        // loadData has no other fetch.
        userMonthCreditPresenter = new UserMonthCreditListPresenter(this);
        refreshLoadLayout.initialLoad();
    }

    @Override
    public void getUserMonthCreditListSuccess(List<LearnRecordBean> lists) {
        learnRecordAdapter.addAllAfterClear(lists);
        // Ends the refresh as successful and passes along whether the response held no records.
        refreshLoadLayout.finishRefresh(true, lists.isEmpty());
    }

    @Override
    public void getUserMonthCreditListFailure(int codeCode, String message) {
        // A 401 code also shows the logout dialog; either way the refresh ends as failed and the
        // message is toasted.
        if (codeCode == 401) {
            DialogShowUtils.showLoginOutDialog(this);
        }
        refreshLoadLayout.finishRefresh(false);
        ToastUtil.showToast(message);
    }

    @Override
    public void getUserMonthCreditListError(String message) {
        // Errors carry no code, so they never trigger the logout dialog.
        refreshLoadLayout.finishRefresh(false);
        ToastUtil.showToast(message);
    }
}
