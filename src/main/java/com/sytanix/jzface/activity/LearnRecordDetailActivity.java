/*
 * Shows one month's learning records in a paged pull-to-refresh list, in one of two modes chosen
 * by the recordType extra. Mode 0 lists online courses in a two-column grid through the
 * course-info presenter. Mode 1 lists public training classes in a single column through the
 * train-class presenter. The two static starters put the mode and month into the Intent, and
 * onCreate reads them, builds the views for that mode, creates both presenters and starts the
 * first load. The refresh and load-more listeners share the page field with the presenter
 * callbacks, which use page 1 to decide between replacing and appending rows.
 */
package com.sytanix.jzface.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.minovio.base.BaseActivity;
import com.minovio.refresh.OnLoadMoreListener;
import com.minovio.refresh.OnRefreshListener;
import com.minovio.refresh.RefreshLoadLayout;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.CourseListAdapter;
import com.sytanix.jzface.adapter.PublicWelfareListAdapter;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.bean.PxbInfo;
import com.sytanix.jzface.contract.TrainClassContract;
import com.sytanix.jzface.contract.UserCourseInfoContract;
import com.sytanix.jzface.presenter.TrainClassPresenter;
import com.sytanix.jzface.presenter.UserCourseInfoPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.ToastUtil;
import com.sytanix.jzface.widget.GridSpaceItemDecoration;

import java.util.List;

/**
 * 学习记录详情
 */

public class LearnRecordDetailActivity extends BaseActivity implements UserCourseInfoContract.View,TrainClassContract.View{
    private RelativeLayout ralBack;
    private RefreshLoadLayout refreshLoadLayout;
    private RecyclerView courseList;
    private TextView tvTitle;
    private UserCourseInfoContract.Presenter courseInfoPresenter;
    private TrainClassContract.Presenter trainClassPresenter;
    private CourseListAdapter courseListAdapter;
    private PublicWelfareListAdapter publicWelfareListAdapter;

    /**
     * Month number as passed by the starter; it is sent unchanged to the presenter, and only "1"
     * through "12" produce a numeral in the title.
     */
    private String month;
    /**
     * One-based page index. A refresh resets it to 1 and load-more increments it before the
     * request. A failed later page decrements it, so the next load-more asks for that same page
     * again.
     */
    private int page = 1;
    private int rows = 10;
    /**
     * Selects the mode: 0 for online courses, 1 for public training. Any other value creates no
     * adapter and sends no request.
     */
    private int recordType;

    /**
     * 跳转至网络课程
     * @param context
     * @param month
     */
    public static void startActivityWithOnlineStudy(Context context,String month){
        // The only difference from the public-service starter is recordType 0 instead of 1.
        Intent intent = new Intent(context, LearnRecordDetailActivity.class);
        intent.putExtra("recordType",0);
        intent.putExtra("month",month);
        context.startActivity(intent);
    }

    /**
     * 跳转至公益培训
     * @param context
     * @param month
     */
    public static void startActivityWithPublicService(Context context, String month){
        Intent intent = new Intent(context, LearnRecordDetailActivity.class);
        intent.putExtra("recordType",1);
        intent.putExtra("month",month);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_record_detail);
        month = getIntent().getStringExtra("month");
        // The default of 0 opens the online-course mode when the extra is missing.
        recordType = getIntent().getIntExtra("recordType",0);
        // Both fields must be read before initView, which uses them for the title and the adapter
        // choice. initView must run before loadData, because loadData drives the refresh layout
        // whose listeners initView registers.
        initView();
        loadData();
        ralBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadData() {
        // Both presenters are created whatever the mode, but the listeners only call the one
        // matching recordType. They are assigned before initialLoad so that a request started from
        // it does not find them null.
        courseInfoPresenter = new UserCourseInfoPresenter(this);
        trainClassPresenter = new TrainClassPresenter(this);
        refreshLoadLayout.initialLoad();
    }

    private void initView() {
        ralBack = (RelativeLayout) findViewById(R.id.ralBack);
        tvTitle =(TextView) findViewById(R.id.tv_title);
        refreshLoadLayout = (RefreshLoadLayout) findViewById(R.id.refreshLoadLayout);
        courseList = (RecyclerView) findViewById(R.id.courseList);
        if (recordType==0){
            tvTitle.setText(convertMonthCN(month)+"月课程");
        }else {
            tvTitle.setText(convertMonthCN(month)+"月报表");
        }
        //刷新
        refreshLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLoadLayout refreshLayout) {
                // A refresh always restarts at page 1, so the success callback replaces the list
                // instead of appending.
                page = 1;
                if (recordType==0){
                    // Page and rows are sent as decimal strings, for example "1" and "10" on a
                    // refresh.
                    courseInfoPresenter.getUserCourse(page+"",rows+"",null,"2",month);              }
                else if (recordType==1){
                    trainClassPresenter.getTrainClass("","","Join",month,page+"",rows+"");
                }
            }
        });

        //加载更多
        refreshLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLoadLayout refreshLayout) {
                // The page is advanced before the request. The failure and error callbacks step it
                // back if the request does not succeed.
                page++;
                if (recordType==0){
                    courseInfoPresenter.getUserCourse(page+"",rows+"",null,"2",month);              }
                else if (recordType==1){
                    trainClassPresenter.getTrainClass("","","Join",month,page+"",rows+"");
                }
            }
        });

        // Only the adapter for the current mode is created. Each success callback uses its own
        // mode's adapter.
        if (recordType==0){
            courseListAdapter = new CourseListAdapter(this,true);
            courseList.setLayoutManager(new GridLayoutManager(this,2));
            // The grid gets 15dp spacing between cells. The list padding is 15dp left and right,
            // 10dp at the top and none at the bottom.
            courseList.addItemDecoration(new GridSpaceItemDecoration(DensityUtils.dip2px(this, 15)));
            courseList.setAdapter(courseListAdapter);
            courseList.setPadding(DensityUtils.dip2px(this,15),DensityUtils.dip2px(this,10),DensityUtils.dip2px(this,15),0);
        }else if (recordType==1){
            publicWelfareListAdapter = new PublicWelfareListAdapter(this);
            courseList.setLayoutManager(new LinearLayoutManager(this));
            courseList.setAdapter(publicWelfareListAdapter);
        }


    }

    /**
     * 转中文
     *
     * @param month
     * @return
     */
    private String convertMonthCN(String month) {
        // Unmatched input leaves the result empty. For example, "11" gives "十一" and the title
        // "十一月课程", while "13" gives just "月课程". Switching on a String needs a non-null month.
        String cnMonth = "";
        switch (month) {
            case "1":
                cnMonth = "一";
                break;
            case "2":
                cnMonth = "二";
                break;
            case "3":
                cnMonth = "三";
                break;
            case "4":
                cnMonth = "四";
                break;
            case "5":
                cnMonth = "五";
                break;
            case "6":
                cnMonth = "六";
                break;
            case "7":
                cnMonth = "七";
                break;
            case "8":
                cnMonth = "八";
                break;
            case "9":
                cnMonth = "九";
                break;
            case "10":
                cnMonth = "十";
                break;
            case "11":
                cnMonth = "十一";
                break;
            case "12":
                cnMonth = "十二";
                break;
        }

        return cnMonth;
    }



    @Override
    public void getUserCourseSuccess(List<CourseInfo> data) {
        // Page 1 replaces the whole list. Later pages append. For example, an empty first page
        // calls finishRefresh(true, true), while a third page with 4 items appends them and calls
        // finishLoadMore(true, true).
        if (page==1){
            courseListAdapter.addAllAfterClear(data);
            refreshLoadLayout.finishRefresh(true,data.isEmpty()?true:false);
        }else {
            courseListAdapter.addAll(data);
            refreshLoadLayout.finishLoadMore(true,data.isEmpty()?false:true);
        }
    }

    @Override
    public void getUserCourseFailure(int code, String errorMsg) {
        // A 401 code shows the logout dialog. The layout is still finished and the message still
        // shown afterwards.
        if (code == 401){
            DialogShowUtils.showLoginOutDialog(this);
        }
        if (page == 1){
            refreshLoadLayout.finishRefresh(false);
        }else {
            refreshLoadLayout.finishLoadMore(false);
            // Undoing the increment keeps page on the last loaded page. If page 3 fails, page
            // returns to 2, and the next load-more requests 3 again.
            page--;
        }
        ToastUtil.showToast(errorMsg);
    }

    @Override
    public void getUserCourseError(String errorMsg) {
        if (page == 1){
            refreshLoadLayout.finishRefresh(false);
        }else {
            refreshLoadLayout.finishLoadMore(false);
            page--;

        }
        ToastUtil.showToast(errorMsg);
    }

    @Override
    public void getTrainClassSuccess(List<PxbInfo> pxb_data) {
        // Mirrors the course success path, using the public-welfare adapter and its list.
        if (page==1){
            publicWelfareListAdapter.addAllAfterClear(pxb_data);
            refreshLoadLayout.finishRefresh(true,pxb_data.isEmpty()?true:false);
        }else {
            publicWelfareListAdapter.addAll(pxb_data);
            refreshLoadLayout.finishLoadMore(true,pxb_data.isEmpty()?false:true);
        }
    }

    @Override
    public void getTrainClassFailure(int code, String errorMsg) {
        // Same order as the course failure path: logout dialog on 401, then finish the layout,
        // then roll back the page and toast.
        if (code == 401){
            DialogShowUtils.showLoginOutDialog(this);
        }
        if (page == 1){
            refreshLoadLayout.finishRefresh(false);
        }else {
            refreshLoadLayout.finishLoadMore(false);
            page--;
        }
        ToastUtil.showToast(errorMsg);
    }

    @Override
    public void getTrainClassError(String errorMsg) {
        // Without a code, this path only finishes the layout, rolls back a later page and shows
        // the message.
        if (page == 1){
            refreshLoadLayout.finishRefresh(false);
        }else {
            refreshLoadLayout.finishLoadMore(false);
            page--;

        }
        ToastUtil.showToast(errorMsg);
    }
}
