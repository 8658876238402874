/*
 * Splash screen that plays a GIF, starts a version check and gates entry on consent to the privacy
 * policy, stored in SharedPreferences. If consent is already stored, a Timer runs the shared task
 * after the GIF duration plus two seconds. Otherwise a dialog that cannot be cancelled asks for
 * consent: agreeing saves the flag and schedules the task after two seconds, and refusing closes
 * the screen. The task picks the next screen from the User singleton and finishes this one.
 * onDestroy releases the GIF, the timer and the dialog.
 */
package com.sytanix.jzface.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.loading.TipDialog;
import com.sytanix.jzface.widget.MyClickSpan;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import version.CheckVersion;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener {

    private GifImageView launchAnim;

    private GifDrawable gifDrawable;

    private TipDialog tipDialog;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Mirrors the "readPermissis" preference read in onCreate.
     */
    private boolean readPermissis = false;//读取用户同意《隐私政策》

    /**
     * Stays null until one of the two scheduling paths creates it.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_welcome);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .init();
        launchAnim = (GifImageView) findViewById(R.id.welcomeGif);
        gifDrawable = (GifDrawable) launchAnim.getDrawable();
        // 检查APP新版本
        new CheckVersion(WelcomeActivity.this).startCheck();
        // 初始化提示对话框
        tipDialog = new TipDialog.Builder(this)
                .setClickListener(this)
                .setCancelOutside(false)
                .setCancelable(false)
                .setStrTitle("温馨提示")
                .setStrYes("同意并继续")
                .setStrNo("不同意")
                .create();

        tipDialog.getTv_no().setTextColor(Color.parseColor("#999999"));

        // Only the policy title inside the dialog text becomes clickable; tapping it opens
        // WebActivity with the policy URL and title extras.
        setTextHighLightWithClick(tipDialog.getTv_content(), "欢迎使用新我！新我非常重视您的隐私和个人信息保护。在您使用新我前，请认真阅读《隐私政策》，您同意并接受全部条款后方可开始使用新我。", "《隐私政策》",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(WelcomeActivity.this, WebActivity.class)
                                .putExtra("URL", "http://docs.example:8080/update/privacyPolicyApp.html")
                                .putExtra("Title", "隐私政策"));
                    }
                });

        sharedPreferences = getSharedPreferences(getPackageName() + "_preference", Context.MODE_MULTI_PROCESS);
        editor = sharedPreferences.edit();
        readPermissis = sharedPreferences.getBoolean("readPermissis", false);
        if (readPermissis) {
            //延迟执行
            timer = new Timer();
            // Delay in ms, e.g. a 3000 ms GIF gives 5000 ms before the task runs.
            timer.schedule(task, gifDrawable.getDuration() + 2000);//完成Gif播放后延迟2s执行
        } else {
            tipDialog.show();
        }
    }

    /**
     * Every match of spans in content gets a MyClickSpan that calls clickListener; spans is
     * compiled as a regular expression, not taken as a literal.
     */
    public static void setTextHighLightWithClick(TextView tv, String content, String spans, View.OnClickListener clickListener) {
        tv.setClickable(true);
        // A transparent highlight keeps the link background from tinting when tapped.
        tv.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod is what delivers taps to the clickable spans.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spannableString = new SpannableString(content);
        Pattern pattern;

        pattern = Pattern.compile(spans);

        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new MyClickSpan(clickListener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tv.setGravity(Gravity.TOP | Gravity.LEFT);
        tv.setText(spannableString);
    }

    /**
     * Scheduled at most once per instance: a dialog is shown only when the stored flag is false,
     * so the agree path and the direct path never both run.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Intent intent = null;
            // The empty check guards the equals call against a null user type; a logged-in exam
            // user takes precedence over the no-face login case.
            if(!TextUtils.isEmpty(User.getInstance().getUserType()) && User.getInstance().getUserType().equals("ExamUser") && User.getInstance().isLogin() )
            {
                intent = new Intent(WelcomeActivity.this, ExamListActivity.class);
            } else if(User.getInstance().isNoFaceLogin() && User.getInstance().isLogin()){
                intent = new Intent(WelcomeActivity.this, MainActivity.class);
            } else {
                intent = new Intent(WelcomeActivity.this, LoginActivity.class);
            }
            startActivity(intent);
            // Finishing removes the splash from the back stack.
            WelcomeActivity.this.finish();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        gifDrawable.recycle();
        // Cancelling stops a pending task from opening the next screen after destruction; timer is
        // null if consent was never given.
        if (timer != null) timer.cancel();
        if (tipDialog != null) tipDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_yes) {
            tipDialog.dismiss();
            // commit writes synchronously, so consent is saved before the two-second wait starts.
            WelcomeActivity.this.editor.putBoolean("readPermissis", true);
            WelcomeActivity.this.editor.commit();
            timer = new Timer();
            timer.schedule(task, 2000);//延迟2s执行
        } else if (v.getId() == R.id.tv_no) {
            tipDialog.dismiss();
            // Refusing saves nothing, so the dialog appears again on the next launch.
            this.finish();
        }
    }
}
