/*
 * Shows a training class's sign-in records, newest first, 20 per page, and lets the user sign in
 * or out by scanning the class QR code. The class comes from the "PxbInfo" extra.
 * SignInListPresenter loads pages on create, on resume, on pull-down and on scrolling to the end,
 * and answers through getSignInLisSuccess and its failure and error methods, which share
 * currentPage and firstPageList. A scan result is checked against the class id, then TrainIn sends
 * the stored coordinates and address through TrainSignInPresenter, whose success marks the
 * matching slot on the newest row. Coordinates come from the launching intent or, when no address
 * is held and GPS is on, from a one-shot AMap position.
 */
package com.sytanix.jzface.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.minovio.base.BaseActivity;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.SignDetailItemAdapter;
import com.sytanix.jzface.bean.PxbInfo;
import com.sytanix.jzface.bean.SignData;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.SignInListContract;
import com.sytanix.jzface.contract.TrainSignInContract;
import com.sytanix.jzface.presenter.SignInListPresenter;
import com.sytanix.jzface.presenter.TrainSignInPresenter;
import com.sytanix.jzface.utils.BaseUtils;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.GpsUtil;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class SignDetailActivity extends BaseActivity implements
        TrainSignInContract.View, SignInListContract.View {
    /**
     * Passed to startActivityForResult for the scanner, but onActivityResult dispatches on
     * resultCode only.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    SwipeRefreshLayout signSrlt;
    List<SignData> signDataList;
    /**
     * Rows of the latest page-1 load; trainSignInSuccess edits its item 0, and onActivityResult
     * checks it is non-empty before signing.
     */
    List<SignData> firstPageList;
    RecyclerView signRv;
    LinearLayoutManager mLinearLayoutManager;
    SignDetailItemAdapter signDetailItemAdapter;
    AlertDialog showDlg;
    RelativeLayout backRat, scannerRat;
    PxbInfo pxbInfo;
    /**
     * Page number of the latest request: raised before a load-more request, lowered again when
     * that request fails, and reset to 1 for each refresh.
     */
    private int currentPage = 1;
    private ImageView sign_nodata;
    private TrainSignInPresenter trainSignInPresenter;
    private SignInListPresenter signInListPresenter;

    // **************定位相关***********************
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private MyAMapLocationListener mAMapLocationListener;
    /**
     * 0.0 for both latitude and longitude means no position yet, and TrainIn refuses to send a
     * sign-in in that case.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * A non-empty address stops onResume from starting a new location request.
     */
    private String address;
    // **************定位相关***********************

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signdetail);
        // Added here and removed in onDestroy, so MyApplication's removeAllActivity can finish
        // this screen.
        MyApplication.activityList.add(SignDetailActivity.this);

        trainSignInPresenter = new TrainSignInPresenter(this);
        signInListPresenter = new SignInListPresenter(this);

        Intent intent = getIntent();
        // May be null; the page-1 requests in onCreate and onResume are skipped then.
        pxbInfo = (com.sytanix.jzface.bean.PxbInfo) intent.getSerializableExtra("PxbInfo");
        longitude = intent.getDoubleExtra("longitude", 0.0);
        latitude = intent.getDoubleExtra("latitude", 0.0);
        address = intent.getStringExtra("address");

        initViews();
        initListener();
        LogUtils.e("SignDetatlActivity", longitude + "-latitude-" + latitude);

        // onCreate, onResume and the delayed post in initViews each request page 1, so a fresh
        // start sends several identical page-1 loads.
        if (pxbInfo != null) {
            currentPage = 1;
            signInListPresenter.getSignInList(pxbInfo.getId() + "", false, "desc", currentPage + "", "20");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a running location request while the screen is hidden; the client itself is kept
        // until onDestroy.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        MyApplication.activityList.remove(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // With GPS off, only the prompt dialog appears and no location request starts; a held
        // address also skips it, so the intent's coordinates are kept.
        if (!GpsUtil.isGPSOpen()) {
            GpsUtil.showGPsDialog(this);
        } else {
            if (TextUtils.isEmpty(address)) {
                initLocation();
            }
        }
        // Each resume resets to page 1, so returning to this screen, including from the scanner,
        // reloads the first page and firstPageList.
        if (pxbInfo != null) {
            currentPage = 1;
            signInListPresenter.getSignInList(pxbInfo.getId() + "", false, "desc", currentPage + "", "20");
        }
    }

    /**
     * Hides the list and shows the no-data image when SIZE is 0; callers pass the adapter count
     * minus one, so one adapter item is not counted as a data row.
     */
    public void setEmptyNoData(RecyclerView mRv, ImageView sign_nodata, int SIZE) {
        if (SIZE == 0) {
            mRv.setVisibility(View.GONE);
            sign_nodata.setVisibility(View.VISIBLE);
        } else {
            mRv.setVisibility(View.VISIBLE);
            sign_nodata.setVisibility(View.GONE);
        }
    }

    public void initViews() {
        scannerRat = (RelativeLayout) findViewById(R.id.scannerRat);
        sign_nodata = (ImageView) findViewById(R.id.sign_nodata);
        signSrlt = (SwipeRefreshLayout) findViewById(R.id.signSrlt);
        signSrlt.setColorSchemeColors(Color.RED);
        signRv = (RecyclerView) findViewById(R.id.signRv);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        signRv.setItemAnimator(new DefaultItemAnimator());
        signRv.setLayoutManager(mLinearLayoutManager);
        signDetailItemAdapter = new SignDetailItemAdapter(getApplicationContext());
        signRv.setAdapter(signDetailItemAdapter);
        // 2: pull-up-to-load-more state
        signDetailItemAdapter.changeMoreStatus(SignDetailItemAdapter.NO_LOAD_MORE);
        // The spinner shows at once, and getSignInLisSuccess or the failure and error methods turn
        // it off.
        signSrlt.setRefreshing(true);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        // Runs 500 ms later with whatever currentPage holds at that moment.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                signInListPresenter.getSignInList(pxbInfo.getId() + "", false, "desc", currentPage + "", "20");
            }
        }, 500);
    }

    public void initListener() {
        backRat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // 扫码签到
        scannerRat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Class admins can always scan; other users need status "Join", while "UnJoin" and
                // any other status only show a toast.
                if (User.getInstance().getRoles().equals("classadmin")) {
                    Intent intent = new Intent();
                    intent.setClass(SignDetailActivity.this, ScsnnerQrActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                } else {
                    if (pxbInfo.getStatus().equals("Join")) {
                        Intent intent = new Intent();
                        intent.setClass(SignDetailActivity.this,
                                ScsnnerQrActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                    } else if (pxbInfo.getStatus().equals("UnJoin")) {
                        showToast("请先报名");
                    } else {
                        showToast("当前培训班报名审核中，暂不能签到或签退");
                    }
                }


            }
        });
        initPullRefresh();
        initLoadMoreListener();
    }

    /**
     * 设置下拉刷新
     */
    public void initPullRefresh() {
        signSrlt
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        // A pull-down always restarts at page 1, so getSignInLisSuccess replaces
                        // the list through AddHeaderItem.
                        currentPage = 1;
                        signInListPresenter.getSignInList(pxbInfo.getId() + "", false, "desc", currentPage + "", "20");
                    }
                }, 500);
            }

        });
    }

    private void initLoadMoreListener() {
        signRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;

            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView.SCROLL_STATE_IDLE, so the end check runs once scrolling
                // stops.
                if (newState == 0) {
                    // True when the last visible position is the adapter's last item, e.g. with 21
                    // items, position 20 must be visible.
                    if (lastVisibleItem + 1 == signDetailItemAdapter.getItemCount()) {
                        // Skipped during a pull-down, so a refresh and a load-more do not both
                        // change currentPage.
                        if (!signSrlt.isRefreshing()) {
                            // 0: loading-more state
                            signDetailItemAdapter.changeMoreStatus(SignDetailItemAdapter.PULLUP_LOAD_MORE);
                            ++currentPage;

                            signInListPresenter.getSignInList(pxbInfo.getId() + "", false, "desc", currentPage + "", "20");

                        }
                    }
                }
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updated on every scroll so the idle check above sees the latest position.
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK is handled whatever its requestCode; other results are ignored.
        switch (resultCode) {
            case RESULT_OK:
                Bundle bundle = data.getExtras();
                String scanResult = bundle.getString("result");
                // The scanned text is Base64-decoded, and its first comma-separated field must
                // equal the class id, e.g. a decoded "42,..." matches only class 42.
                scanResult = BaseUtils.getFromBase64(scanResult);
                if (scanResult.split(",")[0].equals(pxbInfo.getId() + "")) {
                    // A sign-in is sent only if the first page had rows, because
                    // trainSignInSuccess updates item 0 of that page.
                    if (firstPageList != null && firstPageList.size() > 0) {
                        TrainIn(pxbInfo.getId());
                    }
                } else {
                    showToast("请选择对应培训班的二维码");
                }
                break;
            default:
                break;
        }
    }


    /**
     * 签到签退
     */
    public void TrainIn(int TraindId){

        // Both coordinates at 0.0 is the unset value, from missing intent extras with no position
        // received yet, so no request is sent.
        if (longitude == 0.0 && latitude == 0.0) {
            ToastUtil.showToast("位置信息获取失败，请重新扫描二维码");
        } else {
            // Coordinates are sent as strings built by concatenation, together with the fixed
            // "Other" argument and the current address.
            trainSignInPresenter.trainSignIn(TraindId+"","Other",longitude+"",latitude+"",address);
        }
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // 隐私权相关
        AMapLocationClient.updatePrivacyShow(this, true, true);
        // Both privacy settings are made before the client is constructed, and the construction is
        // wrapped in a try.
        AMapLocationClient.updatePrivacyAgree(this, true);

        // An earlier client is destroyed before a new one replaces it, because onResume can call
        // this again while no address is held.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAMapLocationListener = new MyAMapLocationListener();
        mLocationClient.setLocationListener(mAMapLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // Asks for a single position, the latest available, with an address attached so that
        // TrainIn has an address to send.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setNeedAddress(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();

    }

    class MyAMapLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.isMock()) {
                    // 判断是否使用模拟位置模式
                }
                // Error code 0 means success; only then are the fields TrainIn reads updated, and
                // a failure leaves earlier values in place.
                if (amapLocation.getErrorCode() == 0) {
                    // 当前定位结果来源，如网络定位结果，详见定位类型表
                    amapLocation.getLocationType();
                    latitude = amapLocation.getLatitude();
                    longitude = amapLocation.getLongitude();
                    // 定位精度
                    amapLocation.getAccuracy();
                    // Once this is non-empty, onResume no longer starts a location request.
                    address = amapLocation.getAddress();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    LogUtils.e("高德经纬度信息：", latitude + "-->" + longitude);
                    LogUtils.e("高德经纬度信息：", "address-->" + address);
                } else {
                    //定位失败:errCode:错误码errInfo：错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    }

    @Override
    public void trainSignInSuccess(String statesIntent) {
        // The server names which slot it recorded. That slot is marked on the newest row, item 0
        // of the first page, since the list is in "desc" order.
        if (statesIntent.equals("AMIn")) {
            showToast("签到成功");
            firstPageList.get(0).getAmSignIn().setSignFlag("true");
            signDetailItemAdapter.notifyDataSetChanged();
        } else if (statesIntent.equals("AMOut")) {
            showToast("签退成功");
            firstPageList.get(0).getAmSignOut().setSignFlag("true");
            signDetailItemAdapter.notifyDataSetChanged();
        } else if (statesIntent.equals("PMIn")) {
            showToast("签到成功");
            firstPageList.get(0).getPmSignIn().setSignFlag("true");
            signDetailItemAdapter.notifyDataSetChanged();
        } else if (statesIntent.equals("PMOut")) {
            showToast("签退成功");
            firstPageList.get(0).getPmSignOut().setSignFlag("true");
            signDetailItemAdapter.notifyDataSetChanged();
        }


    }

    @Override
    public void trainSignInFailure(int status, String message) {
        // A 401 opens the logged-out dialog instead of the toast.
        if (401 == status) {
            DialogShowUtils.showLoginOutDialog(this);
        } else {
            showToast(message);
        }
    }

    @Override
    public void trainSignInError(String message) {
        showToast(message);
    }

    @Override
    public void getSignInLisSuccess(List<SignData> newsInfoList) {
        // Ends the pull-down spinner whichever request has just finished.
        if (signSrlt.isRefreshing()) {
            signSrlt.setRefreshing(false);
        }
        signDetailItemAdapter.changeMoreStatus(SignDetailItemAdapter.NO_LOAD_MORE);
        signDataList = newsInfoList;

        // Page 1 replaces the list and becomes firstPageList; later pages are appended, and an
        // empty later page shows the all-loaded toast while currentPage keeps its value.
        if (currentPage == 1) {
            firstPageList = newsInfoList;
            signDetailItemAdapter.AddHeaderItem(signDataList);
        } else {
            signDetailItemAdapter.AddFooterItem(signDataList);
            if (newsInfoList.size() == 0) {
                signDetailItemAdapter.changeMoreStatus(SignDetailItemAdapter.NO_LOAD_MORE);
                ToastUtil.showToast("数据已加载完毕");
            }
        }
        setEmptyNoData(signRv, sign_nodata, signDetailItemAdapter.getItemCount() - 1);
    }

    @Override
    public void getSignInListFailure(int status, String message) {
        if (signSrlt.isRefreshing()) {
            signSrlt.setRefreshing(false);
        }
        // Undoes the increment made before a load-more, e.g. page 3 failing goes back to 2, so the
        // next scroll to the end requests page 3 again; page 1 is never lowered.
        if (currentPage > 1) {
            --currentPage;
        }
        // Unlike trainSignInFailure, a 401 here shows both the dialog and the toast.
        if (status == 401) {
            DialogShowUtils.showLoginOutDialog(this);
        }
        setEmptyNoData(signRv, sign_nodata, signDetailItemAdapter.getItemCount() - 1);
        ToastUtil.showToast(message);
    }

    @Override
    public void getSignInListError(String message) {
        if (signSrlt.isRefreshing()) {
            signSrlt.setRefreshing(false);
        }
        if (currentPage > 1) {
            --currentPage;
        }
        setEmptyNoData(signRv, sign_nodata, signDetailItemAdapter.getItemCount() - 1);
        ToastUtil.showToast(message);
    }

    /**
     * 提示框
     */
    public void showLoginOutDialog(String title, String content) {
        // One dialog is created on first use and reused on later calls.
        if (showDlg == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            showDlg = builder.create();
        }
        // Not cancelable and with its cancel button hidden, so confirm is the only way to close
        // it.
        showDlg.setCancelable(false);
        showDlg.show();
        Window window = showDlg.getWindow();
        // The custom layout replaces the window content after show(), so its views are looked up
        // from the window.
        window.setContentView(R.layout.dialog_exitapp);
        TextView tvContent = (TextView) window.findViewById(R.id.dialog_content);
        tvContent.setText(content);
        Button btnCancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btnConfim = (Button) window.findViewById(R.id.btn_confim);
        btnCancel.setVisibility(View.GONE);
        btnConfim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDlg.dismiss();
                // Clears the current user and finishes every activity listed in MyApplication,
                // this one included.
                User.getInstance().reset();
                MyApplication.getInstance().removeAllActivity();
            }
        });
    }


}
