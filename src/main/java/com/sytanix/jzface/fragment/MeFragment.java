/*
 * Builds the signed-in user's "me" screen: a header filled from a user-info request, and a
 * three-column menu whose items depend on the user type and are dispatched by their label text. On
 * each start it asks the AMap client for one battery-saving location fix and keeps the latitude,
 * longitude and address in fields, which are later sent with a face check. That check begins when
 * a result with request code 104 arrives. An AsyncTask then posts the stored reference photo and
 * the new capture to a remote match service and turns the reply into a score or a sentinel value;
 * on a pass it hands the account, position and IMEI to the check presenter. The presenters report
 * back through the contract View methods for user info, logout, face check and group lookup.
 */
package com.sytanix.jzface.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sytanix.jzface.APIService;
import com.sytanix.jzface.Config;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.ChangePasswordActivity;
import com.sytanix.jzface.activity.DataManageActivity;
import com.sytanix.jzface.activity.FaceDetectExpActivity;
import com.sytanix.jzface.activity.LocationListActivity;
import com.sytanix.jzface.activity.LoginActivity;
import com.sytanix.jzface.activity.OnlineLearnRecordActivity;
import com.sytanix.jzface.activity.PersonInformationActivity;
import com.sytanix.jzface.activity.PsychicAssessResultActivity;
import com.sytanix.jzface.activity.SignInSummaryActivityCopy;
import com.sytanix.jzface.activity.StudyReportActivity;
import com.sytanix.jzface.activity.ThoughtReportActivity;
import com.sytanix.jzface.activity.UserGroupViewAvtivity;
import com.sytanix.jzface.adapter.MeMenuAdapter;
import com.sytanix.jzface.adress.bean.GroupBeanInfo;
import com.sytanix.jzface.adress.contract.AddressSelectorContract;
import com.sytanix.jzface.adress.presenter.AddressSelectorPresenter;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.bean.UserInfo;
import com.sytanix.jzface.contract.CheckFaceWithPcContract;
import com.sytanix.jzface.contract.LoginOutContract;
import com.sytanix.jzface.contract.UserInfoContract;
import com.sytanix.jzface.exception.FaceError;
import com.sytanix.jzface.face.facematch.Base64Util;
import com.sytanix.jzface.face.facematch.FileUtil;
import com.sytanix.jzface.face.facematch.HttpUtil;
import com.sytanix.jzface.face.model.AccessToken;
import com.sytanix.jzface.presenter.CheckFaceWithPcPresenter;
import com.sytanix.jzface.presenter.LoginOutPresenter;
import com.sytanix.jzface.presenter.UserInfoPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.ImeiUtils;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.utils.OnResultListener;
import com.sytanix.jzface.utils.ProgressDlgUtil;
import com.sytanix.jzface.utils.ToastUtil;
import com.sytanix.jzface.widget.CircleImageView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的界面
 */
public class MeFragment extends Fragment implements CheckFaceWithPcContract.View, UserInfoContract.View, LoginOutContract.View, AddressSelectorContract.View {

    /**
     * Request code that onActivityResult accepts for a face capture; results with any other code
     * are ignored there.
     */
    private static final int REQUEST_CODE_PC = 104;
    private CircleImageView ivHead;
    private TextView tvWelcomeUser;
    private TextView tvObtainedClass;
    private TextView tvObtainedPublicWelfare;
    private TextView UnFinishCourseCount;
    private TextView CourseCommentCount;
    private TextView tvEditInfo;
    private ImageView ivUserSex;
    private RecyclerView menuView;
    private MeMenuAdapter meMenuAdapter;
    private CheckFaceWithPcContract.Presenter checkFacePresenter;
    private UserInfoPresenter userInfoPresenter;
    /**
     * Progress dialog shared between onActivityResult, which opens it, and the comparison task and
     * face-check callbacks, which close it; each of these checks it for null first.
     */
    private ProgressDialog progressDialog1;
    private LoginOutPresenter loginOutPresenter;
    SharedPreferences sharedPreferences;
    /**
     * Backing list for the menu adapter; a click position indexes into it, so it must stay the
     * same list that getMenu handed to the adapter.
     */
    private ArrayList<MeMenuAdapter.MeMenuBean> beanList;
    /**
     * Created once and reused on later logout prompts, so it is never built twice.
     */
    AlertDialog showDlg;
    /**
     * Device identifier read in initViews; it is sent with the logout request.
     */
    private String szImei;
    private AddressSelectorPresenter addressSelectorPresenter;
    private TextView dialog_reminderBt;
    private TextView dialog_cencelBt;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);

        // The "share" preferences hold the account name and the stored face image path that the
        // face check reads later.
        sharedPreferences = getActivity().getSharedPreferences("share", Context.MODE_PRIVATE);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before initListener, because the listeners are attached to the text
        // view and adapter that initViews creates; getView() is non-null here since onCreateView
        // has returned.
        initViews();
        initListener();
        // The presenters are built only after the views exist, so their callbacks can always reach
        // the widgets.
        checkFacePresenter = new CheckFaceWithPcPresenter(this);
        userInfoPresenter = new UserInfoPresenter(this);
        loginOutPresenter = new LoginOutPresenter(this);
        addressSelectorPresenter = new AddressSelectorPresenter(this);
    }

    public void initViews() {
        ivHead = (CircleImageView) getView().findViewById(R.id.iv_head);
        tvWelcomeUser = (TextView) getView().findViewById(R.id.tv_welcome_user);
        tvObtainedClass = (TextView) getView().findViewById(R.id.tv_obtained_class);
        tvObtainedPublicWelfare = (TextView) getView().findViewById(R.id.tv_obtained_public_welfare);
        UnFinishCourseCount = (TextView) getView().findViewById(R.id.tv_UnFinishCourseCount);
        CourseCommentCount = (TextView) getView().findViewById(R.id.tv_CourseCommentCount);
        tvEditInfo = (TextView) getView().findViewById(R.id.tv_edit_info);
        ivUserSex = (ImageView) getView().findViewById(R.id.iv_user_sex);
        menuView = (RecyclerView) getView().findViewById(R.id.menuView);
        meMenuAdapter = new MeMenuAdapter(getMenu());
        // Three columns: an Admin sees 9 items in three full rows, a User sees 7, and any other
        // user type sees 5.
        menuView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        menuView.setAdapter(meMenuAdapter);
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);//获取IMEI号
        szImei = ImeiUtils.getImei(getActivity());
    }

    /**
     * Each label string doubles as the click key in initListener, so a label changed here must be
     * changed in the switch too. The four shared items come first, then items for Admin or for
     * User, and logout is always last.
     */
    private List<MeMenuAdapter.MeMenuBean> getMenu() {
        beanList = new ArrayList<MeMenuAdapter.MeMenuBean>();
        beanList.add(new MeMenuAdapter.MeMenuBean("修改密码", R.mipmap.ico_me_menu_wjmm, "#faf8f0"));
        beanList.add(new MeMenuAdapter.MeMenuBean("网络学习记录", R.mipmap.ico_me_menu_xxjl, "#f1f6ff"));
        beanList.add(new MeMenuAdapter.MeMenuBean("公益服务记录", R.mipmap.ico_me_menu_gyfwjl, "#f1f8f6"));
        beanList.add(new MeMenuAdapter.MeMenuBean("联系我们", R.mipmap.ico_me_menu_lxwm, "#f6f2ff"));
        if ("Admin".equals(User.getInstance().getUserType())) {
            beanList.add(new MeMenuAdapter.MeMenuBean("签到管理", R.mipmap.ico_me_menu_qdgl, "#fff2f5"));
        }

        if ("Admin".equals(User.getInstance().getUserType())) {
            beanList.add(new MeMenuAdapter.MeMenuBean("定位管理", R.mipmap.ico_me_menu_dwgl, "#dae8f3"));
        }

        if ("Admin".equals(User.getInstance().getUserType())) {
            beanList.add(new MeMenuAdapter.MeMenuBean("学习报表", R.mipmap.ico_me_menu_xxbb, "#faedf0"));
        }

        if ("Admin".equals(User.getInstance().getUserType())) {
            beanList.add(new MeMenuAdapter.MeMenuBean("后台管理", R.mipmap.ico_me_menu_htgl, "#f3fcfd"));
        }

        if ("User".equals(User.getInstance().getUserType())) {
            beanList.add(new MeMenuAdapter.MeMenuBean("思想汇报", R.mipmap.ico_me_menu_sxhb, "#f4f5fe"));
        }
        if ("User".equals(User.getInstance().getUserType())) {
            beanList.add(new MeMenuAdapter.MeMenuBean("心理测评", R.mipmap.ico_me_menu_xlpc, "#f0f8f2"));
        }
        beanList.add(new MeMenuAdapter.MeMenuBean("退出登录", R.mipmap.ico_me_menu_tcdl, "#fcf2f1"));
        return beanList;
    }

    public void initListener() {
        tvEditInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PersonInformationActivity.class);
                startActivity(intent);
            }
        });

        meMenuAdapter.setOnItemClickListener(new MeMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Dispatches on the label text rather than the position, because the set and order
                // of items change with the user type.
                switch (beanList.get(position).getMenuName()) {
                    case "修改密码":
                        startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                        break;
                    case "网络学习记录":
                        OnlineLearnRecordActivity.startActivityWithOnlineStudy(getActivity());
                        break;
                    case "公益服务记录":
                        OnlineLearnRecordActivity.startActivityWithPublicService(getActivity());
                        break;
                    case "心理测评":
                        startActivity(new Intent(getActivity(), PsychicAssessResultActivity.class));
                        break;
                    case "学习报表":
                        startActivity(new Intent(getActivity(), StudyReportActivity.class));
                        break;
                    case "思想汇报":
                        startActivity(new Intent(getActivity(), ThoughtReportActivity.class));
                        break;
                    case "请假管理":
                        break;
                    case "联系我们":
                        ShowMsg();
                        break;
                    case "签到管理":
                        // Empty filters ask for the group list; the reply arrives in
                        // getAddressListSuccess, which decides which screen to open.
                        addressSelectorPresenter.getAddressList("", "");
                        break;
                    case "定位管理":
                        startActivity(new Intent(getActivity(), LocationListActivity.class));
                        break;
                    case "后台管理":
                        Intent intent = new Intent(getActivity(), DataManageActivity.class);
                        startActivity(intent);
                        break;
                    case "退出登录":
                        showLoginOutDialog("提醒", "确定要退出登录吗?");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the stored position is refreshed each time the screen comes back
        // into view.
        initLocation();
    }

    /**
     * Stay 0.0 and the address stays null until the first fix succeeds; a face check made before
     * that sends these defaults.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private String address;
    /**
     * 定位服务类
     */
    public AMapLocationClient mLocationClient = null;
    /**
     * Map 定位监听
     */
    private MyAMapLocationListener mAMapLocationListener;
    /**
     * Map 定位设置
     */
    public AMapLocationClientOption mLocationOption = null;

    @Override
    public void onResume() {
        super.onResume();
        //请求网络
        userInfoPresenter.getUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment shown again through a show/hide transaction does not get onResume, so the
        // user info is refetched here as well.
        if (!hidden) {
            //请求网络
            userInfoPresenter.getUserInfo();
        }
    }

    class MyAMapLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation location) {
            // Only a result with error code 0 updates the stored position; a failed fix is logged
            // and the previous values are kept.
            if (location != null) {
                boolean b = location.isMock();
                if (location.getErrorCode() == 0) {

                    //定位成功回调信息，设置相关消息
                    location.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    float accuracy = location.getAccuracy();//获取精度信息
                    address = location.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。

                    LogUtils.e("高德经维度信息：", location.getLatitude() + "-->" + location.getLongitude());

                    LogUtils.e("高德经维度信息：", "address-->" + address);
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    LogUtils.e("AmapError", "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                }
            }
        }
    }

    /**
     * Privacy display and consent are reported to the AMap SDK before the client is built. Any
     * client from an earlier start is destroyed first, so only one is active. The options ask for
     * a single fix in battery-saving mode, preferring the most accurate recent result and
     * including an address.
     */
    private void initLocation() {

        //设置是否需要显示隐私指示条
        AMapLocationClient.updatePrivacyShow(getActivity(), true, true);
        //设置是否已经取得用户同意
        AMapLocationClient.updatePrivacyAgree(getActivity(), true);

        // 初始化client
        try {

            if (mLocationClient != null) {
                mLocationClient.onDestroy();
            }
            mLocationClient = new AMapLocationClient(getContext());
        } catch (Exception e) {
            e.printStackTrace();

        }
        mAMapLocationListener = new MyAMapLocationListener();
        //设置定位回调监听
        mLocationClient.setLocationListener(mAMapLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //在一次定位时，设置为true只定位一次
        mLocationOption.setOnceLocation(true);
        //在一次定位时，设置为true，返回结果为最近几秒内精度最高的一次定位结果
        mLocationOption.setOnceLocationLatest(true);
        // 设置是还需要返回地址信息（可选，默认有地址信息）
        mLocationOption.setNeedAddress(true);

        // 设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //开始定位
        mLocationClient.startLocation();

    }

    /**
     * The title argument is not shown; only the content text is placed in the custom layout.
     */
    public void showLoginOutDialog(String title, String content) {
        if (showDlg == null) {
            showDlg = new AlertDialog.Builder(getActivity()).create();
        }
        showDlg.setCancelable(false);
        showDlg.show();
        // The custom layout is set on the window after show(), once the dialog's window is in
        // place.
        Window window = showDlg.getWindow();
        window.setContentView(R.layout.dialog_exitapp);
        TextView dialogContent = (TextView) window.findViewById(R.id.dialog_content);
        dialogContent.setText(content);
        Button cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button confim = (Button) window.findViewById(R.id.btn_confim);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDlg.dismiss();
            }
        });
        // Confirm sends the logout request, clears the in-memory user, opens the login screen with
        // NeedCallback set to false, and then closes every activity the application tracks. The
        // login screen is started before the others are removed, so the app still has a screen
        // afterwards.
        confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDlg.dismiss();
                loginOutPresenter.loginOut(szImei);
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                User.getInstance().reset();
                intent.putExtra("NeedCallback", false);
                startActivity(intent);
                MyApplication.getInstance().removeAllActivity();
            }
        });
    }

    /**
     * Shows a contact dialog whose confirm button opens the dialer and whose cancel button closes
     * it; tapping outside closes it as well.
     */
    public void ShowMsg() {
        final AlertDialog alertDialog1 = new AlertDialog.Builder(getActivity()).create();
        alertDialog1.setCanceledOnTouchOutside(true);
        alertDialog1.show();
        Window window = alertDialog1.getWindow();
        window.setContentView(R.layout.dialog_reminder);
        // These fields are reassigned each time the dialog is built, so they always point at the
        // newest dialog's buttons.
        dialog_reminderBt = (TextView) window.findViewById(R.id.dialog_reminderBt);
        dialog_cencelBt = (TextView) window.findViewById(R.id.dialog_cencelBt);
        dialog_reminderBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call("0000-00000000");
            }
        });

        dialog_cencelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.dismiss();
            }
        });

    }

    private void call(String number) {
        // ACTION_DIAL only fills in the number in the dialer; the user still has to place the
        // call.
        startActivity(new Intent("android.intent.action.DIAL",
                Uri.parse("tel:" + number)));
    }

    /**
     * 弹出对话框
     */
    public void DialogClearCacheRat() {
        // Confirm closes this dialog and then runs ClearCacheRat; cancel just closes it.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_clearcache);
        Button btnCancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btnConfirm = (Button) window.findViewById(R.id.btn_confim);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                ClearCacheRat();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Shows a progress message, and after 1500 ms a Handler on the calling thread closes it and
     * shows a toast; no files are touched in this method.
     */
    public void ClearCacheRat() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("正在清除缓存...");
        progressDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                ToastUtil.showToast("缓存已清除");
            }
        }, 1500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A capture that succeeded with data starts the comparison. The stored reference photo
        // path is passed first and the new capture path second, matching the parameter order of
        // match.
        if (requestCode == REQUEST_CODE_PC && resultCode == Activity.RESULT_OK && null != data) {
            progressDialog1 = ProgressDlgUtil.showPD(getActivity(), "验证中...");
            //进行照片比对
            //比对的传当前用户照片路径
            String filePath = data.getStringExtra("file_path");
            String imagePath = sharedPreferences.getString("face_image", null);
            LogUtils.e("onActivityResult", "filePath=" + filePath + "=imagepath1=" + imagePath);
            new ImageResultTaskForPC().execute(imagePath, filePath);
        } else if (requestCode == REQUEST_CODE_PC && resultCode == Activity.RESULT_CANCELED) {
            LogUtils.e("onActivityResult", "取消检测");
        } else if (requestCode == REQUEST_CODE_PC && resultCode == FaceDetectExpActivity.RESULT_TIMEOUT) {
            ToastUtil.showToast("人脸验证超时");
        }

    }

    /**
     * 人脸比对任务
     */
    class ImageResultTaskForPC extends AsyncTask<String, Void, Double> {
        @Override
        protected Double doInBackground(String... params) {
            // Runs the network comparison off the main thread; the returned Double is either a
            // similarity score or one of the sentinels 101 and 110 set in match.
            return match(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(Double aDouble) {
            super.onPostExecute(aDouble);

            // A score from 70 to 100 passes, and the account, stored position, address and IMEI go
            // to the check presenter, whose callback closes the progress dialog. For example, 85.3
            // is sent on, while 65.0 reaches the final else and shows "face check failed".
            if (aDouble >= 70 && aDouble <= 100) {
                checkFacePresenter.checkFaceWithPc(sharedPreferences.getString("UserAccount", null), "" + longitude, "" + latitude, address, ImeiUtils.getImei(getContext()));
            } else if (aDouble == 101d) {
                if (null != progressDialog1)
                    progressDialog1.dismiss();
                ToastUtil.showToast("网络连接失败..");
            } else if (aDouble == 110d || aDouble == 110d) {
                if (null != progressDialog1)
                    progressDialog1.dismiss();
                //人脸验证令牌过期，需重新取下
                final ProgressDialog loaddialog = ProgressDialog.show(getActivity(), "", "人脸验证令牌过期，正在重新获取...", true, false);
                APIService.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
                    @Override
                    public void onResult(AccessToken result) {
                        if (null != loaddialog) {
                            loaddialog.dismiss();
                        }
                        LogUtils.i("wtf", "AccessToken obtained");
                        // Toasts are posted to the main looper so they show on the UI thread
                        // whatever thread the token callback runs on.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("获取验证令牌成功！");
                            }
                        });

                    }

                    @Override
                    public void onError(FaceError error) {
                        if (null != loaddialog) {
                            loaddialog.dismiss();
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
                if (null != progressDialog1)
                    progressDialog1.dismiss();
                ToastUtil.showToast("人脸验证失败");
            }
        }
    }

    /**
     * 人脸比对(v2 多张图片)，用于 ImageResultTaskForPC 中
     */
    public Double match(String imagePath1, String imagePath2) {
        // Both images are read, Base64-encoded, URL-encoded and joined with a comma into one
        // "images" form parameter, then posted with the current access token.
        try {
            LogUtils.e("match_filePath1", imagePath1);
            LogUtils.e("match_filePath2", imagePath2);
            byte[] bytes1 = FileUtil.readFileByBytes(imagePath1);
            byte[] bytes2 = FileUtil.readFileByBytes(imagePath2);
            String param = "images=" + URLEncoder.encode(Base64Util.encode(bytes1), "UTF-8") + ","
                    + URLEncoder.encode(Base64Util.encode(bytes2), "UTF-8");
            String accessToken2 = APIService.getInstance().getAccessToken();
            String result = HttpUtil.post("https://aip.baidubce.com/rest/2.0/face/v2/match", accessToken2, param);
            // Parsing the reply before the error check means a reply that is not JSON throws and
            // ends in the 101 sentinel.
            JSONObject jsonObject = new JSONObject(result);

            // A reply that contains "error_code" together with the text "110" or "111" is mapped
            // to the token sentinel 110.
            if ((result.contains("110") || result.contains("111")) && result.contains("error_code")) {
                return 110d;
            } else {
                // Otherwise the score is taken from the first element of the "result" array; a
                // missing array or score throws and also yields 101.
                jsonObject = jsonObject.getJSONArray("result").getJSONObject(0);

                String score = "" + jsonObject.getDouble("score");
                return jsonObject.getDouble("score");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only through the catch block, so 101 stands for any failed read, request or
        // parse.
        return 101d;
    }

    @Override
    public void onCheckFaceWithPcSuccess() {
        if (null != progressDialog1)
            progressDialog1.dismiss();
        ToastUtil.showToast("验证通过");
    }

    @Override
    public void onCheckFaceWithPcFailure(int i, String message) {
        if (null != progressDialog1)
            progressDialog1.dismiss();
        // Only failure code 0 shows the server message; for other codes the progress dialog just
        // closes.
        if (i == 0) {
            ToastUtil.showToast(message);
        }
    }

    @Override
    public void onCheckFaceWithPcError(String message) {
        if (null != progressDialog1)
            progressDialog1.dismiss();
        ToastUtil.showToast(message);
    }


    @Override
    public void getUserInfoSuccess(UserInfo user) {

        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.ico_user_head_place_holder);
        options.error(R.mipmap.ico_user_head_place_holder);
        // The photo path is appended to a fixed base address. The placeholder is shown while
        // loading and also on failure.
        Glide.with(getActivity()).load("http://www.demo-host.example/" + user.getUserPhoto()).apply(options).into(ivHead);
        tvWelcomeUser.setText(user.getUsername());
        // Any value other than "男" (male), including null, shows the female icon.
        ivUserSex.setImageResource("男".equals(user.getSex()) ? R.mipmap.ico_me_sex_man : R.mipmap.ico_me_sex_woman);
        // The monthly pass flag is shown with an empty unit; the other counts carry their own
        // units.
        tvObtainedClass.setText(formatClassHours("本月考核情况：", user.getMonthPassFlag() + "", ""));
        tvObtainedPublicWelfare.setText(formatClassHours("本月参加公益服务：", user.getTrainCount() + "", "次"));
        UnFinishCourseCount.setText(formatClassHours("本月未完成课程：", user.getUnFinishCourseCount() + "", "门"));
        CourseCommentCount.setText(formatClassHours("本月完成学习心得：", user.getCourseCommentCount() + "", "次"));

    }

    /**
     * Colors only the number. For example, tip "本月参加公益服务：" has 9 characters and num "3" gives a
     * span from 9 to 10, so "3" is orange and the unit "次" keeps the default color.
     */
    public SpannableString formatClassHours(String tip, String num, String unit) {
        SpannableString spannableString = new SpannableString(tip + num + unit);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#fca51b"));
        spannableString.setSpan(colorSpan, tip.length(), tip.length() + num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void getUserInfoFailure(int i, String message) {
        // 401 opens the shared login-expired dialog, and the message toast is shown in every case.
        if (i == 401) {
            DialogShowUtils.showLoginOutDialog(getActivity());
        }
        ToastUtil.showToast(message);
    }

    @Override
    public void getUserInfoError(String message) {
        ToastUtil.showToast(message);
    }

    @Override
    public void onLoginOutSuccess() {
        // Saving after the reset also writes the cleared user to storage; the logout click had
        // only reset it in memory.
        User.getInstance().reset();
        User.getInstance().save();
    }

    @Override
    public void onLoginOutFailure(int i, String message) {

    }

    @Override
    public void onLoginOutError(String message) {

    }
    /**
     * 签到管理获取群组列表的结果
     */
    @Override
    public void getAddressListSuccess(GroupBeanInfo group) {
        // When the current group has sub-groups, the group picker opens; otherwise the sign-in
        // summary opens straight away for the user's own group, marked as a group view by IsGroup
        // set to true.
        if (group.isCurrentIsHaveSon()) {//如果有子群组：true
            startActivity(new Intent(getActivity(), UserGroupViewAvtivity.class));
        } else {
            Intent intent = new Intent(getActivity(), SignInSummaryActivityCopy.class);
            intent.putExtra("IsGroup", true);
            intent.putExtra("GroupId", User.getInstance().getGroupId());
            intent.putExtra("GroupName", User.getInstance().getGroupName());
            getActivity().startActivity(intent);
        }
    }

    /**
     * 签到管理获取群组列表失败
     */
    @Override
    public void getAddressListFailure(int errortype, String message) {
        // As for user info, 401 brings up the login-expired dialog and the message is shown in
        // every case.
        if (errortype == 401) {
            DialogShowUtils.showLoginOutDialog(getActivity());
        }
        ToastUtil.showToast(message);
    }

    /**
     * 签到管理获取群组列表异常
     */
    @Override
    public void getAddressListError(String result) {
        ToastUtil.showToast(result);
    }
}
