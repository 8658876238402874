/*
 * Shows the user's monthly credit records from UserMonthCreditListPresenter in one unpaged list
 * with pull-to-refresh. onCreate builds the views and adapter, sends the first request, and then
 * wires the back button and the refresh listener. The presenter answers through
 * getUserMonthCreditListSuccess, getUserMonthCreditListFailure or getUserMonthCreditListError, and
 * each of them stops the spinner. Success hands the whole result to the adapter and sets the
 * empty-state image.
 */
package com.sytanix.jzface.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.minovio.base.BaseActivity;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.MonthlyLearningAdapter;
import com.sytanix.jzface.bean.LearnRecordBean;
import com.sytanix.jzface.contract.UserMonthCreditListContract;
import com.sytanix.jzface.presenter.UserMonthCreditListPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MonthlyLearningActivity extends BaseActivity implements UserMonthCreditListContract.View {
    private RecyclerView monthly_rcyView;
    MonthlyLearningAdapter monthlyLearningAdapter;
    /**
     * Given to the adapter at construction. Results reach the adapter through AddHeaderItem, and
     * this activity never changes the list directly.
     */
    List<LearnRecordBean> learnRecordBeanList = new ArrayList<>();
    private RelativeLayout backRat;
    private UserMonthCreditListContract.Presenter userMonthCreditPresenter;
    private ImageView noDataIv;
    private SwipeRefreshLayout monthly_fresh;
    private LinearLayoutManager mLinearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_learning);
        initViews();
        // loadDatas creates the presenter that the refresh listener calls, so it must run before
        // any pull-refresh can fire.
        loadDatas();
        initOnClick();
    }

    public void initViews() {
        monthly_rcyView = (RecyclerView) findViewById(R.id.monthly_rcyView);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        monthly_rcyView.setItemAnimator(new DefaultItemAnimator());
        monthly_rcyView.setLayoutManager(mLinearLayoutManager);
        monthly_fresh = (SwipeRefreshLayout) findViewById(R.id.monthly_fresh);
        monthly_fresh.setColorSchemeColors(Color.parseColor("#41c9ff"));
        // Posted so the spinner is set once the view is attached. Each of the three presenter
        // callbacks clears it.
        monthly_fresh.post(new Runnable() {
            @Override
            public void run() {
                monthly_fresh.setRefreshing(true);
            }
        });
        noDataIv = (ImageView) findViewById(R.id.noDataIv);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        // The adapter must exist before loadDatas, because the success and error callbacks read
        // its item count.
        monthlyLearningAdapter = new MonthlyLearningAdapter(this, learnRecordBeanList);
        monthly_rcyView.setAdapter(monthlyLearningAdapter);
    }

    public void initOnClick() {
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        initPullRefresh();
    }

    /**
     * 下拉刷新控件监听事件
     */
    public void initPullRefresh() {
        monthly_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh fetches the whole list again, with no page number, after a 500
                        // ms delay.
                        userMonthCreditPresenter.getUserMonthCreditList();
                    }
                }, 500);
            }
        });
    }

    public void loadDatas() {
        userMonthCreditPresenter = new UserMonthCreditListPresenter(this);
        // Unlike a refresh, the first request is sent at once, with no delay.
        userMonthCreditPresenter.getUserMonthCreditList();
    }

    /**
     * A size of 0 hides the list and shows the no-data image; any other size does the reverse.
     */
    public void setEmptyNoData(RecyclerView recyclerView, ImageView imageView, int size) {
        if (size == 0) {
            recyclerView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void getUserMonthCreditListSuccess(List<LearnRecordBean> learnRecordBeanList1) {
        if (monthly_fresh.isRefreshing()) {
            monthly_fresh.setRefreshing(false);
        }
        // Both the first load and every refresh pass the full result to AddHeaderItem.
        monthlyLearningAdapter.AddHeaderItem(learnRecordBeanList1);
        // One is subtracted from the adapter's count. For example, a count of 1 gives 0 and shows
        // the no-data image.
        setEmptyNoData(monthly_rcyView, noDataIv, monthlyLearningAdapter.getItemCount() - 1);
    }

    @Override
    public void getUserMonthCreditListFailure(int code, String msg) {
        if (monthly_fresh.isRefreshing()) {
            monthly_fresh.setRefreshing(false);
        }
        // A 401 code shows the login-out dialog, and the message toast still follows.
        if (code == 401) {
            DialogShowUtils.showLoginOutDialog(this);
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void getUserMonthCreditListError(String error) {
        if (monthly_fresh.isRefreshing()) {
            monthly_fresh.setRefreshing(false);
        }
        // The error path updates the empty-state image, while the failure path leaves it
        // unchanged.
        setEmptyNoData(monthly_rcyView, noDataIv, monthlyLearningAdapter.getItemCount() - 1);
        ToastUtil.showToast(error);
    }

}
