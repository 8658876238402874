/*
 * Shows one training class passed in through the intent and drives the student's enrolment and
 * check-in for it. The integer status is set from the class's status string in loadDatas and
 * changed by the sign and cancelSign replies. It decides what the enrolment, photo upload, sign
 * record and check-in handlers do. Check-in runs as a chain: the scanner area either goes straight
 * to a one-shot location fix or first launches a face capture screen, whose photo is compared with
 * the stored face image; a confirm dialog then sends TrainIn with the fix. Today's sign records
 * are fetched on each resume and fed to the list adapter, and a successful TrainIn marks the
 * matching record locally.
 */
package com.sytanix.jzface.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.bumptech.glide.Glide;
import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.SignItemNewAdapter;
import com.sytanix.jzface.bean.HttpResult;
import com.sytanix.jzface.bean.PxbInfo;
import com.sytanix.jzface.bean.SignData;
import com.sytanix.jzface.bean.SignInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.facematch.FaceCallBack;
import com.sytanix.jzface.facematch.FaceMatchPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.GpsUtil;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.utils.ProgressDlgUtil;
import com.sytanix.jzface.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class PxDetailActivity extends BaseActivity implements FaceCallBack.FaceMatchCallBack {

    /**
     * Request code shared by both face capture screens started in facematch_match;
     * onActivityResult only acts on results that carry it.
     */
    private final static int REQUEST_CODE_MARCH = 100;
    RelativeLayout scannerRat;
    int status = 0;//0未报名，1报名，2报名审核中
    Button signBtn,uploadImageBtn;
    ImageView pxDetailIv;
    PxbInfo pxbInfo;
    SignItemNewAdapter signItemAdapter;
    RelativeLayout backRat;
    TextView px_OrgTv, descriptionTv, pxTimeTv, px_ContactTv, px_TeacherTv, pxNameTv, px_startDateTv, px_endDateTv, px_CreditTv,pxAddressTv;
    /**
     * Holds the dialog last created by showResult or dialogSign so it can be dismissed later,
     * including in onDestroy.
     */
    private android.app.AlertDialog alertDialog;

    /**
     * Non-cancelable locating spinner, shown before initLocation and dismissed by the listener on
     * success or error; onResume checks whether it is still showing to decide if a location
     * request is pending.
     */
    private ProgressDialog progressDialoglocation;
    /**
     * Face-match spinner, shown in onActivityResult and cancelled in faceMatchResult when the
     * presenter reports back.
     */
    private ProgressDialog progressDialog;
    /**
     * Address from the last successful fix; null until a fix arrives. It is sent as Position by
     * TrainIn and passed on to SignDetailActivity.
     */
    private String address;
    RecyclerView signLv;
    LinearLayout signDetailLat;
    /**
     * Today's sign records, replaced with a new list on every successful list reply; TrainIn takes
     * its first element as the record to update.
     */
    List<SignData> signDataList;
    public FaceMatchPresenter faceMatchPresenter;
    /**
     * The "share" preferences file, whose face_image entry is the path of the reference photo used
     * for face matching.
     */
    private SharedPreferences sharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pxdetail);
        // Registered in the application's activity list here and removed again in onDestroy.
        MyApplication.activityList.add(this);
        sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
        // The presenter reports match outcomes back to this activity through faceMatchResult.
        faceMatchPresenter = new FaceMatchPresenter(this);
        initViews();
        initListener();
        // loadDatas must run after initViews because it writes into the views found there.
        loadDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts a location request that onPause stopped while the locating dialog was waiting.
        if (mLocationClient != null && progressDialoglocation != null && progressDialoglocation.isShowing())
            mLocationClient.startLocation();
        // While enrolled or pending review, each resume prompts to switch GPS on if it is off.
        if (status != 0) {
            if (!GpsUtil.isGPSOpen()) {
                GpsUtil.showGPsDialog(this);
            } else {
                if (TextUtils.isEmpty(address)) {
                }
            }
        }
        // Refreshes the sign records every time the screen returns to the front, so changes made
        // on other screens show up; with no class loaded nothing is requested.
        if (pxbInfo != null)
            getPxSignList(pxbInfo.getId());
    }

    public void loadDatas() {
        // Without the pxb_info extra nothing is filled in and status keeps its initial value 0.
        pxbInfo = (PxbInfo) getIntent().getSerializableExtra("pxb_info");
        if (pxbInfo != null) {
            // "Join" maps to 1 and "UnJoin" to 0; any other status string is treated as 2, pending
            // review, which shows the cancel label because a pending enrolment can also be
            // withdrawn.
            if (pxbInfo.getStatus().equals("Join")) {
                status = 1;
                signBtn.setText("取消报名");
            } else if (pxbInfo.getStatus().equals("UnJoin")) {
                status = 0;
                signBtn.setText("报名");
            } else {
                signBtn.setText("取消报名");
                status = 2;
            }
            // Glide shows the pxbg image while loading and also when the class image fails to
            // load.
            Glide.with(this).load(pxbInfo.getImg()).error(R.mipmap.pxbg).placeholder(R.mipmap.pxbg).into(pxDetailIv);
            descriptionTv.setText(pxbInfo.getDescription());
            pxAddressTv.setText(pxbInfo.getAddress());
            px_ContactTv.setText(pxbInfo.getClassDescription());
            px_TeacherTv.setText(pxbInfo.getTeacher());
            // Concatenating with an empty string turns the non-text organizer and credit values
            // into text for the views.
            px_OrgTv.setText("" + pxbInfo.getOrganizers());
            px_CreditTv.setText("" + pxbInfo.getClassCredits());
            pxNameTv.setText(pxbInfo.getName());
            px_startDateTv.setText(pxbInfo.getStartDate());
            px_endDateTv.setText(pxbInfo.getEndDate());
        }
    }

    public void initViews() {
        scannerRat = (RelativeLayout) findViewById(R.id.scannerRat);
        signBtn = (Button) findViewById(R.id.signBtn);
        uploadImageBtn= (Button) findViewById(R.id.uploadImageBtn);
        pxDetailIv = (ImageView) findViewById(R.id.pxDetailIv);
        px_OrgTv = (TextView) findViewById(R.id.px_OrgTv);
        descriptionTv = (TextView) findViewById(R.id.px_descriptionTv);
        pxTimeTv = (TextView) findViewById(R.id.pxTimeTv);
        px_ContactTv = (TextView) findViewById(R.id.px_ContactTv);
        px_TeacherTv = (TextView) findViewById(R.id.px_TeacherTv);
        pxNameTv = (TextView) findViewById(R.id.pxNameTv);
        px_startDateTv = (TextView) findViewById(R.id.px_startDateTv);
        px_endDateTv = (TextView) findViewById(R.id.px_endDateTv);
        px_CreditTv = (TextView) findViewById(R.id.px_CreditTv);
        pxAddressTv = (TextView) findViewById(R.id.px_AddressTv);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        signLv = (RecyclerView) findViewById(R.id.signLv);
        signDetailLat = (LinearLayout) findViewById(R.id.signDetailLat);
        signLv.setFocusable(false);
        signLv.setClickable(false);
    }

    public void initListener() {
        px_ContactTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Check-in is refused with a toast unless status is 1. Users flagged isNoFaceLogin skip
        // face verification and go straight to locating; everyone else goes through
        // facematch_match first.
        scannerRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (status == 2) {
                    showToast("当前培训班报名审核中，暂不能签到或签退");
                } else if (status == 0) {
                    showToast("请先报名");
                } else {
                    if (User.getInstance().isNoFaceLogin()) {
                        // The spinner is shown before initLocation so the location listener has
                        // something to dismiss when the fix or error arrives.
                        progressDialoglocation = ProgressDialog.show(PxDetailActivity.this, "", "正在获取定位...", true, false);
                        progressDialoglocation.setCancelable(false);
                        initLocation();
                    } else {
                        facematch_match();
                    }
                }
            }
        });
        signDetailLat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (status == 0) {
                    showToast("请先报名");
                } else {
                    // Passes the coordinates and address of the last fix; these are still 0.0 and
                    // null if no fix has been taken on this screen.
                    Intent intent = new Intent(PxDetailActivity.this, SignDetailActivity.class);
                    intent.putExtra("PxbInfo", pxbInfo);
                    intent.putExtra("longitude", longitude);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("address", address);
                    startActivity(intent);
                }
            }
        });
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Status 1 and 2 both cancel, so a pending enrolment is withdrawn the same way as a
        // confirmed one.
        signBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (status == 0) {//去报名
                    sign(pxbInfo.getId() + "");
                } else if (status == 1) {//1已报名，取消报名
                    cancelSign(pxbInfo.getId() + "");
                } else {//报名审核中
                    cancelSign(pxbInfo.getId() + "");
                }
            }
        });
        uploadImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Class photos can only be uploaded once enrolment is confirmed; pending and
                // unenrolled users get different toasts.
                if(status==1){
                    Intent intent = new Intent(PxDetailActivity.this, PxImageActivity.class);
                    intent.putExtra("PxId", pxbInfo.getId());
                    startActivity(intent);
                }else if(status==0){
                    ToastUtil.showToast("请先报名");
                }else{
                    ToastUtil.showToast("审核中,暂不能上传图片");
                }
            }
        });
    }

    public void setDateAdapter(List<SignData> signDataList) {
        // The adapter and layout manager are created once, on the first non-empty reply; later
        // replies reuse the adapter and hand the new list to AddHeaderItem.
        if (signItemAdapter == null) {
            signItemAdapter = new SignItemNewAdapter(this);
            signLv.setLayoutManager(new LinearLayoutManager(this));
            signLv.setAdapter(signItemAdapter);
        }
        signItemAdapter.AddHeaderItem(signDataList);
    }

    public void getPxSignList(int TrainingId) {
        String url = "https://www.training.example/api/mobile/GetClassUserSignList?";
        Map<String, String> map = new HashMap<>();
        // The login token is sent as the ASPXAUTH header, as in every request on this screen.
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        params.put("TrainingId", "" + TrainingId);
        params.put("TodayFlag", "true");
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder()
                        .setUrl(url)
                        .addHeads(map)
                        .addParams(params)
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        LogUtils.e("getPxSignList", "" + info.getRetDetail());
                        // The list is replaced before the reply is parsed, so a 401 reply, an
                        // empty reply or a parse error leaves it empty and TrainIn then finds no
                        // record to mark.
                        signDataList = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        String type = jsonObject.optString("Type");
                        // optString also converts a numeric Type to text, so both 401 and "401"
                        // lead to the logged-out dialog.
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(PxDetailActivity.this);
                        } else {
                            // getJSONArray throws a JSONException out of onSuccess if the reply
                            // has no Data array.
                            JSONArray jsonArray = jsonObject.getJSONArray("Data");
                            if (jsonArray.length() == 0) {
                                // An empty reply only hides the list; the adapter is not touched,
                                // so rows from an earlier reply remain in it while hidden.
                                signLv.setVisibility(View.GONE);
                            } else {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    SignData signData = new SignData();
                                    signData.setTrainingId(object.getInt("TrainingId"));
                                    signData.setOpenFlag(object.getBoolean("OpenFlag"));
                                    signData.setSignInDate(object.getString("SignInDate"));
                                    // Each of the four sign slots is set only when its key is
                                    // present, not JSON null, and its SignType is non-empty; for
                                    // example an AmSignIn of {"SignType":""} leaves the morning
                                    // sign-in slot unset.
                                    if (!object.isNull("AmSignIn")) {
                                        SignInfo signInfoAmIn = JsonUitl.stringToObject(object.getJSONObject("AmSignIn").toString(), SignInfo.class);
                                        if (!TextUtils.isEmpty(signInfoAmIn.getSignType()))
                                            signData.setAmSignIn(signInfoAmIn);
                                    }
                                    if (!object.isNull("AmSignOut")) {
                                        SignInfo signInfoAmOut = JsonUitl.stringToObject(object.getJSONObject("AmSignOut").toString(), SignInfo.class);
                                        if (!TextUtils.isEmpty(signInfoAmOut.getSignType()))
                                            signData.setAmSignOut(signInfoAmOut);
                                    }

                                    if (!object.isNull("PmSignIn")) {
                                        SignInfo signInfoPmIn = JsonUitl.stringToObject(object.getJSONObject("PmSignIn").toString(), SignInfo.class);
                                        if (!TextUtils.isEmpty(signInfoPmIn.getSignType()))
                                            signData.setPmSignIn(signInfoPmIn);
                                    }
                                    if (!object.isNull("PmSignOut")) {
                                        SignInfo signInfoPmOut = JsonUitl.stringToObject(object.getJSONObject("PmSignOut").toString(), SignInfo.class);
                                        if (!TextUtils.isEmpty(signInfoPmOut.getSignType()))
                                            signData.setPmSignOut(signInfoPmOut);
                                    }
                                    signDataList.add(signData);
                                }
                                // Only a non-empty reply makes the list visible again and pushes
                                // the parsed records to the adapter.
                                signLv.setVisibility(View.VISIBLE);
                                setDateAdapter(signDataList);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        LogUtils.e("getPxSignList", "" + info.getRetDetail());
                    }
                });
    }

    public void cancelSign(String id) {
        String url = "https://www.training.example/api/mobile/UpdateTrainingStudentdown?";
        Map<String, String> params = new HashMap<>();
        params.put("Id", id);
        Map<String, String> header = new HashMap<>();
        header.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder()
                .addHeads(header)
                .setUrl(url)
                .addParams(params)
                .setRequestType(HttpInfo.POST)
                .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                // Type 401 shows the logged-out dialog and stops, 0 only shows the server message,
                // and 1 also resets the enrolment; any other Type is ignored.
                HttpResult httpResult = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                if (401 == httpResult.getType()) {
                    DialogShowUtils.showLoginOutDialog(PxDetailActivity.this);
                    return;
                }
                if (httpResult.getType() == 0) {
                    showToast(httpResult.getMessage());
                } else if (httpResult.getType() == 1) {
                    showToast(httpResult.getMessage());
                    // Back to not enrolled, so check-in, upload and the record screen ask for
                    // enrolment again.
                    status = 0;
                    signBtn.setText("报名");
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // A transport failure shows the raw failure detail as a toast.
                showToast(info.getRetDetail());
            }
        });
    }

    public void sign(String id) {
        String url = "https://www.training.example/api/mobile/UpdateTrainingStudentup?";
        Map<String, String> params = new HashMap<>();
        params.put("Id", id);
        Map<String, String> header = new HashMap<>();
        header.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder()
                .addHeads(header)
                .setUrl(url)
                .addParams(params)
                .setRequestType(HttpInfo.POST)
                .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                // Reply handling mirrors cancelSign: 401 logs out, 0 shows the message, 1 also
                // changes the enrolment state.
                HttpResult httpResult = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                if (401 == httpResult.getType()) {
                    DialogShowUtils.showLoginOutDialog(PxDetailActivity.this);
                    return;
                }
                if (httpResult.getType() == 0) {
                    showToast(httpResult.getMessage());
                } else if (httpResult.getType() == 1) {
                    showToast(httpResult.getMessage());
                    // A successful sign-up moves to pending review, not to 1, so check-in and
                    // upload stay blocked until the screen is opened again with a "Join" status.
                    status = 2;
                    signBtn.setText("取消报名");
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                showToast(info.getRetDetail());
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data continues: the captured photo at file_path is compared with
        // the stored face_image, and the outcome arrives in faceMatchResult, which closes this
        // spinner.
        if (requestCode == REQUEST_CODE_MARCH && resultCode == RESULT_OK && null != data) {
            progressDialog = ProgressDlgUtil.showPD(this, "验证中...");
            String filePath = data.getStringExtra("file_path");
            String imagepath1 = sharedPreferences.getString("face_image", null);
            faceMatchPresenter.face_match(imagepath1, filePath);
        } else if (requestCode == REQUEST_CODE_MARCH && resultCode == RESULT_CANCELED) {
            LogUtils.e("onActivityResult", "取消检测");
        } else if (requestCode == REQUEST_CODE_MARCH && resultCode == FaceDetectExpActivity.RESULT_TIMEOUT) {
            LogUtils.e("onActivityResult", "检测超时");
            ToastUtil.showToast("人脸采集超时");
        }
    }


    //签到

    public void TrainIn(int TrainingId, double longitude, double latitude) {
        String url = "https://www.training.example/api/mobile/TrainingSignIn?";
        Map<String, String> params = new HashMap<>();
        params.put("TrainingId", "" + TrainingId);
        params.put("SignType", "Other");
        // Both coordinates still at 0.0 is read as no fix, because they start at 0.0 and only a
        // successful fix changes them; the request is then not sent at all.
        if (longitude == 0.0 && latitude == 0.0) {
            ToastUtil.showToast("位置信息获取失败，请重新扫描二维码");
            return;
        }
        params.put("Longitude", "" + longitude);
        params.put("Latitude", "" + latitude);
        // The address is sent alongside the coordinates from the same fix.
        params.put("Position", address);
        Map<String, String> header = new HashMap<>();
        header.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder()
                .addHeads(header)
                .setUrl(url)
                .addParams(params)
                .setRequestType(HttpInfo.POST)
                .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                HttpResult httpResult = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                LogUtils.e("TrainIn", httpResult.getMessage());
                if (401 == httpResult.getType()) {
                    DialogShowUtils.showLoginOutDialog(PxDetailActivity.this);
                    return;
                }
                // On Type 1 the reply is parsed again as raw JSON to read Data.SignType, which
                // names the slot the server recorded.
                if (httpResult.getType() == 1) {
                    JSONObject object = new JSONObject(info.getRetDetail());
                    JSONObject object1 = object.getJSONObject("Data");
                    String SignType = object1.getString("SignType");
                    // The first record of the last list reply is taken as the one to update; it is
                    // null when the list was never loaded or came back empty.
                    SignData today = signDataList == null || signDataList.isEmpty() ? null : signDataList.get(0);
                    // AMIn, AMOut, PMIn and PMOut map to the four slots of that record; any other
                    // SignType shows no dialog and marks nothing.
                    if (SignType.equals("AMIn")) {
                        showResult("签到成功");
                        markSigned(today == null ? null : today.getAmSignIn());
                    } else if (SignType.equals("AMOut")) {
                        showResult("签退成功");
                        markSigned(today == null ? null : today.getAmSignOut());
                    } else if (SignType.equals("PMIn")) {
                        showResult("签到成功");
                        markSigned(today == null ? null : today.getPmSignIn());
                    } else if (SignType.equals("PMOut")) {
                        showResult("签退成功");
                        markSigned(today == null ? null : today.getPmSignOut());
                    }
                } else {
                    // Any Type other than 1 or 401 shows the server's message in the result
                    // dialog.
                    showResult(httpResult.getMessage());
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                showToast(info.getRetDetail());
                LogUtils.e("TrainIn", info.getRetDetail());
            }
        });
    }

    private void markSigned(SignInfo signInfo) {
        // The slot may be null when the list is missing or the server sent no SignType for it; the
        // adapter is still refreshed then.
        if (signInfo != null)
            signInfo.setSignFlag("true");
        if (signItemAdapter != null)
            signItemAdapter.notifyDataSetChanged();
    }

    private void  showResult(String text){
        // The previous dialog is dismissed before the field is replaced, so only one result dialog
        // stays open; this one can only be closed with its button.
        if(alertDialog!=null){
            alertDialog.dismiss();
        }
        alertDialog = new android.app.AlertDialog.Builder(PxDetailActivity.this).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog. setCancelable(false);
        // show() comes before setContentView because AlertDialog installs its own content when
        // first shown, which would replace a layout set earlier.
        alertDialog.show();

        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_confirm);
        TextView content = (TextView) window.findViewById(R.id.textView);
        content.setText(text);

        Button btn_confirm = (Button) window.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Coordinates of the last successful fix. They start at 0.0, which TrainIn reads as no fix,
     * and a failed later fix leaves the earlier values in place.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;

    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private MyAMapLocationListener mAMapLocationListener;

    /**
     * A new client is built for each check-in attempt and the previous one is released. onPause
     * stops it, onResume restarts a pending request and onDestroy releases it.
     */
    private void initLocation() {
        // The old client is released before a new one is built, so repeated check-in taps do not
        // leave several clients running.
        if (mLocationClient != null)
            mLocationClient.onDestroy();
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mAMapLocationListener = new MyAMapLocationListener();
        //设置定位监听
        mLocationClient.setLocationListener(mAMapLocationListener);
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //获取一次定位结果：
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        // Address lookup is needed because the address is sent as the sign-in position.
        mLocationOption.setNeedAddress(true);

        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }


    class MyAMapLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null result is ignored; error code 0 means a usable fix.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    amapLocation.getLocationType();
                    latitude = amapLocation.getLatitude();
                    longitude = amapLocation.getLongitude();
                    amapLocation.getAccuracy();
                    address = amapLocation.getAddress();
                    LogUtils.e("高德经纬度信息：", "" + amapLocation.getLatitude() + "-->" + amapLocation.getLongitude());
                    LogUtils.e("高德经纬度信息：", "address-->" + address);
                    if (progressDialoglocation != null)
                        progressDialoglocation.dismiss();
                    // Both branches lead to the same confirm dialog; only the question differs for
                    // users whose roles contain "admin".
                    if (User.getInstance().getRoles().contains("admin")) {
                        dialogSign("是否使用当前位置作为签到地址？");
                    } else {
                        dialogSign("是否使用当前定位签到？");
                    }
                } else {
                    // On failure the spinner closes and the earlier coordinates, if any, are kept.
                    if (progressDialoglocation != null)
                        progressDialoglocation.dismiss();
                    ToastUtil.showToast("获取定位失败，请重试");
                }
            }
        }
    }

    @Override
    public void faceMatchResult(String result) {
        // progressDialog was opened in onActivityResult before the match started.
        progressDialog.cancel();
        // Only the exact string "success" continues to locating, the same path the no-face branch
        // of the scanner takes.
        if (result.equals("success")) {
            progressDialoglocation = ProgressDialog.show(PxDetailActivity.this, "", "正在获取定位...", true, false);
            progressDialoglocation.setCancelable(false);
            initLocation();
        } else {
            ToastUtil.showToast("人脸验证失败");
        }
    }

    public void facematch_match() {
        // A missing preference or a path whose file no longer exists both lead to the dialog that
        // sends the user to log in again.
        String face_image = sharedPreferences.getString("face_image", null);
        File file = face_image == null ? null : new File(face_image);
        if (file == null || !file.exists()) {
            showFaceImgDialog(PxDetailActivity.this);
        } else {
            // nextInt(10) gives 0 to 9; the even values 0, 2, 4, 6 and 8 pick
            // FaceDetectExpActivity and the odd ones FaceLivenessExpActivity, so each screen has a
            // one-in-two chance.
            Random rand = new Random();
            int rndint = rand.nextInt(10);
            if(rndint%2==0){
                Intent intent = new Intent(this, FaceDetectExpActivity.class);
                startActivityForResult(intent, REQUEST_CODE_MARCH);
            }else{
                Intent intent = new Intent(this, FaceLivenessExpActivity.class);
                startActivityForResult(intent, REQUEST_CODE_MARCH);
            }
        }
    }

    void dialogSign(String msg) {
        // This dialog can be closed by touching outside; cancel just closes it, and confirm closes
        // it and sends the check-in.
        alertDialog = new android.app.AlertDialog.Builder(PxDetailActivity.this).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();

        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_exitapp);
        TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
        dialog_content.setText(msg);

        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // TrainIn receives the coordinate fields as they are at the moment of the tap.
                TrainIn(pxbInfo.getId(), longitude, latitude);
            }
        });
    }

    public void showFaceImgDialog(Context context) {
        // Uses its own local dialog, separate from the alertDialog field.
        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(context).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_if_faceimg_exist);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);

        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Clears the stored face path and commits synchronously before the login screen
                // opens; this activity is not finished.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("face_image", null);
                editor.commit();
                Intent intent = new Intent(PxDetailActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a pending location request while the screen is in the background; onResume
        // restarts it if the locating spinner is still up.
        if (mLocationClient != null)
            mLocationClient.stopLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs still attached to this activity's window are dismissed so they do not outlive
        // it.
        if (progressDialoglocation != null) {
            progressDialoglocation.dismiss();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (mLocationClient != null)
            mLocationClient.onDestroy();
        if (alertDialog != null)
            alertDialog.dismiss();
        MyApplication.activityList.remove(this);
    }

    private void call(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(dialIntent);
    }

}
