/*
 * Shows a paged list of ThoughtInfo records fetched through ThoughtListPresenter. The list can be
 * sorted ascending or descending and filtered by a start/end date chosen in a slide-down panel.
 * Reloads go through loadData, which triggers the RefreshLoadLayout; its refresh listener resets
 * page to 1, its load-more listener increments page, and both pass the shared Order, startTime and
 * endTime fields to the presenter. The presenter answers through the three
 * ThoughtListContract.View callbacks, which read page to choose between replacing and appending
 * adapter data. isShowScreen tracks whether the filter panel is open, and several handlers close
 * the panel before they reload or navigate.
 */
package com.sytanix.jzface.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.base.BaseActivity;
import com.minovio.base.BaseRecyclerViewAdapter;
import com.minovio.refresh.OnLoadMoreListener;
import com.minovio.refresh.OnRefreshListener;
import com.minovio.refresh.RefreshLoadLayout;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.ThoughtListAdapter;
import com.sytanix.jzface.bean.ThoughtInfo;
import com.sytanix.jzface.contract.ThoughtListContract;
import com.sytanix.jzface.presenter.ThoughtListPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.PickerUtil;
import com.sytanix.jzface.utils.TimeUtil;
import com.sytanix.jzface.utils.ToastUtil;
import com.lvfq.pickerview.TimePickerView;

import java.util.List;

public class ThoughtReportActivity extends BaseActivity implements ThoughtListContract.View{

    private TextView allTV,ascTV,descTV,screenTV;
    private LinearLayout screenView;
    private View emptyView;
    private LinearLayout startTimeLL,endTimeLL;
    private TextView startTimeTV,endTimeTV;
    private TextView resetTV,submitTV;
    private RelativeLayout ralBack;
    private RefreshLoadLayout refreshLoadLayout;
    private RecyclerView thoughtList;
    private ImageView addThoughtTV;

    /**
     * isShowScreen mirrors whether screenView is shown and decides which way screenTV toggles it.
     * isInit makes only the first loadData call use initialLoad; every later call uses
     * autoRefresh.
     */
    private boolean isShowScreen = false,isInit = true;

    /**
     * Order is passed to the presenter as either "asc" or "desc". The date fields hold picker
     * output in yyyy-MM-dd form, and the all, reset and initial states set them to empty strings.
     */
    private String Order = "desc",startTime = "",endTime = "";
    /**
     * page is the page number of the most recent request. The result callbacks read it, so it must
     * not change between a request and its answer. rows is the fixed page size.
     */
    private int page = 1,rows = 10;

    private ThoughtListPresenter presenter;
    private ThoughtListAdapter mAdapter;

    /**
     * Both animations are built once in onCreate by showViewAnimation and hiddenViewAnimation,
     * then reused on every open or close of screenView.
     */
    private TranslateAnimation mShowAction,mHiddenAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before initListener because the listeners are attached to the views
        // and to mAdapter that initViews creates.
        setContentView(R.layout.activity_thoughtreport);
        initPresenter();
        initViews();
        initListener();
        showViewAnimation();
        hiddenViewAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is requested again each time the activity comes to the foreground, including
        // the first start and each return from AddThoughtActivity.
        loadData();
    }

    private void initPresenter(){
        presenter = new ThoughtListPresenter(this);
    }

    private void initViews(){
        allTV = (TextView) findViewById(R.id.allTV);
        ascTV = (TextView) findViewById(R.id.ascTV);
        descTV = (TextView) findViewById(R.id.descTV);
        screenView = (LinearLayout) findViewById(R.id.screenView);
        screenTV = (TextView) findViewById(R.id.screenTV);
        emptyView = findViewById(R.id.emptyView);
        startTimeLL = (LinearLayout) findViewById(R.id.startTimeLL);
        endTimeLL = (LinearLayout) findViewById(R.id.endTimeLL);
        startTimeTV = (TextView) findViewById(R.id.startTimeTV);
        endTimeTV = (TextView) findViewById(R.id.endTimeTV);
        resetTV = (TextView) findViewById(R.id.resetTV);
        submitTV = (TextView) findViewById(R.id.submitTV);
        ralBack = (RelativeLayout) findViewById(R.id.ralBack);
        refreshLoadLayout = (RefreshLoadLayout) findViewById(R.id.refreshLoadLayout);
        thoughtList = (RecyclerView) findViewById(R.id.thoughtList);
        addThoughtTV = (ImageView) findViewById(R.id.addThoughtTV);

        thoughtList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created here so that initListener can register its item click listener.
        mAdapter = new ThoughtListAdapter(this);
        thoughtList.setAdapter(mAdapter);
    }

    private void initListener(){
        allTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "all" tab closes the filter panel if it is open and clears both dates but
                // keeps the current Order. It then reloads.
                if (isShowScreen){
                    isShowScreen = false;
                    screenView.startAnimation(mHiddenAction);
                    screenView.setVisibility(View.GONE);
                    screenTV.setTextColor(getResources().getColor(R.color.text_black));
                    Drawable drawable = getResources().getDrawable(R.mipmap.shaixuan_black);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    screenTV.setCompoundDrawables(null,null,drawable,null);
                }
                startTime = "";
                endTime = "";
                startTimeTV.setText("");
                endTimeTV.setText("");
                loadData();
            }
        });
        ascTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting ascending highlights ascTV in the accent colour and blue icon, resets
                // descTV to black, and reloads with the new Order.
                Order = "asc";
                ascTV.setTextColor(Color.parseColor("#24428d"));
                descTV.setTextColor(getResources().getColor(R.color.text_black));

                Drawable drawable= getResources().getDrawable(R.mipmap.s_blue);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                Drawable drawableDesc = getResources().getDrawable(R.mipmap.j_black);
                drawableDesc.setBounds(0, 0, drawableDesc.getMinimumWidth(), drawableDesc.getMinimumHeight());
                ascTV.setCompoundDrawables(null,null,drawable,null);
                descTV.setCompoundDrawables(null,null,drawableDesc,null);
                loadData();
            }
        });
        descTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This mirrors the ascending handler with the roles of the two tabs swapped.
                Order = "desc";
                ascTV.setTextColor(getResources().getColor(R.color.text_black));
                descTV.setTextColor(Color.parseColor("#24428d"));

                Drawable drawable= getResources().getDrawable(R.mipmap.s_black);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                Drawable drawableDesc = getResources().getDrawable(R.mipmap.j_blue);
                drawableDesc.setBounds(0, 0, drawableDesc.getMinimumWidth(), drawableDesc.getMinimumHeight());
                ascTV.setCompoundDrawables(null,null,drawable,null);
                descTV.setCompoundDrawables(null,null,drawableDesc,null);
                loadData();
            }
        });
        screenTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch reads the old value of isShowScreen, which is why the flag is flipped
                // only after the if/else.
                if (isShowScreen){
                    screenView.startAnimation(mHiddenAction);
                    screenView.setVisibility(View.GONE);
                    screenTV.setTextColor(getResources().getColor(R.color.text_black));
                    Drawable drawable = getResources().getDrawable(R.mipmap.shaixuan_black);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    screenTV.setCompoundDrawables(null,null,drawable,null);
                }else {
                    screenView.startAnimation(mShowAction);
                    screenView.setVisibility(View.VISIBLE);
                    screenTV.setTextColor(Color.parseColor("#24428d"));
                    Drawable drawable = getResources().getDrawable(R.mipmap.shaixuan_blue);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    screenTV.setCompoundDrawables(null,null,drawable,null);
                }
                isShowScreen = !isShowScreen;
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the dimmed area closes the panel unconditionally but does not reload, so
                // date choices made in the panel are kept without being applied.
                isShowScreen = false;
                screenView.startAnimation(mHiddenAction);
                screenView.setVisibility(View.GONE);
                screenTV.setTextColor(getResources().getColor(R.color.text_black));
                Drawable drawable = getResources().getDrawable(R.mipmap.shaixuan_black);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                screenTV.setCompoundDrawables(null,null,drawable,null);
            }
        });
        startTimeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 stores the picked date in startTime, and any other type stores it in
                // endTime.
                choiceTIme(startTimeTV,0);
            }
        });
        endTimeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceTIme(endTimeTV,1);
            }
        });
        resetTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears the dates and their labels without reloading. The change takes
                // effect on the next submit or other reload.
                startTime = "";
                endTime = "";
                startTimeTV.setText("");
                endTimeTV.setText("");
            }
        });
        submitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit closes the panel and reloads with whatever startTime and endTime
                // currently hold.
                isShowScreen = false;
                screenView.startAnimation(mHiddenAction);
                screenView.setVisibility(View.GONE);
                screenTV.setTextColor(getResources().getColor(R.color.text_black));
                Drawable drawable = getResources().getDrawable(R.mipmap.shaixuan_black);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                screenTV.setCompoundDrawables(null,null,drawable,null);
                loadData();
            }
        });
        ralBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLoadLayout refreshLayout) {
                // A pull-to-refresh always restarts from page 1, which makes getThoughtListSuccess
                // replace the adapter contents.
                page = 1;
                presenter.getThoughtList(page,rows,Order,startTime,endTime);
            }
        });
        refreshLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLoadLayout refreshLayout) {
                // page is advanced before the request. The failure and error callbacks step it
                // back, so a failed load of page 3 leaves page at 2 and the next load-more asks
                // for page 3 again.
                page++;
                presenter.getThoughtList(page,rows,Order,startTime,endTime);
            }
        });

        addThoughtTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter panel is closed before AddThoughtActivity opens, so it is hidden when
                // the user comes back.
                if (isShowScreen){
                    isShowScreen = false;
                    screenView.startAnimation(mHiddenAction);
                    screenView.setVisibility(View.GONE);
                    screenTV.setTextColor(getResources().getColor(R.color.text_black));
                    Drawable drawable = getResources().getDrawable(R.mipmap.shaixuan_black);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    screenTV.setCompoundDrawables(null,null,drawable,null);
                }
                Intent intent = new Intent(ThoughtReportActivity.this,AddThoughtActivity.class);
                startActivity(intent);
            }
        });

        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<ThoughtInfo>() {
            @Override
            public void onItemClick(int pos, ThoughtInfo data) {
                if (isShowScreen){
                    isShowScreen = false;
                    screenView.startAnimation(mHiddenAction);
                    screenView.setVisibility(View.GONE);
                    screenTV.setTextColor(getResources().getColor(R.color.text_black));
                    Drawable drawable = getResources().getDrawable(R.mipmap.shaixuan_black);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    screenTV.setCompoundDrawables(null,null,drawable,null);
                }
                Intent intent = new Intent(ThoughtReportActivity.this,AddThoughtActivity.class);
                // Opening an existing item passes FormList=true together with the item's title and
                // content, whereas the add button passes no extras.
                intent.putExtra("FormList",true);
                intent.putExtra("title",data.getTitle());
                intent.putExtra("content",data.getContent());
                startActivity(intent);
            }
        });
    }


    /**
     * The first call, reached from onResume, runs the layout's initialLoad. Later calls trigger
     * autoRefresh on the inner refresh layout. Both paths end in the onRefresh listener, which
     * resets page to 1.
     */
    private void loadData(){
        if (isInit){
            refreshLoadLayout.initialLoad();
            isInit = false;
        }else {
            refreshLoadLayout.getSmartRefreshLayout().autoRefresh();
        }
    }

    /**
     * Hides the soft keyboard and then opens a year-month-day picker that starts at the current
     * time. The selected yyyy-MM-dd string is stored in startTime or endTime according to type and
     * shown in tv. It does not reload the list.
     */
    private void choiceTIme(final View tv, final int type){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tv.getWindowToken(), 0);
        PickerUtil.alertAllTimerPicker(this, TimePickerView.Type.YEAR_MONTH_DAY, "yyyy-MM-dd", TimeUtil.getNowTime(), new PickerUtil.TimerPickerCallBack() {
            @Override
            public void onTimeSelect(String time) {
                if (type == 0){
                    startTime = time;
                }else {
                    endTime = time;
                }
                ((TextView)tv).setText(time);
            }
        });
    }

    private void showViewAnimation(){
        // Slides the panel from one full height of its own above its position down to its resting
        // place in 300 ms.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(300);
    }
    private void hiddenViewAnimation(){
        // Slides the panel from its resting place up by one full height of its own in 300 ms. The
        // view is set to GONE right after the animation starts.
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        mHiddenAction.setDuration(300);
    }

    @Override
    public void getThoughtListSuccess(List<ThoughtInfo> dataList) {
        // On page 1 the adapter is cleared and refilled, and finishRefresh receives whether the
        // result was empty. On later pages the rows are appended, and finishLoadMore receives
        // whether any rows arrived. For example, an empty page 3 passes false.
        if (page == 1){
            mAdapter.addAllAfterClear(dataList);
            refreshLoadLayout.finishRefresh(true,dataList.isEmpty());
        }else {
            mAdapter.addAll(dataList);
            refreshLoadLayout.finishLoadMore(true,!dataList.isEmpty());
        }
    }

    @Override
    public void getThoughtListFailure(int errorCode, String failureMsg) {
        // A failed first page only ends the refresh. A failed later page rolls page back by one so
        // the same page is requested on the next load-more.
        if (page == 1){
            refreshLoadLayout.finishRefresh(false);
        }else {
            page--;
            refreshLoadLayout.finishLoadMore(false);
        }
        // Error code 401 additionally shows the login-out dialog, and the server message is shown
        // as a toast in every case.
        if (errorCode == 401){
            DialogShowUtils.showLoginOutDialog(this);
        }
        ToastUtil.showToast(failureMsg);
    }

    @Override
    public void getThoughtListError(String errorMsg) {
        // Handles the presenter's error path with the same page rollback as getThoughtListFailure,
        // but without the 401 check.
        if (page == 1){
            refreshLoadLayout.finishRefresh(false);
        }else {
            page--;
            refreshLoadLayout.finishLoadMore(false);
        }
        ToastUtil.showToast(errorMsg);
    }
}
