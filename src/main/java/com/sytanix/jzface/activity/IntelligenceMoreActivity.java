/*
 * Lists courses in two tabs chosen by a segment control: isType 0 for recommended courses and 1
 * for the full course list, ten per page. Page one loads after 500 ms on every onStart and on
 * pull-to-refresh, and loads at once on a tab change. Scrolling to the last item asks for the next
 * page. currentPage is shared by all these paths: page one goes through AddHeaderItem and later
 * pages through AddFooterItem. Failures step the page back so that the next scroll asks for it
 * again. After each response the load-more status returns to NO_LOAD_MORE. When no courses are
 * left, noDataIv takes the place of the RecyclerView.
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

import cn.carbs.android.segmentcontrolview.library.SegmentControlView;

import com.minovio.base.BaseActivity;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.CourseFragmentAdapter;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.contract.ChnnelCallBack;
import com.sytanix.jzface.contract.CourseInfoListContract;
import com.sytanix.jzface.contract.RecommendCourseContract;
import com.sytanix.jzface.presenter.CourseInfoListPresenter;
import com.sytanix.jzface.presenter.PlayVideoPresenter;
import com.sytanix.jzface.presenter.RecommendCoursePresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.ToastUtil;

import java.util.List;

/**
 * Acts as the View for both course presenters, and is passed twice to PlayVideoPresenter as well.
 */
public class IntelligenceMoreActivity extends BaseActivity implements ChnnelCallBack.CourseDetailCallBack, RecommendCourseContract.View, CourseInfoListContract.View {

    RecyclerView courseRv;
    RelativeLayout backRat;

    private PlayVideoPresenter playVideoPresenter;

    SegmentControlView segmentControlView;

    ImageView noDataIv;
    //页码
    private int currentPage = 1;
    CourseFragmentAdapter mCourseFragmentAdapter;
    //线性的布局管理器
    private LinearLayoutManager mLinearLayoutManager;

    private CourseInfoListContract.Presenter courseInfoListPresenter;
    private RecommendCourseContract.Presenter recommendCoursePresenter;
    //课程
    SwipeRefreshLayout courseSrlt;

    /**
     * The selected tab: 0 means recommended, 1 means the full course list. Every loader reads it
     * to decide which presenter to call.
     */
    int isType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this screen in the app-wide activity list while it exists; onDestroy removes it.
        MyApplication.activityList.add(this);
        setContentView(R.layout.activity_intelligencemore);
        initViews();
        initListener();
        // Presenters are created after the listeners are attached but before any request.
        // Listeners only call them on user action, and the first load runs from onStart, which
        // follows onCreate.
        playVideoPresenter = new PlayVideoPresenter(this, this);
        recommendCoursePresenter = new RecommendCoursePresenter(this);
        courseInfoListPresenter=new CourseInfoListPresenter(this);
    }

    public void initViews() {
        backRat = findViewById(R.id.backRat);
        noDataIv = findViewById(R.id.noDataIv);
        segmentControlView = findViewById(R.id.segmentControlView);
        courseSrlt = findViewById(R.id.courseSrlt);
        courseSrlt.setColorSchemeColors(Color.RED);
        courseRv = findViewById(R.id.courseRv);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        courseRv.setItemAnimator(new DefaultItemAnimator());
        courseRv.setLayoutManager(mLinearLayoutManager);
        mCourseFragmentAdapter = new CourseFragmentAdapter(this);
        courseRv.setAdapter(mCourseFragmentAdapter);
        // Starts with no load-more state. The scroll listener switches it to PULLUP_LOAD_MORE
        // while a page is pending.
        mCourseFragmentAdapter.changeMoreStatus(CourseFragmentAdapter.NO_LOAD_MORE);
    }

    public void initListener() {
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        segmentControlView = findViewById(R.id.segmentControlView);

        segmentControlView.setOnSegmentChangedListener(new SegmentControlView.OnSegmentChangedListener() {
            @Override
            public void onSegmentChanged(int position) {

                // Switching tabs restarts at page one and sends the request at once, without the
                // 500 ms delay used on the other paths.
                currentPage = 1;
                if (position == 0) {
                    isType = 0;
                    recommendCoursePresenter.getRecommendCourse("" + currentPage, "10");
                } else {
                    isType = 1;
                    courseInfoListPresenter.getCourseList(null, null, null, null, "" + currentPage, "10", "desc", "Id");
                }
            }
        });

        initPullRefresh();
        initLoadMoreListener();
    }


    public void initPullRefresh() {
        courseSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reloads page one of whichever tab is selected. The callback for that tab
                        // stops the spinner the pull started.
                        currentPage = 1;
                        if (isType == 0) {
                            recommendCoursePresenter.getRecommendCourse("" + currentPage, "10");
                        } else {
                            courseInfoListPresenter.getCourseList(null, null, null, null, "" + currentPage, "10", "desc", "Id");
                        }
                    }
                }, 500);
            }
        });
    }

    //滑到最后加载更多
    private void initLoadMoreListener() {
        // Loads the next page when scrolling stops with the last adapter item on screen. For
        // example, with 11 items and lastVisibleItem at 10, 10 + 1 == 11, so the next page is
        // requested. Nothing is requested while the pull-refresh spinner is showing.
        courseRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            //当前RecyclerView显示出来的最后一个的item的position
            private int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //当滑到底部加载更多
                //滑动结束（SCROLL_STATE_IDLE）且最后一项可见、未在刷新时才加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mCourseFragmentAdapter.getItemCount() && !courseSrlt.isRefreshing()) {
                    //改变状态为正在加载更多
                    mCourseFragmentAdapter.changeMoreStatus(CourseFragmentAdapter.PULLUP_LOAD_MORE);
                    // Incremented before the request. The failure and error callbacks decrement
                    // it, so a failed page is asked for again on the next scroll. For example, if
                    // page 3 fails, the page goes back to 2 and the next scroll asks for 3 again.
                    currentPage++;
                    if (isType == 0) {
                        recommendCoursePresenter.getRecommendCourse("" + currentPage, "10");
                    } else {
                        courseInfoListPresenter.getCourseList(null, null, null, null, "" + currentPage, "10", "desc", "Id");
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //拿到最后一个可见的Item的位置
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    /**
     * Runs on every return to this screen, reloading page one of the selected tab's list after 500
     * ms. The presenters already exist because onCreate has run.
     */
    @Override
    protected void onStart() {
        super.onStart();
        currentPage = 1;
        loadDatas();
    }

    public void loadDatas() {

        // Waits 500 ms on a main-thread Handler. It reads currentPage and isType when it runs, not
        // when it is posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isType == 0) {
                    recommendCoursePresenter.getRecommendCourse("" + currentPage, "10");
                } else {
                    courseInfoListPresenter.getCourseList(null, null, null, null, "" + currentPage, "10", "desc", "Id");
                }
            }
        }, 500);

    }

    @Override
    public void onCourseDetail(CourseInfo courseInfo) {

    }

    @Override
    public void onCourseProgress(String progress) {

    }

    @Override
    public void onCourseCourseFail(String errorMessage) {

    }

    @Override
    public void getRecommendCourseSuccess(List<CourseInfo> list) {
        if (courseSrlt.isRefreshing()) {
            courseSrlt.setRefreshing(false);
        }
        // Page one goes to AddHeaderItem and later pages to AddFooterItem. An empty later page
        // marks the end of the list.
        if (currentPage == 1) {
            courseSrlt.setRefreshing(false);
            mCourseFragmentAdapter.AddHeaderItem(list);
        } else {
            mCourseFragmentAdapter.AddFooterItem(list);
            if (list.size() == 0) {
                //改变状态，上拉加载已经加载完成，没有具体的信息了，让其显示没有更多数据
                mCourseFragmentAdapter.changeMoreStatus(CourseFragmentAdapter.NO_LOAD_MORE);
            }
        }
        // The status is reset after every success, so PULLUP_LOAD_MORE lasts only while a request
        // is pending.
        mCourseFragmentAdapter.changeMoreStatus(CourseFragmentAdapter.NO_LOAD_MORE);
        // The adapter count minus one is taken as the course count, so one adapter item is treated
        // as not a course. A count of 1 shows the empty image.
        setEmptyNoData(courseRv, noDataIv, mCourseFragmentAdapter.getItemCount() - 1);
    }

    @Override
    public void getRecommendCourseFailure(int code, String msg) {

        if (courseSrlt.isRefreshing()) {
            courseSrlt.setRefreshing(false);
        }
        // Undoes the increment made by the scroll listener. The page is never stepped below 1.
        if (currentPage > 1) {
            currentPage--;
        }
        mCourseFragmentAdapter.changeMoreStatus(CourseFragmentAdapter.NO_LOAD_MORE);
        // A 401 shows the logout dialog. This method shows no toast for any code.
        if (code == 401) {
            DialogShowUtils.showLoginOutDialog(this);
            return;
        }
    }

    @Override
    public void getRecommendCourseError(String msg) {

        if (courseSrlt.isRefreshing()) {
            courseSrlt.setRefreshing(false);
        }
        if (currentPage > 1) {
            currentPage--;
        }
        mCourseFragmentAdapter.changeMoreStatus(CourseFragmentAdapter.NO_LOAD_MORE);
        ToastUtil.showToast(msg);
        setEmptyNoData(courseRv, noDataIv, mCourseFragmentAdapter.getItemCount() - 1);
    }

    //控制空数据页面的展示
    public void setEmptyNoData(RecyclerView courseRv, ImageView noDataIv, int courseListSize) {
        // Zero puts noDataIv in place of the list. Any other value shows the list, including -1
        // from an adapter with no items.
        if (courseListSize == 0) {
            courseRv.setVisibility(View.GONE);
            noDataIv.setVisibility(View.VISIBLE);
        } else {
            courseRv.setVisibility(View.VISIBLE);
            noDataIv.setVisibility(View.GONE);
        }

    }

    @Override
    public void getCourseListSuccess(List<CourseInfo> courseInfoList) {
        // Same flow as getRecommendCourseSuccess, for the full-course tab.
        if (courseSrlt.isRefreshing()) {
            courseSrlt.setRefreshing(false);
        }
        if (currentPage == 1) {
            mCourseFragmentAdapter.AddHeaderItem(courseInfoList);
        } else {
            mCourseFragmentAdapter.AddFooterItem(courseInfoList);
            if (courseInfoList.size() == 0) {
                //改变状态，上拉加载已经加载完成，没有具体的信息了，让其显示没有更多数据
                mCourseFragmentAdapter.changeMoreStatus(CourseFragmentAdapter.NO_LOAD_MORE);

            }

        }
        mCourseFragmentAdapter.changeMoreStatus(CourseFragmentAdapter.NO_LOAD_MORE);
        setEmptyNoData(courseRv, noDataIv, mCourseFragmentAdapter.getItemCount() - 1);

    }

    @Override
    public void getCourseListFailure(int code, String msg) {
        if (courseSrlt.isRefreshing()) {
            courseSrlt.setRefreshing(false);
        }

        if (currentPage > 1) {
            currentPage--;
        }
        // A 401 shows the logout dialog and then falls through to the toast below.
        if (401 == code) {
            DialogShowUtils.showLoginOutDialog(this);
        }

        mCourseFragmentAdapter.changeMoreStatus(CourseFragmentAdapter.NO_LOAD_MORE);
        ToastUtil.showToast(msg);
    }

    @Override
    public void getCourseListError(String msg) {
        if (courseSrlt.isRefreshing()) {
            courseSrlt.setRefreshing(false);
        }
        if (currentPage > 1) {
            currentPage--;
        }
        mCourseFragmentAdapter.changeMoreStatus(CourseFragmentAdapter.NO_LOAD_MORE);
        // Checks for an empty list again so the empty image reflects what the adapter still holds
        // after the error.
        setEmptyNoData(courseRv, noDataIv, mCourseFragmentAdapter.getItemCount() - 1);
        ToastUtil.showToast(msg);
    }

}
