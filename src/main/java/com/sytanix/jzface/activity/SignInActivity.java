/*
 * Drives a daily attendance check-in screen that lists the user's sign rules, keeps a live clock,
 * finds the device's location and gates each check-in behind face verification. onCreate loads the
 * rules through SignViewPresenter, whose success callback fills mList and the adapter. A
 * once-a-second timer posts to mHandler, which redraws the clock and enables the sign button only
 * while a rule's window holds the current time. Tapping the button refreshes the AMap fix and
 * starts face verification: a liveness capture for result, then FaceMatchPresenter, whose
 * faceMatchResult submits the sign with the latitude, longitude and address the location listener
 * last stored.
 */
package com.sytanix.jzface.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.minovio.base.BaseActivity;
import com.sytanix.jzface.APIService;
import com.sytanix.jzface.Config;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.NeedSignInAdapter;
import com.sytanix.jzface.bean.SignViewInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.SignViewContract;
import com.sytanix.jzface.exception.FaceError;
import com.sytanix.jzface.face.facematch.FaceCallBack;
import com.sytanix.jzface.face.facematch.FaceMatchPresenter;
import com.sytanix.jzface.face.model.AccessToken;
import com.sytanix.jzface.presenter.SignViewPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.utils.OnResultListener;
import com.sytanix.jzface.utils.ProgressDlgUtil;
import com.sytanix.jzface.utils.TimeUtil;
import com.sytanix.jzface.utils.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

//打卡签到
public class SignInActivity extends BaseActivity implements SignViewContract.View, FaceCallBack.FaceMatchCallBack {

    /**
     * Request code for the liveness capture; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUEST_CODE_MARCH = 100;

    private RelativeLayout ralBack;
    private TextView tvSignSummary;

    private TextView tvNowAddress;
    private TextView tvAgainAddress;

    private TextView tvSignTimeTitle;
    private LinearLayout llSign;
    private TextView tvSignTime;

    private TextView tvUserName;
    private TextView tvUserGroup;
    private TextView tvSignNowDay;
    private ImageView ivSignCalendar;

    private RecyclerView recyclerView;
    private NeedSignInAdapter adapter;
    /**
     * Rules from the last successful load, read every tick by mHandler; it starts empty, so the
     * button stays disabled until rules arrive.
     */
    private List<SignViewInfo> mList = new ArrayList<>();

    private SignViewPresenter mPresenter;
    private ProgressDialog progressDialog;

    //网络定位
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private MyAMapLocationListener mAMapLocationListener;
    /**
     * Coordinates stay 0.0 until the first successful fix, so a sign sent before then carries
     * "0.0" for both.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * Stays null until a fix succeeds and is passed to addSign as it is.
     */
    private String address;

    //本地定时任务
    private Timer mTimer;
    /**
     * Rebuilt on every onResume because onPause cancels it, and a cancelled TimerTask cannot be
     * scheduled again.
     */
    private TimerTask mTimerTask;

    SharedPreferences sharedPreferences;
    /**
     * Reports through faceMatchResult, since this activity is its FaceMatchCallBack.
     */
    public FaceMatchPresenter faceMatchPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);

        sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
        faceMatchPresenter = new FaceMatchPresenter(this);
        // Order matters: initPresenter creates progressDialog before getData shows it, and
        // initViews binds tvSignNowDay before initTime writes to it.
        initPresenter();
        initViews();
        initTime();
        initTimeTask();
        listener();
        initLocation();
        getData();
    }

    private void initTime() {
        // Builds the date label as two-digit month and day plus a bracketed weekday, for example a
        // Wednesday gives "MM月dd日" followed by "(星期三)".
        String format = new SimpleDateFormat("MM月dd日").format(new Date());
        String week = "";
        Calendar calendar = Calendar.getInstance();
        // Calendar numbers days with SUNDAY as 1, so each of the seven constants maps to its own
        // label and week never stays empty.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        switch (day) {
            case Calendar.SUNDAY:
                week = "(星期日)";
                break;
            case Calendar.MONDAY:
                week = "(星期一)";
                break;
            case Calendar.TUESDAY:
                week = "(星期二)";
                break;
            case Calendar.WEDNESDAY:
                week = "(星期三)";
                break;
            case Calendar.THURSDAY:
                week = "(星期四)";
                break;
            case Calendar.FRIDAY:
                week = "(星期五)";
                break;
            case Calendar.SATURDAY:
                week = "(星期六)";
                break;
        }

        tvSignNowDay.setText(format + week);
    }

    private void initViews() {
        ralBack = (RelativeLayout) findViewById(R.id.ralBack);
        tvSignSummary = (TextView) findViewById(R.id.tv_sign_summary);
        tvNowAddress = (TextView) findViewById(R.id.tv_now_address);
        tvAgainAddress = (TextView) findViewById(R.id.tv_again_address);
        llSign = (LinearLayout) findViewById(R.id.ll_sign);
        // Disabled until a timer tick finds the current time inside a rule window.
        llSign.setEnabled(false);
        tvSignTimeTitle = (TextView) findViewById(R.id.tv_sign_time_title);
        tvSignTime = (TextView) findViewById(R.id.tv_sign_time);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvUserGroup = (TextView) findViewById(R.id.tv_user_group);
        tvSignNowDay = (TextView) findViewById(R.id.tv_sign_nowday);
        ivSignCalendar = (ImageView) findViewById(R.id.iv_sign_calendar);

        recyclerView = (RecyclerView) findViewById(R.id.rv_sign);
        adapter = new NeedSignInAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(SignInActivity.this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Concatenating with "" shows the text "null" instead of throwing when there is no
        // username.
        tvUserName.setText(User.getInstance().getUsername() + "");
       tvUserGroup.setText("所属单位:" + User.getInstance().getGroupName());

    }

    private void listener() {
        ralBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvSignSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The false IsGroup extra asks the summary screen for this user's own records.
                Intent intent = new Intent(SignInActivity.this, SignInSummaryActivityCopy.class);
                intent.putExtra("IsGroup",false);
                startActivity(intent);
            }
        });

        //重新获取定位
        tvAgainAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With setOnceLocation(true) the client stops after a single fix, so it is stopped
                // and started again to get a fresh one.
                if (null != mLocationClient) {
                    // 停止后重新启动
                    mLocationClient.stopLocation();
                    mLocationClient.startLocation();
                }
            }
        });

        llSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh fix alongside face verification; the sign uses whatever
                // coordinates are stored when faceMatchResult gets "success", so a fix that lands
                // later than that is not used.
                if (null != mLocationClient) {
                    // 停止后重新启动
                    mLocationClient.stopLocation();
                    mLocationClient.startLocation();
                }

                //人脸签到
                facematch_match();

            }
        });

        ivSignCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SignInActivity.this, SignInCalendarActivity.class));
            }
        });
    }

    private void initLocation() {
        // 隐私合规设置
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        try {
            // If the constructor throws, the exception is only printed and mLocationClient stays
            // null.
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 设置定位回调监听
        mAMapLocationListener = new MyAMapLocationListener();
        // The listener writes latitude, longitude and address, which faceMatchResult later sends.
        mLocationClient.setLocationListener(mAMapLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //设置只定位一次
        mLocationOption.setOnceLocation(true);

        //单次定位最新有效语意地址信息
        mLocationOption.setOnceLocationLatest(false);

        mLocationOption.setNeedAddress(true);//地址
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
    }

    private void initPresenter() {
        mPresenter = new SignViewPresenter(this);
        // Creates and shows an empty, non-cancelable spinner that each presenter callback
        // dismisses.
        progressDialog = ProgressDialog.show(this, "", "", true, false);
    }

    private void getData() {
        //获取考勤规则
        mPresenter.getSignRule("", "");
        // The spinner is shown after the request starts and is dismissed by whichever getSignRule
        // callback fires.
        progressDialog.show();
    }

    AlertDialog showDlg;

    /**
     * Reuses a single AlertDialog across calls; confirming resets the User singleton and removes
     * every activity held by MyApplication, and no cancel button is offered.
     */
    public void showLoginOutDialog(String msg, String title) {
        if (showDlg == null) {
            showDlg = new AlertDialog.Builder(this).create();
        }
        showDlg.setCancelable(false);
        showDlg.show();
        Window window = showDlg.getWindow();
        // The custom layout is set after show(), when the dialog window exists.
        window.setContentView(R.layout.dialog_exitapp);
        TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
        dialog_content.setText(title);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_cancel.setVisibility(View.GONE);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDlg.dismiss();
                User.getInstance().reset();
                MyApplication.getInstance().removeAllActivity();
            }
        });
    }


    SharedPreferences.Editor editor;

    //定时器
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the main thread, since the TimerTask only posts an empty message here, so
            // views can be touched directly.
            String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
            tvSignTime.setText(time);

            // With no rules loaded the button stays disabled and grayed.
            if (mList != null && mList.size() > 0) {
                for (int i = 0; i < mList.size(); i++) {
                    String signStart = mList.get(i).getSignStart();
                    String signEnd = mList.get(i).getSignEnd();
                    String starttime = TimeUtil.changeTimeFormat(signStart, "HH:mm:ss");
                    String endtime = TimeUtil.changeTimeFormat(signEnd, "HH:mm:ss");
                    // Start and end are reformatted to HH:mm:ss so all three strings use the same
                    // pattern as the clock text.
                    boolean isReal = TimeUtil.compareTwoTime(starttime, time, endtime, "HH:mm:ss");
                    if (isReal) {
                        llSign.setEnabled(true);
                        llSign.setBackgroundResource(R.mipmap.ico_sign_time_normal_bg);
                        tvSignTime.setTextColor(getResources().getColor(R.color.white));
                        tvSignTimeTitle.setTextColor(getResources().getColor(R.color.white));
                        tvSignTimeTitle.setText("打卡签到");
                        // Stops at the first matching window, so the enabled state wins; for
                        // windows 08:00-09:00 and 17:00-18:00 at 17:30:00 the first sets disabled,
                        // the second enables and breaks, while at 12:00:00 both fail and it stays
                        // disabled.
                        break;
                    } else {


                        llSign.setEnabled(false);
                        llSign.setBackgroundResource(R.mipmap.ico_sign_time_abnormal_bg);
                        tvSignTime.setTextColor(getResources().getColor(R.color.gray3));
                        tvSignTimeTitle.setTextColor(getResources().getColor(R.color.gray3));
                        tvSignTimeTitle.setText("不可签到");
                    }


                }

            } else {
                llSign.setEnabled(false);
                llSign.setBackgroundResource(R.mipmap.ico_sign_time_abnormal_bg);
                tvSignTime.setTextColor(getResources().getColor(R.color.gray3));
                tvSignTimeTitle.setTextColor(getResources().getColor(R.color.gray3));
                tvSignTimeTitle.setText("不可签到");
            }
        }
    };

    private void initTimeTask() {
        // The first onResume schedules on this Timer; later ones create a new one because onPause
        // cancels and nulls it.
        mTimer = new Timer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming asks for a new single fix each time the screen returns.
        if (null != mLocationClient) {
            mLocationClient.startLocation();
        }
        //启动时间监听
        if (mTimerTask == null) {
            // Posts to mHandler instead of touching views from the Timer thread.
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(0);
                }
            };
        }
        // Both branches schedule the same task after a one-second delay and then every second.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(mTimerTask, 1000, 1000);
        } else {
            mTimer.schedule(mTimerTask, 1000, 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancel, purge and null together so onResume builds a fresh Timer and task, since a
        // cancelled Timer accepts no new tasks.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client and nulls it so later null checks skip it.
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    public void addSignSuccess() {
        // Clears the spinner shown in faceMatchResult before the submit.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        ToastUtil.showToast("打卡成功");
        //更新列表
        mPresenter.getSignRule("", "");
    }

    @Override
    public void addSignFailure(int code, String msg) {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        // token过期
        if (code == 401) {
            // Code 401 means the token expired, and the shared logout dialog is shown as well as
            // the toast.
            DialogShowUtils.showLoginOutDialog(this);
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void addSignError(String msg) {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void getSignRuleSuccess(List<SignViewInfo> data) {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        // Replaces the list reference that mHandler reads, so the next tick re-evaluates the
        // windows against the new rules.
        mList = data;
        adapter.clear();
        adapter.addAll(mList);
    }

    @Override
    public void getSignRuleFailure(int code, String msg) {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        if (code == 401) {
            DialogShowUtils.showLoginOutDialog(this);
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void getSignRuleError(String msg) {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        ToastUtil.showToast(msg);
    }

    public void facematch_match() {

        // Users flagged for no-face login skip capture and go straight to the success path.
        if (!User.getInstance().isNoFaceLogin()) {
            // An empty default path makes a File that does not exist, so a missing stored image
            // also leads to the dialog.
            String image_path = sharedPreferences.getString("face_image", "");
            File file = new File(image_path);
            if (!file.exists()) {
                showFaceImgDialog(this);
                return;
            }
            int rand = new Random().nextInt(10);
            if (rand > -1) {
                if (rand % 2 == 0) {
                    // The capture's outcome arrives in onActivityResult under REQUEST_CODE_MARCH.
                    Intent intent = new Intent(this, FaceLivenessExpActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_MARCH);
                } else {
                    Intent intent = new Intent(this, FaceLivenessExpActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_MARCH);

                }
            }
        } else {
            // Reuses the same success path as a passed match, so the sign is submitted directly.
            faceMatchResult("success");
        }
    }


    @Override
    public void faceMatchResult(String success) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Log.e("faceMatchResult", success);
        if (success.equals("success")) {
            progressDialog.show();
            // Longitude goes first, then latitude, each turned into text by concatenation, such as
            // 116.397 becoming "116.397".
            mPresenter.addSign(longitude + "", latitude + "", address);

        } else if (success.equals("error")) {
            ToastUtil.showToast("网络连接失败..");
        } else if (success.equals("tokenExpired")) {
            // Replaces progressDialog with one showing the token-refresh message, which both
            // callbacks dismiss.
            progressDialog = ProgressDialog.show(this, "", "人脸验证令牌过期，正在重新获取...", true, false);
            APIService.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
                @Override
                public void onResult(AccessToken accessToken) {
                    if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                    LogUtils.i("wtf", "AccessToken obtained");
                    // The toast and retry are posted with runOnUiThread so they run on the main
                    // thread whatever thread delivers the callback; the retry restarts capture
                    // from the beginning.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("获取验证令牌成功！");
                            //重新进行人脸认证
                            facematch_match();
                        }
                    });
                }

                @Override
                public void onError(FaceError error) {
                    // 业务错误
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // The toast is posted to the main thread, and the user has to tap sign again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("获取验证令牌失败！请检查网络");
                        }
                    });
                    error.printStackTrace();
                }
            }, this, Config.apiKey, Config.secretKey);
        } else {
            // Covers every status other than the three named ones.
            ToastUtil.showToast("人脸验证失败");
        }
    }

    public void showFaceImgDialog(Context context) {
        // Built fresh on each call; only the confirm button is wired and touching outside does not
        // close it.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_if_faceimg_exist);
        Button btn_not_check = (Button) window.findViewById(R.id.btn_confim);
        btn_not_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空人脸照片
                alertDialog.dismiss();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Putting null removes the stored path, so the next check-in attempt finds no
                // image until the user logs in again.
                editor.putString("face_image", null);
                editor.commit();

                Intent intent = new Intent(SignInActivity.this, LoginActivity.class);
                startActivity(intent);

            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data starts matching; the null check avoids reading extras
        // from a missing Intent.
        if (requestCode == REQUEST_CODE_MARCH &&  resultCode == RESULT_OK && data != null) {
            if (progressDialog != null) {
                // Both branches show a new "验证中..." dialog and assign it to progressDialog, which
                // faceMatchResult dismisses.
                progressDialog = ProgressDlgUtil.showPD(this, "验证中...");
            } else {
                progressDialog = ProgressDlgUtil.showPD(this, "验证中...");
            }


            // Path of the face just captured by the liveness activity.
            String face_image = data.getStringExtra("file_path");
            // The stored reference image is compared against the captured face; it defaults to
            // null when no path was saved.
            String image_idcard = sharedPreferences.getString("face_image", null);
            faceMatchPresenter.face_match(image_idcard, face_image);
        } else if (requestCode == REQUEST_CODE_MARCH && resultCode == RESULT_CANCELED) {
            LogUtils.e("onActivityResult", "取消检测");
            ToastUtil.showToast("人脸采集取消");
        } else if (requestCode == REQUEST_CODE_MARCH && resultCode == FaceDetectExpActivity.RESULT_TIMEOUT) {
            LogUtils.e("onActivityResult", "检测超时");
            ToastUtil.showToast("人脸采集超时");
        }
    }




    /**
     * Handles AMap location callbacks; with one-shot mode, each startLocation yields one callback.
     */
    class MyAMapLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null result is ignored and leaves the previous values unchanged.
            if (amapLocation != null) {
                boolean isMockLocationEnabled = amapLocation.isMock();
                int errorCode = amapLocation.getErrorCode();
                // Error code 0 means success; only then are latitude, longitude and address
                // overwritten, so a failed fix keeps the last good values.
                if (errorCode == 0) {
                    int type = amapLocation.getLocationType();//获取当前定位结果来源
                    latitude = amapLocation.getLatitude();//获取纬度
                    longitude = amapLocation.getLongitude();//获取经度
                    float accuracy = amapLocation.getAccuracy();//获取精度信息
                    // Filled because setNeedAddress(true) was set in initLocation, and also shown
                    // in tvNowAddress.
                    address = amapLocation.getAddress();//地址
                    LogUtils.e("高德经纬度信息：", amapLocation.getLatitude() + "-->" + amapLocation.getLongitude());
                    LogUtils.e("高德经纬度信息：", "address-->" + address);
                    tvNowAddress.setText(address);
                } else {
                    //显示错误消息
                    ToastUtil.showToast("定位失败");
                    LogUtils.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
                }
            }
        }
    }
}
