/*
 * Settings screen fragment: it wires menu rows to other activities, confirms logout, dials a
 * support number, shows a timed cache-clear dialog, and runs a desktop-side face check. The face
 * check runs in order: a detection activity returns a fresh photo, an AsyncTask compares it with
 * the stored face image through a remote match service, and a score of 70 to 100 triggers
 * PcFaceCheck. PcFaceCheck posts the account, a time-based encrypted token and the latest
 * location. A one-shot AMap location client, started in onStart and released in onDestroy, fills
 * the shared latitude, longitude and address fields that PcFaceCheck reads when it sends.
 */
package com.sytanix.jzface.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.APIService;
import com.sytanix.jzface.Config;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.DataManageActivity;
import com.sytanix.jzface.activity.FaceDetectExpActivity;
import com.sytanix.jzface.activity.LoginActivity;
import com.sytanix.jzface.activity.MonthlyLearningActivity;
import com.sytanix.jzface.activity.MyAccountActivity;
import com.sytanix.jzface.activity.PersonInformationActivity;
import com.sytanix.jzface.activity.TestCourseActivity;
import com.sytanix.jzface.bean.HttpResult;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.exception.FaceError;
import com.sytanix.jzface.facematch.Base64Util;
import com.sytanix.jzface.facematch.FileUtil;
import com.sytanix.jzface.facematch.HttpUtil;
import com.sytanix.jzface.model.AccessToken;
import com.sytanix.jzface.utils.ImeiUtils;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.utils.OnResultListener;
import com.sytanix.jzface.utils.Operator;
import com.sytanix.jzface.utils.ProgressDlgUtil;
import com.sytanix.jzface.utils.ToastUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreFragment extends Fragment {
    private View view;
    /**
     * Request code that ties the face-detection launch in initClick to the result handling in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_PC = 104;
    private LinearLayout Callus;
    private LinearLayout setClearCacheRat;
    private TextView dialog_reminderBt;
    private TextView dialog_cencelBt;
    private Button outLoginBtn;
    /**
     * Logout confirmation dialog, created on first use and reused by later calls to
     * showLoginOutDialog.
     */
    AlertDialog showDlg;
    private LinearLayout person_information;
    private LinearLayout monthly_learning;
    /**
     * Device id read once in initViews and sent as the Mac parameter on logout.
     */
    private String szImei;
    private LinearLayout face_for_PC;
    /**
     * Verification progress dialog shared by onActivityResult, the match task's onPostExecute and
     * both PcFaceCheck callbacks, whichever finishes the flow and dismisses it.
     */
    private ProgressDialog progressDialog1;
    private LinearLayout bg_management;
    private LinearLayout rv_coursetest;
    private LinearLayout person_account;
    private RelativeLayout rl_person_account;
    /**
     * Private "share" preferences, holding the stored face image path and the user account read
     * during the face check.
     */
    SharedPreferences sharedPreferences;
    /**
     * Last geocoded address from the location listener; it stays null until a successful fix
     * arrives.
     */
    private String address;
    private MyAMapLocationListener mAMapLocationListener;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Coordinates default to 0.0, so a face check sent before the first fix reports 0.0/0.0.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, but initViews and initClick still
        // rerun each time, so lookups and listeners are bound again on the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_more, container, false);
        }
        sharedPreferences = getActivity().getSharedPreferences("share", Context.MODE_PRIVATE);
        initViews();
        initClick();
        return view;
    }

    public void initViews() {
        Callus = (LinearLayout) view.findViewById(R.id.Callus);
        setClearCacheRat = (LinearLayout) view.findViewById(R.id.setClearCacheRat);
        person_information = (LinearLayout) view.findViewById(R.id.person_information);
        monthly_learning = (LinearLayout) view.findViewById(R.id.monthly_learning);
        face_for_PC = (LinearLayout) view.findViewById(R.id.face_for_PC);
        bg_management = (LinearLayout) view.findViewById(R.id.bg_management);
        rv_coursetest = (LinearLayout) view.findViewById(R.id.rv_coursetest);
        person_account = (LinearLayout) view.findViewById(R.id.person_account);
        rl_person_account = (RelativeLayout) view.findViewById(R.id.rl_person_account);
        // The data-management row is made visible only when the user's roles contain "admin";
        // otherwise it keeps the visibility the layout gives it.
        if (User.getInstance().getRoles().contains("admin")) {
            bg_management.setVisibility(View.VISIBLE);
        }

        outLoginBtn = (Button) view.findViewById(R.id.outLoginBtn);
        TelephonyManager TelephonyMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        szImei = TelephonyMgr.getDeviceId();
    }

    public void initClick() {
        Callus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowMsg();
            }
        });
        setClearCacheRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogClearCacheRat();
            }
        });
        person_information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PersonInformationActivity.class);
                startActivity(intent);
            }
        });
        monthly_learning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MonthlyLearningActivity.class);
                startActivity(intent);
            }
        });
        outLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginOutDialog("提醒", "确定要退出登录吗?");
            }
        });
        face_for_PC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accounts flagged for no face login get a toast instead of the detection screen.
                // Others start it for a result so onActivityResult can run the comparison.
                if (User.getInstance().isNoFaceLogin()) {
                    ToastUtil.showToast("当前账号未开放此功能");
                } else {
                    Intent intent = new Intent(getActivity(), FaceDetectExpActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_PC);
                }

            }
        });
        bg_management.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DataManageActivity.class);
                startActivity(intent);
            }
        });
        rv_coursetest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TestCourseActivity.class);
                startActivity(intent);
            }
        });
        person_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyAccountActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first start builds and starts the client. Later starts reuse it, so each return to
        // the fragment requests one fresh fix.
        if (mLocationClient == null) {
            initLocation();
        } else {
            mLocationClient.startLocation();
        }
    }

    @Override
    public void onDestroy() {
        // The client is nulled after release so a later onStart would build a new one instead of
        // using a destroyed client.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
    }

    //初始化定位
    private void initLocation() {
        // The listener is attached before the options are set and before startLocation, so the
        // first result is not missed.
        mLocationClient = new AMapLocationClient(getContext());
        mAMapLocationListener = new MyAMapLocationListener();
        mLocationClient.setLocationListener(mAMapLocationListener);
        mLocationOption = new AMapLocationClientOption();
        // Battery-saving mode with once-location and once-latest set gives a single, most recent
        // fix per start. setNeedAddress makes the result carry the address text used as Position.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setNeedAddress(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();

    }

    public void showLoginOutDialog(String title, String msg) {
        // Only the first call creates the dialog. Later calls reshow the same instance and
        // re-inflate its custom content.
        if (showDlg == null) {
            showDlg = new AlertDialog.Builder(getActivity()).create();
        }
        showDlg.setCancelable(false);
        showDlg.show();
        Window window = showDlg.getWindow();
        // The custom layout is set after show() because an AlertDialog installs its own layout
        // when first shown, which would replace content set earlier.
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
                // LoginOut is called before User.reset() because it reads the user's sign into the
                // request header while it builds the request; resetting first would send the
                // cleared value.
                LoginOut(szImei);
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                User.getInstance().reset();
                // The NeedCallback flag is set to false for the login screen. removeAllActivity
                // then closes the stacked activities, so the login screen is left as the entry
                // point.
                intent.putExtra("NeedCallback", false);
                startActivity(intent);
                MyApplication.getInstance().removeAllActivity();
            }
        });
    }

    //退出登录接口
    public void LoginOut(String driverId) {
        // The request is a POST with the device id as Mac and the current sign as the ASPXAUTH
        // header. Failures are ignored, and a response of type 1 clears and saves the user again.
        String url = "https://www.learning-portal.example/api/mobile/LoginOut?";
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Mac", driverId);
        Map<String, String> map = new HashMap<>();
        // Concatenating with "" turns a null sign into the text "null" rather than a null header
        // value.
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().addHeads(map).addParams(stringMap).setUrl(url).setRequestType(HttpInfo.POST).build(), new com.minovio.callback.Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {

            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                HttpResult httpResult = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                LogUtils.e("LoginOut", httpResult.toString());
                if (httpResult.getType() == 1) {
                    User.getInstance().reset();
                    User.getInstance().save();
                }
            }
        });
    }


    //拨打电话
    public void ShowMsg() {
        // A new dialog is built on every tap, while the two button fields are overwritten with the
        // views of the latest dialog.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_reminder);
        dialog_reminderBt = (TextView) window.findViewById(R.id.dialog_reminderBt);
        dialog_cencelBt = (TextView) window.findViewById(R.id.dialog_cencelBt);
        dialog_reminderBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling does not dismiss the dialog, so it is still showing when the user
                // returns from the dialer.
                call("0000-00000000");
            }
        });
        dialog_cencelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    private void call(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed and the user still has to confirm the call.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(dialIntent);
    }

    //清除缓存确认
    public void DialogClearCacheRat() {
        final AlertDialog alertDialog1 = new AlertDialog.Builder(getActivity()).create();
        alertDialog1.setCanceledOnTouchOutside(true);
        alertDialog1.show();
        Window window1 = alertDialog1.getWindow();
        window1.setContentView(R.layout.dialog_clearcache);
        Button btn_cancel = (Button) window1.findViewById(R.id.btn_cancel);
        Button btn_confim = (Button) window1.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.dismiss();
                ClearCacheRat();

            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.dismiss();
            }
        });
    }

    //模拟清除缓存,1.5s后清除完毕
    public void ClearCacheRat() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("正在清除缓存...");
        progressDialog.show();
        // The Handler is created on the UI thread that handles the click, so the dismissal and
        // toast run there after 1500 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                progressDialog.dismiss();
                ToastUtil.showToast("缓存已清除");
            }

        }, 1500);

    }

    //人脸检测返回后与保存的人脸图片比对
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying data starts verification. A cancel is only logged, and the
        // detection activity's timeout code gives a toast.
        if (requestCode == REQUEST_CODE_PC && resultCode == Activity.RESULT_OK && data != null) {
            progressDialog1 = ProgressDlgUtil.showPD(getActivity(), "验证中...");
            String filePath = data.getStringExtra("file_path");
            // The stored image path is the first argument to match and the new capture is the
            // second.
            String imagepath1 = sharedPreferences.getString("face_image", null);
            LogUtils.e("onActivityResult", "filePath=" + filePath + "=imagepath1=" + imagepath1);
            new ImageResultTaskForPC().execute(imagepath1, filePath);
        } else if (requestCode == REQUEST_CODE_PC && resultCode == Activity.RESULT_CANCELED) {
            LogUtils.e("onActivityResult", "取消检测");
        } else if (requestCode == REQUEST_CODE_PC && resultCode == FaceDetectExpActivity.RESULT_TIMEOUT) {
            ToastUtil.showToast("人脸验证超时");
        }
    }

    /**
     * Runs the blocking file reads and HTTP post of match off the UI thread, then turns the
     * returned score or error code into UI feedback on the UI thread.
     */
    class ImageResultTaskForPC extends AsyncTask<String, Void, Double> {
        @Override
        protected Double doInBackground(String... strings) {
            return match(strings[0], strings[1]);
        }

        @Override
        protected void onPostExecute(Double s) {
            super.onPostExecute(s);
            // Real similarity scores fall in 0 to 100, and the error codes 101, 102 and 110 are
            // all above 100, so no error code can land in the pass band. For example, 85.3 passes
            // and calls PcFaceCheck, while 69.9 falls to the last branch and shows a failure
            // toast.
            if (s >= 70 && s <= 100) {
                PcFaceCheck(sharedPreferences.getString("UserAccount", null), longitude, latitude, address, ImeiUtils.getImei(getContext()));
            } else if (s == 101.0d) {
                if (progressDialog1 != null) {
                    progressDialog1.dismiss();
                }
                ToastUtil.showToast("网络连接失败..");
            } else if (s == 102.0d) {
                if (progressDialog1 != null) {
                    progressDialog1.dismiss();
                }
                ToastUtil.showToast("读取人脸图片失败");
            } else if (s == 110.0d || s == 110.0d) {
                if (progressDialog1 != null) {
                    progressDialog1.dismiss();
                }
                // The dialog is non-cancelable, so it blocks the screen until one of the token
                // callbacks dismisses it.
                final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "人脸验证令牌过期，正在重新获取...", true, false);
                APIService.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
                    @Override
                    public void onResult(AccessToken result) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        LogUtils.i("wtf", "AccessToken obtained");
                        // The toasts are posted to the main looper so they run on the UI thread
                        // whichever thread delivers the token callback.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("获取验证令牌成功！");
                            }
                        });
                    }

                    @Override
                    public void onError(FaceError error) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        LogUtils.e("xx", "AccessTokenError:" + error);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("获取验证令牌失败！请检查网络");
                            }
                        });
                        error.printStackTrace();
                    }
                }, getActivity(), Config.apiKey, Config.secretKey);
            } else {
                if (progressDialog1 != null) {
                    progressDialog1.dismiss();
                }
                ToastUtil.showToast("人脸验证失败");
            }
        }
    }

    /**
     * 相似度比对
     *
     * @param filePath1
     * @param filePath2
     * @return 返回相似度分数，令牌失效时为110，读取图片失败时为102，出错时为101
     */
    public Double match(String filePath1, String filePath2) {
        // 请求url
        String url = "https://aip.baidubce.com/rest/2.0/face/v2/match";
        // The result is always a non-null Double: either the first result's score, or 102 for a
        // failed file read, 110 for a token error, or 101 for any other exception.
        Double score;
        byte[] imgData;
        byte[] imgData2;
        // Both files are read before any network work, so a missing image returns 102 without
        // spending a request.
        try {
            imgData = FileUtil.readFileByBytes(filePath1);
            imgData2 = FileUtil.readFileByBytes(filePath2);
        } catch (Exception e) {
            e.printStackTrace();
            return 102.0d;
        }
        try {
            LogUtils.e("match_filePath1", filePath1);
            LogUtils.e("match_filePath2", filePath2);
            // Each image is Base64-encoded and then URL-encoded so its '+', '/' and '=' characters
            // survive as form data.
            String imgStr = Base64Util.encode(imgData);
            String imgParam = URLEncoder.encode(imgStr, "UTF-8");

            String imgStr2 = Base64Util.encode(imgData2);
            String imgParam2 = URLEncoder.encode(imgStr2, "UTF-8");

            // The two encoded images are joined with a comma into the single images field, in the
            // order stored, then captured.
            String param = "images=" + imgParam + "," + imgParam2;
            String accessToken = APIService.getInstance().getAccessToken();
            String result = HttpUtil.post(url, accessToken, param);
            JSONObject jsonObject = new JSONObject(result);
            // Token errors are found by substring tests on the raw response: it must contain
            // "error_code" together with "110" or "111".
            if ((result.contains("110") || result.contains("111"))&& (result.contains("error_code"))) {
                score = 110.0d;
            } else {
                // Only the first entry of the result array is read. A missing array or score field
                // throws and is reported as 101.
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                JSONObject childObj = jsonArray.getJSONObject(0);
                String s = childObj.getDouble("score") + "";
                score = childObj.getDouble("score");
            }

        } catch (Exception e) {

            // Any exception, including JSON parse errors and HTTP failures, becomes the
            // network-failure code 101.
            e.printStackTrace();
            score = 101.0d;
        }
        return score;
    }

    //PC端人脸验证
    public void PcFaceCheck(String account, double longitude, double latitude, String address, String mobileToken) {
        // The request sends the account, longitude, latitude, address and device token, plus a
        // Token made from the current time.
        String url = "https://www.learning-portal.example/api/mobile/PcCourseFaceCheck?";
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("UserAccount", account);
        // The timestamp is set 5000 ms ahead of now before it is formatted to the second. For
        // example, 10:00:00.2 becomes "… 10:00:05".
        long l = System.currentTimeMillis() + 5000;
        SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String format = dateformat1.format(l);
        // If encryption throws, Token stays null and the request is still sent.
        String encrypt = null;
        try {
            encrypt = Operator.getInstance().encrypt(format);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stringMap.put("Token", encrypt);
        stringMap.put("Longitude", "" + longitude);
        stringMap.put("Latitude", "" + latitude);
        stringMap.put("Position", address);
        stringMap.put("MobileToken", mobileToken);

        // No auth header is added here, unlike LoginOut; the request carries the encrypted Token
        // parameter.
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().addParams(stringMap).setUrl(url).setRequestType(HttpInfo.POST).build(), new com.minovio.callback.Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                if (progressDialog1 != null) {
                    progressDialog1.dismiss();
                }
                String result = info.getRetDetail();
                LogUtils.e("PcCourseFaceCheck", result + info.getRetCode());
                ToastUtil.showToast("网络连接失败..");
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                // Both callbacks dismiss the shared verification dialog first, so the flow ends
                // with the dialog closed whatever the outcome.
                if (progressDialog1 != null) {
                    progressDialog1.dismiss();
                }
                String result = info.getRetDetail();
                HttpResult httpResult = JsonUitl.stringToObject(result, HttpResult.class);
                // A body that does not parse into HttpResult gives a generic failure toast and
                // stops there.
                if (httpResult == null) {
                    ToastUtil.showToast("验证失败");
                    return;
                }
                // A non-zero type shows the server message. An empty message alone also shows the
                // pass toast, so both toasts can appear for one response.
                if (httpResult.getType() != 0) {
                    ToastUtil.showToast(httpResult.getMessage());
                }
                if (TextUtils.isEmpty(httpResult.getMessage())) {
                    ToastUtil.showToast("验证通过");
                }
                LogUtils.e("PcCourseFaceCheck", result);
                // Type 1 does nothing more, and type 0 shows the server message.
                if (httpResult.getType() == 1) {

                } else if (httpResult.getType() == 0) {
                    ToastUtil.showToast(httpResult.getMessage());
                }
            }
        });
    }


    //定位监听
    class MyAMapLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null result is ignored. An error code of 0 means success, and only then are the
            // shared coordinate and address fields overwritten.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                    latitude = amapLocation.getLatitude();//获取纬度
                    longitude = amapLocation.getLongitude();//获取经度
                    amapLocation.getAccuracy();//获取精度信息
                    // The address is filled only because initLocation turned on setNeedAddress.
                    // The value is passed as Position on the next face check.
                    address = amapLocation.getAddress();
                    LogUtils.e("高德经纬度信息：", amapLocation.getLatitude() + "-->" + amapLocation.getLongitude());
                    LogUtils.e("高德经纬度信息：", "address-->" + address);

                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                    LogUtils.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }

        }
    }
}
