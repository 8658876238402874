/*
 * Shows a paged list of course records for one month, passed in as the "Month" intent extra, and
 * loads them through UserCourseInfoPresenter ten per request. The presenter answers through
 * getUserCourseSuccess, getUserCourseFailure or getUserCourseError, which stop the spinner,
 * re-enable pull-to-refresh, adjust the page counter and set the empty-state image.
 * Pull-to-refresh resets currentPage to 1, and stopping on the bottom row raises it and asks for
 * the next page. On resume, the last clicked row is fetched again through PlayVideoPresenter and
 * redrawn in onCourseDetail. The activity sits in MyApplication.activityList from onCreate to
 * onDestroy, and onStart and onStop bracket it with App Indexing calls.
 */
package com.sytanix.jzface.activity;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.minovio.base.BaseActivity;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.MonthDetailAdapter;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.contract.ChnnelCallBack;
import com.sytanix.jzface.contract.UserCourseInfoContract;
import com.sytanix.jzface.presenter.PlayVideoPresenter;
import com.sytanix.jzface.presenter.UserCourseInfoPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.ToastUtil;

import java.util.List;

public class MonthlyDetailActivity extends BaseActivity implements ChnnelCallBack.CourseDetailCallBack, UserCourseInfoContract.View {

    private UserCourseInfoContract.Presenter courseInfoPresenter;
    private MonthDetailAdapter monthDetailAdapter;
    SwipeRefreshLayout monthlydetailSrlt;
    RecyclerView monthlydetailRv;
    RelativeLayout backRat;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * One-based page number sent with each request. Load-more raises it before asking, and failure
     * or error lowers it again, so a retry asks for the same page.
     */
    private int currentPage = 1;
    private PlayVideoPresenter playVideoPresenter;
    private TextView title;
    private String month;
    ImageView noDataIv;

    /**
     * Client for the App Indexing API.
     */
    private GoogleApiClient client;
    /**
     * Set to this activity in onCreate and exposed through getContext and setContext.
     */
    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_detail);
        // Removed again in onDestroy, so the shared list holds this activity only while it is
        // alive.
        MyApplication.activityList.add(this);
        context=this;
        initView();
        initListener();
        // The delayed request in loadDatas reads currentPage when it runs, so it asks for page 1.
        currentPage = 1;
        loadDatas();
        // Created here because onResume, which runs after onCreate, calls it.
        playVideoPresenter = new PlayVideoPresenter(this, this);
        // Built here so onStart can connect it. onStop ends the index action and then disconnects.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    protected void onStart() {
        super.onStart();

        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the course last opened from the list again so its row can be redrawn on return.
        // onCourseDetail applies the result.
        if (!"".equals(monthDetailAdapter.clickId)) {
            playVideoPresenter.GetCourseDetail(monthDetailAdapter.clickId);
        }
    }

    public void initView() {
        // The month from the caller's intent is shown in the title and sent with every course
        // query.
        month = getIntent().getStringExtra("Month");
        title = (TextView) findViewById(R.id.title);
        title.setText(month + "月报表详情");
        noDataIv = (ImageView) findViewById(R.id.noDataIv);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        monthlydetailSrlt = (SwipeRefreshLayout) findViewById(R.id.monthlydetailSrlt);
        monthlydetailSrlt.setColorSchemeColors(Color.parseColor("#41c9ff"));
        // Posted rather than called directly so the spinner is set once the view is attached. The
        // presenter callbacks turn it off.
        monthlydetailSrlt.post(new Runnable() {
            @Override
            public void run() {
                monthlydetailSrlt.setRefreshing(true);
            }
        });
        monthlydetailRv = (RecyclerView) findViewById(R.id.monthlydetailRv);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        monthlydetailRv.setItemAnimator(new DefaultItemAnimator());
        monthlydetailRv.setLayoutManager(mLinearLayoutManager);
        monthDetailAdapter = new MonthDetailAdapter(this);
        monthlydetailRv.setAdapter(monthDetailAdapter);
        // Starts with the footer in its no-more state. Load-more switches it to PULLUP_LOAD_MORE,
        // and every callback sets it back.
        monthDetailAdapter.changeMoreStatus(MonthDetailAdapter.NO_LOAD_MORE);
    }

    public void loadDatas() {
        // The presenter is created here, so the refresh and load-more listeners set up earlier by
        // initListener work only after this has run. Both fire later, on user action.
        courseInfoPresenter = new UserCourseInfoPresenter(this);
        // The first page is requested after 500 ms with page "1", size "10", null, "2" and the
        // month.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                courseInfoPresenter.getUserCourse(currentPage + "", "10", null, "2", month);
            }
        }, 500);

    }

    public void initListener() {
        initPullRefresh();
        initLoadMoreListener();
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }

    /**
     * 下拉刷新控件监听事件
     */
    public void initPullRefresh() {
        monthlydetailSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to 1 makes getUserCourseSuccess take the AddHeaderItem branch
                        // instead of appending.
                        currentPage = 1;
                        courseInfoPresenter.getUserCourse(currentPage + "", "10", null, "2", month);
                    }
                }, 500);
            }
        });
    }

    /**
     * 上拉加载控件事件监听
     */
    private void initLoadMoreListener() {
        monthlydetailRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Triggers only when scrolling stops on the last adapter row. For example, with 10
                // courses plus the footer, getItemCount is 11, so lastVisibleItem must be 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == monthDetailAdapter.getItemCount()) {
                    // No load-more starts while a pull-refresh is running, so two page requests do
                    // not overlap.
                    if (monthlydetailSrlt.isRefreshing()) {

                    } else {
                        //因为添加了一个底部的view所以itemCount刚好比集合多1
                        monthDetailAdapter.changeMoreStatus(MonthDetailAdapter.PULLUP_LOAD_MORE);
                        // Pull-to-refresh stays disabled until a callback turns it back on, so a
                        // refresh cannot reset currentPage in the middle of this request.
                        monthlydetailSrlt.setEnabled(false);
                        currentPage++;
                        courseInfoPresenter.getUserCourse(currentPage + "", "10", null, "2", month);

                    }

                }


            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Stored on every scroll so that onScrollStateChanged can compare it once the list
                // comes to rest.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();


            }
        });

    }

    /**
     * A size of 0 hides the list and shows the no-data image. Callers pass getItemCount() - 1 to
     * leave out the footer row.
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
    public void onCourseDetail(CourseInfo courseInfo) {
        // Passes the CourseInfo as a payload so only the row at clickposition is rebound. A null
        // result leaves the list as it is.
        if (courseInfo != null)
            monthDetailAdapter.notifyItemChanged(monthDetailAdapter.clickposition, courseInfo);
    }

    @Override
    public void onCourseProgress(String progress) {

    }

    @Override
    public void onCourseCourseFail(String msg) {

    }

    /**
     * Builds the App Indexing action for this page.
     */
    public Action getIndexApiAction() {
        // The same action is built for the start call in onStart and the end call in onStop, so
        // both describe one page view.
        Thing object = new Thing.Builder()
                .setName("MonthlyDetail Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    @Override
    public void getUserCourseSuccess(List<CourseInfo> courseInfo) {
        // Turns pull-to-refresh back on after load-more disabled it.
        monthlydetailSrlt.setEnabled(true);
        if (monthlydetailSrlt.isRefreshing()) {
            monthlydetailSrlt.setRefreshing(false);
        }
        // Page 1 goes to AddHeaderItem and later pages to AddFooterItem. For example, after a
        // refresh currentPage is 1, so the header path runs.
        if (currentPage == 1) {
            monthlydetailSrlt.setRefreshing(false);
            monthDetailAdapter.AddHeaderItem(courseInfo);
        } else {
            monthDetailAdapter.AddFooterItem(courseInfo);
            if(courseInfo.size()==0){
                monthDetailAdapter.changeMoreStatus(MonthDetailAdapter.NO_LOAD_MORE);
            }
        }
        // The footer returns to NO_LOAD_MORE after every success, whether or not the page was
        // empty.
        monthDetailAdapter.changeMoreStatus(MonthDetailAdapter.NO_LOAD_MORE);
        // The empty state is taken from the adapter's count minus the footer, so a first page of
        // zero courses shows the no-data image.
        setEmptyNoData(monthlydetailRv, noDataIv, monthDetailAdapter.getItemCount() - 1);
    }

    @Override
    public void getUserCourseFailure(int code, String msg) {
        if (monthlydetailSrlt.isRefreshing()) {
            monthlydetailSrlt.setRefreshing(false);
        }
        // Undoes the increment from load-more. For example, a failed request for page 3 leaves
        // currentPage at 2, so the next scroll asks for page 3 again.
        if (currentPage > 1) {
            currentPage--;
        }
        monthDetailAdapter.changeMoreStatus(MonthDetailAdapter.NO_LOAD_MORE);
        monthlydetailSrlt.setEnabled(true);
        // A 401 code shows the login-out dialog and returns before the toast.
        if (code == 401) {
            DialogShowUtils.showLoginOutDialog(this);
            return;
        }
        ToastUtil.showToast(msg);

    }

    @Override
    public void getUserCourseError(String error) {
        if (monthlydetailSrlt.isRefreshing()) {
            monthlydetailSrlt.setRefreshing(false);
        }
        if (currentPage > 1) {
            currentPage--;
        }
        monthDetailAdapter.changeMoreStatus(MonthDetailAdapter.NO_LOAD_MORE);
        monthlydetailSrlt.setEnabled(true);
        // Unlike getUserCourseFailure, this path also updates the empty-state image.
        setEmptyNoData(monthlydetailRv, noDataIv, monthDetailAdapter.getItemCount() - 1);
        ToastUtil.showToast(error);

    }
}
