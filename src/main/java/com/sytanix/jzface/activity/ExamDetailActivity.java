/*
 * Runs one timed exam screen. It reads the exam from the launching intent, asks the presenter for
 * the questions, and shows one non-swipeable pager page per question. Answers build up in
 * questionInfos, a list shared with ExamSubmitAdapter. A Timer posts a tick each second to
 * handlerTime, which drives the countdown and the auto-submit, and a separate thread counts
 * elapsed seconds into times. Every start and stop of the Timer goes through handlerStopTime
 * messages, where 0 stops and 1 starts; these come from lifecycle methods, the back key and
 * dialogs. On submit, the answers are serialized to JSON and handed to the presenter, whose
 * callbacks open the result screen or report the error.
 */
package com.sytanix.jzface.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.ExamGridViewAdapter;
import com.sytanix.jzface.adapter.ExamSubmitAdapter;
import com.sytanix.jzface.bean.AnSwerInfo;
import com.sytanix.jzface.bean.ExamUserExamBean;
import com.sytanix.jzface.bean.SaveQuestionInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.bean.examresult.ExamResultBean;
import com.sytanix.jzface.exam.listener.ExamDetailContract;
import com.sytanix.jzface.exam.listener.ExamDetailPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.utils.TimeUtil;
import com.sytanix.jzface.utils.ToastUtil;
import com.sytanix.jzface.widget.NoScrollViewPager;
import com.sytanix.jzface.widget.ViewPagerScroller;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试列表-考试内容
 */
public class ExamDetailActivity extends BaseActivity implements ExamDetailContract.View {

    /**
     * A single field serves both the loading dialog and the submitting dialog. Each presenter
     * callback dismisses it, and so does onDestroy.
     */
    private ProgressDialog progressDialog;
    private RelativeLayout examDetailBackRl;
    private TextView examDetailTitleTv;

    private NoScrollViewPager vp_exam_contain;
    private TextView tv_exam_total;
    private TextView timeLimitTv;
    private Button btn_exam_previous;
    private Button btn_exam_next;
    private LinearLayout ll_exam_pull;

    private ExamDetailContract.Presenter mExamDetailPresenter;

    private PopupWindow mPopWindow;

    /**
     * Filled in, together with Ticket, by onGetExamSuccess.
     */
    private String UserExamDetailId = "";

    /**
     * Holds one inflated page view per question, in the same index order as questionInfos and
     * anSwerInfoList. The next button compares the current page against this size to detect the
     * last question.
     */
    List<View> viewItems = new ArrayList<>();
    /**
     * Shared with ExamSubmitAdapter, which records each answer here. An empty select string and an
     * empty content string together mean the question is unanswered.
     */
    public List<SaveQuestionInfo> questionInfos = new ArrayList<>();
    private List<AnSwerInfo> anSwerInfoList = new ArrayList<>();
    private String EXAM_TYPE;

    private ExamUserExamBean examInfoBean;
    private String ExamID = "";

    /**
     * Increases by one on each Timer tick, so it counts only the seconds the Timer was running,
     * with pauses excluded. It is passed to the result screen as EXAM_TIME.
     */
    int examTimer = 0;// 考试用时
    /**
     * The limit in seconds, computed as TimeLimit * 60. Zero means no limit, and then the
     * countdown handler is never posted.
     */
    private int time;// 考试总时间
    int minute = 0; //倒计时:分钟
    int second = 0; //倒计时:秒
    /**
     * Set whenever the Timer is stopped for a pause. onResume restarts the Timer only if this flag
     * is set.
     */
    boolean isPause = false;

    ExamSubmitAdapter examSubmitAdapter;
    private String examEndTime = "";
    String startTime;
    String nowTime;
    /**
     * The latest elapsed-second count from the background thread, as a string. It is sent as the
     * "Time" field on upload.
     */
    String times;
    /**
     * Keeps the counter thread looping. onDestroy clears it.
     */
    boolean newtimes = true;
    Thread thread;
    /**
     * Counts the ticks that arrive once the countdown reaches 00:00. Auto-submit fires only when
     * it first reaches 1, so ticks already queued cannot submit twice.
     */
    int isFirst;
    /**
     * Refers to the most recent confirmation dialog, so onDestroy can dismiss it.
     */
    AlertDialog showSubmitDlg;

    /**
     * This Handler is built during construction on the main thread, so counter messages from the
     * background thread are applied there. times keeps only the newest value.
     */
    final Handler handler = new Handler() {
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            times = (String) msg.obj;
            Log.e("sx", "时间==0" + times);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must exist before loadDatas sets the title and before
        // initListener attaches listeners.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newexam_content);
        initViews();
        loadDatas();
        initListener();

    }

    public void initViews() {
        // A four-digit year string. getUpdateMonthUserExamBook sends it as the Year parameter.
        nowTime = new SimpleDateFormat("yyyy").format(new Date());
        examDetailBackRl = (RelativeLayout) findViewById(R.id.examDetailBackRl);
        examDetailTitleTv = (TextView) findViewById(R.id.examDetailTitleTv);

        vp_exam_contain = (NoScrollViewPager) findViewById(R.id.vp_eaxm_contain);
        // 禁止viewpager左右滑动
        vp_exam_contain.setPagerEnabled(false);
        vp_exam_contain.setScrollEnabled(false);
        // Swaps in a custom scroller so that programmatic page changes use its scrolling
        // behaviour.
        initViewPagerScroll();

        timeLimitTv = (TextView) findViewById(R.id.tv_exam_timeLimit);
        tv_exam_total = (TextView) findViewById(R.id.tv_exam_totalcount);
        btn_exam_previous = (Button) findViewById(R.id.btn_exam_previous);
        btn_exam_next = (Button) findViewById(R.id.btn_exam_next);
        ll_exam_pull = (LinearLayout) findViewById(R.id.ll_exam_pullmore);
    }

    /**
     * Set from the presenter's success callback.
     */
    private String Ticket = "";

    public void initListener() {
        examDetailBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the Timer before asking for confirmation. Dialog type 1 closes the screen
                // on confirm, and cancelling restarts the Timer.
                isPause = true;
                Message msg = new Message();
                msg.what = 0;
                handlerStopTime.sendMessage(msg);
                showExamDialog("退出提示", "是否放弃考试？", 1);
            }
        });

        vp_exam_contain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based. For example, position 4 out of 10 questions displays
                // (5/10).
                tv_exam_total.setText("试题 (" + (position + 1) + "/" + anSwerInfoList.size() + ")");

                // On the last page the next button turns into the submit button. On every other
                // page it reverts to the normal next-question style.
                if ((position + 1) == anSwerInfoList.size()) {
                    btn_exam_next.setText("交卷");
                    btn_exam_next.setTextColor(getResources().getColor(R.color.colorPrimary));
                    btn_exam_next.setBackground(getResources().getDrawable(R.drawable.red_shape_radius));

                } else {
                    btn_exam_next.setText("下一题");
                    btn_exam_next.setTextColor(getResources().getColor(R.color.white));
                    btn_exam_next.setBackground(getResources().getDrawable(R.drawable.white_shape_radius));

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        btn_exam_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Already on the first page, so the user only gets a toast.
                if (vp_exam_contain.getCurrentItem() == 0) {
                    ToastUtil.showToast("已经是第一题");
                } else
                    vp_exam_contain.setCurrentItem(vp_exam_contain.getCurrentItem() - 1);
            }
        });

        btn_exam_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On the last page, the Timer is paused and every answer is checked before the
                // submit confirmation appears.
                if ((vp_exam_contain.getCurrentItem() + 1) == viewItems.size()) {
                    isPause = true;
                    Message msg = new Message();
                    msg.what = 0;
                    handlerStopTime.sendMessage(msg);
                    // Types "0", "1" and "2" count as answered through their selection, and all
                    // other types through their typed content. The first unanswered question
                    // switches to the incomplete-paper prompt; either prompt is dialog type 2,
                    // which submits on confirm.
                    for (int i = 0; i < questionInfos.size(); i++) {
                        if (questionInfos.get(i).getQuestionType().equals("0") || questionInfos.get(i).getQuestionType().equals("1") || questionInfos.get(i).getQuestionType().equals("2")) {
                            if (questionInfos.get(i).getQuestionSelect().equals("")) {
                                showExamDialog("交卷提醒", "试卷未做完，是否确认提交考试", 2);
                                return;
                            }
                        } else {
                            if (questionInfos.get(i).getQuestionContent().equals("")) {
                                showExamDialog("交卷提醒", "试卷未做完，是否确认提交考试", 2);
                                return;
                            }

                        }
                    }
                    showExamDialog("交卷提醒", "是否确认提交考试", 2);
                } else {
                    // Before a middle page can advance, its selection or its typed content must be
                    // non-empty.
                    if (questionInfos.get(vp_exam_contain.getCurrentItem()).getQuestionSelect().equals("") && questionInfos.get(vp_exam_contain.getCurrentItem()).getQuestionContent().equals("")) {
                        ToastUtil.showToast("请选择答案");
                    } else
                        vp_exam_contain.setCurrentItem(vp_exam_contain.getCurrentItem() + 1);
                }

            }
        });

        ll_exam_pull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExamPopwindow();
            }
        });

    }

    public void loadDatas() {
        // The EXAM_INFO extra is required, because the next lines dereference it directly.
        examInfoBean = (ExamUserExamBean) getIntent().getSerializableExtra("EXAM_INFO");
        EXAM_TYPE = getIntent().getStringExtra("EXAM_TYPE");
        examDetailTitleTv.setText(examInfoBean.getExamTitle());
        ExamID = String.valueOf(examInfoBean.getExamId());
        // For example, TimeLimit 30 gives time = 1800, so minute = 1800 / 60 = 30 and second =
        // 1800 - 30 * 60 = 0, and the countdown starts at 30:00.
        time = examInfoBean.getTimeLimit() * 60;
        if (time != 0) {
            minute = time;
            second = 0;
            minute = time / 60;
            second = time - minute * 60;
        }

        // The dialog cannot be cancelled and stays up until one of the presenter's onGetExam
        // callbacks dismisses it.
        progressDialog = ProgressDialog.show(this, "", "正在获取试卷...", true, false);
        mExamDetailPresenter = new ExamDetailPresenter(this);
        mExamDetailPresenter.requestExamDetail(ExamID, "false");

        // Sends 1, 2, 3 and so on to handler once per second until onDestroy clears newtimes.
        // Unlike examTimer, it keeps counting while the Timer is paused.
        thread = new Thread() {
            public void run() {
                super.run();
                int i = 0;
                while (newtimes) {
                    i++;
                    String msg = i + "";
                    Message message = handler.obtainMessage();
                    message.obj = msg;
                    handler.sendMessage(message);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        thread.start();

    }

    Timer timer;
    TimerTask timerTask;

    /**
     * Does nothing if a task already exists, so repeated start messages cannot stack timers. The
     * task runs at once and then every 1000 ms; each run adds to examTimer and, when there is a
     * time limit, posts a tick to handlerTime.
     */
    private void startTime() {
        if (timerTask != null) {
            return;
        }
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    examTimer += 1;
                    if (time != 0) {
                        Message msg = new Message();
                        msg.what = 0;
                        handlerTime.sendMessage(msg);
                    }
                }
            };
        }

        if (timer != null && timerTask != null)
            timer.schedule(timerTask, 0, 1000);
    }

    /**
     * A cancelled Timer cannot be reused. Nulling both fields lets the next startTime build a
     * fresh Timer and task.
     */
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

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        // Restarts the Timer only if it was paused earlier. The first start of the exam comes from
        // onGetExamSuccess instead.
        if (isPause) {
            Message msg = new Message();
            msg.what = 1;
            handlerStopTime.sendMessage(msg);
            isPause = false;
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        // The countdown freezes whenever the screen leaves the foreground.
        isPause = true;
        Message msg = new Message();
        msg.what = 0;
        handlerStopTime.sendMessage(msg);

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the Timer, ends the counter loop, and dismisses any open dialog.
        stopTime();
        minute = -1;
        second = -1;
        newtimes = false;
        if (showSubmitDlg != null && showSubmitDlg.isShowing())
            showSubmitDlg.dismiss();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // The interrupt wakes the thread from its sleep, so the loop sees the cleared flag right
        // away.
        thread.interrupt();
        super.onDestroy();

    }


    @Override
    public void onGetExamSuccess(List<AnSwerInfo> answerInfos, String ticket, String userExamDetailId) {
        // Builds one page view and one SaveQuestionInfo per question, keyed by questionId, so that
        // all three lists share the same indices.
        this.Ticket = ticket;
        this.UserExamDetailId = userExamDetailId;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        anSwerInfoList = answerInfos;

        for (int i = 0; i < anSwerInfoList.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.viewpager_exam_item, null);
            viewItems.add(view);

            SaveQuestionInfo saveQuestionInfo = new SaveQuestionInfo();
            saveQuestionInfo.setQuestionId(answerInfos.get(i).questionId);
            questionInfos.add(saveQuestionInfo);
        }

        // With no limit the label is fixed. The Timer still starts, so examTimer keeps counting.
        if (time == 0) {
            timeLimitTv.setText("无限制");
        }
        // Starts the Timer through the same message path that pauses use.
        Message msg = new Message();
        msg.what = 1;// 计时开始
        handlerStopTime.sendMessage(msg);

        startTime = TimeUtil.getNowTime();

        // The adapter receives the shared lists, which is how it can write answers into
        // questionInfos.
        examSubmitAdapter = new ExamSubmitAdapter(this, questionInfos, viewItems, anSwerInfoList);
        tv_exam_total.setText("试题 (1/" + anSwerInfoList.size() + ")");
        vp_exam_contain.setAdapter(examSubmitAdapter);
        // Setting the offscreen limit to the question count keeps every page alive, so answered
        // pages are not destroyed when the user moves away from them.
        vp_exam_contain.setOffscreenPageLimit(anSwerInfoList.size());
        vp_exam_contain.getParent().requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public void onGetExamFail(int code, String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // A 401 code shows the logout dialog and leaves the screen open. Any other failure shows a
        // toast and closes the screen.
        if (code == 401) {
            DialogShowUtils.showLoginOutDialog(this);
        } else {
            ToastUtil.showToast(message);
            finish();
        }
    }

    @Override
    public void onGetExamError(String errorMsg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Without questions the exam cannot continue, so the screen closes.
        ToastUtil.showToast("网络连接失败");
        finish();
    }
    /**
     * Posts the current year with the user's sign as the ASPXAUTH header, without waiting for the
     * result. The response is parsed but its Type and Message are discarded, and a failure is
     * ignored.
     */
    public void getUpdateMonthUserExamBook() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("Year", "" + nowTime);

        HashMap<String, Object> headParams = new HashMap<>();
        headParams.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil okHttpUtil = OkHttpUtil.Builder().build(ExamDetailActivity.this);
        okHttpUtil.doPostAsync(
                HttpInfo.Builder().setUrl("https://www.exam-service.example/api/appexamInfo/UpdateMonthUserExamBook")
                        .addHeads(headParams)
                        .addParams(params)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        Log.e("sx", "登录返回==" + info.getRetDetail());
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        jsonObject.optInt("Type");
                        jsonObject.optString("Message");
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {

                    }
                });


    }

    @Override
    public void onSubmitAnswerSuccess(ExamResultBean examResultBean) {
        // The screen always closes. The result screen opens only when a result bean came back, and
        // it receives the elapsed time, the result, the exam info and the exam type.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        ToastUtil.showToast("提交成功");
        getUpdateMonthUserExamBook();
        if (examResultBean != null) {
            startActivity(new Intent(this, NewExamResultActivity.class).putExtra("EXAM_TIME", examTimer).putExtra("EXAM_RESULT", examResultBean).putExtra("EXAM_INFO", examInfoBean).putExtra("EXAM_TYPE", EXAM_TYPE));

        }
        finish();
    }

    @Override
    public void onSubmitAnswerFail(int code, String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // A non-401 failure shows the server message in a dialog. The screen closes only if that
        // message contains the waiting-for-grading text.
        if (code == 401) {
            DialogShowUtils.showLoginOutDialog(this);
        } else {
            showDialog(this, message);
        }
    }


    @Override
    public void onSubmitAnswerError(String errorMsg) {
        // The screen stays open after a network error, so the user can submit again from the last
        // page.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtil.showToast("网络连接失败");
    }

    @Override
    public void setPresenter(ExamDetailContract.Presenter presenter) {
        mExamDetailPresenter = presenter;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key acts like the back area: it pauses the Timer and asks before leaving.
        // Returning true swallows the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isPause = true;
            Message msg = new Message();
            msg.what = 0;
            handlerStopTime.sendMessage(msg);
            showExamDialog("退出提示", "是否放弃考试？", 1);
            return true;
        } else
            return super.onKeyDown(keyCode, event);

    }

    /**
     * 考试时间到时
     */
    public void showExamTimeEnd() {
        // After a 2000 ms delay the current answers are submitted automatically, with no
        // confirmation.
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

    /**
     * 选择题目 Popwindow
     */
    public void showExamPopwindow() {
        // Shows a grid numbered 1 to n. Tapping a number jumps to its zero-based page, so tapping
        // "3" selects position 2, and the popup then closes.
        View view = LayoutInflater.from(ExamDetailActivity.this).inflate(R.layout.dialog_exam_gvselect, null);
        mPopWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(view);
        mPopWindow.setAnimationStyle(R.style.ExamSelectDialogAnimation);

        GridView gvSelect = (GridView) view.findViewById(R.id.gv_eaxm_select);
        List<String> numbers = new ArrayList<>();
        for (int j = 0; j < questionInfos.size(); j++) {
            numbers.add((j + 1) + "");
        }

        gvSelect.setAdapter(new ExamGridViewAdapter(ExamDetailActivity.this, numbers));
        gvSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                vp_exam_contain.setCurrentItem(position);
                mPopWindow.dismiss();
            }
        });
        View rootView = getWindow().getDecorView();
        mPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 上传用户考试
     */
    public void uploadExamination(List<SaveQuestionInfo> questionInfos) throws JSONException {
        // The payload takes the form {ExamId, Time, Data:[{QuestionId, Answer}], Ticket}, with one
        // Data entry per question in questionInfos order.
        JSONObject examPaperExam = new JSONObject();
        examPaperExam.put("ExamId", ExamID);
        examPaperExam.put("Time", times);
        Log.e("sx", "时间00==" + times);

        JSONArray userQuestionExams = new JSONArray();
        for (int i = 0; i < questionInfos.size(); i++) {
            JSONObject questionInfo = new JSONObject();
            SaveQuestionInfo question1 = questionInfos.get(i);

            LogUtils.e("uploadExamination", question1.getQuestionTitle() + "    " + question1.getQuestionSelect());
            questionInfo.put("QuestionId", question1.getQuestionId());
            // For type "2", the selected letters are sorted, so "CAB" is sent as "ABC". Other
            // types send the selection, or the typed content when nothing is selected.
            if (question1.getQuestionType().equals("2")) {
                char[] chars = question1.getQuestionSelect().toCharArray();
                Arrays.sort(chars);
                String sortString = new String(chars);
                questionInfo.put("Answer", sortString);
            } else {
                questionInfo.put("Answer", question1.getQuestionSelect().equals("") ? question1.getQuestionContent() : question1.getQuestionSelect());
            }
            userQuestionExams.put(i, questionInfo);
        }

        examPaperExam.put("Data", userQuestionExams);
        examPaperExam.put("Ticket", "");

        submitAnswer(examPaperExam);

    }

    /**
     * 上传考试
     */
    public void submitAnswer(JSONObject answerList) {


        // This replaces the progressDialog reference, and the submit callbacks dismiss it.
        progressDialog = ProgressDialog.show(this, "", "正在提交答案...", true, false);
        mExamDetailPresenter.submitAnswer(answerList);

    }

    /**
     * 倒计时显示，时间到时自动交卷
     */
    Handler handlerTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread once per tick. The text turns red once fewer than 2 whole
            // minutes remain.
            if (minute < 2) {
                timeLimitTv.setTextColor(Color.RED);
            } else {
                timeLimitTv.setTextColor(Color.BLACK);
            }

            // At 00:00 the first tick triggers auto-submit. Cancelling the Timer also discards its
            // task, so the display stays at 00:00.
            if (minute == 0) {
                if (second == 0) {

                    isFirst += 1;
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
                // A minute boundary borrows 60 seconds. For example, 10:00 becomes minute 9 and
                // second 59 and shows "09:59".
                if (second == 0) {
                    second = 59;
                    minute--;
                    if (minute >= 10) {
                        timeLimitTv.setText(minute + ":" + second);
                    } else {
                        timeLimitTv.setText("0" + minute + ":" + second);
                    }
                } else {
                    // Pads each part to two digits. For example, minute 5 and second 7 render as
                    // "05:07".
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
    /**
     * Used by showDialog and dismissed in onDestroy. The local variable of the same name in
     * showExamDialog is a different object.
     */
    AlertDialog alertDialog;

    public void showExamDialog(String title, String content, final int dlgType) {


        // This dialog is recorded in showSubmitDlg so onDestroy can close it if the screen dies
        // while it is showing.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        showSubmitDlg = alertDialog;
        alertDialog.setCanceledOnTouchOutside(false);
        // Cancelling the dialog resumes the exam by clearing isPause and restarting the Timer.
        // Both the cancel button and the back key reach this listener; tapping outside does not.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isPause = false;
                Message msg = new Message();
                msg.what = 1;
                handlerStopTime.sendMessage(msg);
            }
        });
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // The default dialog layout is replaced with the custom title, content and two-button view
        // once the dialog is shown.
        window.setContentView(R.layout.diaolog_title_cancel_confirm);

        TextView tvTitle = (TextView) window.findViewById(R.id.dialog_title);
        tvTitle.setText(title);
        TextView tvContent = (TextView) window.findViewById(R.id.dialog_content);
        tvContent.setText(content);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_confirm = (Button) window.findViewById(R.id.btn_confirm);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 2 submits the answers, and any other type closes the screen. The Timer
                // stays stopped in both cases.
                alertDialog.dismiss();
                if (dlgType == 2) {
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


    /**
     * 获取题目答案列表
     */
    public List<SaveQuestionInfo> getQuestionInfos() {
        return questionInfos;
    }

    /**
     * Funnels every Timer start and stop through the main thread: what 0 stops the Timer and what
     * 1 starts it.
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

    private void initViewPagerScroll() {
        try {

            // Replaces ViewPager's private mScroller through reflection. Any failure is ignored,
            // so the default scroller remains.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(vp_exam_contain.getContext());
            mScroller.set(vp_exam_contain, scroller);

        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Returns the zero-based index of the question currently shown.
     */
    public int getViewPagerIndex() {
        return vp_exam_contain.getCurrentItem();
    }

    public void showDialog(Context mContext, String title) {


        // Shows a one-button message dialog and stores it in the alertDialog field so onDestroy
        // can dismiss it.
        alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_title_con);

        TextView tvTitle = (TextView) window.findViewById(R.id.dialog_title_tv);
        tvTitle.setText(title);
        Button button = (Button) window.findViewById(R.id.dialog_confirm_btn);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (title.contains("等待阅卷")) {
                    ExamDetailActivity.this.finish();
                }
            }
        });


    }

}
