/*
 * Shows a paged list of psychological assessment results, filtered by one of three type strings
 * that three tab views select. onCreate finds the views, registers the refresh and load-more
 * listeners, wires the tabs, then creates the presenter and calls initialLoad. Both listeners ask
 * the presenter for the current type, page and rows; the presenter answers through the success,
 * failure or error callbacks. Those callbacks read the shared page field to choose between
 * replacing the list after a refresh and appending after a load-more. A failed load-more rolls
 * page back.
 */
package com.sytanix.jzface.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.minovio.base.BaseActivity;
import com.minovio.refresh.OnLoadMoreListener;
import com.minovio.refresh.OnRefreshListener;
import com.minovio.refresh.RefreshLoadLayout;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.PsychicAssessListAdapter;
import com.sytanix.jzface.bean.PsychologicalInfoBean;
import com.sytanix.jzface.contract.PsychologicalListContract;
import com.sytanix.jzface.presenter.PsychologicalListPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.ToastUtil;

import java.util.List;

/**
 * 心理测评-测评结果
 */
public class PsychicAssessResultActivity extends BaseActivity implements PsychologicalListContract.View {

    private RelativeLayout rlBack;
    private LinearLayout llCorrectionPeriod;
    private LinearLayout llRegularEducationPeriod;
    private LinearLayout llUncorrectedPeriod;

    private RefreshLoadLayout refreshLoadLayout;
    private RecyclerView psychicResultList;
    private PsychicAssessListAdapter psychicAssessListAdapter;
    private PsychologicalListPresenter psychologicalListPresenter;
    private ImageView ivTriangle1;
    private ImageView ivTriangle2;
    private ImageView ivTriangle3;

    /**
     * Filter sent with every request; it starts as "Join", the same value the first tab sets, so
     * the first tab counts as selected on entry and tapping it does nothing.
     */
    private String type = "Join";
    /**
     * One-based page number: refresh sets it to 1, load-more adds 1 before requesting, and failed
     * load-mores subtract 1 again.
     */
    private int page = 1;
    private String rows = "10";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psychic_assess_result);
        initView();
        initListener();
        // Runs last because initialLoad needs the views and listeners from initView and the
        // presenter created in loadData.
        loadData();
    }

    private void loadData() {
        // Created after initView registered the listeners; the listeners only use this field when
        // they fire, so it must be set before initialLoad is called.
        psychologicalListPresenter = new PsychologicalListPresenter(PsychicAssessResultActivity.this);
        refreshLoadLayout.initialLoad();
    }

    private void initView() {
        rlBack = (RelativeLayout) findViewById(R.id.ralBack);
        llCorrectionPeriod = (LinearLayout) findViewById(R.id.ll_correction_period);
        llRegularEducationPeriod = (LinearLayout) findViewById(R.id.ll_regular_education_period);
        llUncorrectedPeriod = (LinearLayout) findViewById(R.id.ll_uncorrected_period);
        ivTriangle1 = (ImageView) findViewById(R.id.iv_triangle_1);
        ivTriangle2 = (ImageView) findViewById(R.id.iv_triangle_2);
        ivTriangle3 = (ImageView) findViewById(R.id.iv_triangle_3);

        refreshLoadLayout = (RefreshLoadLayout) findViewById(R.id.refreshLoadLayout);
        psychicResultList = (RecyclerView) findViewById(R.id.psychic_result_list);

        refreshLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLoadLayout refreshLoadLayout) {
                // Resetting to 1 makes the success callback replace the adapter contents instead
                // of appending.
                page = 1;
                psychologicalListPresenter.getPsychologicalList(type, page, rows);
            }
        });
        refreshLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLoadLayout refreshLoadLayout) {
                // Incremented before the request so the callbacks see the page being loaded, e.g.
                // 2 becomes 3 and page 3 is requested.
                page++;
                psychologicalListPresenter.getPsychologicalList(type, page, rows);
            }
        });

        psychicResultList.setLayoutManager(new LinearLayoutManager(PsychicAssessResultActivity.this));
        psychicAssessListAdapter = new PsychicAssessListAdapter(PsychicAssessResultActivity.this);
        psychicResultList.setAdapter(psychicAssessListAdapter);
    }

    private void initListener() {
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //纠正期
        llCorrectionPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the reload when this tab is already active; otherwise it shows only its
                // own triangle, switches the type and reloads from the start.
                if (!"Join".equals(type)) {
                    ivTriangle1.setVisibility(View.VISIBLE);
                    ivTriangle2.setVisibility(View.INVISIBLE);
                    ivTriangle3.setVisibility(View.INVISIBLE);
                    type = "Join";
                    refreshLoadLayout.initialLoad();
                }
            }
        });
        //一般教育期
        llRegularEducationPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"Middle".equals(type)) {
                    ivTriangle1.setVisibility(View.INVISIBLE);
                    ivTriangle2.setVisibility(View.VISIBLE);
                    ivTriangle3.setVisibility(View.INVISIBLE);
                    type = "Middle";
                    refreshLoadLayout.initialLoad();
                }
            }
        });
        //未改造期
        llUncorrectedPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"leave".equals(type)) {
                    ivTriangle1.setVisibility(View.INVISIBLE);
                    ivTriangle2.setVisibility(View.INVISIBLE);
                    ivTriangle3.setVisibility(View.VISIBLE);
                    type = "leave";
                    refreshLoadLayout.initialLoad();
                }
            }
        });
    }

    @Override
    public void getPsychologicalListSuccess(List<PsychologicalInfoBean> psychologicalInfoBeans) {
        // Page 1 replaces the list and passes isEmpty to finishRefresh. Later pages append and
        // pass the opposite: an empty page 3 adds nothing and calls finishLoadMore(true, false).
        if (page == 1) {
            psychicAssessListAdapter.addAllAfterClear(psychologicalInfoBeans);
            refreshLoadLayout.finishRefresh(true, psychologicalInfoBeans.isEmpty());
        } else {
            psychicAssessListAdapter.addAll(psychologicalInfoBeans);
            refreshLoadLayout.finishLoadMore(true, !psychologicalInfoBeans.isEmpty());
        }
    }

    @Override
    public void getPsychologicalListFailure(int code, String message) {
        // A 401 also opens the logout dialog, but the refresh state is still closed and the
        // message still shown below.
        if (code == 401)
            DialogShowUtils.showLoginOutDialog(PsychicAssessResultActivity.this);
        if (page == 1) {
            refreshLoadLayout.finishRefresh(false);
        } else {
            // Undoes the increment from onLoadMore so the next load-more asks for the same page
            // again, e.g. a failed page 3 puts page back to 2.
            page--;
            refreshLoadLayout.finishLoadMore(false);
        }
        ToastUtil.showToast(message);
    }

    @Override
    public void getPsychologicalListError(String error) {
        // Same rollback as getPsychologicalListFailure, without the 401 check.
        if (page == 1) {
            refreshLoadLayout.finishRefresh(false);
        } else {
            page--;
            refreshLoadLayout.finishLoadMore(false);
        }
        ToastUtil.showToast(error);
    }
}
