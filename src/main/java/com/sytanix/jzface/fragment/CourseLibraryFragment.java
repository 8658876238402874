/*
 * Shows a pull-to-refresh list of channels and their courses from the course portal, and opens a
 * tapped course in a video or H5 player after checking role, the month-start notice and the
 * account balance. getChannelCourseList sends the signed request, and its callback stops the
 * spinner, switches between the list and the empty image, and feeds CourseLibraryAdapter. The list
 * is requested on first view creation, on every resume, on pull-to-refresh and on each
 * NoFaceLoginEvent. The adapter calls back clickListener, which may show one of two dialogs before
 * toplayVideo starts a player activity. EventBus registration in onCreateView and unregistration
 * in onDestroyView must stay paired.
 */
package com.sytanix.jzface.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.MyAccountActivity;
import com.sytanix.jzface.activity.PlayH5Activity;
import com.sytanix.jzface.activity.PlayVideoActivity;
import com.sytanix.jzface.adapter.CourseLibraryAdapter;
import com.sytanix.jzface.bean.ChannelCourseBean;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.bean.CoursecenterInfo;
import com.sytanix.jzface.bean.NoFaceLoginEvent;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.utils.SharedPreferencesUtil;
import com.sytanix.jzface.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CourseLibraryFragment extends Fragment implements CourseLibraryAdapter.MyClickListener {

    /**
     * Root view cached across onCreateView calls, so the layout, adapter and listeners are built
     * only once per fragment instance.
     */
    View view;
    RecyclerView courselibraryFragment_rcyView;
    CourseLibraryAdapter courseLibraryAdapter;
    private ImageView noDataIv;
    private SwipeRefreshLayout swipeRefreshlayout;
    /**
     * Last login state delivered by NoFaceLoginEvent.
     */
    private boolean isNoFaceLoginOk = false;
    private static final int LOGIN_REDIRECT_OUTSIDE = 3000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires the views; later calls reuse the cached view and
        // first detach it from its old parent, because a view can't be added to a second parent.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_course_library, null);
            initView();
            initData();
            initListener();
        } else {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }
        }
        // Runs on every onCreateView and is undone in onDestroyView, so each view lifetime has
        // exactly one registration.
        EventBus.getDefault().register(this); // 注册eventBus
        return view;
    }

    private void initListener() {
        swipeRefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // 延迟500毫秒，这里使用一个Handler
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reloads page 1, which replaces the adapter's header data rather than
                        // appending.
                        getChannelCourseList(1);
                    }
                }, 500);
            }
        });

    }

    private void initView() {
        noDataIv = (ImageView) view.findViewById(R.id.noDataIv);
        swipeRefreshlayout = (SwipeRefreshLayout) view.findViewById(R.id.courselibraryFragment_fresh);
        swipeRefreshlayout.setColorSchemeColors(Color.parseColor("#41c9ff"));
        // Posted so the spinner turns on after the layout is attached; it stays on until the first
        // request's callback turns it off.
        swipeRefreshlayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshlayout.setRefreshing(true);

            }
        });
        courselibraryFragment_rcyView = (RecyclerView) view.findViewById(R.id.courselibraryFragment_rcyView);
        courselibraryFragment_rcyView.setLayoutManager(new LinearLayoutManager(getActivity()));

        courseLibraryAdapter = new CourseLibraryAdapter(getActivity(), this);
        courselibraryFragment_rcyView.setAdapter(courseLibraryAdapter);

    }

    private void initData() {
        getChannelCourseList(1);
    }

    // 免人脸登录事件通知
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.POSTING)
    public void onNoFaceLogin(NoFaceLoginEvent event) {
        // Because the subscription is sticky, the last posted event is replayed at each
        // registration, so every onCreateView also triggers this reload, on top of initData and
        // onResume.
        isNoFaceLoginOk = event.isLogin;
        // 刷新数据
        getChannelCourseList(1);
    }

    // 获取课程中心的列表
    public void getChannelCourseList(final int currentPage) {

        String url = "https://www.courseportal.example/api/mobile/GetChannelCourseList?";
        // The user's sign travels as the ASPXAUTH header; the form body asks for Page 1 with
        // ChannelCount 12 and CourseCount 2.
        Map<String, String> map = new HashMap<String, String>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> stringMap = new HashMap<String, String>();
        stringMap.put("Page", "1");
        stringMap.put("ChannelCount", "12");
        stringMap.put("CourseCount", "2");
        // Both callbacks stop the spinner first, so a pull-to-refresh ends whether the request
        // succeeds or fails.
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).addParams(stringMap).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                if (swipeRefreshlayout.isRefreshing()) {
                    swipeRefreshlayout.setRefreshing(false);
                }
                String result = info.getRetDetail();
                LogUtils.e("getCoursecenterInfo", result);
                JSONObject object = new JSONObject(result);
                // A Type of "401" means the sign was refused: the logout dialog is shown and the
                // list is left as it was.
                String type = object.optString("Type");
                if ("401".equals(type)) {// 401未授
                    DialogShowUtils.showLoginOutDialog(getActivity());
                } else {
                    ChannelCourseBean articleInfos = JsonUitl.stringToObject(result, ChannelCourseBean.class);
                    List<CoursecenterInfo> data = articleInfos.getData();
                    // An empty Data list hides the RecyclerView and shows noDataIv; any rows
                    // reverse that.
                    if (data.size() == 0) {
                        noDataIv.setVisibility(View.VISIBLE);
                        courselibraryFragment_rcyView.setVisibility(View.GONE);
                    } else {
                        noDataIv.setVisibility(View.GONE);
                        courselibraryFragment_rcyView.setVisibility(View.VISIBLE);
                    }
                    // Every caller in this class passes 1, so results always go through
                    // AddHeaderItem; the other branch would append and mark NO_LOAD_MORE once a
                    // page comes back empty.
                    if (currentPage == 1) {
                        courseLibraryAdapter.AddHeaderItem(data);
                    } else {
                        courseLibraryAdapter.AddFooterItem((List<CoursecenterInfo>) articleInfos);
                        if (data.size() == 0) {
                            courseLibraryAdapter.changeMoreStatus(CourseLibraryAdapter.NO_LOAD_MORE);
                        }
                    }
                }

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                if (swipeRefreshlayout.isRefreshing()) {
                    swipeRefreshlayout.setRefreshing(false);
                }
                // The failure text from the HTTP layer is shown to the user as is.
                ToastUtil.showToast(info.getRetDetail());
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK: {
                switch (requestCode) {
                    case LOGIN_REDIRECT_OUTSIDE: {
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);// 注销eventBus
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the first display sends two requests: one from initData in
        // onCreateView and one here.
        initData();
    }

    @Override
    public void clickListener(final CourseInfo courseInfo) {
        // Checks run in order: a classadmin role is refused outright, then the stored IsShow flag
        // shows the month-start notice, and only otherwise is the balance checked. E.g. with
        // IsShow true and a balance of -5, only the notice appears, and its confirm button plays
        // the course without the balance check.
        String roles = User.getInstance().getRoles();
        if ("classadmin".equalsIgnoreCase(roles)) {
            ToastUtil.showToast("当前账号没有课程播放权限");
        } else {
            boolean isShow = SharedPreferencesUtil.getInstance().getBoolean("IsShow", false);
            if (isShow) {
                String MonthPromptDays = SharedPreferencesUtil.getInstance().getString("MonthPromptDays");
                String message;
                message = "尊敬的学员您好，月初前" + MonthPromptDays + "天系统进行数据结转，课程播放时可能会有卡顿现象。鉴于此情况，建议您在其他时间错峰学习，给您带来不便深表歉意";
                dialog_needshow(message, courseInfo);
            } else {
                // A negative balance blocks play only when the payment flag is set; a balance of
                // exactly 0 passes.
                if (User.getInstance().isPaymentFlag() && User.getInstance().getAccountAmount() < 0) {
                    dialog_needrecharge("账户余额不足，是否去充值？");
                } else {
                    toplayVideo(courseInfo);
                }
            }
        }
    }

    private void toplayVideo(CourseInfo courseInfo) {
        Log.e("toplayVideo", courseInfo.toString());
        // Types are matched case-sensitively: Mp4 and JYAicc open PlayVideoActivity with the id,
        // the whole CourseInfo and its exam data; h5 opens PlayH5Activity; any other type does
        // nothing.
        String courseType = courseInfo.getCourseType();
        // 判断类型是否为Mp4或JYAicc视频
        if ("Mp4".equals(courseType) || "JYAicc".equals(courseType)) {
            // Mp4视频的播放
            Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
            intent.putExtra("CourseId", courseInfo.getCourseId());
            intent.putExtra("info", courseInfo);
            intent.putExtra("examListInfo", courseInfo.getExam());

            startActivity(intent);
        }
        if ("h5".equals(courseType)) {
            // 课程是H5类型的
            Intent intent = new Intent(getActivity(), PlayH5Activity.class);
            // An OnlineUrl containing "http" is used as is; any other value is treated as a path
            // on the portal and prefixed with its base address, e.g. "course/1.html" becomes base
            // + "course/1.html".
            if (courseInfo.getOnlineUrl().contains("http")) {
                intent.putExtra("url", courseInfo.getOnlineUrl());
            } else {
                intent.putExtra("url", "http://www.courseportal.example/" + courseInfo.getOnlineUrl());
            }
            intent.putExtra("CourseId", courseInfo.getCourseId());

            startActivity(intent);
        }
    }

    /**
     * 提示需要充值的弹框
     *
     * @param msg
     */
    protected void dialog_needrecharge(String msg) {
        // The dialog is shown before its window content is replaced with the custom layout, and
        // its buttons are looked up in that layout; touching outside dismisses it.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_exitapp);
        TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
        dialog_content.setText(msg);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes the dialog and opens MyAccountActivity to top up; cancel only
                // closes it.
                alertDialog.dismiss();
                Intent intent = new Intent(getActivity(), MyAccountActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 月初提示
     *
     * @param msg
     */
    protected void dialog_needshow(String msg, final CourseInfo courseInfo) {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        // Touching outside can't dismiss this notice, so the user must either cancel or confirm,
        // and confirm plays the course.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_show_month_prompt);
        TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
        dialog_content.setText(msg);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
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
}
