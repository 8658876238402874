/*
 * Settings screen offering four actions: a call prompt, cache clearing, the feedback screen and
 * logout. onClick routes each registered view id to its handler. Each prompt is an AlertDialog
 * whose content is swapped for a custom layout after show(). initViews reads the device id into
 * szImei, and LoginOut sends it when logout is confirmed. The activity adds itself to
 * MyApplication.activityList in onCreate and removes itself in onDestroy, so the shared list holds
 * it only while it is alive.
 */
package com.sytanix.jzface.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.HttpResult;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SettwoActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout backRat;
    Button outLoginBtn;
    RelativeLayout setClearCacheRat;
    //拨打电话
    TextView Callme;
    //联系我们
    RelativeLayout feedbackLat;
    RelativeLayout icon_back;
    private TextView dialog_cencelBt, dialog_reminderBt;

    /**
     * Device id read once in initViews and sent as the Mac parameter on logout.
     */
    String szImei;
    /**
     * Logout dialog, created on first use and reused by later prompts.
     */
    AlertDialog showDlg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_two);
        initViews();
        // Added after initViews; onDestroy removes it, so the list does not keep a destroyed
        // activity.
        MyApplication.activityList.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    public void initViews(){

        setClearCacheRat=(RelativeLayout) findViewById(R.id.setClearCacheRat);
        Callme = (TextView) findViewById(R.id.Callme);    //拨打电话id
        feedbackLat = (RelativeLayout)findViewById(R.id.feedbackLat);    //联系我们id
        feedbackLat.setOnClickListener(this);
        Callme.setOnClickListener(this);
        setClearCacheRat.setOnClickListener(this);
        ((TextView)findViewById(R.id.titie)).setText("设置");
        icon_back = (RelativeLayout) findViewById(R.id.icon_back);
        icon_back.setVisibility(View.VISIBLE);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        outLoginBtn = (Button)findViewById(R.id.outLoginBtn);
        outLoginBtn.setOnClickListener(this);
        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Read once here so that the logout confirmation can pass it to LoginOut.
        szImei = TelephonyMgr.getDeviceId();
    }

    @Override
    public void onClick(View view) {
        // Handles the four views registered in initViews; the back button has its own listener and
        // never comes through here.
        switch (view.getId()){
            case R.id.Callme:
                    ShowMsg();
                LogUtils.e("Callme","...........");
                break;
            case R.id.setClearCacheRat:
                DialogClearCacheRat();
                break;
            case R.id.feedbackLat:
                startActivity(new Intent(SettwoActivity.this,FeedbackActivity.class));
                break;
            case R.id.outLoginBtn:
                showLoginOutDialog("提醒","确定要退出登录吗?");
                break;
        }
    }

    public void ShowMsg(){

        // The content is replaced after show(), because AlertDialog builds its own layout when it
        // is first shown and would overwrite an earlier setContentView.
        final  AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_reminder);
        dialog_reminderBt=(TextView)window.findViewById(R.id.dialog_reminderBt);
        dialog_cencelBt = (TextView)window.findViewById(R.id.dialog_cencelBt);
        dialog_reminderBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the dialer with this number; the prompt stays open behind it.
                call("000-00000000");
            }
        });
        dialog_cencelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

    }

    private void call(String phone) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed and the user still
        // has to press call.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(dialIntent);
    }

    /**
     * Starts the activity named by a fully qualified class name; if that class cannot be found,
     * the stack trace is printed and nothing starts.
     */
    public void goToActivity(String classPath) {    //详情跳转
        String className = classPath;
        try {
            Class cls = Class.forName(className);
            Intent intent = new Intent(this, cls);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses showDlg but re-inflates dialog_exitapp and rebinds both buttons on every call; msg
     * fills dialog_content.
     */
    public void showLoginOutDialog(String title, String msg){
        if(showDlg==null){
            showDlg=new AlertDialog.Builder(this).create();
        }
        showDlg.setCancelable(false);    //设置对话框是否可以取消，当对话框显示的时候，按手机上的后退键或者在对话框外面点击，不起任何的反应
        showDlg.show();
        Window window = showDlg.getWindow();
        window.setContentView(R.layout.dialog_exitapp);
        TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
        dialog_content.setText(msg);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDlg.dismiss();
            }
        });

        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDlg.dismiss();
                // Called before User.reset, so the ASPXAUTH header built inside LoginOut still
                // carries the current sign. The request is asynchronous and keeps running after
                // this screen closes.
                LoginOut(szImei);
                Intent intent = new Intent(SettwoActivity.this, LoginActivity.class);
                User.getInstance().reset();
                intent.putExtra("NeedCallback", false);
                startActivity(intent);
                // Runs after LoginActivity is started, so the login screen is already launching
                // when the tracked activities are removed.
                MyApplication.getInstance().removeAllActivity();

            }
        });
    }



    /**
     * Posts Mac=driverId with the ASPXAUTH header; a reply with Type 1 resets the user and saves
     * it. Any other reply leaves the user as it is.
     */
    public void LoginOut(String driverId){
        String url = "https://www.service-host.example/api/mobile/LoginOut?";
        Map<String,String> stringMap = new HashMap<>();
        stringMap.put("Mac",driverId);
        Map<String,String> map = new HashMap<>();
        map.put("ASPXAUTH",User.getInstance().getSign()+"");
        OkHttpUtil.getDefault(this)
                  .doAsync(HttpInfo.Builder()
                                   .addHeads(map)
                                   .addParams(stringMap)
                                   .setUrl(url)
                                   .setRequestType(HttpInfo.POST)
                                   .build(),
                             new Callback() {
                                 @Override
                                 public void onFailure(HttpInfo info) throws IOException {

                                 }

                                 @Override
                                 public void onSuccess(HttpInfo info) throws IOException {
                                     HttpResult httpResult = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                                     LogUtils.e("LoginOut",httpResult.toString());
                                    if(httpResult.getType()==1){
                                        User.getInstance().reset();
                                        User.getInstance().save();
                                    }
                                 }
                             });
    }

    /**
     * Confirmation for cache clearing: an outside tap or cancel only dismisses the dialog, while
     * confirm dismisses it and runs ClearCacheRat.
     */
    public void DialogClearCacheRat(){
        final AlertDialog alertDialog1 = new AlertDialog.Builder(this).create();
        alertDialog1.setCanceledOnTouchOutside(true);    //点击空白区域，提示框消失
        alertDialog1.show();
        Window window1 = alertDialog1.getWindow();
        window1.setContentView(R.layout.dialog_clearcache);

        Button btn_cancel=(Button)window1.findViewById(R.id.btn_cancel);
        Button btn_confim=(Button)window1.findViewById(R.id.btn_confim);
        /**
        * 清除缓存的弹出框
        * */
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog1.dismiss();
                ClearCacheRat();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog1.dismiss();
            }
        });
    }

    /**
     * Shows a progress message, then after 1500 ms dismisses it and toasts that the cache is
     * cleared. The Handler is created on the UI thread, so the Runnable runs there too.
     */
    public void ClearCacheRat(){
        final ProgressDialog progressDialog  = new ProgressDialog(this);
        progressDialog.setMessage("正在清除缓存...");
        progressDialog.show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                progressDialog.dismiss();
                Toast.makeText(SettwoActivity.this,"缓存已清除",Toast.LENGTH_SHORT).show();
            }
        }, 1500);
    }

    /**
     * Builder-based form of the cache prompt: the positive button runs ClearCacheRat and the
     * negative one only closes the dialog. Any exception while building or showing it is printed.
     */
    public void showDialogClear() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage("是否清除缓存...")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ClearCacheRat();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
