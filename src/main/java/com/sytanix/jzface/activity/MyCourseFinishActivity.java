/*
 * Lists the user's completed courses in a paged RecyclerView with pull-to-refresh, using the same
 * layout and adapter type as the other course list but its own title and spinner colour. onCreate
 * sets up the views and listeners, and loadDatas fetches page 1 after a delay. Pulling down
 * reloads page 1, and stopping the scroll on the last item fetches the next page.
 * getMyCourseRequest posts the request, and its callback reads currentPage when the response
 * arrives to decide whether to replace or append rows, so all paging state lives in that one
 * field. On resume, the last clicked course is refetched through PlayVideoPresenter and its row
 * refreshed in onCourseDetail.
 */
package com.sytanix.jzface.activity;

import android.content.Intent;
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
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.ChnnelCallBack;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.MyCourseAdapter;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.present.PlayVideoPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCourseFinishActivity extends BaseActivity implements ChnnelCallBack.CourseDetailCallBack {
    RelativeLayout backRat;
    RecyclerView courseRv;
    private LinearLayoutManager mLinearLayoutManager;
    private MyCourseAdapter courseItemAdapter;
    /**
     * Page of the latest list request. Refresh sets it to 1, each load-more adds one, and a failed
     * request above page 1 takes one away.
     */
    private int currentPage = 1;
    private PlayVideoPresenter playVideoPresenter;
    SwipeRefreshLayout myCourseSrlt;
    ImageView noDataIv;
    /**
     * Sent as the Finish form parameter on every request. The search screen is told the list type
     * separately, through COURSE_TYPE.
     */
    int Finish=1;
    RelativeLayout searchRat;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycourse);
        // Added to the application-wide activity list here and removed in onDestroy, so the two
        // calls must stay paired.
        MyApplication.activityList.add(this);
        initView();
        initListener();
        currentPage = 1;
        loadDatas();
        // Must exist before onResume, which uses it whenever the adapter holds a non-empty
        // clickId. Results arrive through the CourseDetailCallBack methods below.
        playVideoPresenter = new PlayVideoPresenter(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.e("MyCourseActivity", "onStart");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty clickId in the adapter makes every return to this screen refetch that
        // course, and the answer lands in onCourseDetail.
        if (!"".equals(courseItemAdapter.clickId)) {
            playVideoPresenter.GetCourseDetail(courseItemAdapter.clickId);
        }
    }

    public void initView() {
        title=(TextView)findViewById(R.id.title);
        title.setText("已完成");
        noDataIv = (ImageView) findViewById(R.id.noDataIv);
        searchRat = (RelativeLayout) findViewById(R.id.mycourse_searchRat);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        myCourseSrlt = (SwipeRefreshLayout) findViewById(R.id.myCourseSrlt);
        myCourseSrlt.setColorSchemeColors(Color.parseColor("#41c9ff"));
        // Posted so the spinner is switched on after the layout is attached. Either request
        // callback switches it off.
        myCourseSrlt.post(new Runnable() {
            @Override
            public void run() {
                myCourseSrlt.setRefreshing(true);
            }
        });
        courseRv = (RecyclerView) findViewById(R.id.courseRv);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        courseRv.setItemAnimator(new DefaultItemAnimator());
        courseRv.setLayoutManager(mLinearLayoutManager);
        courseItemAdapter = new MyCourseAdapter(this);
        courseRv.setAdapter(courseItemAdapter);
        // The footer starts in the no-more state; only a load-more scroll changes it.
        courseItemAdapter.changeMoreStatus(MyCourseAdapter.NO_LOAD_MORE);
    }

    public void loadDatas() {
        // Sends currentPage 500 ms later on a main-thread Handler. onCreate sets it to 1 just
        // before calling this.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getMyCourseRequest(Finish, currentPage, 10);
            }
        }, 500);
    }

    public void initListener() {
        initPullRefresh();
        initLoadMoreListener();
        backRat.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       MyCourseFinishActivity.this.finish();
                   }
               }
        );
        searchRat.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       Intent intent = new Intent(MyCourseFinishActivity.this, SearchActivity.class);
                       intent.putExtra("SRARCH_TYPE", "myCourse");
                       //1已完成
                       intent.putExtra("COURSE_TYPE", "1");
                       startActivity(intent);
                   }
               }
        );

    }

    public void initPullRefresh() {
        myCourseSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Runs 500 ms after the pull gesture. Setting currentPage to 1 makes the callback
                // replace the rows instead of appending.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        getMyCourseRequest(Finish,currentPage, 10);
                    }
                }, 500);
            }
        });
    }

    private void initLoadMoreListener() {
        courseRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Last visible adapter position, refreshed on every scroll and compared with the item
            // count once scrolling stops.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == courseItemAdapter.getItemCount()) {
                    // Only a showing refresh spinner blocks a load-more. Stopping at the bottom
                    // again before a response arrives raises currentPage again and sends another
                    // request.
                    if (myCourseSrlt.isRefreshing()) {
                    } else {
                        courseItemAdapter.changeMoreStatus(MyCourseAdapter.PULLUP_LOAD_MORE);

                        // For example, after page 1 this requests page 2. If that fails, onFailure
                        // puts currentPage back to 1.
                        currentPage++;
                        getMyCourseRequest(Finish, currentPage, 10);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Posts the list request asynchronously, with the user's sign in the ASPXAUTH header and
     * Finish, page and pageCount as form parameters. Nothing about the request is captured for the
     * callback, which works from the fields alone.
     */
    public void getMyCourseRequest(int Finish, int page, int pageCount) {
        String url = "https://www.courses.example/api/mobile/GetUserCourseInfoList?";
        Map<String, String> headMap = new HashMap<String, String>();
        //授权校验
        headMap.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> parameter = new HashMap<>();
        parameter.put("Finish", "" + Finish);
        parameter.put("page", "" + page);
        parameter.put("pageCount", "" + pageCount);
        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl(url).addHeads(headMap).addParams(parameter).
                        build(), new Callback() {

                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        if (myCourseSrlt.isRefreshing()) {
                            myCourseSrlt.setRefreshing(false);
                        }
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        // A Type of "401" shows the log-out dialog and leaves the rows as they
                        // are. Any other Type is read as Data.List.
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(MyCourseFinishActivity.this);
                        } else {
                            JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                            List<CourseInfo> courseInfos = JsonUitl.stringToList(jsonArray.toString(), CourseInfo.class);
                            // currentPage is read when the response arrives, not when the request
                            // was sent. For example, if a refresh has set it to 1 before an older
                            // page 2 response lands, that response goes to AddHeaderItem.
                            if (currentPage == 1) {
                                //重置状态
                                myCourseSrlt.setRefreshing(false);
                                courseItemAdapter.AddHeaderItem(courseInfos);
                            } else {
                                courseItemAdapter.AddFooterItem(courseInfos);
                                if (courseInfos.size() == 0) {
                                    // An empty later page switches the footer to the no-more
                                    // state.
                                    courseItemAdapter.changeMoreStatus(MyCourseAdapter.NO_LOAD_MORE);
                                }
                            }
                            //显示没有更多数据
                            courseItemAdapter.changeMoreStatus(MyCourseAdapter.NO_LOAD_MORE);
                            // One fewer than the adapter's count is passed as the row count, so
                            // the placeholder shows only when that number is 0.
                            setEmptyNoData(courseRv, noDataIv, courseItemAdapter.getItemCount() - 1);
                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        if (myCourseSrlt.isRefreshing()) {
                            myCourseSrlt.setRefreshing(false);
                        }
                        myCourseSrlt.setRefreshing(false);
                        // A failure above page 1 steps currentPage back one, so the next scroll
                        // asks for the same page again. For example, failing on page 2 leaves it
                        // at 1.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        showToast(info.getRetDetail());
                        // The empty-state check also runs on failure, so a failed first load with
                        // no rows shows the placeholder.
                        setEmptyNoData(courseRv, noDataIv, courseItemAdapter.getItemCount() - 1);
                    }
                });

    }

    /**
     * Shows noDataIv instead of the list when itemCount is exactly 0, and the list otherwise; a
     * negative count takes the list branch.
     */
    public void setEmptyNoData(RecyclerView noDataRv, ImageView noDataIv, int itemCount) {
        if (itemCount == 0) {
            noDataRv.setVisibility(View.GONE);
            noDataIv.setVisibility(View.VISIBLE);
        } else {
            noDataRv.setVisibility(View.VISIBLE);
            noDataIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCourseDetail(CourseInfo courseInfo) {
        if (courseInfo != null) {
            // Passing courseInfo as the payload rebinds only the row at the adapter's
            // clickposition, using the refetched course.
            courseItemAdapter.notifyItemChanged(courseItemAdapter.clickposition, courseInfo);
        }
    }

    @Override
    public void onCourseProgress(String Porgress) {

    }

    @Override
    public void onCourseCourseFail(String message) {

    }
}
