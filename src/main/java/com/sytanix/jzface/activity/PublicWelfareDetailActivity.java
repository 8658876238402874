/*
 * Shows the details of one public-welfare activity, fetched by the id passed in the intent, and
 * drives enrollment, photo upload and location-based sign-in for it. onCreate reads the id, builds
 * the views and listeners, and then asks TrainDetailPresenter for the detail.
 * getTrainDetailSuccess stores the PxbInfo that the click handlers check first, and sets the
 * bottom button from the end date and the status. Admins go from the sign button straight to a
 * one-shot AMap location fix; users must first pass a liveness capture and a match against the
 * stored face image, and faceMatchResult then starts the same fix. The location listener stores
 * the coordinates and address and asks for confirmation before TrainIn submits the sign-in, while
 * photos from the camera or gallery are compressed, uploaded, and then linked to the activity
 * through GetPhotoUpFilePresenter.
 */
package com.sytanix.jzface.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.idl.face.platform.utils.BitmapUtils;
import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.ProgressCallback;
import com.sytanix.jzface.AppConstants;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.PxbInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.GetPhotoUpFileContract;
import com.sytanix.jzface.contract.TrainDetailContract;
import com.sytanix.jzface.contract.TrainSignContract;
import com.sytanix.jzface.contract.TrainSignInContract;
import com.sytanix.jzface.face.facematch.FaceCallBack;
import com.sytanix.jzface.face.facematch.FaceMatchPresenter;
import com.sytanix.jzface.presenter.GetPhotoUpFilePresenter;
import com.sytanix.jzface.presenter.TrainDetailPresenter;
import com.sytanix.jzface.presenter.TrainSignInPresenter;
import com.sytanix.jzface.presenter.TrainSignPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.FileUtil;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.utils.ProgressDlgUtil;
import com.sytanix.jzface.utils.TimeUtil;
import com.sytanix.jzface.utils.ToastUtil;
import com.sytanix.jzface.widget.LoadingDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the view contracts of the presenters it builds with itself as the view, so each
 * network or face-match result comes back through one of the callback methods below.
 */
public class PublicWelfareDetailActivity extends BaseActivity implements TrainDetailContract.View,TrainSignContract.View,GetPhotoUpFileContract.View, FaceCallBack.FaceMatchCallBack, TrainSignInContract.View {

    private RelativeLayout ralBack;
    private TrainDetailPresenter trainDetailPresenter;
    private TextView tvSign,tvWelfareDetailTitle,tvWelfareDetailLimitNumber,tvWelfareDetailContent,tvWelfareDetailServiceTime,tvWelfareDetailClassHour,
            tvWelfareDetailContract,tvWelfareDetailAddress,tvWelfareDetailOrganizer,tvCameraUpload;
    /**
     * Null until the detail request succeeds; the sign, bottom-button and sign-today handlers
     * check it first, so taps made before the load finishes do nothing or ask the user to enroll.
     */
    private PxbInfo pxbInfo;
    private TrainSignPresenter trainSignPresenter;
    private GetPhotoUpFilePresenter getPhotoUpFilePresenter;
    /**
     * Taken from the "trainId" extra; it is reused as the enrollment payload and to reload the
     * detail after enrollment succeeds.
     */
    private String trainId;
    private LinearLayout llSignToday,llActivityAlbum,llBottomBtn;
    private ImageView ivCamera;
    private AlertDialog alertDialog;
    /***************选择照片**************/
    public static final int TAKE_PICTURE = 1;
    /**
     * Request codes that onActivityResult dispatches on; they must stay distinct from each other
     * and from REQUEST_CODE_MARCH (100), or results would reach the wrong branch.
     */
    public static final int CHOOSE_PICTURE = 0;
    /**
     * Photo picker popup; it is rebuilt on every showPopupWindow call and dismissed by each of its
     * three buttons.
     */
    private PopupWindow mPopWindow;
    /***************选择照片**************/
    private File uploadImageFile;
    /**
     * Shown before uploadImage starts; every failure path of the upload, and the final photo-link
     * callbacks, dismiss it.
     */
    private LoadingDialog loadingDialog;
    /***************人脸验证对比*************/
    private static final int REQUEST_CODE_MARCH = 100;
    /**
     * Reports its comparison back through faceMatchResult with the string "success" or any other
     * value.
     */
    public FaceMatchPresenter faceMatchPresenter;
    /**
     * The "share" preferences file holds "face_image", the path of the reference face that live
     * captures are compared against.
     */
    private SharedPreferences sharedPreferences;
    /**
     * progressDialog covers face matching and is cancelled in faceMatchResult;
     * progressDialoglocation covers the location request and is dismissed in the location
     * listener.
     */
    private ProgressDialog progressDialog,progressDialoglocation;
    /*******************定位********************/
    public AMapLocationClient mLocationClient = null;

    /**
     * Built in initLocation for a single fix that includes the address.
     */
    public AMapLocationClientOption mLocationOption = null;
    private PublicWelfareDetailActivity.MyAMapLocationListener mAMapLocationListener;
    /**
     * Both start at 0.0, and TrainIn treats 0.0 for both as "no fix yet"; they keep the last
     * successful fix for the life of the activity.
     */
    private double latitude =0.0,longitude = 0.0;
    /********************定位*******************/
    private TrainSignInPresenter trainSignInPresenter;
    /**
     * Address text from the last successful fix; it stays null until a fix arrives and is sent
     * with the sign-in and to SignDetailActivity.
     */
    private String address;

    /**
     * Entry point for other screens; the id it puts under "trainId" is the one onCreate reads
     * back.
     */
    public static void startActivity(Context context,String trainId){
        Intent intent = new Intent(context,PublicWelfareDetailActivity.class);
        intent.putExtra("trainId",trainId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_welfare_detail);
        trainId = getIntent().getStringExtra("trainId");
        sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
        // Created before loadData so that a face match can be started as soon as the detail has
        // loaded.
        faceMatchPresenter = new FaceMatchPresenter(this);
        initView();
        initListener();
        // Runs last because the detail callback writes to the views that initView looks up.
        loadData();
    }

    /**
     * Only the detail request is sent here; the other presenters are created right away but used
     * only from handlers that first need pxbInfo or a later result.
     */
    private void loadData(){
        trainDetailPresenter = new TrainDetailPresenter(this);
        trainDetailPresenter.getTrainDetail(trainId);
        trainSignPresenter = new TrainSignPresenter(this);
        getPhotoUpFilePresenter = new GetPhotoUpFilePresenter(this);
        trainSignInPresenter = new TrainSignInPresenter(this);
    }

    private void initView(){
        ralBack = findViewById(R.id.ralBack);
        tvSign = findViewById(R.id.tv_sign);
        tvWelfareDetailTitle = findViewById(R.id.tv_welfare_detail_title);
        tvWelfareDetailLimitNumber = findViewById(R.id.tv_welfare_detail_limit_number);
        tvWelfareDetailContent = findViewById(R.id.tv_welfare_detail_content);
        llSignToday = findViewById(R.id.ll_sign_today);
        llActivityAlbum = findViewById(R.id.ll_activity_album);
        tvWelfareDetailServiceTime = findViewById(R.id.tv_welfare_detail_service_time);
        tvWelfareDetailClassHour = findViewById(R.id.tv_welfare_detail_class_hour);
        tvWelfareDetailContract = findViewById(R.id.tv_welfare_detail_contract);
        tvWelfareDetailAddress = findViewById(R.id.tv_welfare_detail_address);
        tvWelfareDetailOrganizer = findViewById(R.id.tv_welfare_detail_organizer);
        llBottomBtn = findViewById(R.id.ll_bottom_btn);
        ivCamera = findViewById(R.id.iv_camera);
        tvCameraUpload = findViewById(R.id.tv_camera_upload);
        // The dialog cannot be dismissed by an outside touch, so the upload message stays up until
        // code dismisses it.
        loadingDialog = new LoadingDialog.Builder(this)
                .setCancelOutside(false)
                .setShowMessage(true)
                .setMessage("图片上传中，请稍候...")
                .create();
        // 详情加载前的默认状态
        llActivityAlbum.setVisibility(View.GONE);
        // Hides the album entry and the camera icon, and shows the enroll label until the real
        // status is known.
        ivCamera.setVisibility(View.GONE);
        llBottomBtn.setBackgroundColor(Color.parseColor("#f9ac6c"));
        tvCameraUpload.setText("立即报名");
    }

    private void initListener(){
        ralBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Sign button: ignored until the detail loads, refused after the end date, and then split
        // by user type; a type other than "Admin" or "User" does nothing.
        tvSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pxbInfo == null){
                    return;
                }
                //今天签到
                if (TimeUtil.compare_date(TimeUtil.getNowTime(),pxbInfo.getEndDate()) == 1 ){
                    // A compare_date result of 1 is treated as the current time being past the end
                    // date.
                    ToastUtil.showToast("活动已结束");
                    return;
                }
                // Admins skip face verification; the location dialog is not cancelable, so only
                // the location listener can close it.
                if ("Admin".equals(User.getInstance().getUserType())){
                    progressDialoglocation = ProgressDialog.show(PublicWelfareDetailActivity.this, "", "正在获取定位...", true, false);
                    progressDialoglocation.setCancelable(false);
                    initLocation();
                }else if ("User".equals(User.getInstance().getUserType())) {
                    /**********判断人脸**********/
                    if ("UnAudit".equals(pxbInfo.getStatus())){ //审核中
                        ToastUtil.showToast("当前公益服务报名审核中，暂不能签到或签退");
                    }else if ("UnJoin".equals(pxbInfo.getStatus())){
                        ToastUtil.showToast("请先报名");
                    } else {
                            facematch_match();
                    }
                }
            }
        });

        // Bottom button: "Join" opens the photo picker and "UnJoin" enrolls by sending a
        // one-element list holding trainId. Other statuses do nothing, and the button is disabled
        // for ended or pending activities.
        llBottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pxbInfo == null){
                    return;
                }
                if ("Join".equals(pxbInfo.getStatus())){
                    showPopupWindow();
                }else if ("UnJoin".equals(pxbInfo.getStatus())){
                    List<String> urls = new ArrayList<>();
                    urls.add(trainId);
                    trainSignPresenter.signTrain(urls);
                }
            }
        });

        // Passes the current PxbInfo plus the last location fix; the coordinates are 0.0 and the
        // address is null if no fix has been taken on this screen yet.
        llSignToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pxbInfo != null && "Join".equals(pxbInfo.getStatus())){
                    Intent intent = new Intent(PublicWelfareDetailActivity.this,SignDetailActivity.class);
                    intent.putExtra("PxbInfo",pxbInfo);
                    intent.putExtra("longitude", longitude);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("address", address);
                    startActivity(intent);
                }else {
                    showToast("请先报名");
                }
            }
        });

        // Reachable only when the album entry is visible, which getTrainDetailSuccess allows only
        // for the "Join" status.
        llActivityAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PublicWelfareDetailActivity.this,PublicWelfareAlbumActivity.class);
                intent.putExtra("PxId",pxbInfo.getId());
                startActivity(intent);
            }
        });

    }

    /**
     * Binds the loaded detail and stores it for the click handlers; it runs again after
     * enrollment, so each state branch below resets every property it touches.
     */
    @Override
    public void getTrainDetailSuccess(PxbInfo pxbInfo) {
        this.pxbInfo = pxbInfo;
        tvWelfareDetailTitle.setText(pxbInfo.getName());
        // For example, 12 applicants with a limit of 30 renders as "12人已参与 / 限制名额30人".
        tvWelfareDetailLimitNumber.setText(pxbInfo.getApplyUserCount() + "人已参与 / 限制名额" + pxbInfo.getUserCount() + "人");
        tvWelfareDetailContent.setText(pxbInfo.getDescription());
        tvWelfareDetailServiceTime.setText(formatDate(pxbInfo.getStartDate()) + "~" + formatDate(pxbInfo.getEndDate()));
        tvWelfareDetailClassHour.setText(pxbInfo.getClassCredits() + "" );
        tvWelfareDetailContract.setText(pxbInfo.getTrainTel() + "  " + pxbInfo.getTeacher());
        tvWelfareDetailAddress.setText(pxbInfo.getAddress());
        tvWelfareDetailOrganizer.setText(pxbInfo.getOrganizers());

        // The end-date check comes first, so an ended activity shows "已结束" and a disabled button
        // whatever its status is.
        if (TimeUtil.compare_date(TimeUtil.getNowTime(),pxbInfo.getEndDate()) == 1){
            //结束时间
            llBottomBtn.setBackgroundColor(Color.parseColor("#dd6b6b"));
            tvCameraUpload.setText("已结束");
            llBottomBtn.setEnabled(false);
            llActivityAlbum.setVisibility(View.GONE);
            ivCamera.setVisibility(View.GONE);
        }else if ("UnJoin".equals(pxbInfo.getStatus())){
            //未参与
            llBottomBtn.setBackgroundColor(Color.parseColor("#f9ac6c"));
            tvCameraUpload.setText("立即报名");
            llBottomBtn.setEnabled(true);
            llActivityAlbum.setVisibility(View.GONE);
            ivCamera.setVisibility(View.GONE);
        }else if ("UnAudit".equals(pxbInfo.getStatus())){
            //未审核
            llBottomBtn.setBackgroundColor(Color.parseColor("#24428d"));
            tvCameraUpload.setText("待审核");
            llBottomBtn.setEnabled(false);
            llActivityAlbum.setVisibility(View.GONE);
            ivCamera.setVisibility(View.GONE);
        }else if ("Join".equals(pxbInfo.getStatus())){
            //已参与
            llBottomBtn.setEnabled(true);
            llActivityAlbum.setVisibility(View.VISIBLE);
            llBottomBtn.setBackgroundColor(Color.parseColor("#46a8e6"));
            ivCamera.setVisibility(View.VISIBLE);
            tvCameraUpload.setText("拍照上传");
        }
    }

    /**
     * Parses the full "yyyy-MM-dd HH:mm:ss" form and formats it again without seconds; if parsing
     * fails, the trace is printed and an empty string is returned.
     */
    private String formatDate(String time){
        String timeS = "";
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
            timeS = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeS;
    }

    @Override
    public void getTrainDetailFailure(int code, String msg) {
        // A 401 also opens the logged-out dialog, and the server message is still shown as a
        // toast.
        if (code == 401) {
            DialogShowUtils.showLoginOutDialog(this);
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void getTrainDetailError(String msg) {
        ToastUtil.showToast(msg);
    }


    /**
     * Dispatches on request code and result code: camera capture, gallery pick, face liveness
     * capture, and the liveness cancel or timeout cases.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 如果是调用相机拍照时
        if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
            // The camera writes to the file that takePhoto stored in uploadImageFile, so the
            // intent data is not read here.
            if (uploadImageFile != null && uploadImageFile.exists()) {
                loadingDialog.show();
                uploadImage(uploadImageFile);
            }
            // 如果是直接从相册获取
        } else if (requestCode == CHOOSE_PICTURE && resultCode == RESULT_OK) {
            if (data != null) {
                // The gallery returns a content URI, which FileUtil.getPath turns into a file path
                // before the upload.
                uploadImageFile = new File(FileUtil.getPath(this, data.getData()));
                loadingDialog.show();
                uploadImage(uploadImageFile);
            }
        }else if (requestCode == REQUEST_CODE_MARCH && resultCode == RESULT_OK) {
            if (data != null) {
                // The captured image path from the liveness screen is matched against the stored
                // reference face; the dialog shown here stays until faceMatchResult cancels it.
                progressDialog = ProgressDlgUtil.showPD(this, "验证中...");
                String filepath = data.getStringExtra("file_path");
                String orignal_path = sharedPreferences.getString("face_image", null);
                faceMatchPresenter.face_match(orignal_path,filepath);
            }
        }else if (requestCode == REQUEST_CODE_MARCH && resultCode == RESULT_CANCELED) {
            // A cancelled capture only logs, and no message is shown.
            LogUtils.e("onActivityResult", "取消检测");
        }else if (requestCode == REQUEST_CODE_MARCH && resultCode == FaceDetectExpActivity.RESULT_TIMEOUT) {
            LogUtils.e("onActivityResult", "检测超时");
            ToastUtil.showToast("人脸采集超时");
        }
    }

    /*******************************拍照，相册************************************/
    /**
     * 显示图片选择器
     */
    public void showPopupWindow() {
        // Builds a fresh popup on each call and anchors it to the bottom of the decor view.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_select_photo, null);
        mPopWindow = new PopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        TextView cameraTv = contentView.findViewById(R.id.pop_cameraTv);
        TextView albumTv = contentView.findViewById(R.id.pop_albumTv);
        TextView cancelTv = contentView.findViewById(R.id.pop_cancelTv);
        //系统相机
        cameraTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
                // The popup is dismissed after the intent is launched; dismissing it also runs the
                // listener that restores brightness.
                mPopWindow.dismiss();
            }
        });
        //相册
        albumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAlbum();
                mPopWindow.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });

        View rootview = getWindow().getDecorView();
        // Dims the screen by lowering the window alpha to 0.7; the dismiss listener sets it back
        // to 1, whichever way the popup closes.
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        // 背景变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        // 恢复背景亮度
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 拍照选择
     */
    public void takePhoto() {
        // Uses one fixed file name, so each capture overwrites the last; keeping the file in
        // uploadImageFile lets onActivityResult find it again.
        uploadImageFile = new File(AppConstants.downrootPath + "offlineimage.jpg");
        Uri uri ;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, "com.sytanix.jzface.fileProvider", uploadImageFile);
        } else {
            uri = Uri.fromFile(uploadImageFile);
        }
        Intent intent = new Intent();
        // Lets the camera app open the content URI passed as EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, TAKE_PICTURE);
    }

    /**
     * 从相册选择
     */
    public void selectAlbum() {
        // Picks from the shared image store; the chosen URI returns in onActivityResult under
        // CHOOSE_PICTURE.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, CHOOSE_PICTURE);
    }

    /**
     * Checks that the file exists, compresses it into the cache directory, and uploads the copy as
     * multipart field "fileToUpload"; each early return dismisses the loading dialog that the
     * caller showed.
     */
    private void uploadImage(File file) {
        if(!file.exists()){
            ToastUtil.showToast("照片不存在");
            loadingDialog.dismiss();
            return;
        }
        // The original file's extension is reused for the compressed copy's name; for example,
        // "/x/photo.jpg" gives "jpg".
        final String fileExtension = ext(file.getAbsolutePath());
        File compressFile = compressImage(file, "coverPic", fileExtension);
        if (compressFile == null) {
            ToastUtil.showToast("照片上传失败");
            loadingDialog.dismiss();
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Tags the upload as a training image.
        params.put("fileType", "ImageTraining");
        // Sends the user's sign value under the "ASPXAUTH" header so the upload runs as the
        // logged-in user.
        HttpInfo httpInfo = HttpInfo.Builder().addParams(params)
                .setUrl("https://www.upload.example/api/AppMFile/ToLead?")
                .addHead("ASPXAUTH", User.getInstance().getSign())
                .addUploadFile("fileToUpload", compressFile.getAbsolutePath(), new ProgressCallback() {
                    @Override
                    public void onResponseMain(String filePath, HttpInfo info) {
                       Log.e("uploadImg",fileExtension + "    " + info.getRetDetail());

                        try {
                            // A network code of 200 only means the request completed; the JSON
                            // "Type" field decides the outcome: "401" means logged out, "1" means
                            // stored, and anything else is a failure.
                            if (info.getNetCode() == 200) {
                                JSONObject jo = new JSONObject(info.getRetDetail());
                                String type = jo.optString("Type");
                                if("401".equals(type)){
                                    DialogShowUtils.showLoginOutDialog(PublicWelfareDetailActivity.this);
                                    loadingDialog.dismiss();
                                }else if ("1".equals(type)) {
                                    // On success, "Data" holds the server's reference to the
                                    // stored file, which is linked to this activity's id; the
                                    // loading dialog stays up until the getPhotoUp callbacks
                                    // dismiss it.
                                    getPhotoUpFilePresenter.getPhotoUpFile(pxbInfo.getId() + "",jo.optString("Data"));
                                } else {
                                    ToastUtil.showToast("照片上传失败");
                                    loadingDialog.dismiss();
                                }
                            } else {
                                ToastUtil.showToast("网络连接失败，请检查网络");
                                loadingDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onProgressMain(int percent, long total, long size, boolean hasFinish) {

                    }
                }).build();

        // Returns at once, and the outcome arrives later in onResponseMain.
        OkHttpUtil.getDefault(this).doUploadFileAsync(httpInfo);
    }

    /**
     * Names the copy as name + timestamp + "." + end inside the cache directory and writes it at
     * quality 50; the timestamp pattern uses 12-hour "hh". Null is returned when no file appears
     * at that path.
     */
    private File compressImage(File file, String name, String end) {
        //压缩路径
        String fileName = getCacheDir() + "/" + name + TimeUtil.getNowTime("yyyyMMddhhmmss") + "." + end;
        Bitmap noScaleBitmap = BitmapFactory.decodeFile(file.getPath());
        BitmapUtils.compressToFile(noScaleBitmap, 50, fileName);
        File newFile = new File(fileName);
        if (newFile.exists()) {
            return newFile;
        } else {
            return null;
        }
    }

    /**
     * 获取文件扩展名
     *
     * @return 扩展名，无扩展名时为 null
     */
    public  String ext(String file){
        // Takes the text after the last dot; for example, "photo.jpg" gives "jpg", and a path with
        // no dot gives null.
        int index = file.lastIndexOf(".");
        if(index == -1){
            return null;
        }
        return file.substring(index+1);
    }
    /*******************************拍照，相册************************************/

    @Override
    public void onSignTrainSuccess() {
        // Reloading the detail moves the screen to the new status, so the bottom button and the
        // album entry update.
        ToastUtil.showToast("报名成功");
        trainDetailPresenter.getTrainDetail(trainId);
    }

    @Override
    public void onSignTrainFailure( int code, String msg) {
        // On 401, the logged-out dialog opens and the message is still toasted.
        if (code == 401) {
            DialogShowUtils.showLoginOutDialog(this);
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSignTrainError(String msg) {
        ToastUtil.showToast(msg);
    }

    /**********************定位*********************/
    private void initLocation() {

        // The privacy-consent calls must come before the location client is built; the release
        // that follows drops any client left from an earlier tap, so each tap starts one fresh
        // single fix.
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        // 初始化定位 一次定位
        releaseLocation();
        //初始化client
        try {
            // The client is built on the application context rather than the activity.
            mLocationClient = new AMapLocationClient(getApplicationContext());
        }catch (Exception e){
            e.printStackTrace();
        }

        //设置定位监听
        mAMapLocationListener = new MyAMapLocationListener();
        mLocationClient.setLocationListener(mAMapLocationListener);
        // 设置定位参数

        mLocationOption = new AMapLocationClientOption();
        // Battery-saving mode with a single, latest fix that includes the address; the result is
        // delivered to MyAMapLocationListener.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mLocationOption.setOnceLocation(true); // 设置为单次定位
        mLocationOption.setOnceLocationLatest(true); // 在单次定位情况下，定位无论成功与否，都无需等待连续定位结果才返回。
        mLocationOption.setNeedAddress(true); // 设置定位结果包括地址信息
        // 设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();
    }

    /**
     * Stops and destroys the client and clears the reference; it does nothing when no client
     * exists, so both initLocation and onDestroy can call it.
     */
    private void releaseLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the location client before the activity is torn down.
        releaseLocation();
        super.onDestroy();
    }

    /**
     * Inner class, so it writes the activity's latitude, longitude and address fields directly.
     */
    class MyAMapLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                amapLocation.isMock();
                // An error code of 0 means a usable fix; only then are the coordinates and address
                // stored and the confirmation dialog opened.
                if (amapLocation.getErrorCode() == 0) {
                    Log.e("sx", "flase 不模拟");
                    amapLocation.getLocationType();
                    latitude = amapLocation.getLatitude();
                    longitude = amapLocation.getLongitude();
                    amapLocation.getAccuracy();
                    address = amapLocation.getAddress();
                    if (progressDialoglocation != null){
                        progressDialoglocation.dismiss();
                    }
                    // Only the prompt text differs by role; confirming either prompt calls TrainIn
                    // in the same way.
                    if (User.getInstance().getRoles().contains("admin")) {
                        dialogSign("是否使用当前位置作为签到地址？");
                    } else {
                        dialogSign("是否使用当前定位签到？");
                    }
                } else {
                    // On failure, the stored coordinates are left unchanged and the user must tap
                    // sign again.
                    if (progressDialoglocation != null){
                        progressDialoglocation.dismiss();
                    }
                    ToastUtil.showToast("获取定位失败，请重试");
                }
            }

        }
    }
    /*********************定位**********************/

    @Override
    public void getPhotoUpSuccess() {
        // Final step of a successful photo upload, after the file has been linked to the activity.
        ToastUtil.showToast("照片上传成功");
        loadingDialog.dismiss();
    }

    @Override
    public void getPhotoUpFailure(int code, String msg) {
        if (code == 401){
            DialogShowUtils.showLoginOutDialog(this);
        }
        ToastUtil.showToast("照片上传失败");
        loadingDialog.dismiss();
    }

    @Override
    public void getPhotoUpError(String msg) {
        ToastUtil.showToast("照片上传失败");
        loadingDialog.dismiss();
    }

    @Override
    public void faceMatchResult(String result) {
        // Closes the dialog opened in onActivityResult; only the exact string "success" goes on to
        // the location fix used for sign-in.
        progressDialog.cancel();
        if (result.equals("success")){
            //人脸验证成功
            progressDialoglocation = ProgressDialog.show(PublicWelfareDetailActivity.this, "", "正在获取定位...", true, false);
            progressDialoglocation.setCancelable(false);
            initLocation();
        } else {
            ToastUtil.showToast("人脸验证失败");
        }
    }

    @Override
    public void trainSignInSuccess(String type) {
        // Maps the returned slot (morning or afternoon, in or out) to a sign-in or sign-out
        // message; any other value shows nothing.
        if (type.equals("AMIn")) {
            showResult("签到成功");
        }else if(type.equals("AMOut")) {
            showResult("签退成功");
        }else if(type.equals("PMIn")) {
            showResult("签到成功");
        }else if(type.equals("PMOut")) {
            showResult("签退成功");
        }
    }

    @Override
    public void trainSignInFailure(int code, String msg) {
        // On 401, only the logged-out dialog is shown, with no result dialog.
        if (401 == code) {
            DialogShowUtils.showLoginOutDialog(this);
            return;
        }
        showResult(msg);
    }

    @Override
    public void trainSignInError(String msg) {
        showResult(msg);
    }


    /**
     * Stored in alertDialog so that showResult can close it; confirming sends the activity id with
     * the last stored coordinates.
     */
    private void dialogSign(String msg) {
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_exitapp);
        TextView textView = window.findViewById(R.id.dialog_content);
        textView.setText(msg);
        Button btnCancel = window.findViewById(R.id.btn_cancel);
        Button btnConfirm = window.findViewById(R.id.btn_confim);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                TrainIn(pxbInfo.getId(), longitude, latitude);
            }
        });
    }

    /********************培训人脸验证***********************/
    public void facematch_match(){
        // Face verification needs the stored reference image on disk; if the path is missing or
        // the file is gone, the user is sent through the dialog that leads to login.
        String filepath = sharedPreferences.getString("face_image", null);
        if (filepath == null || !new File(filepath).exists()){
            showFaceImgDialog(this);
            return;
        }
        // The liveness screen reports back under REQUEST_CODE_MARCH and puts the captured image
        // path in "file_path".
        Intent intent = new Intent(this , FaceLivenessExpActivity.class);
        startActivityForResult(intent,REQUEST_CODE_MARCH);
    }

    /**
     * Only the confirm button is wired; it clears the stored face path and opens LoginActivity.
     */
    public void showFaceImgDialog(Context activity){
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCanceledOnTouchOutside(false); // 禁止外部点击取消
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_if_faceimg_exist);
        Button btnConfirm = window.findViewById(R.id.btn_confim);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("face_image", null);
                editor.commit();
                Intent intent = new Intent(PublicWelfareDetailActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
    }

    /*************************签到签退***************************/
    public void TrainIn(int id,double longitude,double latitude){
        // Both coordinates at 0.0 is read as a failed location, and nothing is sent.
        if (longitude == 0.0 && latitude == 0.0){
            ToastUtil.showToast("位置信息获取失败，请重新扫描二维码");
            return;
        }
        // The id and coordinates are sent as strings, with the sign-in type fixed to "Other" and
        // the address from the same fix.
        trainSignInPresenter.trainSignIn( id +"", "Other" , longitude +"" , latitude + "" , address);
    }
    /*************************签到签退***************************/

    private void showResult(String msg) {
        // Closes any dialog still held in alertDialog, such as the confirmation, before showing
        // the result in a dialog that only its button can close.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false); //禁止取消
        alertDialog.show();
        Window window = alertDialog.getWindow();
        //设置布局
        window.setContentView(R.layout.dialog_confirm);
        TextView textView = window.findViewById(R.id.textView);
        textView.setText(msg);
        Button button = window.findViewById(R.id.btn_confirm);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
}
