/*
 * Shows the current month's arranged courses in a pull-to-refresh grid, shows the month's required
 * and completed credit hours, and sends a course tap to a video or H5 player. loadDatas starts two
 * independent paths: the presenter fetches user info and answers through responseUserInfo, while
 * getHomeCourse posts to the course-list endpoint and feeds setHomeCourseAdapter. Both run on view
 * creation, on resume, when the fragment is shown again, and on a sticky login event;
 * swipe-to-refresh reloads only the course list. A tap passes role, carry-over prompt and balance
 * checks before toplayVideo picks the player.
 */
package com.sytanix.jzface.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.ChnnelCallBack;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.MyAccountActivity;
import com.sytanix.jzface.activity.PlayH5Activity;
import com.sytanix.jzface.activity.PlayVideoActivity;
import com.sytanix.jzface.adapter.HomeCourseAdapter;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.bean.NoFaceLoginEvent;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.bean.UserInfoBean;
import com.sytanix.jzface.present.UserInfoPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.utils.SharedPreferencesUtil;
import com.sytanix.jzface.utils.ToastUtil;
import com.sytanix.jzface.widget.PullGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本月安排课程显示，以及当月学时要求与完成情况。
 */
public class MonthCourseFragment extends Fragment implements ChnnelCallBack.UserInfoInterface,
        HomeCourseAdapter.MyClickListener {

    private View view;
    /**
     * Created on the first successful course response and afterwards only handed new lists, so the
     * grid keeps a single adapter instance.
     */
    private HomeCourseAdapter homeCourseAdapter;
    private SwipeRefreshLayout swipeRefreshlayout;
    private UserInfoPresenter userInfoPresenter;
    private TextView RequiredCredit_Tv,GetCredit_Tv;
    private ImageView noDataIv;
    private PullGridView homeourseGv;
    /**
     * Replaced with a new list on each successful response rather than mutated in place; the
     * adapter receives the new list through changeDataAdapter.
     */
    List<CourseInfo> thisMonthList = new ArrayList<CourseInfo>();
    List<CourseInfo> nextMonthList = new ArrayList<CourseInfo>();
    private RelativeLayout person_info;
    private TextView tvLastLoginDate;
    private static final int LOGIN_REDIRECT_INSIDE = 3000;
    private boolean isNoFaceLoginOk = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate only once; later calls reuse the earlier root and run the lookups in initViews
        // against it again.
        if (view == null) {
            view=inflater.inflate(R.layout.fragment_monthcourse, container, false);
        }
        initViews();
        // The presenter must exist before loadDatas, which calls it at once; it answers through
        // responseUserInfo because this fragment implements the user-info interface.
        userInfoPresenter = new UserInfoPresenter(this,getActivity());
        loadDatas();
        initListener();
        // Paired with the unregister in onDestroyView; since the subscriber is sticky, a login
        // event posted before this point is delivered once registration happens.
        EventBus.getDefault().register(this);// 订阅
        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Refetches user info and courses whenever the fragment resumes; on first display this
        // follows the load already started in onCreateView, so both requests go out twice.
        loadDatas();
    }
    private void initViews() {
        noDataIv = (ImageView) view.findViewById(R.id.noDataIv); // 空数据
        homeourseGv = (PullGridView) view.findViewById(R.id.homeourseGv);// 课程
        swipeRefreshlayout = (SwipeRefreshLayout) view.findViewById(R.id.homeCourseSrlt);
        swipeRefreshlayout.setColorSchemeColors(Color.parseColor("#41c9ff"));// 刷新
        // The spinner starts on so the first load shows progress; both course callbacks turn it
        // off.
        swipeRefreshlayout.setRefreshing(true);
        RequiredCredit_Tv = (TextView) view.findViewById(R.id.RequiredCredit_Tv);// 学时
        GetCredit_Tv =  (TextView) view.findViewById(R.id.GetCredit_Tv);// 服务学时
        person_info = (RelativeLayout) view.findViewById(R.id.person_info);
        tvLastLoginDate = (TextView) view.findViewById(R.id.tv_last_login_date);//最新登录时间
    }
    private void loadDatas() {
        // The two requests complete in either order, and each updates only its own views.
        userInfoPresenter.GetUserInfo();
        getHomeCourse();// 当前月份
    }

    // sticky 接收注册前已发送的事件；priority 优先级；threadMode 在主线程回调
    @Subscribe(priority = 2,sticky = true, threadMode = ThreadMode.MAIN)// Subscribe 注解是订阅事件
    public void onNoFaceLoginOK(NoFaceLoginEvent event) {// 接受事件
        this.isNoFaceLoginOk = event.isLogin; // 当登录后接收刷新首页的事件
        // Reload both parts so the credit hours and course list reflect the newly logged-in
        // account.
        userInfoPresenter.GetUserInfo();
        getHomeCourse(); // 本月已安排课程
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this); // 取消注册
    }

    private void initListener() {
        // Pull-to-refresh reloads only the course list, not the credit hours; the course callbacks
        // clear the spinner.
        swipeRefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 延时后重新加载课程
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread after 500 ms, through a Handler bound to the
                        // looper of the thread that created it.
                        getHomeCourse();
                    }
                }, 500);
            }
        });
    }

    // 1、本月已安排课程
    public void getHomeCourse() {
        // POST request: the sign travels as a header and Month as a form parameter.
        String url = "https://www.learning-platform.example/api/mobile/GetMonthCourseList?";
        Map<String, String> map = new HashMap<String, String>();
        // Concatenating with an empty string turns a null sign into the text "null" instead of
        // throwing.
        map.put("ASPXAUTH",User.getInstance().getSign() + "");
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("Month","");
        OkHttpUtil.Builder().build(this)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(url)
                                .addHeads(map)
                                .addParams(stringStringMap)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws Exception {
                                // The spinner is cleared before parsing, so it stops even if the
                                // JSON handling below throws.
                                if (swipeRefreshlayout.isRefreshing()) {
                                    swipeRefreshlayout.setRefreshing(false);
                                }
                                String result = info.getRetDetail();
                                JSONObject jsonObject = new JSONObject(result);
                                String type = jsonObject.optString("Type");
                                // optString gives an empty string for a missing Type; a Type of
                                // "401" only shows the logout dialog and leaves the lists and grid
                                // unchanged.
                                if ("401".equals(type)) {
                                    DialogShowUtils.showLoginOutDialog(getActivity());
                                } else {
                                    // getJSONObject and getJSONArray throw JSONException out of
                                    // onSuccess when Data, ThisMonth or NextMonth is missing, so
                                    // such a response never reaches the grid update.
                                    JSONObject object = jsonObject.getJSONObject("Data");
                                    JSONArray jsonArray1 = object.getJSONArray("ThisMonth");// 本月课程
                                    JSONArray jsonArray2 = object.getJSONArray("NextMonth");// 下月课程
                                    // 把JSON数组转成课程列表
                                    thisMonthList = JsonUitl.stringToList(jsonArray1.toString(), CourseInfo.class);
                                    nextMonthList = JsonUitl.stringToList(jsonArray2.toString(), CourseInfo.class);
                                    setHomeCourseAdapter(); // 确定最终显示的数据
                                }
                            }
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                if (swipeRefreshlayout.isRefreshing()) {
                                    swipeRefreshlayout.setRefreshing(false);
                                }
                                // The failure detail is both logged and shown as a short toast.
                                LogUtils.e("getHomeCourse", info.getRetDetail());
                                Toast.makeText(getActivity(), info.getRetDetail(), Toast.LENGTH_SHORT).show();
                            }
                        });
    }


    public void setHomeCourseAdapter() {
        // The adapter is built with the current list on the first call; every call then passes the
        // list again through changeDataAdapter, so later responses replace the shown items.
        if (homeCourseAdapter == null) {
            homeCourseAdapter = new HomeCourseAdapter(getActivity(), thisMonthList, this);
            homeourseGv.setAdapter(homeCourseAdapter);
        }
        homeCourseAdapter.changeDataAdapter(thisMonthList);// 本月要安排的课程
        // Visibility follows the adapter's item count rather than the list size directly.
        setEmptyNoData(homeourseGv, noDataIv, homeCourseAdapter.getItemCount());
    }

    /**
     * 数据为空时显示空数据图片，否则显示课程列表
     *
     * @param gv   课程列表
     * @param iv   空数据图片
     * @param size 数据条数
     */
    public void setEmptyNoData(PullGridView gv, ImageView iv, int size) {
        LogUtils.e("setEmptyNoData-count", size + "");
        // Exactly one of the grid and the image is visible: 0 courses hides the grid and shows the
        // image, while 3 courses show the grid and hide the image.
        if (size == 0) {
            gv.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
        } else {
            gv.setVisibility(View.VISIBLE);
            iv.setVisibility(View.GONE);
        }
    }


    // 2、响应用户数据 // "最近登录时间"由 userInfo 获取
    @Override
    public void responseUserInfo(UserInfoBean userInfoBean) {
        // A null bean leaves every credit and login-date view unchanged.
        if (userInfoBean != null) {
            tvLastLoginDate.setText("最近登录时间：" + userInfoBean.getLastFaceLoginDate());
            // Credit values arrive as strings; a value without a decimal point gets ".0" appended,
            // so "12" shows as 12.0 while "12.5" stays as it is.
            if(userInfoBean.getMonthRequiredCredit().contains(".")){
                RequiredCredit_Tv.setText("当月课程要求"+userInfoBean.getMonthRequiredCredit()+"学时");// 当月课程要求
            }else{
                RequiredCredit_Tv.setText("当月课程要求"+userInfoBean.getMonthRequiredCredit()+".0学时");
            }
            if(userInfoBean.getMonthCredit().contains(".")){
                // The completed part is appended to the text set just above, so the required part
                // must be written first; required "10" and done "4.5" give "当月课程要求10.0学时
                // 已完成4.5学时".
                RequiredCredit_Tv.setText(RequiredCredit_Tv.getText()+"  已完成"+userInfoBean.getMonthCredit()+"学时");// 已完成
            }else{
                RequiredCredit_Tv.setText(RequiredCredit_Tv.getText()+"  已完成"+userInfoBean.getMonthCredit()+".0学时");// 已完成
            }
            // 如果开启了服务学时
            if(User.getInstance().isTrainingOpenFlag()){
                // The service line appears only when the user's training flag is on, and it uses
                // the same append-and-pad steps as the credit line above.
                GetCredit_Tv.setVisibility(View.VISIBLE);
                if(userInfoBean.getNeedTrainingActivityCredit().contains(".")){
                    GetCredit_Tv.setText("当月服务要求"+userInfoBean.getNeedTrainingActivityCredit()+"学时");// 服务要求学时
                }else{
                    GetCredit_Tv.setText("当月服务要求"+userInfoBean.getNeedTrainingActivityCredit()+".0学时");// 服务要求学时
                }
                if(userInfoBean.getTrainningCredit().contains(".")){
                    GetCredit_Tv.setText(  GetCredit_Tv.getText()+"  已完成"+userInfoBean.getTrainningCredit()+"学时");// 已完成
                }else{
                    GetCredit_Tv.setText(  GetCredit_Tv.getText()+"  已完成"+userInfoBean.getTrainningCredit()+".0学时");// 已完成
                }
            }else {// 没有开启服务，隐藏
                GetCredit_Tv.setVisibility(View.GONE);
            }
        }
    }

    // 3、跳转播放{学员选课}
    private void toplayVideo(CourseInfo info) {
        Log.e("toplayVideo", info.toString());
        String type=info.getCourseType();// Mp4、JYAicc、h5
        // 1.1 是mp4 or JYAicc视频
        if("Mp4".equals(type) || "JYAicc".equals(type) ){
            // Video courses pass the course id, the whole course object and its exam data as
            // extras; putting CourseInfo as an extra requires it to be Serializable or Parcelable.
            Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
            intent.putExtra("CourseId", info.getCourseId());
            intent.putExtra("info", info);
            intent.putExtra("examListInfo", info.getExam());
            startActivity(intent);
        }
        // 1.2 h5课程
        if("h5".equals(type)){
            // Type matching is case-sensitive, so any type other than these three exact strings
            // starts no activity.
            Intent intent = new Intent(getActivity(), PlayH5Activity.class);
            // An OnlineUrl containing "http" anywhere is used as it is; otherwise it is treated as
            // a path and prefixed with the site root, so "course/1.html" becomes the root followed
            // by that path.
            if(info.getOnlineUrl().contains("http")){
                intent.putExtra("url",info.getOnlineUrl());
            }else {
                intent.putExtra("url","http://www.learning-platform.example/" +info.getOnlineUrl());
            }
            intent.putExtra("CourseId",info.getCourseId());
            startActivity(intent);
        }
    }

    //2、 点击当月的课程且进行播放。
    @Override
    public void clickListener(CourseInfo courseInfo) { // 课程点击事件
        // 班级管理员账号无播放权限
        if("classadmin".equalsIgnoreCase(User.getInstance().getRoles())) {
            ToastUtil.showToast("当前账号没有课程播放权限");
            return;
        }
        // IsShow and MonthPromptDays are read from shared preferences; when the flag is set, the
        // carry-over dialog comes first and its confirm button plays directly, without the balance
        // check below.
        boolean isShow = SharedPreferencesUtil.getInstance().getBoolean("IsShow",false);
        if(isShow){
            String MonthPromptDays = SharedPreferencesUtil.getInstance().getString("MonthPromptDays");
            String msg = "尊敬的学员您好，月初前" + MonthPromptDays+"天系统进行数据结转，课程播放时可能会有卡顿现象。鉴于此情况，建议您在其他时间错峰学习，给您带来不便深表歉意";
            dialog_needshow(msg,courseInfo);
        }else {
            // The balance is checked only when payment is enabled; an amount such as -0.5 asks for
            // a recharge, while exactly 0 still plays.
            if (User.getInstance().isPaymentFlag() && User.getInstance().getAccountAmount() < 0.00) {// 欠费了
                dialog_needrecharge("账户余额不足，是否去充值？");
            } else {
                toplayVideo(courseInfo);
            }
        }
    }

    //在fragment中切换该fragment时调用。
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Data reloads only when the fragment becomes visible; hiding it does nothing.
        if (!hidden) {
            loadDatas();
            LogUtils.e("MonthCourseFragment","onHiddenChanged+"+!hidden);
        }
    }
    protected void dialog_needrecharge(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setCanceledOnTouchOutside(true);
        // The custom layout is set after show(), because showing installs the dialog's own layout,
        // which would otherwise replace it.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_exitapp);  //dialog_exitapp为自定义的对话框布局文件
        TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
        dialog_content.setText(msg);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        // 点击取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // 点击确认
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes the dialog and opens the account screen for recharging.
                alertDialog.dismiss();
                Intent intent = new Intent(getActivity(),MyAccountActivity.class);
                startActivity(intent);
            }
        });
    }
    //4、月初数据结转提示框，确认后播放课程
    protected void dialog_needshow(String msg,CourseInfo courseInfo) {
        // Uses the same custom-dialog steps as dialog_needrecharge, with the course captured so
        // that confirm can start playback.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_show_month_prompt);  //dialog_show_month_prompt为自定义的对话框布局文件
        TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
        dialog_content.setText(msg);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        // 点击取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // 点击确认
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Playback here does not recheck the role, which clickListener has already done,
                // or the balance.
                toplayVideo(courseInfo);
            }
        });
    }
}
