/*
 * Runs a timed exam screen: it loads the questions of the exam passed in the intent from a server,
 * shows one ViewPager page per question, counts down the time limit and submits the answers.
 * onCreate calls initViews, then loadDatas, which reads the intent, turns the limit into minute
 * and second and calls getExamContent, then initListener. A Timer thread posts a message every
 * second to handlerTime, which updates the clock; handlerStopTime starts or stops that Timer for
 * pause, resume and dialogs. Submission builds JSON from questionInfos plus the ticket and hands
 * it to the presenter, whose callbacks open the result screen or report the error.
 */
package com.sytanix.jzface.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.ExaminationSubmitAdapter;
import com.sytanix.jzface.bean.AnSwerInfo;
import com.sytanix.jzface.bean.AnswerItem;
import com.sytanix.jzface.bean.ExamListInfo;
import com.sytanix.jzface.bean.ExamResultInfo;
import com.sytanix.jzface.bean.ItemInfo;
import com.sytanix.jzface.bean.SaveQuestionInfo;
import com.sytanix.jzface.bean.ThemeInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.UpdateUserExamContract;
import com.sytanix.jzface.presenter.UpdateUserExamPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.utils.TimeUtil;
import com.sytanix.jzface.utils.ToastUtil;
import com.sytanix.jzface.widget.ViewPagerScroller;
import com.sytanix.jzface.widget.VoteSubmitViewPager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试内容
 */
public class ExamContentActivity extends BaseActivity implements UpdateUserExamContract.View {

    SwipeRefreshLayout refreshLayout;
    VoteSubmitViewPager viewPager;
    ExaminationSubmitAdapter pagerAdapter;
    public List<Map<String, SaveQuestionInfo>> list = new ArrayList<>();//题目选择bean
    /**
     * One entry per question, in the same order as dataItems, each created with an empty selection
     * in getExamContent; uploadExamination sends this list as the answers.
     */
    public List<SaveQuestionInfo> questionInfos = new ArrayList<>();//测评答案
    /**
     * Question data handed to the pager adapter; its index order is used later to turn wrong
     * question ids into 1-based question numbers.
     */
    List<AnSwerInfo> dataItems = new ArrayList<>();

    RelativeLayout examBackRat;
    TextView examTitleTv;//考试标题
    TextView timeLimitTv;//考试时间
    AlertDialog showSubmitDlg;
    int index;
    ExamListInfo examListInfo;
    /**
     * Counts how many times the clock has reached 00:00, so that the automatic submission starts
     * only on the first time.
     */
    int isFirst;//考试过程中，考试时间结束时控制弹窗
    Timer timer;
    TimerTask timerTask;
    /**
     * Zero means the exam has no limit; in that case the timer is never started and every resume
     * or cancel path skips restarting it.
     */
    private int time; // 用来保存考试时间（秒）
    int minute = 0;//分
    int second = 0;//秒
    private String ExamID = "";//考试id
    boolean isPause = false;
    List<View> viewItems = new ArrayList<>();
    ProgressDialog progressDialog;
    private UpdateUserExamContract.Presenter updateUserExamPresenter;
    /**
     * Taken from the exam content response and sent back unchanged with the submitted answers.
     */
    private String ticket;
    /**
     * Set once the questions are shown; updateUserExamSuccess measures the time used from it.
     */
    String startTime;  // 开始答题时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_content);
        initViews();
        loadDatas();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Runs on the main thread for each tick that the TimerTask posts, so the views can be changed
     * here. Each tick takes one second off minute and second and shows them as zero-padded MM:SS.
     * Example: at 10:00, second is 0 and minute is not, so second becomes 59 and minute 9, shown
     * as "09:59"; at 00:05 the next tick shows "00:04".
     */
    Handler handlerTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The clock is drawn in red once fewer than two whole minutes remain.
            if (minute < 2) {
                timeLimitTv.setTextColor(Color.RED);
            } else {
                timeLimitTv.setTextColor(Color.BLACK);
            }
            // At 00:00 the clock stops itself and the automatic submission is scheduled.
            if (minute == 0) {
                if (second == 0) {
                    isFirst++;
                    if (isFirst == 1) {
                        showExamTimeEnd();
                    }
                    timeLimitTv.setText("00:00");
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timerTask != null) {
                        timerTask = null;
                    }
                } else {
                    second--;
                    if (second >= 10) {
                        timeLimitTv.setText("0" + minute + ":" + second);
                    } else {
                        timeLimitTv.setText("0" + minute + ":0" + second);
                    }
                }
            } else {
                if (second == 0) {
                    second = 59;
                    minute--;
                    if (minute >= 10) {
                        timeLimitTv.setText(minute + ":" + second);
                    } else {
                        timeLimitTv.setText("0" + minute + ":" + second);
                    }
                } else {
                    second--;
                    if (second >= 10) {
                        if (minute >= 10) {
                            timeLimitTv.setText(minute + ":" + second);
                        } else {
                            timeLimitTv.setText("0" + minute + ":" + second);
                        }
                    } else {
                        if (minute >= 10) {
                            timeLimitTv.setText(minute + ":0" + second);
                        } else {
                            timeLimitTv.setText("0" + minute + ":0" + second);
                        }
                    }
                }
            }
        }
    };

    public void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnabled(false);
        refreshLayout.setColorSchemeColors(Color.RED);
        refreshLayout.setRefreshing(true);
        viewPager = findViewById(R.id.vote_submit_viewpager);
        examBackRat = findViewById(R.id.examBackRat);
        examTitleTv = findViewById(R.id.examTitleTv);
        timeLimitTv = findViewById(R.id.timeLimitTv);
        initViewPagerScroll();
    }

    /**
     * Must run after initViews, since it writes the title into examTitleTv, and before the timer
     * starts, since it sets minute and second.
     */
    public void loadDatas() {
        updateUserExamPresenter = new UpdateUserExamPresenter(this);
        examListInfo = (ExamListInfo) getIntent().getSerializableExtra("examinfo");
        examTitleTv.setText(examListInfo.getExamTitle());
        //获取该考试id
        ExamID = String.valueOf(examListInfo.getExamId());
        index = getIntent().getIntExtra("index", 0);
        //获取考试时间
        time = Integer.parseInt(examListInfo.getTimeLimit());
        time = time * 60;
        LogUtils.e("getTimeLimit", examListInfo.getTimeLimit() + "   ");
        if (time != 0) {
            //限制时间
            minute = time;
            second = 0;
            minute = time / 60;
            second = time - minute * 60;
        }
        getExamContent(ExamID);
    }

    /**
     * Runs when the countdown reaches zero: it shows a message and, two seconds later, submits
     * whatever selections questionInfos holds at that moment.
     */
    public void showExamTimeEnd() {
        //考试时间结束时,自动提交试卷
        showToast("考试时间结束！将自动提交考试成绩");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    uploadExamination(questionInfos);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 2000);
    }

    public void setCurrentView(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * Pauses the clock while the confirmation dialog is open; the dialog's cancel path restarts
     * it.
     */
    public void SumbitExam(String title, String Contents, final int dlgType) {
        isPause = true;
        showExamDialog(title, Contents, dlgType);
        Message message = new Message();
        message.what = 0;
        handlerStopTime.sendMessage(message);
    }

    /**
     * Shows a confirmation dialog with a custom layout. Confirming with dlgType 2 submits the
     * answers and any other type closes the screen. Cancelling, through the cancel button, back or
     * a touch outside, restarts a limited clock; confirming uses dismiss, which does not fire the
     * cancel listener, so the clock stays stopped.
     */
    public void showExamDialog(String title, String Contents, final int dlgType) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        showSubmitDlg = alertDialog;
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isPause = false;
                if (time != 0) {
                    Message message = new Message();
                    message.what = 1;
                    handlerStopTime.sendMessage(message);
                }
            }
        });
        alertDialog.show();
        // The custom layout is set on the window after show(), once the dialog has built its own
        // content, and the buttons are then looked up in that layout.
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_exitapp);
        TextView Title = window.findViewById(R.id.dialog_content);
        Title.setText(Contents);
        Button btnCancel = window.findViewById(R.id.btn_cancel);
        Button btnConfim = window.findViewById(R.id.btn_confim);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        btnConfim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (dlgType == 2) {//提交
                    try {
                        uploadExamination(questionInfos);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the Timer so no more ticks are posted once the screen is gone; open dialogs are
        // closed below.
        stopTime();
        minute = -1;
        second = -1;
        if (showSubmitDlg != null && showSubmitDlg.isShowing()) {
            showSubmitDlg.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Builds the submit body: ExamId, a Data array with one QuestionId and Answer per question in
     * list order, and the Ticket from the content request. For question type "2" the selected
     * letters are sorted, so a selection of "CA" is sent as "AC"; other types send the selection
     * as stored.
     */
    public void uploadExamination(List<SaveQuestionInfo> questionInfos) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("ExamId", ExamID);
        JSONArray array = new JSONArray();
        for (int i = 0; i < questionInfos.size(); i++) {
            JSONObject jsonObject1 = new JSONObject();
            SaveQuestionInfo questionInfo = questionInfos.get(i);
            LogUtils.e("uploadExamination", questionInfo.getQuestionTitle() + "    " + questionInfo.getQuestionSelect());
            jsonObject1.put("QuestionId", questionInfo.getQuestionId());
            if (questionInfo.getQuestionType().equals("2")) {
                char[] chars = questionInfo.getQuestionSelect().toCharArray();
                Arrays.sort(chars);
                jsonObject1.put("Answer", new String(chars));
            } else {
                jsonObject1.put("Answer", questionInfo.getQuestionSelect());
            }
            array.put(i, jsonObject1);
        }
        params.put("Data", array);
        params.put("Ticket", ticket);
        submitAnswer(params);
    }

    /**
     * Shows a blocking progress dialog that each presenter callback below dismisses.
     */
    public void submitAnswer(JSONObject params) {
        progressDialog = ProgressDialog.show(this, "", "交卷中...", true, false);
        updateUserExamPresenter.updateUserExam(params);// 提交答案
    }

    /**
     * Leaving the screen stops a limited clock and marks the pause, so onResume knows to start it
     * again.
     */
    @Override
    protected void onPause() {
        isPause = true;
        if (time != 0) {
            Message message = new Message();
            message.what = 0;
            handlerStopTime.sendMessage(message);
        }
        super.onPause();
    }

    /**
     * Restarts the clock only when a pause was recorded and the exam is limited; isPause is reset
     * only on that path.
     */
    @Override
    protected void onResume() {
        if (isPause) {
            if (time != 0) {
                Message message = new Message();
                message.what = 1;
                handlerStopTime.sendMessage(message);
                isPause = false;
            }

        }
        super.onResume();
    }

    /**
     * Message 0 stops the Timer and message 1 starts it; other values are ignored. Sending these
     * through a Handler runs the start and stop on the thread that owns the Handler.
     */
    private Handler handlerStopTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    stopTime();
                    break;
                case 1:
                    startTime();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // 启动计时器
    private void startTime() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        // A cancelled Timer cannot schedule again, which is why stopTime sets it to null and a new
        // one is made here.
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 0;
                    handlerTime.sendMessage(message);
                }
            };
        }
        if (timer != null && timerTask != null) {
            timer.schedule(timerTask, 0, 1000);
        }
    }

    // 点击返回键退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) { //监控/拦截/屏蔽返回键
            isPause = true;
            showExamDialog("退出提示", "是否放弃考试？", 1);
            Message message = new Message();
            message.what = 0;
            handlerStopTime.sendMessage(message);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 停止计时器
    private void stopTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Posts the exam id with the user's sign as the ASPXAUTH header. A response Type of 1 means
     * success: Data holds the ThemeInfoList questions and the Ticket. Any other Type closes the
     * screen and shows the server's Message.
     */
    public void getExamContent(String id) {

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("ASPXAUTH", User.getInstance().getSign() + "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("Id", id);
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.service.example/api/mobile/GetExam?").addHeads(headers).addParams(params).build();
        OkHttpUtil.Builder().build(this).doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                String retDetail = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(retDetail);
                int jsonType = jsonObject.getInt("Type");
                String jsonMessage = jsonObject.getString("Message");
                if (jsonType == 1) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("Data");
                    JSONArray questionList = jsonObject1.getJSONArray("ThemeInfoList");
                    //提交试卷的参数
                    ticket = jsonObject1.optString("Ticket");
                    List<ThemeInfo> themeInfoList = new ArrayList<ThemeInfo>();
                    for (int i = 0; i < questionList.length(); i++) {
                        JSONObject themeInfoObject = questionList.getJSONObject(i);
                        // Each question is first read into ThemeInfo with its options and then
                        // copied into an AnSwerInfo for the pager and a SaveQuestionInfo for the
                        // answers, so both lists share the same index per question.
                        ThemeInfo themeInfo = new ThemeInfo(themeInfoObject.getInt("ThemeId"),
                                themeInfoObject.getString("ThemeTitle"), themeInfoObject.getString("ThemeType"),
                                themeInfoObject.getDouble("ThemeScore"));
                        JSONArray itemInfo = themeInfoObject.getJSONArray("ItemInfo");
                        List<ItemInfo> itemInfoList = new ArrayList<ItemInfo>();
                        for (int j = 0; j < itemInfo.length(); j++) {
                            JSONObject itemInfoObject = itemInfo.getJSONObject(j);
                            ItemInfo item = new ItemInfo(itemInfoObject.getString("ThemeItemFlag"),
                                    itemInfoObject.getString("ThemeItemTitle"));
                            itemInfoList.add(item);
                        }
                        themeInfo.setItemInfoList(itemInfoList);
                        themeInfoList.add(themeInfo);
                    }
                    if (themeInfoList != null && themeInfoList.size() > 0) {
                        questionInfos.clear();
                        for (ThemeInfo themeInfo : themeInfoList) {
                            AnSwerInfo answerInfo = new AnSwerInfo();
                            answerInfo.setQuestionId(themeInfo.getThemeId() + "");
                            answerInfo.setQuestionName(themeInfo.getThemeTitle());
                            answerInfo.setQuestionType(themeInfo.getThemeType());
                            List<AnswerItem> answerItemList = new ArrayList<AnswerItem>();
                            List<ItemInfo> itemInfoList = themeInfo.getItemInfoList();
                            for (ItemInfo itemInfo : itemInfoList) {
                                AnswerItem answerItem = new AnswerItem();
                                answerItem.setThemeItemFlag(itemInfo.getThemeItemFlag());
                                answerItem.setThemeItemTitle(itemInfo.getThemeItemTitle());
                                answerItemList.add(answerItem);
                            }
                            answerInfo.setAnswerItemList(answerItemList);
                            dataItems.add(answerInfo);
                            SaveQuestionInfo questionInfo = new SaveQuestionInfo(themeInfo.getThemeId() + "",
                                    themeInfo.getThemeType(), themeInfo.getThemeTitle(), "");
                            questionInfos.add(questionInfo);
                        }
                        // One inflated page view per question; the adapter receives these views
                        // together with dataItems.
                        for (int i = 0; i < dataItems.size(); i++) {
                            View view = getLayoutInflater().inflate(R.layout.vote_submit_viewpager_item, null);
                            viewItems.add(view);
                        }
                        // A zero limit shows the unlimited label and never starts the Timer;
                        // otherwise the clock starts through handlerStopTime.
                        if (time == 0) {
                            //无限制
                            timeLimitTv.setText("无限制");
                        } else {
                            //限制时间
                            Message message = new Message();
                            message.what = 1;
                            handlerStopTime.sendMessage(message);
                        }

                        startTime = TimeUtil.getNowTime();
                        refreshLayout.setRefreshing(false);
                        pagerAdapter = new ExaminationSubmitAdapter(ExamContentActivity.this, viewItems, dataItems);
                        viewPager.setAdapter(pagerAdapter);
                        // The offscreen limit equals the question count, so every question page
                        // stays built while the user moves between them.
                        viewPager.setOffscreenPageLimit(dataItems.size());
                        viewPager.getParent().requestDisallowInterceptTouchEvent(false);
                    }

                } else {
                    //返回失败原因
                    finish();
                    showToast(jsonMessage);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                refreshLayout.setRefreshing(false);
                showToast(info.getRetDetail());
            }
        });
    }

    /**
     * Swaps the ViewPager's private scroller for a ViewPagerScroller through reflection, which
     * changes how page switches scroll. If the field is not found or cannot be set, the exceptions
     * are ignored and the default scroller stays in place.
     */
    private void initViewPagerScroll() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    @Override
    public void updateUserExamSuccess(ExamResultInfo result) {
        progressDialog.dismiss();
        Intent intent = new Intent(this, ExamResultActivity.class);
        try {
            result.setUserTime(TimeUtil.getTimeDifference(TimeUtil.getNowTime(), startTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        intent.putExtra("EXAM_RESULT", result);
        // Turns each wrong question id into the 1-based position of that question in dataItems,
        // writing into the array that getErrorIds returns. Example: with dataItems ids 17, 42 and
        // 58 and error ids {42}, the array becomes {2}.
        if (result.getErrorIds() != null && result.getErrorIds().length > 0) {
            for (int i = 0; i < dataItems.size(); i++) {
                for (int j = 0; j < result.getErrorIds().length; j++) {
                    if (dataItems.get(i).getQuestionId().equals(result.getErrorIds()[j] + "")) {
                        result.getErrorIds()[j] = i + 1;
                    }
                }
            }
        }
        intent.putExtra("index", index);
        intent.putExtra("examinfo", examListInfo);
        startActivity(intent);
        finish();
    }

    @Override
    public void updateUserExamFailure(int code, String message) {
        progressDialog.dismiss();
        if (code == 401) {
            DialogShowUtils.showLoginOutDialog(this);
        } else if (message.contains("等待阅卷")) {
            finish();
        }
        ToastUtil.showToast(message);
    }

    @Override
    public void updateUserExamError(String message) {
        progressDialog.dismiss();
        ToastUtil.showToast(message);
    }

    /**
     * The on-screen back control behaves like the back key: it pauses the clock and asks for
     * confirmation before the screen closes.
     */
    public void initListener() {
        examBackRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPause = true;
                showExamDialog("退出提示", "是否放弃考试？", 1);
                Message message = new Message();
                message.what = 0;
                handlerStopTime.sendMessage(message);
            }
        });
    }
}
