/*
 * Runs a timed exam screen: it fetches one exam by id with an authenticated POST, turns the
 * returned themes into one pager page per question, and lets the user move between questions with
 * buttons or a popup grid of question numbers. Answers live in questionInfos, which this activity,
 * the pager adapter and the grid all read. On submission they are serialized to JSON and sent
 * through the update-exam presenter, whose three callbacks close the progress dialog and show the
 * score or the error. A Timer posts countdown ticks to handlerTime on the main thread, while
 * dialogs, the back key and lifecycle callbacks start and stop it through handlerStopTime. When
 * the countdown reaches zero the answers are submitted automatically after a short delay.
 */
package com.sytanix.jzface.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.ExamSubmitAdapter;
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
import com.sytanix.jzface.utils.TimeUtil;
import com.sytanix.jzface.utils.ToastUtil;
import com.sytanix.jzface.widget.NoScrollHorizontalViewPager;
import com.sytanix.jzface.widget.ViewPagerScroller;

import java.io.IOException;
import java.lang.reflect.Field;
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

public class NewExamContentActivity extends BaseActivity implements UpdateUserExamContract.View {
    public List<Map<String, SaveQuestionInfo>> list = new ArrayList<>();
    /**
     * Answer state, one entry per question in page order; the pager adapter receives this same
     * list, so its writes are what uploadExamination and the grid later read.
     */
    public List<SaveQuestionInfo> questionInfos = new ArrayList<>();
    /**
     * Display data per question (id, title, type, option list), built in the same order as
     * questionInfos so index i refers to the same question in both lists.
     */
    List<AnSwerInfo> dataItems = new ArrayList<>();
    ExamListInfo examListInfo;
    TextView examTitleTv;
    TextView timeLimitTv;
    NoScrollHorizontalViewPager viewPager;
    TextView tv_exam_total;
    Button btn_exam_previous;
    Button btn_exam_next;
    ImageView iv_exam_pull;
    RelativeLayout examBackRat;
    LinearLayout ll_exam_pull;
    SwipeRefreshLayout refreshLayout;
    ExamSubmitAdapter pagerAdapter;
    /**
     * Remaining countdown, split into minutes and seconds; handlerTime decrements these once per
     * tick and formats them as MM:SS.
     */
    int minute = 0;
    int second = 0;
    private String ExamID = "";
    AlertDialog showSubmitDlg;
    private PopupWindow mPopWindow;
    /**
     * Set whenever the countdown is stopped for a dialog or onPause; onResume restarts the timer
     * only when this flag is set.
     */
    boolean isPause = false;
    /**
     * Counts how many ticks found the countdown at 00:00, so the automatic submission fires only
     * on the first of them.
     */
    int isFirst;
    int index;
    /**
     * One inflated page per question, same length as dataItems; the next button compares the
     * current index against its size to detect the last question.
     */
    List<View> viewItems = new ArrayList<>();
    Timer timer;
    TimerTask timerTask;
    String startTime;
    private ProgressDialog progressDialog;
    //更新答题卡接口调用
    private UpdateUserExamContract.Presenter updateUserExamPresenter;
    /**
     * Time limit in seconds, taken from the server's minute value; 0 means no limit, and then the
     * countdown is never started or restarted.
     */
    private int time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_exam_content);
        // The order matters: initViews must assign viewPager before loadDatas and initListener use
        // it.
        initViews();
        loadDatas();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_eaxm_refreshcontent);
        // Pull-to-refresh is disabled, so the layout serves only as a loading spinner that stays
        // on until the exam has been parsed.
        refreshLayout.setEnabled(false);
        refreshLayout.setColorSchemeColors(Color.RED);
        refreshLayout.setRefreshing(true);
        viewPager = (NoScrollHorizontalViewPager) findViewById(R.id.vp_eaxm_content);
        examBackRat = (RelativeLayout) findViewById(R.id.rv_exam_BackRat);
        examTitleTv = (TextView) findViewById(R.id.tv_exam_Title);
        timeLimitTv = (TextView) findViewById(R.id.tv_exam_timeLimit);
        // Runs after viewPager is assigned, because the replacement scroller is built from the
        // pager's context.
        initViewPagerScroll();
        tv_exam_total = (TextView) findViewById(R.id.tv_exam_total);
        btn_exam_previous = (Button) findViewById(R.id.btn_exam_previous);
        btn_exam_next = (Button) findViewById(R.id.btn_exam_next);
        iv_exam_pull = (ImageView) findViewById(R.id.iv_exam_pull);
        ll_exam_pull = (LinearLayout) findViewById(R.id.ll_exam_pull);

    }

    public void loadDatas() {
        // The presenter is created here, before any submission can happen, because submitAnswer
        // calls it directly.
        updateUserExamPresenter = new UpdateUserExamPresenter(this);
        Intent intent = getIntent();
        ExamID = intent.getStringExtra("ExamId");
        getExamContent(ExamID);
    }

    public void getExamContent(String examId) {
        // Indeterminate and not cancelable, so the user cannot interact with the screen until one
        // of the two callbacks dismisses it.
        progressDialog =  ProgressDialog.show(this,"","正在获取试卷...",true,false);
        Map<String,String> mdstr=new HashMap<>();
        // The user's sign token goes in an ASPXAUTH header, while the exam id and account go as
        // form parameters.
        mdstr.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        params.put("Id", examId);
        params.put("Account", User.getInstance().getUserAccount());
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl("https://www.exam-host.example/api/mobile/GetQRCodeExam?")
                .addHeads(mdstr)
                .addParams(params)
                .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                String str = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(str);
                // The response envelope carries Type, Message and Data; only Type 1 means the Data
                // object holds the exam.
                int type = jsonObject.getInt("Type");
                //如果type==1则获取试卷内容，否则则输出接口错误信息
                if (1 != type) {
                    ToastUtil.showToast(jsonObject.getString("Message"));
                    finish();
                    return;
                }
                JSONObject data = jsonObject.getJSONObject("Data");
                examTitleTv.setText(data.getString("ExamTitle"));
                // TimeLimit is a number of minutes given as a string, for example "45", which
                // becomes 2700 seconds.
                time = Integer.parseInt(data.getString("TimeLimit")) * 60;
                //分钟和秒的显示
                if (0 != time) {
                    minute = time;
                    second = 0;
                    minute = time / 60;
                    second = time - minute * 60;
                }
                JSONArray jsonArray = data.getJSONArray("ThemeInfoList");
                List<ThemeInfo> themeInfoList = new ArrayList<ThemeInfo>();
                // Each theme becomes a ThemeInfo carrying its options from ItemInfo, where each
                // option has a flag and a title.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject themeInfoObj = jsonArray.getJSONObject(i);
                    ThemeInfo themeInfo = new ThemeInfo(themeInfoObj.getInt("ThemeId"),
                            themeInfoObj.getString("ThemeTitle"),
                            themeInfoObj.getString("ThemeType"),
                            themeInfoObj.getDouble("ThemeScore"));
                    JSONArray itemArray = themeInfoObj.getJSONArray("ItemInfo");
                    List<ItemInfo> itemInfos = new ArrayList<ItemInfo>();
                    for (int j = 0; j < itemArray.length(); j++) {
                        JSONObject itemObj = itemArray.getJSONObject(j);
                        ItemInfo itemInfo = new ItemInfo(itemObj.getString("ThemeItemFlag"),
                                itemObj.getString("ThemeItemTitle"));
                        itemInfos.add(itemInfo);
                    }
                    themeInfo.setItemInfoList(itemInfos);
                    themeInfoList.add(themeInfo);
                }
                // When the server returns no themes this whole block is skipped, so no adapter is
                // set, the spinner keeps turning and the timer never starts.
                if (themeInfoList != null && themeInfoList.size() > 0) {
                    questionInfos.clear();
                    for (ThemeInfo themeInfo : themeInfoList) {
                        AnSwerInfo answerInfo = new AnSwerInfo();
                        answerInfo.setQuestionId(themeInfo.getThemeId() + "");
                        answerInfo.setQuestionName(themeInfo.getThemeTitle());
                        answerInfo.setQuestionType(themeInfo.getThemeType());
                        List<AnswerItem> answerItemList = new ArrayList<AnswerItem>();
                        for (ItemInfo itemInfo : themeInfo.getItemInfoList()) {
                            AnswerItem answerItem = new AnswerItem();
                            answerItem.setThemeItemFlag(itemInfo.getThemeItemFlag());
                            answerItem.setThemeItemTitle(itemInfo.getThemeItemTitle());
                            answerItemList.add(answerItem);
                        }
                        answerInfo.setAnswerItemList(answerItemList);
                        dataItems.add(answerInfo);
                        // The answer record starts with an empty last field and is filled in later
                        // by the pager pages as the user answers.
                        SaveQuestionInfo questionInfo = new SaveQuestionInfo(themeInfo.getThemeId() + "", themeInfo.getThemeType(), themeInfo.getThemeTitle(), "");
                        questionInfos.add(questionInfo);
                    }
                    // Inflated with a null parent because the pager adapter attaches each page
                    // itself.
                    for (int i = 0; i < dataItems.size(); i++) {
                        viewItems.add(getLayoutInflater().inflate(
                                R.layout.viewpager_exam_item, null));
                    }

                    // An unlimited exam shows a no-limit label instead of a clock, and the timer
                    // is never scheduled.
                    if (time == 0) {
                        timeLimitTv.setText("无限制");
                    } else {
                        //开启定时器
                        Message message = new Message();
                        message.what = 1;
                        handlerStopTime.sendMessage(message);
                    }
                    startTime = TimeUtil.getNowTime();
                    refreshLayout.setRefreshing(false);
                    tv_exam_total.setText("1 / " + dataItems.size());
                    pagerAdapter = new ExamSubmitAdapter(NewExamContentActivity.this, questionInfos, viewItems, dataItems);
                    viewPager.setAdapter(pagerAdapter);
                    // The limit equals the question count, so the pager keeps every page alive
                    // rather than destroying off-screen ones.
                    viewPager.setOffscreenPageLimit(dataItems.size());
                    //禁止该类控件自身的一些焦点滑动事件，使父控件的滑动焦点事件优先
                    viewPager.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // On a network failure the raw failure detail is shown and the screen closes, so
                // no exam can be taken without content.
                refreshLayout.setRefreshing(false);
                showToast(info.getRetDetail());
                finish();
            }
        });
    }

    /**
     * Builds {"ExamId": id, "Data": [{"QuestionId", "Answer"}, ...]} in question order and hands
     * it to submitAnswer.
     */
    public void uploadExamination(List<SaveQuestionInfo> list) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ExamId", ExamID);
        Log.e("sx", "时间111==1111");
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject itemObj = new JSONObject();
            SaveQuestionInfo questionInfo = list.get(i);
            itemObj.put("QuestionId", questionInfo.getQuestionId());
            // Type "2" answers are the selected flags with their characters sorted, for example
            // "CAB" becomes "ABC", so the order of clicks does not change the submitted value.
            if (questionInfo.getQuestionType().equals("2")) {
                char[] c = questionInfo.getQuestionSelect().toCharArray();
                Arrays.sort(c);//数组进行字典排序
                itemObj.put("Answer", new String(c));
            } else {
                // For other types a selected flag wins; when nothing was selected, the typed
                // content is sent instead.
                itemObj.put("Answer", questionInfo.getQuestionSelect().equals("") ? questionInfo.getQuestionContent() : questionInfo.getQuestionSelect());
            }
            jsonArray.put(i, itemObj);
        }
        jsonObject.put("Data", jsonArray);
        submitAnswer(jsonObject);
    }

    public void submitAnswer(JSONObject jsonObject){
        // The dialog is stored in the shared field so that whichever presenter callback fires can
        // dismiss it.
        progressDialog = ProgressDialog.show(this, "", "正在提交试卷...", true, false);
        updateUserExamPresenter.updateUserExam(jsonObject);
    }

    /**
     * Gives the toast two seconds to be read before submitting whatever answers exist at that
     * moment.
     */
    public void showExamTimeEnd() {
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
        },2000);

    }

    /**
     * Stops the countdown while the confirmation is open; cancelling the dialog restarts it.
     */
    public void SumbitExam(String titleTxt,String contentTxt,int selectType) {
        isPause = true;
        showExamDialog(titleTxt,contentTxt,selectType);
        Message message = new Message();
        message.what = 0;
        handlerStopTime.sendMessage(message);
    }

    /**
     * @param selectType 1 判断是退出，2 判断是交卷
     */
    public void showExamDialog(String titleTxt, String contentTxt, int selectType) {
        // selectType 2 submits the answers on confirm, while any other value closes the screen;
        // cancel restarts the countdown only for timed exams.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // Kept in a field so onDestroy can dismiss it if it is still showing.
        showSubmitDlg = alertDialog;
        alertDialog.setCancelable(true);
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
        // show() is called before setContentView on the window because the window content is only
        // replaced once the dialog exists.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_exitapp);
        TextView content = (TextView) window.findViewById(R.id.dialog_content);
        content.setText(contentTxt);
        Button cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button confim = (Button) window.findViewById(R.id.btn_confim);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel() rather than dismiss() so the cancel listener above runs and resumes the
                // timer.
                alertDialog.cancel();
            }
        });
        confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss() does not trigger the cancel listener, so the timer stays stopped while
                // the answers upload or the screen closes.
                alertDialog.dismiss();
                if (selectType == 2) {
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

    public void showExamResultDialog(String examContent) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // Not cancelable, so leaving this result dialog only goes through its button, which also
        // closes the screen.
        alertDialog.setCancelable(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_submit_exam_result);
        TextView content = (TextView) window.findViewById(R.id.dialog_content);
        content.setText(examContent);
        Button confim = (Button) window.findViewById(R.id.btn_confirm);
        confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                finish();
            }
        });
    }

    private void initViewPagerScroll() {
        try {
            // Replaces the ViewPager's private scroller through reflection with a
            // ViewPagerScroller; if the field is missing or not writable the exceptions are
            // swallowed and the default scroller stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    public void initListener() {
        examBackRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPause = true;
                showExamDialog("退出提示", "是否放弃考试？", 1);
                Message message = new Message();
                message.what = 0;
                handlerStopTime.sendMessage(message);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based, so position 0 of 20 questions reads "1 / 20".
                tv_exam_total.setText((position + 1) + " / " + dataItems.size());
                // On the last page the next button is relabelled as submit, matching the submit
                // branch in its click handler.
                if (position + 1 == dataItems.size()) {
                    btn_exam_next.setText("交卷");
                } else {
                    btn_exam_next.setText("下一题");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        btn_exam_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewPager.getCurrentItem() == 0) {
                    ToastUtil.showToast("已经是第一题");
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
            }
        });

        btn_exam_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //最后一道题时，点击提示是否提交试卷
                if (viewPager.getCurrentItem() + 1 == viewItems.size()) {
                    for (int i = 0; i < questionInfos.size(); i++) {
                        // A choice or a typed answer (fill-in, short text) counts. The "♩" character
                        // is stripped first, so an answer made up only of that character still
                        // counts as unanswered. The first unanswered question found switches the
                        // prompt to the "not finished" text.
                        if ((questionInfos.get(i).getQuestionSelect() + questionInfos.get(i).getQuestionContent()).replaceAll("♩","").equals("")) {
                            SumbitExam("交卷提醒", "试卷未做完，是否确认提交考试", 2);
                            return;
                        }
                    }
                    SumbitExam("交卷提醒", "是否确认提交考试", 2);
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });

        // Opens the question-number grid so the user can jump straight to any question.
        ll_exam_pull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExamPopwindow();
            }
        });
    }

    @Override
    protected void onPause() {
        // Stops the countdown whenever the screen leaves the foreground, so time spent away is not
        // counted.
        isPause = true;
        Message message = new Message();
        message.what = 0;
        handlerStopTime.sendMessage(message);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Restarts the countdown only if it was paused and the exam is timed; the flag is cleared
        // so a later resume does not start a second schedule.
        if (isPause && time != 0) {
            Message message = new Message();
            message.what = 1;
            handlerStopTime.sendMessage(message);
            isPause = false;
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        stopTime();
        // After stopTime, any tick already queued finds minute -1 and takes the non-zero branch,
        // so it cannot reach the 00:00 case and trigger an automatic submission.
        minute = -1;
        second = -1;
        if (showSubmitDlg != null && showSubmitDlg.isShowing()) {
            showSubmitDlg.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted and routed to the same confirmation as the on-screen back control,
        // pausing the countdown while it is open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isPause = true;
            showExamDialog("退出提示", "是否放弃考试？", 1);
            Message message = new Message();
            message.what = 0;
            handlerStopTime.sendMessage(message);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 开始倒计时
     */
    private void startTime() {
        // A TimerTask cannot be scheduled a second time, so any existing task is cancelled and a
        // new one is made on each start.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        // stopTime cancels and nulls the Timer because a cancelled Timer rejects new tasks; a new
        // one is created here when needed.
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, so it only posts a message and leaves all
                    // view updates to handlerTime on the main thread.
                    Message message = new Message();
                    message.what = 0;
                    handlerTime.sendMessage(message);
                }
            };
        }
        if (timer == null || timerTask == null) {
            return;
        }
        // The first tick fires immediately, so a clock at 45:00 shows 44:59 right away and then
        // drops by one second each 1000 ms.
        timer.schedule(timerTask, 0, 1000);

    }

    /**
     * 暂停倒计时
     */
    private void stopTime() {
        // Cancelling the Timer also drops its scheduled task; both references are nulled so
        // startTime builds fresh ones.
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
     * 箭头由180度旋转回0度
     */
    public static void rotateArrowDownAnimation(ImageView arrow) {
        if (arrow == null)
            return;
        // Pivots about the centre of the view at 0.5 of its width and height, and fillAfter keeps
        // the arrow at 0 degrees once the 200 ms rotation ends.
        RotateAnimation rotate = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(200);//旋转时间为200毫秒
        rotate.setFillAfter(true);
        arrow.startAnimation(rotate);
    }

    /*下拉题来选择需要答的题*/
    public void showExamPopwindow() {
        // The popup is built fresh on each open, so the grid always reflects the current page and
        // the current answers.
        View conentView = LayoutInflater.from(this).inflate(R.layout.dialog_exam_select, null);
        mPopWindow = new PopupWindow(conentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(conentView);
        mPopWindow.setAnimationStyle(R.style.ExamSelectDialogAnimation);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setFocusable(true);
        // A background drawable is set together with outside-touchable so that touching outside
        // dismiss the popup.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.update();
        GridView gridView = (GridView) conentView.findViewById(R.id.gv_eaxm_select);
        List<String> list = new ArrayList<String>();
        // Labels are 1-based, while the click position passed to setCurrentItem is the 0-based
        // page index.
        for (int i = 0; i < questionInfos.size(); i++) {
            list.add((i + 1) + "");
        }
        gridView.setAdapter(new GridViewAdapter(this, list));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                viewPager.setCurrentItem(position);
                mPopWindow.dismiss();
            }
        });
        //从底部弹出PopupWindow
        View rootview = LayoutInflater.from(this).inflate(
                R.layout.activity_new_exam_content, null);
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

    }

    public int getIndex() {
        return viewPager.getCurrentItem();
    }

    /**
     * Colours each question number by state: the current page comes first, then unanswered, then
     * answered, so the current question looks the same whether it is answered or not.
     */
    public class GridViewAdapter extends BaseAdapter {
        private Context context;
        private List<String> list;
        LayoutInflater layoutInflater;
        private Button button;

        public GridViewAdapter(Context context, List<String> list) {
            this.context = context;
            this.list = list;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new view is inflated for every call instead of reusing the recycled one, and
            // button only ever holds the most recently bound cell.
            view = layoutInflater.inflate(R.layout.item_exam_gridview, null);
            button = (Button) view.findViewById(R.id.btn_exam_selectitem);
            button.setText(list.get(i));
            if (getIndex() == i) {
                button.setBackgroundResource(R.drawable.btn_exam_index);
                button.setTextColor(getResources().getColor(R.color.exam_indexout));
            } else if (questionInfos.get(i).getQuestionSelect().equals("") && questionInfos.get(i).getQuestionContent().equals("")) {
                button.setBackgroundResource(R.drawable.btn_exam_select);
                button.setTextColor(getResources().getColor(R.color.exam_indexout));
            } else {
                button.setBackgroundResource(R.drawable.btn_exam_selected);
                button.setTextColor(getResources().getColor(R.color.exam_selectedout));
            }
            return view;
        }
    }

    /*定时器*/
    @SuppressLint("HandlerLeak")
    Handler handlerTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The clock turns red once fewer than two whole minutes remain, for example at 01:59.
            if (minute < 2) {
                timeLimitTv.setTextColor(Color.RED);
            } else {
                timeLimitTv.setTextColor(Color.BLACK);
            }
            // Minute 0 and second 0 means time is up: the first such tick starts the automatic
            // submission, and the timer is cancelled so no further ticks arrive.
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
                        // The task is only dropped here; cancelling the Timer above already
                        // stopped it from running again.
                        timerTask = null;
                    }

                } else {
                    second -= 1;
                    if (second >= 10) {
                        timeLimitTv.setText("0" + minute + ":" + second);
                    } else {
                        timeLimitTv.setText("0" + minute + ":0" + second);
                    }
                }
            } else {
                // Borrowing a minute: at 10:00 the next tick shows 09:59; no leading zero is added
                // to the seconds because they are always 59 here.
                if (second == 0) {
                    second = 59;
                    minute -= 1;
                    if (minute >= 10) {
                        timeLimitTv.setText(minute + ":" + second);
                    } else {
                        timeLimitTv.setText("0" + minute + ":" + second);
                    }
                } else {
                    // At 12:05 this shows 12:04, and at 05:10 it shows 05:09, with zeros added to
                    // whichever part is a single digit.
                    second -= 1;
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
     * Message 0 stops the countdown and 1 starts it; running both on the main thread keeps them in
     * order with each other and with the tick messages.
     */
    private Handler handlerStopTime = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    stopTime();
                    break;
                case 1:
                    startTime();
                    break;
                default:
                    break;
            }
            super.handleMessage(message);
        };
    };

    @Override
    public void updateUserExamSuccess(ExamResultInfo examResultInfo) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The progress dialog is closed first, and the result dialog then blocks until the user
        // confirms, which closes the screen.
        showExamResultDialog("得分：" + examResultInfo.getScore());
    }

    @Override
    public void updateUserExamFailure(int code, String msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // A 401 opens the logout dialog from a utility class, and the failure message still
        // appears in the result dialog.
        if (code == 401) {
            DialogShowUtils.showLoginOutDialog(NewExamContentActivity.this);
        }
        showExamResultDialog(msg);
    }

    @Override
    public void updateUserExamError(String msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Unlike a failure, an error only shows a toast and leaves the exam open, so the user can
        // try submitting again.
        ToastUtil.showToast(msg);
    }
}
