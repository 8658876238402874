/*
 * Plays an HTML5 course page in a WebView and reports watch progress to the course server once a
 * minute. The upload timer's task advances a shared minute counter and posts it as a time node.
 * Every five minutes the reminder timer posts a message to the handler, which stops uploads and
 * shows a dialog. Confirming the dialog restarts uploads at once, so paused time is not counted.
 * Any URL containing "back", or a call to the page's back() bridge method, closes the activity,
 * and onDestroy stops both timers, pending messages and the dialog.
 */
package com.sytanix.jzface.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayH5Activity extends BaseActivity {
    private WebView mWebView = null;
    /**
     * Starts at -1 so the first tick raises it to 0 and produces "000000", which uploadTimeNode
     * skips. The first real upload is "000100", on the second tick two minutes in.
     */
    private int minute = -1;
    private String courseId;

    private final int MP4_VIDEO_REMINDER = 2000;
    private Timer uploadtimer;
    private Timer reminderTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_h5);
        /**上传视频播放进度*/
        uploadtimer = new Timer();
        // Timer tasks run on the Timer's own background thread, so uploadTimeNode and its requests
        // start off the main thread. The first run is one minute after creation, then once a
        // minute.
        uploadtimer.schedule(new RequestTimerTask(), 1 * 60 * 1000, 1 * 60 * 1000);
        reminderTimer = new Timer();
        // Field initializers run when the activity is constructed, so Mp4RminderTask and
        // videoHandler already exist here. This timer keeps running while the reminder dialog is
        // open, so a new reminder comes every five minutes regardless.
        reminderTimer.schedule(Mp4RminderTask, 300 * 1000, 300 * 1000);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        courseId = intent.getStringExtra("CourseId");
        // Only a 401 in the reply is acted on; otherwise the detail is just logged.
        GetCourseDetail(courseId);
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.requestFocus();
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);    //设置滚动条直接显示在边界上，
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);//能够双击进行屏幕放大，双击缩小屏幕
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDefaultTextEncodingName("gbk");
        String userAgent = "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_4; zh-tw) AppleWebKit/533.16 (KHTML, like Gecko) Version/5.0 Safari/533.16";
        mWebView.getSettings().setUserAgentString(userAgent);
        mWebView.setWebChromeClient(new WebChromeClient());
        // Exposes this activity to page scripts as "montauk". On API 17 and later only
        // @JavascriptInterface methods are callable, which here is back().
        mWebView.addJavascriptInterface(this, "montauk");
        mWebView.setWebViewClient(new WebViewClient() {
            //在点击请求的是链接是才会调用，重写此方法返回true表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边。这个函数我们可以做很多操作，比如我们读取到某些特殊的URL，于是就可以不打开地址，取消这个操作，进行预先定义的其他操作，这对一个程序是非常必要的。
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps every other link inside this WebView. A "back" anywhere in
                // the URL, not just in the path, closes the activity instead of loading.
                if (!url.contains("back")) {
                    view.loadUrl(url);
                } else {
                    finish();
                }
                return true;
            }

            //在页面加载结束时调用。我们可以关闭loading 条，切换程序动作。
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Also catches "back" URLs whose load finishes without passing through
                // shouldOverrideUrlLoading.
                if (url.contains("back")) {
                    finish();
                }
            }
        });
        // The "url" extra must be present; a null value throws NullPointerException here.
        if (!url.contains("back")) {
            mWebView.loadUrl(url);
        } else {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The task is cancelled before its timer, and purge then drops cancelled tasks from the
        // timer's queue.
        if (Mp4RminderTask != null) {
            Mp4RminderTask.cancel();//将原任务从队列中移除
            Mp4RminderTask = null;
        }
        if (reminderTimer != null) {
            reminderTimer.cancel();
            reminderTimer.purge();
            reminderTimer = null;
        }
        if (uploadtimer != null) {
            uploadtimer.cancel();
            uploadtimer.purge();
            uploadtimer = null;
        }
        // Drops any reminder message already queued, so no dialog is built after the activity is
        // destroyed.
        videoHandler.removeCallbacksAndMessages(null);
        if (alertDialog1 != null) {
            alertDialog1.dismiss();
            alertDialog1 = null;
        }
    }



    TimerTask Mp4RminderTask = new TimerTask() {
        @Override
        public void run() {
            // Only posts a message, so the dialog is built on the thread that owns videoHandler
            // rather than on the timer thread.
            videoHandler.sendEmptyMessage(MP4_VIDEO_REMINDER);
        }
    };

    AlertDialog alertDialog1 = null;
    @SuppressLint("HandlerLeak")
    private Handler videoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MP4_VIDEO_REMINDER:
                    // Stopping uploads also freezes minute, because only RequestTimerTask advances
                    // it.
                    if (uploadtimer != null) {
                        uploadtimer.cancel();
                        uploadtimer.purge();
                        uploadtimer = null;
                    }
                    if (alertDialog1 != null) {
                        alertDialog1.dismiss();
                    }
                    // Because outside touches cancel the dialog without running the confirm
                    // listener, uploads then stay stopped until a later reminder is confirmed.
                    alertDialog1 = new AlertDialog.Builder(PlayH5Activity.this).create();
                    alertDialog1.setCanceledOnTouchOutside(true);
                    alertDialog1.show();
                    Window window1 = alertDialog1.getWindow();
                    // The layout is set on the window after show(), replacing the dialog's default
                    // content.
                    window1.setContentView(R.layout.dialog_playnextnode);
                    Button btn_confim = (Button) window1.findViewById(R.id.btn_confim);
                    TextView dialog_tip = (TextView) window1.findViewById(R.id.dialog_content);
                    dialog_tip.setText("继续播放");
                    btn_confim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog1.dismiss();
                            uploadtimer = new Timer();
                            // Delay 0 sends the next node right away, continuing from the frozen
                            // minute count.
                            uploadtimer.schedule(new RequestTimerTask(), 0, 1 * 60 * 1000);
                        }
                    });
                    break;
            }
        }
    };

    @JavascriptInterface
    public void back() {
        finish();
    }

    public void uploadTimeNode(String node, String courseId) {
        LogUtils.e("uploadTimeNode", node);
        //进度为0时不上传
        if (node.equals("000000")) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("TimeNode", node);
        params.put("CourseId", courseId);
        Map<String, String> heads = new HashMap<>();
        // String concatenation turns a null sign into the text "null" rather than throwing.
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());
        final HttpInfo info = HttpInfo.Builder().setUrl("https://api.learning.example/api/mobile/UploadTimeNode?")
                .addParams(params).addHeads(heads).setRequestType(HttpInfo.POST)
                .build();
        OkHttpUtil.getDefault(this).doAsync(info, new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                ToastUtil.showToast("进度提交失败");
                LogUtils.e("uploadTimeNode", result);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                // A body that is not JSON throws JSONException out of onSuccess, before the 401
                // check.
                JSONObject ret_obj = new JSONObject(result);
                String code = ret_obj.optString("Type");
                // A Type of "401" shows the logout dialog. Any other Type is only logged.
                if ("401".equals(code)) {
                    DialogShowUtils.showLoginOutDialog(PlayH5Activity.this);
                }
                LogUtils.e("uploadTimeNode", result);
            }
        });
    }

    class RequestTimerTask extends TimerTask {

        @Override
        public void run() {
            minute++;
            // Formats the minute count as hours, minutes and a fixed "00" seconds field. For
            // example, minute 75 gives 75 / 60 = 1 and 75 % 60 = 15, so "011500".
            String time = String.format(Locale.US, "%02d%02d00", minute / 60, minute % 60);
            LogUtils.e("task_ipload");
            uploadTimeNode(time, courseId);
        }
    }


    /**
     * 获取课程详情
     */
    public void GetCourseDetail(final String Id) {

        Map<String, String> params = new HashMap<>();
        params.put("Id", Id);
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());
        final HttpInfo info = HttpInfo.Builder().setUrl("https://api.learning.example/api/mobile/GetCourseDetail?")
                .addParams(params).addHeads(heads).setRequestType(HttpInfo.POST)
                .build();
        // Uses its own client built for a cached-then-network load, unlike the default client used
        // for progress uploads.
        OkHttpUtil.Builder().setCacheSurvivalTime(10).setCacheType(OkHttpUtil.CACHE_THEN_NETWORK).build(this).doAsync(info,
                new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        LogUtils.e("GetCourseDetail", result);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        String result = info.getRetDetail();
                        JSONObject ret_obj = new JSONObject(result);
                        String type = ret_obj.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(PlayH5Activity.this);
                            // Skips the log line, so a 401 reply is only handled by the dialog.
                            return;
                        }
                        LogUtils.e("GetCourseDetail", result);
                    }

                });
    }
}
