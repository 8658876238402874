/*
 * Shows the training photos of one PxId in a two-column grid, opens them in a Transferee image
 * viewer, lets the user add photos from the camera or gallery (up to 5), and deletes a photo after
 * a long-press confirmation. An added photo goes from onActivityResult through setImageToView to
 * uploadImg. uploadImg compresses a copy, uploads it over HTTP, and on server Type "1" passes the
 * returned Data to GetPhotoUpFilePresenter. A success there reloads the list, and
 * getTrainPhotoListSuccess rebuilds both the adapter and thumbnailImageList, the list the viewer
 * config also holds. The loading dialog is shown in setImageToView and is dismissed on each path
 * where uploadImg, its response handler or an upload callback gives up or finishes. imageFile is
 * shared state: it first points at the download root directory and is then replaced by the camera
 * output file or the picked gallery file.
 */
package com.sytanix.jzface.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.idl.face.platform.utils.BitmapUtils;
import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.base.BaseRecyclerViewAdapter;
import com.minovio.callback.ProgressCallback;
import com.minovio.refresh.OnRefreshListener;
import com.minovio.refresh.RefreshLoadLayout;
import com.sytanix.jzface.AppConstants;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.AlbumListAdapter;
import com.sytanix.jzface.bean.TrainingPhotoBean;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.GetPhotoUpFileContract;
import com.sytanix.jzface.contract.TrainPhotoListContract;
import com.sytanix.jzface.presenter.GetPhotoUpFilePresenter;
import com.sytanix.jzface.presenter.TrainPhotoListPresenter;
import com.sytanix.jzface.transferee.style.index.NumberIndexIndicator;
import com.sytanix.jzface.transferee.style.progress.ProgressPieIndicator;
import com.sytanix.jzface.transferee.transfer.TransferConfig;
import com.sytanix.jzface.transferee.transfer.Transferee;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.FileUtil;
import com.sytanix.jzface.utils.TimeUtil;
import com.sytanix.jzface.utils.ToastUtil;
import com.sytanix.jzface.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicWelfareAlbumActivity extends BaseActivity implements GetPhotoUpFileContract.View, TrainPhotoListContract.View {

    private RelativeLayout backRat;
    private RelativeLayout uploadImageRat;
    private RefreshLoadLayout refreshLoadLayout;
    private RecyclerView albumList;

    private AlbumListAdapter albumListAdapter;

    private Transferee transferee;
    private TransferConfig config;

    /**
     * The same list object given to config in initTransferee; getTrainPhotoListSuccess clears and
     * refills it in adapter order, so a grid position is also the index of that image's URL here.
     */
    private List<String> thumbnailImageList = new ArrayList<>();

    public PopupWindow mPopWindow;

    /**
     * Taken from the "PxId" intent extra (0 when absent) and sent as a string to the list,
     * upload-register and reload calls.
     */
    private int PxId;

    AlertDialog alertDialog;
    /**
     * 照相获取图片
     */
    public static final int TAKE_PICTURE = 1;
    /**
     * 选择图片
     */
    public static final int CHOOSE_PICTURE = 0;
    /**
     * 裁剪图片
     */
    public static final int CROP_SMALL_PICTURE = 2;

    public LoadingDialog dialog;

    private GetPhotoUpFilePresenter getPhotoUpFilePresenter;
    private TrainPhotoListPresenter trainPhotoListPresenter;

    /**
     * Starts as the download root directory, then is replaced by the camera or gallery file.
     * setImageToView uploads it, and the upload response deletes it only when it is the camera
     * output.
     */
    public File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_welfare_album);
        // Makes sure the directory exists so the camera can write offlineimage.jpg into it.
        imageFile = new File(AppConstants.downrootPath);
        if (!imageFile.exists()) {
            imageFile.mkdirs();
        }
        if (getIntent() != null)
            PxId = getIntent().getIntExtra("PxId", 0);
        initViews();
        // Must follow initViews because bindRecyclerView needs albumList already found.
        initTransferee();
        initData();
        initListener();
    }

    public void initViews() {
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        uploadImageRat = (RelativeLayout) findViewById(R.id.uploadImageRat);
        refreshLoadLayout = (RefreshLoadLayout) findViewById(R.id.refreshLoadLayout);
        albumList = (RecyclerView) findViewById(R.id.albumList);

        // Load-more is off: the album is always fetched as page "1" with size "10" through
        // refresh.
        refreshLoadLayout.getSmartRefreshLayout().setEnableLoadMore(false);

        refreshLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLoadLayout refreshLayout) {
                // The presenter is created later in initData; this listener only uses it when a
                // refresh fires.
                trainPhotoListPresenter.getTrainPhotoList(PxId + "", "1", "10");
            }
        });

        albumListAdapter = new AlbumListAdapter(PublicWelfareAlbumActivity.this);
        albumList.setLayoutManager(new GridLayoutManager(PublicWelfareAlbumActivity.this, 2));
        albumList.setAdapter(albumListAdapter);
        // Upload progress dialog that an outside touch cannot close; the upload paths dismiss it
        // themselves.
        LoadingDialog.Builder builder = new LoadingDialog.Builder(this).setCancelOutside(false).setShowMessage(true).setMessage("图片上传中，请稍候...");
        dialog = builder.create();
        dialog.setBuilder(builder);
    }

    public void initData() {
        getPhotoUpFilePresenter = new GetPhotoUpFilePresenter(PublicWelfareAlbumActivity.this);
        trainPhotoListPresenter = new TrainPhotoListPresenter(PublicWelfareAlbumActivity.this);
        // Triggered only after both presenters exist, because the refresh listener and the
        // callbacks use them.
        refreshLoadLayout.initialLoad();
    }

    public void initListener() {
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicWelfareAlbumActivity.this.finish();
            }
        });

        uploadImageRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cap counts what the adapter currently holds: with 4 photos the picker opens,
                // with 5 the toast appears.
                if (albumListAdapter.getData().size() < 5)
                    showPopupWindow();
                else
                    ToastUtil.showToast("活动图片最多可上传5张");
            }
        });

        albumListAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<TrainingPhotoBean>() {
            @Override
            public void onItemClick(int position, TrainingPhotoBean trainingPhotoBean) {
                // 修改setNowThumbnailIndex的值即可
                config.setNowThumbnailIndex(position);
                // The position works as a viewer index because thumbnailImageList is filled in the
                // same order as the adapter.
                transferee.apply(config).show();
            }
        });

        albumListAdapter.setOnItemLongClickListener(new BaseRecyclerViewAdapter.OnItemLongClickListener<TrainingPhotoBean>() {
            @Override
            public boolean onItemLongClick(int position, TrainingPhotoBean trainingPhotoBean) {
                // Returning true marks the long press as handled.
                dialogDeleteFile(trainingPhotoBean);
                return true;
            }
        });
    }

    /**
     * 上传照片
     *
     * @param file
     */
    public void uploadImg(File file) {
        if (!file.exists()) {
            ToastUtil.showToast("照片不存在");
            return;
        }
        // A quality-50 copy is written to the cache directory and only that copy is uploaded; the
        // extension comes from the source path.
        final File image = compressImage(file, "coverPic", ext(file.getAbsolutePath()));
        // A null result means no compressed file was written; the progress dialog opened by
        // setImageToView is closed here.
        if (image == null) {
            ToastUtil.showToast("图片上传失败");
            dialog.dismiss();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("fileType", "ImageTraining");
        // The request carries the fileType parameter, the user's sign as the ASPXAUTH header, and
        // the compressed image as the fileToUpload part.
        HttpInfo info = HttpInfo.Builder().addParams(params).setUrl("https://www.upload-host.example/api/AppMFile/ToLead?")
                .addHead("ASPXAUTH", User.getInstance().getSign())
                .addUploadFile("fileToUpload", image.getAbsolutePath(), new ProgressCallback() {
                    @Override
                    public void onProgressMain(int percent, long bytesWritten, long contentLength, boolean done) {
                    }

                    @Override
                    public void onResponseSync(String filePath, HttpInfo info) {
                        // Whatever the outcome, the camera output file is deleted once a
                        // response arrives; gallery photos are kept. Only the compressed copy in
                        // the cache was sent.
                        if (imageFile != null && imageFile.exists()
                                && imageFile.equals(new File(AppConstants.downrootPath + "offlineimage.jpg"))) {
                            imageFile.delete();
                        }
                        try {
                            // The response body is JSON with a Type field: "401" opens the logout
                            // dialog, "1" passes Data with PxId to getPhotoUpFile, and any other
                            // value is a failure. On "1" the dialog stays open until a getPhotoUp
                            // callback dismisses it.
                            if (info.getNetCode() == 200) {
                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                String Type = jsonObject.optString("Type");
                                if ("401".equals(Type)) {
                                    DialogShowUtils.showLoginOutDialog(PublicWelfareAlbumActivity.this);
                                    dialog.dismiss();
                                    return;
                                }
                                if ("1".equals(Type)) {
                                    String data = jsonObject.optString("Data");
                                    getPhotoUpFilePresenter.getPhotoUpFile(PxId + "", data);
                                } else {
                                    ToastUtil.showToast("图片上传失败");
                                    dialog.dismiss();
                                }
                            } else {
                                ToastUtil.showToast("网络连接失败，请检查网络");
                                dialog.dismiss();
                            }
                        } catch (JSONException e) {
                            // Unparseable JSON closes the dialog without a toast.
                            e.printStackTrace();
                            dialog.dismiss();
                        }
                    }
                })
                .build();
        // Returns at once; the dialog stays up until the response handler or the register
        // callbacks finish.
        OkHttpUtil.getDefault(PublicWelfareAlbumActivity.this).doUploadFileAsync(info);
    }

    public void initTransferee() {
        transferee = Transferee.getDefault(PublicWelfareAlbumActivity.this);
        // The viewer reads URLs from thumbnailImageList and is tied to albumList through each
        // item's photoDetailIv view.
        config = TransferConfig.build()
                .setSourceImageList(thumbnailImageList)
                .setProgressIndicator(new ProgressPieIndicator())
                .setIndexIndicator(new NumberIndexIndicator())
                .setJustLoadHitImage(true)
                .bindRecyclerView(albumList, R.id.photoDetailIv);
    }

    public void showPopupWindow() {
        View contentView = LayoutInflater.from(PublicWelfareAlbumActivity.this).inflate(R.layout.popup_select_photo, null);

        // The popup is created focusable, so it takes input focus while open.
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);

        TextView camera = (TextView) contentView.findViewById(R.id.pop_cameraTv);
        TextView album = (TextView) contentView.findViewById(R.id.pop_albumTv);
        TextView cancel = (TextView) contentView.findViewById(R.id.pop_cancelTv);

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();//打开照相机
                mPopWindow.dismiss();
            }
        });
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAlbum();//打开相册
                mPopWindow.dismiss();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        // A freshly inflated copy of the activity layout serves as the anchor for bottom
        // placement.
        View rootView = LayoutInflater.from(PublicWelfareAlbumActivity.this).inflate(R.layout.activity_public_welfare_album, null);
        mPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        //设置背景变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity to 0.7 alpha; the dismiss listener below restores 1.0, and the camera,
        // album and cancel buttons all close the popup through dismiss.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        //关闭PopupWindow时恢复背景透明度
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
     * 从相机获取图片
     */
    public void takePhoto() {
        // A fixed file name, so each capture overwrites the same file and the upload response can
        // recognise it by path and delete it.
        imageFile = new File(AppConstants.downrootPath + "offlineimage.jpg");//传递路径
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //通过FileProvider创建一个content类型的Uri，进行封装
            imageUri = FileProvider.getUriForFile(PublicWelfareAlbumActivity.this, "com.sytanix.jzface" + ".fileProvider", imageFile);
        } else {
            imageUri = Uri.fromFile(imageFile);
        }
        Intent intent = new Intent();
        // Lets the camera app access the content URI it is given.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        /// 指定开启系统相机的Action
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);/// 指定照片保存位置
        // Because EXTRA_OUTPUT is set, the result handler uses imageFile instead of the returned
        // Intent.
        startActivityForResult(intent, TAKE_PICTURE);//启动相机
    }

    public void selectAlbum() {
        //调用相册
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The picked image's content URI comes back in the result Intent's data.
        startActivityForResult(intent, CHOOSE_PICTURE);
    }

    void setImageToView() {
        // The dialog opens only when the file exists, e.g. a camera result whose file was never
        // written gets the retry toast instead.
        if (imageFile.exists()) {
            dialog.show();
            uploadImg(imageFile);
        } else {
            ToastUtil.showToast("图片选择失败，请重试");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled pick, are ignored and nothing is
        // uploaded.
        if (resultCode == RESULT_OK) {//如果返回码为-1，表示操作成功
            switch (requestCode) {
                case CHOOSE_PICTURE:
                    if (data != null) {
                        // The content URI is turned into a file system path so the image can be
                        // decoded and compressed from a File.
                        String realPath = FileUtil.getPath(PublicWelfareAlbumActivity.this, data.getData());
                        imageFile = new File(realPath);
                        setImageToView();
                    }
                    break;
                case TAKE_PICTURE:
                    setImageToView();
                    break;
                default:
                    break;
            }
        }
    }

    private File compressImage(File imgfile, String coverPic, String ext) {
        // Name is cache dir + coverPic prefix + timestamp + "." + ext; a source path with no dot
        // gives a null ext, which concatenates as "null".
        String appCacheDir = getCacheDir() + "/" + coverPic + TimeUtil.getNowTime("yyyyMMddhhmmss") + "." + ext;
        int quality = 50;
        Bitmap bitmap = BitmapFactory.decodeFile(imgfile.getPath());
        BitmapUtils.compressToFile(bitmap, quality, appCacheDir);
        File image = new File(appCacheDir);
        // uploadImg treats null as a failed upload.
        if (image.exists()) {
            return image;
        } else {
            return null;
        }
    }

    /**
     * Returns the text after the last dot of the path, e.g. "/sdcard/DCIM/photo.JPG" gives "JPG";
     * no dot gives null.
     */
    public String ext(String absolutePath) {
        String ext = null;
        int st = absolutePath.lastIndexOf(".");
        if (st == -1) {
            return null;
        }
        ext = absolutePath.substring(st + 1);
        return ext;
    }

    public void dialogDeleteFile(final TrainingPhotoBean trainingPhotoBean) {
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // The custom layout is placed into the dialog's window after show(), and the buttons are
        // looked up in that layout.
        window.setContentView(R.layout.dialog_deleteimage);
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
                // Deletes by the photo's id; deleteTrainPhotoSuccess then reloads the list.
                trainPhotoListPresenter.deleteTrainPhoto(trainingPhotoBean.getId()+"");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also drops this activity from the application's activity list and closes any open
        // dialogs so no window outlives the activity.
        MyApplication.activityList.remove(this);
        if (dialog != null) {
            dialog.dismiss();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void getPhotoUpSuccess() {
        ToastUtil.showToast("照片上传成功");
        dialog.dismiss();
        // Reloading page 1 makes the new photo appear and rebuilds the viewer's URL list.
        trainPhotoListPresenter.getTrainPhotoList(PxId+"","1","10");
    }

    @Override
    public void getPhotoUpFailure(int code, String message) {
        if (code == 401)
            DialogShowUtils.showLoginOutDialog(PublicWelfareAlbumActivity.this);
        ToastUtil.showToast(message);
        dialog.dismiss();
    }

    @Override
    public void getPhotoUpError(String error) {
        ToastUtil.showToast(error);
        dialog.dismiss();
    }

    @Override
    public void getTrainPhotoListSuccess(List<TrainingPhotoBean> photoBeans) {
        // Cleared and refilled in place, in the order of photoBeans, before the adapter receives
        // the same list.
        thumbnailImageList.clear();
        for (TrainingPhotoBean photoBean : photoBeans) {
            thumbnailImageList.add(photoBean.getImgUrl());
        }
        albumListAdapter.addAllAfterClear(photoBeans);

        refreshLoadLayout.finishRefresh(true,photoBeans.isEmpty());
    }

    @Override
    public void getTrainPhotoListFailure(int code, String message) {
        if (code == 401)
            DialogShowUtils.showLoginOutDialog(PublicWelfareAlbumActivity.this);
        // The refresh indicator is closed as failed for both server failures and errors.
        refreshLoadLayout.finishRefresh(false);
        ToastUtil.showToast(message);
    }

    @Override
    public void getTrainPhotoListError(String error) {
        refreshLoadLayout.finishRefresh(false);
        ToastUtil.showToast(error);
    }

    @Override
    public void deleteTrainPhotoSuccess() {
        ToastUtil.showToast("删除成功");
        // Same reload as after an upload, so the grid and the viewer's URL list drop the deleted
        // photo together.
        trainPhotoListPresenter.getTrainPhotoList(PxId+"","1","10");
    }

    @Override
    public void deleteTrainPhotoFailure(int code, String message) {
        if (code == 401)
            DialogShowUtils.showLoginOutDialog(PublicWelfareAlbumActivity.this);
        ToastUtil.showToast(message);
    }

    @Override
    public void deleteTrainPhotoError(String error) {
        // The error text is not shown; the user always sees the fixed delete-failed message.
        ToastUtil.showToast("删除失败");
    }
}
