/*
 * Shows the outcome of a finished exam from the EXAM_RESULT, EXAM_INFO and EXAM_TYPE intent
 * extras. onCreate first runs initViews, which reads the extras, fills in the score, time,
 * remaining tries and pass line, and loads the non-empty question groups into the list. It then
 * runs initListener to wire the buttons, and this order matters because the listeners read
 * resultInfo and EXAM_TYPE as set by initViews. An EXAM_TYPE of "COMPETITION" hides the retry and
 * pass hints and lets the answer screen open only when the exam's view flag is set; any other
 * value uses the show flag instead. A retry either finishes straight away or asks first through
 * showDialog, and when EXAM_TYPE is empty it reopens ExamDetailActivity with the same exam info.
 */
package com.sytanix.jzface.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.base.BaseActivity;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.ExamResultTypeAdapter;
import com.sytanix.jzface.bean.ExamUserExamBean;
import com.sytanix.jzface.bean.examresult.ExamResultBean;
import com.sytanix.jzface.bean.examresult.TypeQuestionsListBean;
import com.sytanix.jzface.easyrecycleview.EasyRecyclerView;
import com.sytanix.jzface.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewExamResultActivity extends BaseActivity {
    private RelativeLayout       examResultBackRl;
    private TextView             examTitleTv;
    private TextView             resultScoreTv,resultTipTv,useTimeTv,residualNumTv,examScoreTv;
    private Button               btn_examTryAgain,btn_examShowAnswer;
    private LinearLayout         kekaoLL,hegeL;
    private EasyRecyclerView     examResultErv;
    private ExamResultTypeAdapter examResultTypeAdapter;
    /**
     * Deserialized from the EXAM_RESULT extra; it is null when the extra is absent, and then the
     * labels and the list stay unfilled.
     */
    private ExamResultBean       resultInfo;
    /**
     * Passed back unchanged to ExamDetailActivity when the user retries a plain exam.
     */
    private ExamUserExamBean     examInfoBean;

    /**
     * Read from the EXAM_TYPE extra. "COMPETITION" selects competition mode, while null, empty or
     * the literal string "null" counts as a plain exam, which returns to ExamDetailActivity on
     * retry.
     */
    private String EXAM_TYPE;

    /**
     * Collects one entry per non-empty question group, then goes to the adapter in a single addAll
     * call.
     */
    private List<TypeQuestionsListBean>  typeQuestionsListBeans = new ArrayList<>();

    private Button   btn_examRank;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newexam_result);
        initViews();
        initListener();
    }
    public void initViews() {
        if (getIntent() != null){
            resultInfo = (ExamResultBean) getIntent().getSerializableExtra("EXAM_RESULT");
            examInfoBean = (ExamUserExamBean) getIntent().getSerializableExtra("EXAM_INFO");
            EXAM_TYPE = getIntent().getStringExtra("EXAM_TYPE");
        }
        examResultBackRl = (RelativeLayout) findViewById(R.id.examResultBackRl);
        examTitleTv      = (TextView) findViewById(R.id.examTitleTv);
        resultScoreTv    = (TextView) findViewById(R.id.resultScoreTv);
        resultTipTv      = (TextView) findViewById(R.id.resultTipTv);
        useTimeTv        = (TextView) findViewById(R.id.useTimeTv);
        residualNumTv    = (TextView) findViewById(R.id.residualNumTv);
        examScoreTv      = (TextView) findViewById(R.id.examScoreTv);
        btn_examTryAgain   = (Button) findViewById(R.id.btn_examTryAgain);
        btn_examShowAnswer = (Button) findViewById(R.id.btn_examShowAnswer);
        kekaoLL = (LinearLayout) findViewById(R.id.kekaoLL);
        hegeL = (LinearLayout) findViewById(R.id.hegeL);

        // Competition results hide the retry button, the pass-line and tip areas, and relabel the
        // answer button; the else branch restores each of them explicitly.
        if (EXAM_TYPE != null&&EXAM_TYPE.equals("COMPETITION")){
            btn_examShowAnswer.setText("查看错题");
            btn_examTryAgain.setVisibility(View.GONE);
            hegeL.setVisibility(View.GONE);
            kekaoLL.setVisibility(View.GONE);
            resultTipTv.setVisibility(View.GONE);
        }else {
            btn_examShowAnswer.setText("查看答案");
            btn_examTryAgain.setVisibility(View.VISIBLE);
            hegeL.setVisibility(View.VISIBLE);
            kekaoLL.setVisibility(View.VISIBLE);
            resultTipTv.setVisibility(View.VISIBLE);
        }

        // Everything below, including creating the recycler view and adapter, is skipped when no
        // result was passed, so examResultErv and the adapter then stay null.
        if (resultInfo != null){
            examTitleTv.setText(resultInfo.getExam().getName());
            useTimeTv.setText(resultInfo.getShowTotalTime());
            resultScoreTv.setText(resultInfo.getUserExamDetail().getScore()+"分");
            if (resultInfo.isPassFlag()){
                resultTipTv.setText("恭喜你，通过考试！");
            }else {
                resultTipTv.setText("未通过，再接再厉！");
            }
            // A tries limit of "0" means unlimited. Otherwise remaining = limit minus attempts,
            // truncated to int: a limit of "3" with 1 attempt gives 3.0 - 1 = 2.0, shown as "2次".
            if (resultInfo.getExam().getTriesLimit().equals("0")){
                residualNumTv.setText("无限制");
            }else {
                residualNumTv.setText(((int)(Double.parseDouble(resultInfo.getExam().getTriesLimit()) -
                                resultInfo.getLattemptNumber()))+"次");
            }
            // Shows passing score over total score, for example 60/100分.
            examScoreTv.setText(resultInfo.getExam().getPassingScore()+"/"+resultInfo.getExam().getTotalScore()+"分");

            examResultErv = (EasyRecyclerView) findViewById(R.id.examResultErv);
            examResultTypeAdapter = new ExamResultTypeAdapter(this);

            LinearLayoutManager manager = new LinearLayoutManager(this);
            examResultErv.setLayoutManager(manager);
            examResultErv.setAdapter(examResultTypeAdapter);

            // Groups are added in a fixed order, types 1, 2, 0, 3, 4 and 5, under the keys Single,
            // More, Judge, Text, Blanks and CaseueQstions; a null or empty group gets no entry.
            if (resultInfo.getType1Questions() != null&& resultInfo.getType1Questions().size()>0){
                typeQuestionsListBeans.add(new TypeQuestionsListBean("Single",resultInfo.getType1Questions()));
            }

        if (resultInfo.getType2Questions() != null&& resultInfo.getType2Questions().size()>0){
                typeQuestionsListBeans.add(new TypeQuestionsListBean("More",resultInfo.getType2Questions()));
            }
        if (resultInfo.getType0Questions() != null&& resultInfo.getType0Questions().size()>0){
                typeQuestionsListBeans.add(new TypeQuestionsListBean("Judge",resultInfo.getType0Questions()));
            }

        if (resultInfo.getType3Questions() != null && resultInfo.getType3Questions().size() > 0) {
                typeQuestionsListBeans.add(new TypeQuestionsListBean("Text", resultInfo.getType3Questions()));
            }

        if (resultInfo.getType4Questions() != null && resultInfo.getType4Questions().size() > 0) {
                typeQuestionsListBeans.add(new TypeQuestionsListBean("Blanks", resultInfo.getType4Questions()));
            }

        if (resultInfo.getType5Questions() != null && resultInfo.getType5Questions().size() > 0) {
            typeQuestionsListBeans.add(new TypeQuestionsListBean("CaseueQstions", resultInfo.getType5Questions()));
        }
            examResultTypeAdapter.addAll(typeQuestionsListBeans);

        }
    }
    public void initListener() {
        examResultBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_examTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlimited tries skip the confirmation dialog: a plain exam reopens its detail
                // screen, and in every case this screen then finishes.
                if (resultInfo.getExam().getTriesLimit().equals("0")){
                    if (EXAM_TYPE == null || EXAM_TYPE.equals("") || EXAM_TYPE.equals("null")){
                        Intent intent = new Intent(NewExamResultActivity.this, ExamDetailActivity.class);
                        intent.putExtra("EXAM_INFO",examInfoBean);
                        startActivity(intent);
                    }
                    finish();
                }else {
                    // Uses the same remaining-tries arithmetic as initViews; at zero only a toast
                    // appears and the screen stays open.
                    int remainNum = (int) (Double.parseDouble(resultInfo.getExam().getTriesLimit()) -
                            resultInfo.getLattemptNumber());
                    if (remainNum != 0){
                        showDialog("考试提醒","当前考试剩余"+remainNum+"次考试机会，是否再次考试？");
                    }else {
                        ToastUtil.showToast("考试次数已用完");
                    }
                }
            }
        });
        btn_examShowAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Putting the constant first in equals sends a null EXAM_TYPE to the else branch
                // instead of throwing.
                if ("COMPETITION".equals(EXAM_TYPE)){
                    if (resultInfo.getExam().isViewFlag()){
                        Intent intent = new Intent(NewExamResultActivity.this, ExamAnswerActivity.class);
                        // Non-null groups are flattened into one ArrayList in the order type 1, 2,
                        // 0, 3, 4 and passed to ExamAnswerActivity as the TYPE_QUESTION_LIST
                        // extra.
                        List choose = new ArrayList<>();
                        if (resultInfo.getType1Questions() != null) choose.addAll(resultInfo.getType1Questions());
                        if (resultInfo.getType2Questions() != null) choose.addAll(resultInfo.getType2Questions());
                        if (resultInfo.getType0Questions() != null) choose.addAll(resultInfo.getType0Questions());
                        if (resultInfo.getType3Questions() != null) choose.addAll(resultInfo.getType3Questions());
                        if (resultInfo.getType4Questions() != null) choose.addAll(resultInfo.getType4Questions());
                        intent.putExtra("TYPE_QUESTION_LIST", (Serializable) choose);
                        startActivity(intent);
                    }else {
                        ToastUtil.showToast("当前不允许查看错题");
                    }
                }else {
                    // Plain exams check the show flag rather than the view flag, and build the
                    // same flattened list.
                    if (resultInfo.getExam().isShowFlag()){
                        Intent intent = new Intent(NewExamResultActivity.this, ExamAnswerActivity.class);
                        List choose = new ArrayList<>();
                        if (resultInfo.getType1Questions() != null) choose.addAll(resultInfo.getType1Questions());
                        if (resultInfo.getType2Questions() != null) choose.addAll(resultInfo.getType2Questions());
                        if (resultInfo.getType0Questions() != null) choose.addAll(resultInfo.getType0Questions());
                        if (resultInfo.getType3Questions() != null) choose.addAll(resultInfo.getType3Questions());
                        if (resultInfo.getType4Questions() != null) choose.addAll(resultInfo.getType4Questions());
                        intent.putExtra("TYPE_QUESTION_LIST", (Serializable) choose);
                        startActivity(intent);
                    }else {
                        ToastUtil.showToast("当前不允许查看答案");
                    }
                }
            }
        });
    }
    /**
     * Builds the two-button retry confirmation from a custom layout; touching outside it dismisses
     * it with no action.
     */
    public void showDialog(String title,String content){
        final AlertDialog alertDialog = new AlertDialog.Builder(NewExamResultActivity.this).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        // The custom layout is set after show(), so it replaces the content the AlertDialog
        // installs when it is first shown.
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.diaolog_title_cancel_confirm);
        TextView dialogTitle = (TextView) window.findViewById(R.id.dialog_title);
        TextView dialogContent = (TextView) window.findViewById(R.id.dialog_content);
        dialogTitle.setText(title);
        dialogContent.setText(content);
        Button cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button confirm = (Button) window.findViewById(R.id.btn_confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Confirm follows the unlimited-tries path: a plain exam reopens
                // ExamDetailActivity with the same exam info, and the result screen finishes
                // either way.
                alertDialog.dismiss();
                if (EXAM_TYPE == null || EXAM_TYPE.equals("") || EXAM_TYPE.equals("null")){
                    Intent intent = new Intent(NewExamResultActivity.this, ExamDetailActivity.class);
                    intent.putExtra("EXAM_INFO",examInfoBean);
                    startActivity(intent);
                }
                finish();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
