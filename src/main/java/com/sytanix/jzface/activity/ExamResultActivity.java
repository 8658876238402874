/*
 * Shows the graded result of one exam attempt, taken from the intent extras EXAM_RESULT, examinfo
 * and index. onCreate adds the activity to MyApplication.activityList and onDestroy removes it. It
 * finds the views before loadDats fills them with the score, the counts, the joined wrong-question
 * ids, the time used and a pass or fail banner. One button opens ExamContentActivity again with
 * the same exam, and the other posts an ExamResult event on EventBus before closing this screen.
 */
package com.sytanix.jzface.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.base.BaseActivity;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.ExamListInfo;
import com.sytanix.jzface.bean.ExamResultInfo;
import com.sytanix.jzface.event.ExamResult;

import de.greenrobot.event.EventBus;

public class ExamResultActivity extends BaseActivity {

    TextView resultScoreTv, useTimeTv, totalNumTv, rightNumTv, errorNumTv, errorNumdetialTv, statusTv;
    ImageView statusIv;
    RelativeLayout returnExamRat, examBackRat;
    ExamResultInfo resultInfo;
    ExamListInfo examListInfo;
    int index;
    AlertDialog showDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);
        // The entry stays in the shared activity list until onDestroy removes it.
        MyApplication.activityList.add(this);
        // Views must be found before loadDats, which writes into them.
        initViews();
        loadDats();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    public void loadDats() {
        resultInfo = (ExamResultInfo) getIntent().getSerializableExtra("EXAM_RESULT");
        examListInfo = (ExamListInfo) getIntent().getSerializableExtra("examinfo");
        // index is the position passed in by the caller and defaults to 0; it is only sent back
        // inside the ExamResult event.
        index = getIntent().getIntExtra("index", 0);
        // Without a result extra, every view keeps its layout default.
        if (resultInfo != null) {
            resultScoreTv.setText("您的得分:  " + resultInfo.getScore() + "分");
            totalNumTv.setText(resultInfo.getTotalCount() + "道");
            rightNumTv.setText(resultInfo.getRightCount() + "道");
            // The wrong count is derived as total minus right; for example, 10 total and 7 right
            // shows 3.
            errorNumTv.setText((resultInfo.getTotalCount() - resultInfo.getRightCount()) + "道");
            String errorIds = "";
            if (resultInfo.getErrorIds() != null && resultInfo.getErrorIds().length > 0) {
                for (int i = 0; i < resultInfo.getErrorIds().length; i++) {
                    errorIds += resultInfo.getErrorIds()[i] + ",";
                }
                // Removes the trailing comma, so ids 3 and 5 give "3,5,", which becomes "3,5". A
                // null or empty array leaves the text empty.
                errorIds = errorIds.substring(0, errorIds.length() - 1);
            }

            errorNumdetialTv.setText(errorIds);
            useTimeTv.setText(resultInfo.getUserTime());
            if (resultInfo.isPassFlag()) {
                statusTv.setText("恭喜您!");
                statusIv.setImageResource(R.mipmap.pass);
            } else {
                statusTv.setText("很遗憾!");
                statusIv.setImageResource(R.mipmap.nopass);
            }
        }
    }

    public void initViews() {
        statusIv = findViewById(R.id.statusIv);
        statusTv = findViewById(R.id.statusTv);
        resultScoreTv = findViewById(R.id.resultScoreTv);
        useTimeTv = findViewById(R.id.useTimeTv);
        totalNumTv = findViewById(R.id.totalNumTv);
        rightNumTv = findViewById(R.id.rightNumTv);
        errorNumTv = findViewById(R.id.errorNumTv);
        errorNumdetialTv = findViewById(R.id.errorNumdetialTv);

        examBackRat = findViewById(R.id.examBackRat);
        returnExamRat = findViewById(R.id.returnExamRat);
    }

    public void initListener() {
        returnExamRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Retaking starts the exam screen with the same exam info and closes this result
                // screen, so Back does not return here.
                Intent intent = new Intent(ExamResultActivity.this, ExamContentActivity.class);
                intent.putExtra("examinfo", examListInfo);
                startActivity(intent);
                finish();
            }
        });
        examBackRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Depends on both the examinfo and EXAM_RESULT extras being present. The event
                // carries the list position, exam id, pass flag, score and attempt number, so an
                // EventBus subscriber can update that entry.
                EventBus.getDefault().post(new ExamResult(index, examListInfo.getExamId(), resultInfo.isPassFlag(), resultInfo.getScore(), examListInfo.getLattemptNumber()));
                finish();
            }
        });
    }

    /**
     * The title argument is not applied to the dialog; only content is shown. Confirming does the
     * same as the retake button.
     */
    public void showDialog(String title, String content, ExamListInfo examListInfo) {
        AlertDialog mAlertDialog = new AlertDialog.Builder(ExamResultActivity.this).create();
        // Unlike the update prompt in the list screen, this dialog closes on an outside tap or
        // through its cancel button.
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setContentView(R.layout.dialog_exitapp);
        ((TextView) window.findViewById(R.id.dialog_content)).setText(content);
        final Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        final Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
                Intent intent = new Intent(ExamResultActivity.this, ExamContentActivity.class);
                intent.putExtra("examinfo", examListInfo);
                startActivity(intent);
                finish();
            }
        });

    }
}
