/*
 * Shows the paged course list for one channel and starts playback of a chosen course. onCreate
 * wires the views and listeners, then loads page 1 after a short delay. Pull-to-refresh resets to
 * page 1, and scrolling to the bottom asks for the next page. Both go through getCourseRequest,
 * whose callback fills the adapter according to the shared currentPage field. A click passes
 * through optional prompt and balance dialogs before toplayVideo opens a player. onResume can ask
 * PlayVideoPresenter for the clicked course again, and the result comes back through
 * onCourseDetail.
 */
package com.sytanix.jzface.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.ChnnelCallBack;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.CourseDetailItemAdapter;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.present.PlayVideoPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.utils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Passed as `this` to the presenter, which calls the CourseDetailCallBack methods. Also passed to
 * the adapter, which calls clickListener when a course row is tapped.
 */
public class ChannelCourseDetailActivity extends BaseActivity implements ChnnelCallBack.CourseDetailCallBack, CourseDetailItemAdapter.MyClickListener{


    TextView channelname;
    RelativeLayout backRat;
    ImageView noDataIv;
    RelativeLayout searchRat;
    SwipeRefreshLayout myCourseSrlt;
    RecyclerView channelcourseRv;
    private CourseDetailItemAdapter courseItemAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private String channelId;
    /**
     * The page that was last requested, counting from 1. Refresh, load-more and the response
     * callback all read and write it. The callback reads this field, not the page it was called
     * with.
     */
    private int currentPage=1;
    int isFinish=0;
    private PlayVideoPresenter playVideoPresenter;
    /**
     * Opened in initView on the "share" file. onResume depends on it, so initView must run before
     * onResume.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_channel_course_detail);
        // Adds this activity to the app-wide list; onDestroy removes it.
        MyApplication.activityList.add(this);
        initView();
        initListener();
        currentPage = 1;
        loadDatas();
        // The presenter is created here, after the delayed first load is scheduled. It exists
        // before onResume, which runs after onCreate.
        playVideoPresenter = new PlayVideoPresenter(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        LogUtils.e("ChannelCourseDetail", "onStart");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        MyApplication.activityList.remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any stored "face_first_in" text is shown in a dialog that cannot be cancelled.
        // Confirming writes null for the key, which SharedPreferences treats as a removal, so the
        // text is shown only once.
        if(sharedPreferences.getString("face_first_in",null)!=null){
            final android.app.AlertDialog alertDialog1 = new android.app.AlertDialog.Builder(this).create();
            alertDialog1.setCancelable(false);
            alertDialog1.show();
            Window window = alertDialog1.getWindow();
            window.setContentView(R.layout.dialog_adapter_faceresult);
            TextView tv_content=(TextView)window.findViewById(R.id.tv_content);
            tv_content.setText(sharedPreferences.getString("face_first_in",null));
            TextView tv_confim=(TextView)window.findViewById(R.id.tv_confim);
            tv_confim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editor.putString("face_first_in",null);
                    editor.commit();
                    alertDialog1.dismiss();
                }
            });
        }
        // Runs when the adapter holds a non-empty clicked id and the application's
        // faceSuccess_playvideo flag is set. It fetches that course again, and the presenter
        // delivers the result to onCourseDetail, which redraws the clicked row.
        if(!"".equals(courseItemAdapter.clickId)&&MyApplication.getInstance().faceSuccess_playvideo){//当id不为空的时候开始播放
            playVideoPresenter.GetCourseDetail(courseItemAdapter.clickId);
        }



    }

    public void initView() {
        sharedPreferences=getSharedPreferences("share", MODE_PRIVATE);
        editor=sharedPreferences.edit();
        channelId = getIntent().getStringExtra("ChannelId");
        channelname = (TextView) findViewById(R.id.channelname);
        channelname.setText(getIntent().getStringExtra("ChannelName"));
        noDataIv = (ImageView) findViewById(R.id.channelcourse_noDataIv);
        searchRat = (RelativeLayout) findViewById(R.id.channelcourse_searchRat);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        myCourseSrlt = (SwipeRefreshLayout) findViewById(R.id.channelcourse_infoSrlt);
        myCourseSrlt.setColorSchemeColors(getResources().getColor(R.color.SwipeRefreshColor));
        // setRefreshing is posted so the spinner starts after the layout is attached. The first
        // response clears it in onSuccess or onFailure.
        myCourseSrlt.post(new Runnable() {
            @Override
            public void run() {
                myCourseSrlt.setRefreshing(true);
            }
        });


        channelcourseRv = (RecyclerView) findViewById(R.id.channelcourse_infoRv);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        channelcourseRv.setItemAnimator(new DefaultItemAnimator());
        channelcourseRv.setLayoutManager(mLinearLayoutManager);
        courseItemAdapter = new CourseDetailItemAdapter(this, this);
        channelcourseRv.setAdapter(courseItemAdapter);
        // The adapter starts in NO_LOAD_MORE, so the list begins with no loading state until the
        // user scrolls to the end.
        courseItemAdapter.changeMoreStatus(CourseDetailItemAdapter.NO_LOAD_MORE);
    }

    public void loadDatas() {
        // The first request for page 1 waits 500 ms and then runs on the main thread's Handler.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                getCourseRequest(isFinish, currentPage, 10);
            }
        }, 500);
    }

    public void initListener() {
        //下拉刷新监听事件
        initPullRefresh();
        //上拉加载监听事件
        initLoadMoreListener();
        //返回按钮
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //搜索框
        searchRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(ChannelCourseDetailActivity.this, SearchActivity.class);
                intent.putExtra("SRARCH_TYPE","ChannelCourse");
                intent.putExtra("channelId",channelId);
                startActivity(intent);
            }
        });
    }

    public void initPullRefresh() {
        // A pull-down waits 500 ms, resets currentPage to 1 and requests again. The response then
        // goes through the page-1 branch of the callback.
        myCourseSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        currentPage = 1;
                        getCourseRequest(isFinish, currentPage, 10);
                    }
                }, 500);

            }
        });
    }

    private void initLoadMoreListener() {
        channelcourseRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on each onScrolled call and read when scrolling stops. It holds the adapter
            // position of the last visible row.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped on the last adapter position.
                // Example: with getItemCount() 11, a lastVisibleItem of 10 gives 10 + 1 == 11 and
                // triggers the next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == courseItemAdapter.getItemCount()) {
                    // Skipped while a pull-to-refresh is running, so a page reset and a page
                    // increment cannot overlap.
                    if (!myCourseSrlt.isRefreshing()) {
                        courseItemAdapter.changeMoreStatus(CourseDetailItemAdapter.PULLUP_LOAD_MORE);
                        currentPage++;
                        getCourseRequest(isFinish, currentPage, 10);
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
     * Posts ChannelId, an empty Keyword, Page and a fixed Rows of "10". The auth sign goes in the
     * ASPXAUTH header. The reply arrives asynchronously in the callback below.
     */
    public void getCourseRequest(int isFinish, int page, int pageCount) {
        String url = "https://www.learning-portal.example/api/mobile/GetCourseInfoList?";
        Map<String, String> map = new HashMap<>();
        // Concatenating with "" turns a null sign into the text "null", never a null header value.
        map.put("ASPXAUTH", User.getInstance().getSign() + "");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("ChannelId", channelId);
        paramsMap.put("Keyword", "");
        paramsMap.put("Page", page + "");
        paramsMap.put("Rows", "10");
        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl(url).addHeads(map).addParams(paramsMap).build(),
                new com.minovio.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        // Stops any refresh spinner before the body is parsed. If parsing throws
                        // afterwards, the spinner is already off.
                        if (myCourseSrlt.isRefreshing()) {
                            myCourseSrlt.setRefreshing(false);
                        }
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        // A Type of "401" shows the logged-out dialog and leaves the list
                        // unchanged. Any other value is read as a Data.List array.
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(ChannelCourseDetailActivity.this);
                        } else {
                            JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                            List<CourseInfo> courseInfos = JsonUitl.stringToList(jsonArray.toString(), CourseInfo.class);
                            // Page 1, from the first load or a refresh, goes to AddHeaderItem.
                            // Later pages go to AddFooterItem.
                            if (currentPage == 1) {
                                myCourseSrlt.setRefreshing(false);
                                courseItemAdapter.AddHeaderItem(courseInfos);
                            } else {
                                courseItemAdapter.AddFooterItem(courseInfos);
                                if (courseInfos.size() == 0) {
                                    courseItemAdapter.changeMoreStatus(CourseDetailItemAdapter.NO_LOAD_MORE);
                                }
                            }
                            // Every successful load ends in NO_LOAD_MORE, so the loading state
                            // from the scroll listener is cleared even when items were returned.
                            courseItemAdapter.changeMoreStatus(CourseDetailItemAdapter.NO_LOAD_MORE);
                            // One is subtracted from the adapter count before the empty check. A
                            // result of 0 hides the list and shows the no-data image.
                            setEmptyNoData(channelcourseRv, noDataIv, courseItemAdapter.getItemCount() - 1);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        if (myCourseSrlt.isRefreshing()) {
                            myCourseSrlt.setRefreshing(false);
                        }
                        myCourseSrlt.setRefreshing(false);
                        // Rolls the page back after a failed request so the next scroll retries
                        // the same page. Example: a failed page 3 sets currentPage to 2, and the
                        // next scroll asks for 3 again. Page 1 is never decremented.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        showToast(info.getRetDetail());
                        setEmptyNoData(channelcourseRv, noDataIv, courseItemAdapter.getItemCount() - 1);
                    }
                });
    }

    /**
     * Toggles between the list and the empty image. Only a count of exactly 0 counts as empty; any
     * other value shows the list.
     */
    public void setEmptyNoData(RecyclerView recyclerView, ImageView imageView, int count) {
        if (count == 0) {
            recyclerView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCourseDetail(CourseInfo courseInfo) {
        if(courseInfo!=null) {
            courseItemAdapter.notifyItemChanged(courseItemAdapter.clickposition,courseInfo);
        }
    }

    @Override
    public void onCourseProgress(String Porgress) {
    }

    @Override
    public void onCourseCourseFail(String message) {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void clickListener(CourseInfo courseInfo) {
        // When the "IsShow" flag is set, the month-start notice is shown with the MonthPromptDays
        // value inserted. Confirming that dialog plays the course directly, so the balance check
        // below runs only when the flag is off.
        boolean isShow = SharedPreferencesUtil.getInstance().getBoolean("IsShow", false);
        if(isShow){
            String MonthPromptDays = SharedPreferencesUtil.getInstance().getString("MonthPromptDays");
            String message = "尊敬的学员您好，月初前"+MonthPromptDays+"天系统进行数据结转，课程播放时可能会有卡顿现象。鉴于此情况，建议您在其他时间错峰学习，给您带来不便深表歉意";
            dialog_needshow(message,courseInfo);
        }else {
            // Playback is blocked only when the payment flag is on and the balance is below zero.
            // A balance of exactly 0 still plays.
            if (User.getInstance().isPaymentFlag() && User.getInstance().getAccountAmount() < 0) {//如果开启账户体系，并且账户余额小于0则
                dialog_needrecharge("账户余额不足，是否去充值？");
            } else {//其余情况正常播放
                toplayVideo(courseInfo);
            }
        }
    }
    /**
     * Shows a yes/no dialog with the given message. Confirm dismisses it and opens
     * MyAccountActivity; cancel or a tap outside only dismisses it.
     */
    protected void dialog_needrecharge(String msg){
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_exitapp);
        TextView dialog_content=(TextView)window.findViewById(R.id.dialog_content);
        dialog_content.setText(msg);
        Button btn_cancel=(Button)window.findViewById(R.id.btn_cancel);
        Button btn_confim=(Button)window.findViewById(R.id.btn_confim);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                //跳转到充值界面
                Intent intent = new Intent(ChannelCourseDetailActivity.this,MyAccountActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Shows the month-prompt dialog. Confirm dismisses it and calls toplayVideo with the captured
     * course; cancel or a tap outside drops the click.
     */
    protected void dialog_needshow(String msg, final CourseInfo courseInfo){
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_show_month_prompt);
        TextView dialog_content=(TextView)window.findViewById(R.id.dialog_content);
        dialog_content.setText(msg);
        Button btn_cancel=(Button)window.findViewById(R.id.btn_cancel);
        Button btn_confim=(Button)window.findViewById(R.id.btn_confim);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                toplayVideo(courseInfo);
            }
        });
    }
    /**
     * Chooses the player by course type. "Mp4" and "JYAicc" open PlayVideoActivity, "h5" opens
     * PlayH5Activity, and any other type opens nothing. The type checks are case-sensitive.
     */
    private void toplayVideo(CourseInfo courseInfo){
        Log.e("toplayVideo",courseInfo.toString());
        String courseType = courseInfo.getCourseType();
        if("Mp4".equals(courseType)||"JYAicc".equals(courseType)){//Mp4
            // PlayVideoActivity receives the course id, the whole CourseInfo and its exam data as
            // extras.
            Intent intent =new Intent(ChannelCourseDetailActivity.this,PlayVideoActivity.class);
            intent.putExtra("CourseId", courseInfo.getCourseId());
            intent.putExtra("info", courseInfo);
            intent.putExtra("examListInfo", courseInfo.getExam());
            startActivity(intent);
        }
        if("h5".equals(courseType)){
            Intent intent;
            intent = new Intent(ChannelCourseDetailActivity.this,PlayH5Activity.class);
            // An online URL that contains "http" is passed through unchanged. Otherwise it is
            // treated as a path and prefixed with the site root. Example: "course/a.html" becomes
            // the root followed by "course/a.html".
            if (courseInfo.getOnlineUrl().contains("http")){
                intent.putExtra("url", courseInfo.getOnlineUrl());
            }else {
                intent.putExtra("url", "http://www.learning-portal.example/"+courseInfo.getOnlineUrl());
            }
            intent.putExtra("CourseId", courseInfo.getCourseId());
            startActivity(intent);
        }
    }
}
