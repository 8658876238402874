/*
 * Runs the login screen, which works in one of two modes: password mode, or face mode when a face
 * image path is stored under "face_image" and the user is not flagged for no-face login. Every
 * login path first takes a single location fix, and the location listener then reads isFaceLogin
 * and isPcLogin to choose password login, face login or the PC face check. Those flags must be set
 * before startLocation is called, and the latitude, longitude and address fields must be filled
 * before any request is sent. After a password login, a liveness capture is either uploaded as the
 * user's first face or matched against the server copy, then bound to the device, and face mode is
 * switched on. Results from the presenters, the capture and scanner activities and the background
 * match tasks come back through the view callbacks and onActivityResult, which share one
 * progressDialog field and one alertDialog field.
 */
package com.sytanix.jzface.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.idl.face.platform.utils.BitmapUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.ProgressCallback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.APIService;
import com.sytanix.jzface.Config;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.bean.UserInfo;
import com.sytanix.jzface.contract.CheckFaceWithPcContract;
import com.sytanix.jzface.contract.FaceLoginContract;
import com.sytanix.jzface.contract.FaceRegisterContract;
import com.sytanix.jzface.contract.LoginContract;
import com.sytanix.jzface.db.BaseDBHelper;
import com.sytanix.jzface.exception.FaceError;
import com.sytanix.jzface.face.facematch.Base64Util;
import com.sytanix.jzface.face.facematch.FaceCallBack;
import com.sytanix.jzface.face.facematch.FaceMatchPresenter;
import com.sytanix.jzface.face.facematch.FileUtil;
import com.sytanix.jzface.face.facematch.HttpUtil;
import com.sytanix.jzface.face.model.AccessToken;
import com.sytanix.jzface.presenter.CheckFaceWithPcPresenter;
import com.sytanix.jzface.presenter.FaceLoginPresenter;
import com.sytanix.jzface.presenter.FaceRegisterPresenter;
import com.sytanix.jzface.presenter.LoginPresenter;
import com.sytanix.jzface.utils.BaseUtils;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.Filehelper;
import com.sytanix.jzface.utils.GpsUtil;
import com.sytanix.jzface.utils.ImeiUtils;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.utils.OnResultListener;
import com.sytanix.jzface.utils.ProgressDlgUtil;
import com.sytanix.jzface.utils.SaveDataUtil;
import com.sytanix.jzface.utils.TimeUtil;
import com.sytanix.jzface.utils.ToastUtil;
import com.sytanix.jzface.widget.MyClickSpan;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

import version.DownloadThread;
import version.NotifyHandler;
import version.NotifyThread;

/**
 * Implements the view side of four presenter contracts plus the face-match callback, so every
 * outcome of password login, face login, face binding and the PC face check lands in one of the
 * methods below and is handled on this screen.
 */
public class LoginActivity extends BaseActivity implements
        FaceCallBack.FaceMatchCallBack, FaceRegisterContract.View,
        FaceLoginContract.View, CheckFaceWithPcContract.View, LoginContract.View {

    /**
     * Request code 100 marks the capture taken after password login (binding), 101 the capture for
     * face login and 104 the capture for the PC check. With 105 for the QR scanner they must stay
     * distinct, because onActivityResult dispatches on them.
     */
    private static final int REQUEST_CODE_DETECT = 100;
    private static final int REQUEST_CODE_MARCH = 101;
    private static final int REQUEST_CODE_PC = 104;
    /**
     * The back icon is hidden in initViews, so its finish listener is set but not reachable from
     * the visible layout.
     */
    RelativeLayout icon_back;
    EditText accountEt, passWordEt;
    Button loginButton;
    Button registerButton;
    /**
     * Created in loadDatas; it holds the persisted save-password flag that onLoginSuccess sets and
     * loadDatas reads.
     */
    SaveDataUtil saveDataUtil;
    /**
     * Mirrors the persisted save-password flag; it becomes true after each successful password
     * login.
     */
    boolean isSavePw = false;
    /**
     * Holds the raw account text from the last checkLogin call. It is later passed to
     * face_Register and written to "UserAccount" once binding succeeds.
     */
    String uaccount = null;
    /**
     * The "share" preferences hold the face image path, the last account and the pending-update
     * values that the whole screen reads.
     */
    SharedPreferences sharedPreferences;
    /**
     * Path of the binding capture that is decoded and shown in the confirm dialog.
     */
    private String facePath;
    /**
     * Face image path returned by the binding capture. It is uploaded, matched against the server
     * face when one exists, and stored as "face_image" after binding succeeds.
     */
    String faceImagePath = null;
    /**
     * Every dialog helper writes its new dialog here, replacing the previous reference; onDestroy
     * dismisses whatever it holds last.
     */
    private AlertDialog alertDialog;
    /**
     * Built by initLocation and nulled in onDestroy; the click handlers and permission callbacks
     * call startLocation on it.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private MyAMapLocationListener mAMapLocationListener;
    /**
     * Zero means no fix yet. Face login and the PC check request a new fix whenever either
     * coordinate is 0 or the address is empty.
     */
    private double latitude = 0;
    private double longitude = 0;
    private String address;
    /**
     * Compares the stored face with a face-login capture and reports the verdict through
     * faceMatchResult.
     */
    public FaceMatchPresenter faceMatchPresenter;
    /**
     * Capture file from the latest face-login liveness run. When it is empty, faceLogin sends the
     * request without an uploaded photo.
     */
    private String marchFilePath = "";
    /**
     * Read in onCreate from the pending-update flag; when true, the update dialog is shown before
     * the views are set up.
     */
    boolean VersionUpdate;
    String systemVerName;
    private Button face_for_PC;
    private LinearLayout ll_yinsi;
    private TextView tvUserPrivacyAgreement;
    private CheckBox checkbox1;

    private FaceRegisterContract.Presenter faceRegisterPresenter;
    private FaceLoginContract.Presenter faceLoginPresenter;
    private CheckFaceWithPcContract.Presenter checkFacePresenter;
    private LoginContract.Presenter loginPresenter;

    /**
     * Shared by all flows. Each new progress dialog replaces the reference and each callback
     * dismisses whatever it holds, so only the last one shown is closed.
     */
    private ProgressDialog progressDialog;

    LinearLayout linearaccount, linearpassword;
    SharedPreferences.Editor editor;
    //是否是刷脸登录
    private boolean isFaceLogin = false;
    //是否是pc刷脸
    private boolean isPcLogin = false;

    /**
     * Views must be bound before initListener and loadDatas, which read loginButton's text, and
     * initLocation must run before any click can call startLocation. systemVerName is read before
     * showDialog builds its message from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // On Lollipop and later the layout draws behind a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
        faceMatchPresenter = new FaceMatchPresenter(this);

        faceRegisterPresenter = new FaceRegisterPresenter(this);
        faceLoginPresenter = new FaceLoginPresenter(this);
        checkFacePresenter = new CheckFaceWithPcPresenter(this);
        loginPresenter = new LoginPresenter(this);

        // A pending update stored in preferences is offered on every launch until the user grants
        // storage permission and the download starts, which clears the flag.
        VersionUpdate = sharedPreferences.getBoolean("VersionUpdate", false);
        if (VersionUpdate) {
            systemVerName = sharedPreferences.getString("systemVerName", null);
            String ver = sharedPreferences.getString("ver", null);
            String apkURL = sharedPreferences.getString("apkURL", null);
            showDialog(ver, apkURL);
        }
        initViews();
        initListener();
        loadDatas();
        initLocation();
    }

    /**
     * Checked each time the screen returns, because every login path needs a location fix.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //检查GPS是否打开
        if (!GpsUtil.isGPSOpen()) {
            GpsUtil.showGPsDialog(this);
        }
    }

    /**
     * In password mode with saved credentials, fills both fields from the User singleton. Any
     * account stored under "UserAccount" then overwrites the account field, so the last logged-in
     * or bound account wins.
     */
    public void loadDatas() {
        saveDataUtil = new SaveDataUtil(this);
        isSavePw = saveDataUtil.getIsSavePw();
        if (isSavePw && "登录".equals(loginButton.getText())) {
            accountEt.setText(User.getInstance().getUserAccount());
            passWordEt.setText(User.getInstance().getPassword());
        }
        String useraccount = sharedPreferences.getString("UserAccount", null);
        if (useraccount != null) {
            accountEt.setText(useraccount);
            accountEt.setFocusable(true);
        } else {
            accountEt.setFocusable(true);
        }
    }

    /**
     * Also called again after a staff user binds a face, which switches the screen into face mode
     * without recreating it. Face mode hides the account, password and privacy rows, shows the PC
     * button, and sets isFaceLogin so the location listener routes to face login.
     */
    public void initViews() {
        sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
        face_for_PC = findViewById(R.id.face_for_PC);
        ll_yinsi = findViewById(R.id.ll_yinsi);
        checkbox1 = findViewById(R.id.checkbox1);
        tvUserPrivacyAgreement = findViewById(R.id.user_privacy_agreement);
        tvUserPrivacyAgreement.setHighlightColor(0);//取消背景色
        // Without LinkMovementMethod the clickable span set by richText would never receive
        // clicks.
        tvUserPrivacyAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        //设置显示文本
        String TV_CONTENT_1 = getResources().getString(R.string.user_privacy_agreement);
        tvUserPrivacyAgreement.setText(richText(TV_CONTENT_1));
        accountEt = (EditText) findViewById(R.id.loginAccountEt);
        passWordEt = (EditText) findViewById(R.id.loginPwEt);
        loginButton = (Button) findViewById(R.id.loginBtn);
        registerButton = (Button) findViewById(R.id.registerBtn);
        linearaccount = (LinearLayout) findViewById(R.id.linearaccount);
        linearpassword = (LinearLayout) findViewById(R.id.linearpassword);
        // Face mode needs both a stored face path and a user who is not flagged for no-face login;
        // otherwise the layout's default password mode stays.
        if (sharedPreferences.getString("face_image", null) != null && !User.getInstance().isNoFaceLogin()) {
            loginButton.setText("刷脸登录");
            face_for_PC.setVisibility(View.VISIBLE);
            linearaccount.setVisibility(View.INVISIBLE);
            linearpassword.setVisibility(View.GONE);
            ll_yinsi.setVisibility(View.GONE);
            isFaceLogin = true;
        }
        // Clears "face_first_in" on every call; commit writes it synchronously before the method
        // goes on.
        editor = sharedPreferences.edit();
        editor.putString("face_first_in", null);
        editor.commit();
        icon_back = findViewById(R.id.icon_back);
        icon_back.setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.titie);
        title.setText("登录");
    }


    /**
     * Makes everything from index 7 to the end of the text clickable and blue; a click opens the
     * privacy policy page in WebActivity. The first seven characters stay plain, so the string
     * resource must be at least seven characters long or setSpan throws.
     */
    private SpannableString richText(String text) {
        SpannableString spanStr = new SpannableString(text);
        spanStr.setSpan(new MyClickSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.startActivity(new Intent(LoginActivity.this, WebActivity.class)
                        .putExtra("URL", "http://docs.example:8080/update/monotouch/shequjiaozheng/privacyPolicyApp.html")
                        .putExtra("Title", "隐私政策"));
            }
        }), 7, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(Color.BLUE), 7, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }


    public void initListener() {
        //pc刷脸登入
        face_for_PC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PC check starts with a capture; its result returns to onActivityResult under
                // REQUEST_CODE_PC.
                Intent intent = new Intent(LoginActivity.this, FaceLivenessExpActivity.class);
                startActivityForResult(intent, REQUEST_CODE_PC);
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label selects the mode: the face and password branches compare
                // against the exact labels set by initViews and the two reset dialogs.
                if ("刷脸登录".equals(loginButton.getText())) {
                    faceMatchCompare();
                } else if ("登录".equals(loginButton.getText())) {
                    //账号密码登录
                    String account = accountEt.getText().toString().trim();
                    String password = passWordEt.getText().toString().trim();
                    if (TextUtils.isEmpty(account)) {
                        showToast("请输入用户名");
                    } else if (TextUtils.isEmpty(password)) {
                        showToast("请输入密码");
                    } else {
                        // The privacy checkbox is only visible in password mode, so only this
                        // branch requires it.
                        if (!checkbox1.isChecked()) {
                            Toast.makeText(MyApplication.getContext(),
                                    "请先同意用户隐私政策协议", Toast.LENGTH_LONG).show();
                        } else {
                            // All five permissions must be granted. With a partial grant (all
                            // false) nothing happens and no dialog is shown. On a full grant the
                            // progress dialog opens and one location fix is requested, and
                            // checkLogin then runs from the listener.
                            XXPermissions.with(LoginActivity.this)
                                    .permission(Permission.CAMERA)
                                    .permission(Permission.READ_EXTERNAL_STORAGE)
                                    .permission(Permission.WRITE_EXTERNAL_STORAGE)
                                    .permission(Permission.ACCESS_COARSE_LOCATION)
                                    .permission(Permission.ACCESS_FINE_LOCATION)
                                    .request(new OnPermissionCallback() {
                                        @Override
                                        public void onGranted(List<String> permissions, boolean all) {
                                            if (all) {
                                                if (!isFinishing()) {
                                                    progressDialog = ProgressDialog.show(LoginActivity.this, "", "正在登录...", true, false);
                                                    Log.e("zjn", "登录 人脸验证登录22");
                                                }
                                                mLocationClient.startLocation();
                                            }
                                        }

                                        @Override
                                        public void onDenied(List<String> permissions, boolean never) {
                                            Toast.makeText(LoginActivity.this, "您已拒绝定位或文件管理或相机权限， 无法获取到您的位置信息或注册人脸，暂不能登录，如需开启，请前往手机设置界面打开相应权限",
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    });
                        }
                    }
                }
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterOtherActivity.class));
            }
        });
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Called from the location listener after a fix, so the coordinates and address are current.
     * The fields are validated again because they may have changed since the click. The IMEI is
     * passed in two argument positions, with longitude before latitude, each converted to a
     * string.
     */
    public void checkLogin() {
        String account = accountEt.getText().toString().trim();
        String password = passWordEt.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast("请输入用户名");
        } else if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
        } else {
            // Unlike account, uaccount keeps the untrimmed text, and it is the value reused when
            // the face is bound.
            uaccount = accountEt.getText().toString();
            String imei = ImeiUtils.getImei(this);
            Log.e("imei", imei);
            loginPresenter.login(account, password, imei, longitude + "", latitude + "", address, imei);
        }
    }

    /**
     * Starts the binding capture. onActivityResult then shows the confirm dialog on success, or
     * clears "face_image" on cancel.
     */
    public void faceMatchRegister() {
        Random random = new Random();
        int rand = random.nextInt(10);
        startActivityForResult(new Intent(this, FaceLivenessExpActivity.class), REQUEST_CODE_DETECT);
    }

    /**
     * Reached only in face mode, where "face_image" is set. If the stored file has been deleted,
     * the dialog offers a fall-back to password mode; otherwise a new capture is taken for
     * comparison.
     */
    public void faceMatchCompare() {
        String imagepath = sharedPreferences.getString("face_image", null);
        LogUtils.e("match_face_image", imagepath);
        //判断是否有注册过人脸
        if (!new File(imagepath).exists()) {
            showFaceImgDialog(this);
            LogUtils.e("match_face_image1", imagepath);
        } else {
            Random random = new Random();
            int rand = random.nextInt(10);
            startActivityForResult(new Intent(this, FaceLivenessExpActivity.class), REQUEST_CODE_MARCH);
        }
    }

    /**
     * 人脸识别登录
     *
     * @param useraccount
     * @param jingdu
     * @param weidu
     * @param address
     * @param imei
     * @param userimage
     */
    public void faceLoginRequest(final String useraccount, double jingdu, double weidu, String address, String imei,
                                 String userimage) {
        // Callers pass longitude in the jingdu position and latitude in weidu, each converted to a
        // decimal string. An empty userimage means no photo was uploaded. The outcome arrives in
        // onFaceLoginSuccess, onFaceLoginFailure or onFaceLoginError, each of which closes this
        // dialog.
        if (!isFinishing()) {
            progressDialog = ProgressDialog.show(this, "", "正在登录...", true, false);
        }
        Log.e("zjn", "登录 人脸验证登录11");
        faceLoginPresenter.faceLogin(useraccount, jingdu + "", weidu + "", address, imei, userimage);
    }

    /**
     * pc刷脸登入
     */
    public void PcFaceCheck(final String useraccount, double jingdu, double weidu, String address,
                            String imei) {
        // Shows no dialog of its own: ImageResultTaskForPC shows its progress dialog before
        // calling this, and the PC callbacks dismiss it and reset isPcLogin.
        checkFacePresenter.checkFaceWithPc(useraccount, jingdu + "", weidu + "", address, imei);
    }

    public void face_Register(final String useraccount, String imei) {
        // Binds the face to the account and device; the onFaceRegister callbacks dismiss this
        // dialog and handle the result.
        if (!isFinishing()) {
            progressDialog = ProgressDialog.show(this, "", "人脸绑定中...", true, false);
        }
        faceRegisterPresenter.faceRegister(useraccount, imei);
    }

    /**
     * 刷脸认证
     */
    public void isUserImgRight() {
        // Used when the server already holds a face. The new capture is compared with it off the
        // main thread by matchV3, and only a passing score goes on to upload and binding.
        new ImageResultTaskForUpload().execute(faceImagePath, User.getInstance().getFace());
    }


    public void updateUserFaceImage(final int type) {
        String fileTopath = "";
        // Type 1 uploads the new binding capture. Any other value uploads the locally stored face
        // image again, which happens after face login when the server has no face on file.
        if (type == 1) {
            fileTopath = faceImagePath;
        } else {
            fileTopath = sharedPreferences.getString("face_image", null);
        }
        // A missing path stops here with a toast, before any request is made.
        if (TextUtils.isEmpty(fileTopath)) {
            ToastUtil.showToast("照片文件不存在");
            return;
        }
        // The session sign from login authenticates the upload. The file is named after the
        // account, so account 1001 uploads 1001.jpg.
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil.Builder()
                .build(this).doUploadFileAsync(HttpInfo.Builder()
                .setUrl("https://www.site.example/api/mobile/UploadUserFaceImg?")
                .addHeads(heads)
                .addUploadFile("files", User.getInstance().getUserAccount() + ".jpg", fileTopath, new ProgressCallback() {
                    @Override
                    public void onResponseMain(String filePath, HttpInfo info) {
                        super.onResponseMain(filePath, info);
                        if (info.getNetCode() == 200) {
                            try {
                                JSONObject obj = new JSONObject(info.getRetDetail());
                                int reslut = obj.optInt("Type");
                                // Type 1 means success: a new capture goes on to device binding,
                                // while an upload of the stored image goes straight into the app.
                                if (reslut == 1) {
                                    //成功
                                    if (type == 1) {
                                        face_Register(uaccount, ImeiUtils.getImei(LoginActivity.this));
                                    } else {
                                        if (User.getInstance().getRoles().contains("staff")) {
                                            DialogExamStart("是否开启扫码获取考试？");
                                        } else {
                                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }

                                    }
                                } else if (reslut == 401) {
                                    DialogShowUtils.showLoginOutDialog(LoginActivity.this);
                                } else {
                                    // On any other Type, a failed upload of the stored image stops
                                    // with a toast, while a failed binding upload still lets the
                                    // user into the app without binding.
                                    if (type == 0) {
                                        ToastUtil.showToast("人脸照片上传失败，请重试");
                                    } else {
                                        if (User.getInstance().getRoles().contains("staff")) {
                                            DialogExamStart("是否开启扫码获取考试？");
                                        } else {
                                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }

                                    }
                                }
                            } catch (JSONException e) {
                                // A body that does not parse is only logged, and the user stays on
                                // this screen.
                                e.printStackTrace();
                            }
                        } else {
                            // Any HTTP status other than 200 is reported the same way for both
                            // types.
                            ToastUtil.showToast("人脸照片上传失败");
                        }
                    }
                })
                .build());
    }

    /**
     * 人脸比对
     *
     * @param imgpath1
     * @param imgpath2
     */
    public Double match(final String imgpath1, final String imgpath2) {
        // Returns the similarity score from the v2 match call, or a sentinel. It returns 110 when
        // the response's error_code is 110 or 111, and 101 for any exception, including a response
        // with some other error and therefore no result array. Both sentinels lie above 100, so
        // the callers' 70 to 100 pass band never counts them as a match.
        try {
            LogUtils.e("match_filePath1", imgpath1);
            LogUtils.e("match_filePath2", imgpath2);
            // 请求url
            String url = "https://aip.baidubce.com/rest/2.0/face/v2/match";
            byte[] imgData1 = FileUtil.readFileByBytes(imgpath1);
            byte[] imgData2 = FileUtil.readFileByBytes(imgpath2);
            String imgStr1 = Base64Util.encode(imgData1);
            String imgStr2 = Base64Util.encode(imgData2);
            // Both images go into one form field: each base64 string is URL-encoded and the two
            // are joined by a comma, as images=<first>,<second>.
            String param = "images=" + URLEncoder.encode(imgStr1, "UTF-8") + ","
                    + URLEncoder.encode(imgStr2, "UTF-8");
            String accessToken = APIService.getInstance().getAccessToken();
            String result = HttpUtil.post(url, accessToken, param);
            Log.e("match_result", result);
            JSONObject jsonObject = new JSONObject(result);
            // The substring test keeps getInt from running on responses that carry no error_code.
            if (result.contains("error_code")) {
                int code = jsonObject.getInt("error_code");
                if (code == 110 || code == 111) {
                    //过期
                    return Double.valueOf(110);
                }
            }
            // Only the first entry of the result array supplies the score.
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            Log.e("match_result", jsonArray.toString());
            JSONObject jsonObject1 = jsonArray.getJSONObject(0);
            String score = jsonObject1.getDouble("score") + "";
            return jsonObject1.getDouble("score");
        } catch (Exception e) {
            e.printStackTrace();
            return Double.valueOf(101);
        }
    }

    /**
     * 人脸比对v3
     *
     * @param imgpath1
     * @param imgpath2
     */
    public Double matchV3(final String imgpath1, final String imgpath2) {
        // The second argument is the server-side face file name, not a local path: it is appended
        // to the user-face image folder, or to the admin folder when the roles value equals
        // "admin". The first argument is read from disk and sent inline as base64.
        String faceUrl = "http://www.site.example/Content/Upload/Image/UserFace/" + imgpath2;
        if (User.getInstance().getRoles() != null && User.getInstance().getRoles().equals("admin")) {
            faceUrl = "http://www.site.example/AdminContent/Upload/Image/UserFace/" + imgpath2;
        }
        try {
            // 请求url
            String url = "https://aip.baidubce.com/rest/2.0/face/v3/match";
            // 本地文件路径
            byte[] imgData1 = FileUtil.readFileByBytes(imgpath1);
            String imgStr1 = Base64Util.encode(imgData1);
            List<Map<String, Object>> image1 = new ArrayList<>();
            Map<String, Object> face1 = new HashMap<>();
            face1.put("image", imgStr1);
            face1.put("image_type", "BASE64");
            face1.put("face_type", "LIVE");
            Map<String, Object> face2 = new HashMap<>();
            face2.put("image", faceUrl);
            face2.put("image_type", "URL");
            face2.put("face_type", "LIVE");
            image1.add(face1);
            image1.add(face2);
            // Serialised as a JSON array of two face objects: the first is inline BASE64, the
            // second is fetched by URL, and both are typed LIVE.
            String param = JsonUitl.objectToString(image1);

            String accessToken = APIService.getInstance().getAccessToken();
            String result = HttpUtil.post(url, accessToken, "application/json", param);
            Log.e("matchV3_result", result);
            JSONObject jsonObject = new JSONObject(result);
            Log.e("matchV3_result", jsonObject.getInt("error_code") + "");
            // getInt throws when error_code is absent, and the catch turns that into 101; codes
            // 110 and 111 both map to the 110 sentinel.
            if (jsonObject.getInt("error_code") == 110 || jsonObject.getInt("error_code") == 111) {
                //过期
                return Double.valueOf(110);
            }
            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
            Log.e("matchV3_result", jsonObjectResult.getDouble("score") + "");
            // Unlike the v2 response, v3 puts the score directly in the result object.
            return jsonObjectResult.getDouble("score");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; callers treat 101 as a network failure.
        return Double.valueOf(101);
    }

    /**
     * 定位初始化
     */
    private void initLocation() {
        // The privacy consent calls run before the client is constructed. If the constructor
        // throws, the exception is only logged.
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAMapLocationListener = new MyAMapLocationListener();
        mLocationClient.setLocationListener(mAMapLocationListener);
        mLocationOption = new AMapLocationClientOption();
        // Single-shot mode: each startLocation call produces one listener callback and then stops,
        // which is why every flow calls startLocation again.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);  // 设置  单次定位
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setNeedAddress(true);  //默认false  设置是否返回地址信息
        mLocationClient.setLocationOption(mLocationOption);
    }

    /**
     * 人脸绑定成功
     */
    @Override
    public void onFaceRegisterSuccess() {
        // Persists the account and the bound image path, so initViews starts in face mode from now
        // on. Staff stay here and the screen is rebuilt into face mode; everyone else goes to
        // MainActivity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        SharedPreferences.Editor sharedt = sharedPreferences.edit();
        sharedt.putString("UserAccount", uaccount);
        sharedt.putString("face_image", faceImagePath);
        sharedt.commit();
        if (User.getInstance().getRoles().contains("staff")) {
            initViews();
        } else {
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        }
    }

    /**
     * 人脸绑定失败
     */
    @Override
    public void onFaceRegisterFailure(int resultCode, String resultDesp) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // A nonzero code shows a generic failure message; code 0 shows the server's own
        // description.
        ToastUtil.showToast(resultCode != 0
                ? "人脸注册失败..." : resultDesp);
    }

    /**
     * 人脸绑定错误
     */
    @Override
    public void onFaceRegisterError(String error) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtil.showToast(error);
    }

    /**
     * 人脸登入成功
     */
    @Override
    public void onFaceLoginSuccess(String sign, UserInfo userInfo) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The database helper and the User singleton are reset before the new session is copied
        // in, so no data from a previous account carries over; save then persists the session.
        BaseDBHelper.clearInstance();
        User.getInstance().reset();
        User.getInstance().setSign(sign);
        User.getInstance().setLogin(true);
        User.getInstance().copyObject(userInfo);
        User.getInstance().save();
        // A user with no face on the server first gets the stored local image uploaded (type 0);
        // on success, updateUserFaceImage continues with the same navigation.
        if (TextUtils.isEmpty(User.getInstance().getFace())) {
            updateUserFaceImage(0);
        } else {
            // Staff are offered the exam QR scan; everyone else opens MainActivity and this screen
            // closes.
            if (User.getInstance().getRoles().contains("staff")) {
                DialogExamStart("是否开启扫码获取考试？");
            } else {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * 人脸登入失败
     */
    @Override
    public void onFaceLoginFailure(int resultCode, String resultDesp) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Only code 0 gives feedback. This exact server message means no face is registered, and
        // the dialog it opens offers a return to password mode.
        if (resultCode == 0) {
            if ("请先注册脸部识别".equals(resultDesp)) {
                faceNeedRegDialog();
            } else {
                ToastUtil.showToast(resultDesp);
            }
        }
    }

    /**
     * 人脸登入错误
     */
    @Override
    public void onFaceLoginError(String error) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtil.showToast(error);
    }

    /**
     * pc刷脸检测成功
     */
    @Override
    public void onCheckFaceWithPcSuccess() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Clearing isPcLogin makes the next location fix route to ordinary face login again; the
        // user stays on this screen.
        isPcLogin = false;
        ToastUtil.showToast("验证通过");
    }

    /**
     * pc刷脸检测失败
     */
    @Override
    public void onCheckFaceWithPcFailure(int resultCode, String resultDesp) {
        // Every PC outcome clears the flag, so a failed check cannot leave the listener routing to
        // PcFaceCheck.
        isPcLogin = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (resultCode == 0) {
            ToastUtil.showToast(resultDesp);
        }
    }

    /**
     * pc刷脸检测错误
     */
    @Override
    public void onCheckFaceWithPcError(String error) {
        isPcLogin = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtil.showToast(error);
    }

    /**
     * 登入成功
     */
    @Override
    public void onLoginSuccess(String sign, String password, UserInfo userInfo) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Saving the flag lets loadDatas refill the fields on the next launch.
        saveDataUtil.setIsSavePw(true);
        isSavePw = true;
        // The account saved here is also the one face login and the PC check send later.
        SharedPreferences.Editor sharedt = sharedPreferences.edit();
        sharedt.putString("UserAccount", userInfo.getUserAccount());
        sharedt.commit();
        BaseDBHelper.clearInstance();
        User.getInstance().reset();
        User.getInstance().setSign(sign);
        User.getInstance().setPassword(password);
        User.getInstance().setLogin(true);
        User.getInstance().copyObject(userInfo);
        User.getInstance().save();
        // ExamUser accounts skip face binding entirely. Other users skip it only when flagged for
        // no-face login; otherwise the binding capture starts.
        if ("ExamUser".equals(User.getInstance().getUserType())) {
            Intent intent = new Intent(this, ExamListActivity.class);
            intent.putExtra("isPWLogin", true);
            startActivity(intent);
            finish();
        } else {
            if (User.getInstance().isNoFaceLogin()) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("isPWLogin", true);
                startActivity(intent);
                finish();
            } else {
                faceMatchRegister();
            }
        }
    }

    /**
     * 登入失败
     */
    @Override
    public void onLoginFailure(int resultCode, String resultDesp) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Nonzero codes only close the dialog and show no message.
        if (resultCode == 0) {
            ToastUtil.showToast(resultDesp);
        }
    }

    @Override
    public void onLoginError(String error) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtil.showToast(error);
    }

    /* 提醒人脸已注册提示框
     */
    public void showFaceImgDialog(Context context) {
        // Touching outside does not close it. Confirming clears the stored face path and switches
        // the screen back to password mode, undoing the changes initViews made.
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_if_faceimg_exist);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        //确定
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                SharedPreferences.Editor sharedt = sharedPreferences.edit();
                sharedt.putString("face_image", null);
                sharedt.commit();
                loginButton.setText("登录");
                face_for_PC.setVisibility(View.GONE);
                linearaccount.setVisibility(View.VISIBLE);
                linearpassword.setVisibility(View.VISIBLE);
                ll_yinsi.setVisibility(View.VISIBLE);
                isFaceLogin = false;
            }
        });
    }

    /**
     * 人脸识别验证失败未注册人脸提示框
     */
    protected void faceNeedRegDialog() {
        // Performs the same reset as the registered-face prompt but can be cancelled. Cancel keeps
        // face mode; confirm drops back to password mode, so the next password login triggers
        // binding again.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_facecancel);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_confirm = (Button) window.findViewById(R.id.btn_confirm);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                SharedPreferences.Editor sharedt = sharedPreferences.edit();
                sharedt.putString("face_image", null);
                sharedt.commit();
                loginButton.setText("登录");
                face_for_PC.setVisibility(View.GONE);
                linearaccount.setVisibility(View.VISIBLE);
                linearpassword.setVisibility(View.VISIBLE);
                ll_yinsi.setVisibility(View.VISIBLE);
                isFaceLogin = false;
            }
        });
    }

    /**
     * 人脸确认提示框
     */
    public void dialog_ConfirmFace(final Bitmap bitmap) {
        ImageView iv_face_image = new ImageView(this);
        iv_face_image.setImageBitmap(bitmap);
        // Cannot be cancelled, so the user must either accept the capture or retake it.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_confirmface);
        ((ImageView) window.findViewById(R.id.iv_face_image)).setImageBitmap(bitmap);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        //确定
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // With no face on the server, the capture is uploaded and bound directly;
                // otherwise it must first match the existing server face.
                if (TextUtils.isEmpty(User.getInstance().getFace())) {
                    updateUserFaceImage(1);
                } else {
                    isUserImgRight();
                }
            }
        });
        //取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Retake clears the stored path and immediately starts a new binding capture.
                SharedPreferences.Editor sharedt = sharedPreferences.edit();
                sharedt.putString("face_image", null);
                sharedt.commit();
                faceMatchRegister();
            }
        });
    }


    /**
     * 退出应用dialog
     */
    protected void dialog(String text) {
        // Exit confirmation. Cancel only closes the dialog; confirm stops downloads and finishes
        // the activity.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_exitapp);
        TextView dialog_content = (TextView) window
                .findViewById(R.id.dialog_content);
        dialog_content.setText(text);
        Button btn_cancel = (Button) window
                .findViewById(R.id.btn_cancel);
        Button btn_confirm = (Button) window
                .findViewById(R.id.btn_confim);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Requests cancellation of every non-null download registered in the
                // application-wide map before finishing.
                for (Callback.Cancelable cancelable : MyApplication.downloadInfoMap.values()) {
                    if (cancelable != null) {
                        cancelable.cancel();
                    }
                }
                finish();
            }
        });
    }

    /**
     * 刷脸mes错误返回值
     *
     * @param text
     */
    public void DialogFaceLimit(String text, final int index) {
        // Index 1 only acknowledges the message. Any other value (0 on the token-expired paths)
        // also requests a new access token with the configured key pair and reports the result by
        // toast.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_playnextnode);
        TextView dialog_content = (TextView) window
                .findViewById(R.id.dialog_content);
        dialog_content.setText(text);
        Button btn_confim = (Button) window
                .findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index == 1) {
                    alertDialog.dismiss();
                } else {
                    alertDialog.dismiss();
                    APIService.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
                        @Override
                        public void onResult(AccessToken result) {
                            APIService.getInstance().setAccessToken(result.getAccessToken());
                            LogUtils.i("wtf", "AccessToken received");
                            // The toasts are posted through runOnUiThread so they run on the main
                            // thread, whichever thread delivers the result.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast("获取验证令牌成功！");
                                }
                            });
                        }

                        @Override
                        public void onError(FaceError error) {
                            LogUtils.e("xx", "AccessTokenError:" + error);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast("获取验证令牌失败！请检查网络");
                                }
                            });
                            error.printStackTrace();
                        }
                    }, LoginActivity.this, Config.apiKey, Config.secretKey);
                }
            }
        });
    }

    /**
     * Used by the upload-verification path. A progress dialog that cannot be cancelled stays up
     * while a new token is fetched, then the result is shown in DialogFaceLimit with index 1, so
     * no second fetch is triggered.
     */
    public void getFacetoken() {
        progressDialog = ProgressDialog.show(this, "", "令牌过期，正在重新获取...", true, false);
        progressDialog.setCancelable(false);
        APIService.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                LogUtils.i("wtf", "AccessToken received");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        DialogFaceLimit("获取验证令牌成功！", 1);
                    }
                });
            }

            @Override
            public void onError(FaceError error) {
                LogUtils.e("xx", "AccessTokenError:" + error);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        DialogFaceLimit("获取验证令牌失败！请检查网络", 1);
                    }
                });
                error.printStackTrace();
            }
        }, LoginActivity.this, Config.apiKey, Config.secretKey);
    }

    /**
     * 验证由扫码进入直接启动扫码扫考试
     *
     * @param dialogContent
     */
    public void DialogExamStart(String dialogContent) {
        // Touching outside does not close it. Cancel only dismisses and leaves the user on this
        // screen; confirm opens the QR scanner, whose result is handled under
        // SCANNIN_GREQUEST_CODE.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_exitapp);
        TextView dialog_content = (TextView) window
                .findViewById(R.id.dialog_content);
        dialog_content.setText(dialogContent);
        Button btn_cancel = (Button) window
                .findViewById(R.id.btn_cancel);
        Button btn_confirm = (Button) window
                .findViewById(R.id.btn_confim);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, ScsnnerQrActivity.class);
                // CLEAR_TOP removes activities above an existing scanner instance in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
            }
        });
    }

    /**
     * 105 keeps the scanner result apart from the capture codes 100, 101 and 104.
     */
    private static final int SCANNIN_GREQUEST_CODE = 105;

    /**
     * Builds the message from ver and systemVerName. The dialog cannot be cancelled, and its only
     * button starts the update.
     */
    public void showDialog(String ver, final String apkURL) {
        String msg = "有新版本" + ver + "(当前系统版本是" + systemVerName + ")";
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_playnextnode);
        TextView dialog_title = (TextView) window.findViewById(R.id.dialog_title);
        dialog_title.setText("版本更新提示");
        TextView dialog_content = (TextView) window
                .findViewById(R.id.dialog_content);
        dialog_content.setText(msg);
        Button btn_confim = (Button) window
                .findViewById(R.id.btn_confim);
        btn_confim.setText("更新");
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                XXPermissions.with(LoginActivity.this)
                        .permission(Permission.WRITE_EXTERNAL_STORAGE)
                        .permission(Permission.READ_EXTERNAL_STORAGE)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    // The flag is cleared only after storage permission is
                                    // granted, so a denial brings the prompt back on the next
                                    // launch.
                                    sharedPreferences.edit().putBoolean("VersionUpdate", false).commit();
                                    // The handler is set up before either thread starts, and both
                                    // threads share it; the download thread receives apkURL.
                                    NotifyHandler handler = new NotifyHandler(getBaseContext(), LoginActivity.this);
                                    Filehelper.sendMsg(0, handler);//初始化通知状态
                                    new DownloadThread(getBaseContext(), handler, apkURL).start();//开启下载线程
                                    new NotifyThread(getBaseContext(), handler).start(); //开启通知线程
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                Toast.makeText(LoginActivity.this, "您已拒绝文件管理权限， 无法下载新版本，如需开启，请前往手机设置界面打开文件管理权限",
                                        Toast.LENGTH_LONG).show();
                            }
                        });
            }
        });
    }

    /**
     * 定位回调
     */
    class MyAMapLocationListener implements AMapLocationListener {
        /**
         * Receives the single fix requested by each flow and forms the second half of every login:
         * it stores the coordinates and address, then isFaceLogin and isPcLogin choose the PC
         * check, face login or password login. A null location is ignored, and nothing runs below
         * API 18.
         */
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                //解析定位结果
                boolean simulated = loc.isFromMockProvider();//是否是模拟位置
                // Error code 0 means success. Any other code closes the progress dialog and shows
                // the code and message, which ends the flow until the user tries again.
                if (loc.getErrorCode() == 0) {
                    Log.e("sx", "flase 不模拟");
                    int mapType = loc.getLocationType();//定位方式
                    latitude = loc.getLatitude();
                    longitude = loc.getLongitude();
                    float accuracy = loc.getAccuracy();
                    address = loc.getAddress();
                    String device_addr = loc.getCountry()
                            + loc.getProvince()
                            + loc.getCity()
                            + loc.getDistrict()
                            + loc.getStreet()
                            + loc.getStreetNum();
                    LogUtils.e("高德经纬度信息：", "" + loc.getLatitude() + "-->" + loc.getLongitude());
                    LogUtils.e("高德经纬度信息：", "address-->" + address);
                    LogUtils.e("高德经纬度信息：", "device_addr-->" + device_addr);
                    if (isFaceLogin) {
                        //刷脸登入
                        if (isPcLogin) {
                            PcFaceCheck(sharedPreferences.getString("UserAccount", null),
                                    longitude, latitude, address, ImeiUtils.getImei(LoginActivity.this));
                        } else {
                            faceLogin();
                        }
                    } else {
                        checkLogin();
                    }
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    showToast("location Error, ErrCode:"
                            + loc.getErrorCode() + ", errInfo:"
                            + loc.getErrorInfo());
                }
            }
        }
    }

    /**
     * 比对完成返回成功，进行定位，然后登录 ，上传完成后在进行人脸识别
     *
     * @param result
     */
    @Override
    public void faceMatchResult(String result) {
        // Receives the presenter's verdict on the face-login capture as "success", "fail" or
        // "tokenExpired"; anything else is shown as a network failure.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (result.equals("success")) {
            // Without a usable fix, permissions are requested and a fix is taken, and the listener
            // then continues to faceLogin; when a fix is already held, the request goes out at
            // once.
            if (longitude == 0 || latitude == 0 || TextUtils.isEmpty(address)) {
                XXPermissions.with(LoginActivity.this)
                        .permission(Permission.CAMERA)
                        .permission(Permission.READ_EXTERNAL_STORAGE)
                        .permission(Permission.WRITE_EXTERNAL_STORAGE)
                        .permission(Permission.ACCESS_COARSE_LOCATION)
                        .permission(Permission.ACCESS_FINE_LOCATION)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    if (!isFinishing()) {
                                        progressDialog = ProgressDialog.show(LoginActivity.this, "", "正在登录...", true, false);
                                        Log.e("zjn", "登录 人脸验证登录33");
                                    }
                                    mLocationClient.startLocation();
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                Toast.makeText(LoginActivity.this, "您已拒绝定位或文件管理或相机权限， 无法获取到您的位置信息或注册人脸，暂不能登录，如需开启，请前往手机设置界面打开相应权限",
                                        Toast.LENGTH_LONG).show();
                            }
                        });
            } else {
                // isPcLogin is set only by the PC task and cleared by the PC callbacks.
                if (isPcLogin) {
                    PcFaceCheck(sharedPreferences.getString("UserAccount", null),
                            longitude, latitude, address, ImeiUtils.getImei(LoginActivity.this));
                } else {
                    faceLogin();
                }
            }

        } else if (result.equals("fail")) {
            DialogFaceLimit("人脸验证失败，请重试！", 1);
        } else if (result.equals("tokenExpired")) {
            // Index 0 makes the dialog's button fetch a new token, after which the user must
            // capture again.
            DialogFaceLimit("令牌过期，正在获取，请重新验证", 0);
        } else {
            showToast("网络连接失败..");
        }
    }

    private void faceLogin() {
        // With no capture file the request is sent with an empty image. Otherwise the capture is
        // compressed and uploaded first, and uploadImage passes the returned server path to
        // faceLoginRequest.
        if (TextUtils.isEmpty(marchFilePath)) {
            faceLoginRequest(sharedPreferences.getString("UserAccount", null),
                    longitude, latitude, address, ImeiUtils.getImei(this), "");
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (!isFinishing()) {
                progressDialog = ProgressDialog.show(LoginActivity.this, "", "正在上传照片...", true, false);
            }
            uploadImage(new File(marchFilePath));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The binding capture returns two paths: file_path is decoded for the confirm dialog, and
        // faceImagePath is the one that gets uploaded and stored.
        if (requestCode == REQUEST_CODE_DETECT && resultCode == Activity.RESULT_OK) {

            facePath = data.getStringExtra("file_path");
            faceImagePath = data.getStringExtra("faceImagePath");
            dialog_ConfirmFace(BitmapFactory.decodeFile(facePath));    //显示图片识别后的bitmap
        } else if (requestCode == REQUEST_CODE_DETECT && resultCode == Activity.RESULT_CANCELED) {
            editor = sharedPreferences.edit();
            editor.putString("face_image", null);
            editor.commit();
        } else if (requestCode == REQUEST_CODE_MARCH && data != null && resultCode == Activity.RESULT_OK) {
            if (!isFinishing()) {
                progressDialog = ProgressDlgUtil.showPD(this, "   验证中，请稍候......");
            }
            String filePath = data.getStringExtra("file_path");
            if (TextUtils.isEmpty(filePath)) {
                marchFilePath = "";
            } else {
                marchFilePath = filePath;
            }
            LogUtils.e("e");
            String faceImagePath = sharedPreferences.getString("face_image", null);
            faceMatchPresenter.face_match(faceImagePath, filePath);
        } else if (requestCode == REQUEST_CODE_PC && resultCode == Activity.RESULT_OK && data != null) {
            String filepath = data.getStringExtra("file_path");
            String imagepath1 = sharedPreferences.getString("face_image", null);
            LogUtils.e("onActivityResult", "filePath=" + filepath + "=imagepath1=" + imagepath1);
            // The PC check compares the stored face and the new capture with the v2 match on a
            // background thread.
            new ImageResultTaskForPC().execute(imagepath1, filepath);
        } else if (requestCode == REQUEST_CODE_PC && resultCode == Activity.RESULT_CANCELED) {
            LogUtils.e("onActivityResult", "取消检测");
        } else if (resultCode == FaceDetectExpActivity.RESULT_TIMEOUT) {
            LogUtils.e("onActivityResult", "检测超时");
            DialogFaceLimit("人脸采集超时，请重试！", 1);
        } else if (requestCode == SCANNIN_GREQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The scan result is base64 text whose first comma-separated field must parse as an
            // integer exam id. For example, "42,x" opens NewExamContentActivity with ExamId "42";
            // anything else shows the wrong-code toast.
            String resultStr = BaseUtils.getFromBase64(data.getExtras().getString("result"));
            String[] split = resultStr.split(",");
            Log.e("scanResult", split[0]);
            if (split[0] != null) {
                try {
                    Integer.parseInt(split[0]);
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, NewExamContentActivity.class);
                    intent.putExtra("ExamId", split[0] + "");
                    startActivity(intent);
                } catch (NumberFormatException e) {
                    showToast("请扫描正确的考试二维码");
                }
            } else {
                showToast("请扫描正确的考试二维码");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always asks first. super is not called for this key, so the activity leaves only
        // through the dialog's confirm button, which calls finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog("确定退出应用吗?");
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Both dialogs are dismissed so their windows do not outlive the activity.
        super.onDestroy();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (null != mLocationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    /**
     * 照片转码上传--
     * fileTopath 上传的照片
     */
    private void uploadImage(final File file) {
        // Compresses the face-login capture into the cache and uploads it as ImageUser. On Type
        // "1", the Data field holds the server path that faceLoginRequest sends as userimage.
        if (!file.exists()) {
            ToastUtil.showToast("照片不存在");
            return;
        }
        File zipFile = compressImage(file, "coverPic", ext(file.getAbsolutePath()));
        // A null result means compression wrote no file, so the upload is abandoned and the user
        // has to capture again.
        if (zipFile == null) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            ToastUtil.showToast("照片上传失败，请重新扫脸登录");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("fileType", "ImageUser");
        HttpInfo info = HttpInfo.Builder()
                .addParams(map)
                .setUrl("https://www.site.example/api/MFile/UserLoginToLead")
                .addUploadFile("fileToUpload", zipFile.getAbsolutePath(), new ProgressCallback() {
                    @Override
                    public void onResponseMain(String img, HttpInfo info) {
                        //记得关闭对话框
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // A non-200 status, a Type other than "1" and a body that does not parse
                        // each close the dialog and show a failure toast; only success continues
                        // the login.
                        if (info.getNetCode() == 200) {
                            try {
                                JSONObject object = new JSONObject(info.getRetDetail());
                                String Type = object.optString("Type");
                                String Message = object.optString("Message");
                                if ("1".equals(Type)) {
                                    String imgpath = object.optString("Data");
                                    faceLoginRequest(sharedPreferences.getString("UserAccount", null),
                                            longitude, latitude, address, ImeiUtils.getImei(LoginActivity.this), imgpath);
                                } else {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    ToastUtil.showToast("照片上传失败，请重新扫脸登录");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                ToastUtil.showToast("照片上传失败，请重新扫脸登录");
                            }
                        } else {
                            ToastUtil.showToast("网络连接失败，请检查网络");
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onProgressMain(int percent, long total, long current, boolean isDownload) {

                    }
                })
                .build();
        OkHttpUtil.getDefault(this).doUploadFileAsync(info);
    }

    /**
     * Returns the text after the last dot, so /cache/face.jpg gives jpg; a path with no dot gives
     * null.
     */
    public String ext(String path) {
        int doti = path.lastIndexOf(".");
        if (doti == -1) {
            return null;
        }
        return path.substring(doti + 1);
    }

    /**
     * 压缩图片到缓存目录
     */
    private File compressImage(File file, String filepath, String ext) {
        // The cache file name is the prefix, then a yyyyMMddhhmmss timestamp, then the extension.
        // The bitmap is re-encoded at quality 50.
        String cacheFileName = getCacheDir() + "/" + filepath + TimeUtil.getNowTime("yyyyMMddhhmmss") + "." + ext;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        // 保存图片到本地
        BitmapUtils.compressToFile(bitmap, 50, cacheFileName);
        File crruentFile = new File(cacheFileName);
        // The existence of the output file is the only success check; if the file is missing, null
        // is returned.
        return crruentFile.exists() ? crruentFile : null;
    }

    /**
     * 比对两张图片
     */
    class ImageResultTaskForPC extends AsyncTask<String, Void, Double> {
        /**
         * Runs the v2 match off the main thread, with the stored face as the first image and the
         * new capture as the second.
         */
        @Override
        protected Double doInBackground(String... strings) {
            return match(strings[0], strings[1]);//调用API接口，比对刷脸图片
        }

        @Override
        protected void onPostExecute(Double result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Scores from 70 to 100 pass. 110 and 111 mean the token expired and 101 a failed
            // call; any other value, such as 65.3, is a mismatch.
            if (result >= 70 && result <= 100) {
                if (!isFinishing()) {
                    progressDialog = ProgressDialog.show(LoginActivity.this, "", "验证中...", true, false);
                }
                if (longitude == 0 || latitude == 0 || TextUtils.isEmpty(address)) {
                    XXPermissions.with(LoginActivity.this)
                            .permission(Permission.CAMERA)
                            .permission(Permission.READ_EXTERNAL_STORAGE)
                            .permission(Permission.WRITE_EXTERNAL_STORAGE)
                            .permission(Permission.ACCESS_COARSE_LOCATION)
                            .permission(Permission.ACCESS_FINE_LOCATION)
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    if (all) {
                                        // isPcLogin must be set before the fix so the listener
                                        // calls PcFaceCheck instead of face login.
                                        isPcLogin = true;
                                        mLocationClient.startLocation();
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    Toast.makeText(LoginActivity.this, "您已拒绝定位或文件管理或相机权限， 无法获取到您的位置信息或注册人脸，暂不能刷脸验证，如需开启，请前往手机设置界面打开相应权限",
                                            Toast.LENGTH_LONG).show();
                                }
                            });
                } else {
                    PcFaceCheck(sharedPreferences.getString("UserAccount", null),
                            longitude, latitude, address, ImeiUtils.getImei(LoginActivity.this));
                }
            } else if (result == 110 || result == 111) {
                DialogFaceLimit("令牌过期，正在获取，请重新验证", 0);
            } else if (result == 101) {
                showToast("网络连接失败");
            } else {
                DialogFaceLimit("人脸验证失败，请重试！", 1);
            }
        }
    }

    /**
     * Checks a new binding capture against the face already on the server using matchV3. The
     * arguments are the local capture path and the server face file name.
     */
    class ImageResultTaskForUpload extends AsyncTask<String, Void, Double> {
        @Override
        protected Double doInBackground(String... strings) {
            return matchV3(strings[0], strings[1]);//调用API接口，比对刷脸图片
        }

        @Override
        protected void onPostExecute(Double result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A pass uploads and binds the capture. An expired token triggers a blocking refetch
            // and the binding stops there. Any other score is reported as not matching the first
            // bound face.
            if (result >= 70 && result <= 100) {
                updateUserFaceImage(1);
            } else if (result == 110 || result == 111) {
                getFacetoken();
            } else if (result == 101) {
                showToast("网络连接失败");
            } else {
                DialogFaceLimit("验证失败,与首次绑定的人脸不一致！", 1);
            }
        }
    }

}
