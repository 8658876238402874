/*
 * Shows the photos of one training in a two-column grid, opens them full screen in an image
 * viewer, deletes one after a long press and a confirm dialog, and adds new ones from the camera
 * or the album. Adding runs through a bottom popup, a camera or gallery intent, the system crop
 * writing to imageFilePath, a shrink and re-save of that file, a file upload, and then a second
 * request that links the returned file name to the training. PxId, the photo list, the URL list
 * and imageFile are shared by all these steps. Each request sends the user's sign in an ASPXAUTH
 * header, and a JSON Type of "401" shows the logout dialog. A successful delete or link calls
 * getPxImages again to reload the grid.
 */
package com.sytanix.jzface.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.callback.ProgressCallback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.AppConstants;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.PxImgAdapter;
import com.sytanix.jzface.bean.TrainingPhotoBean;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.transferee.style.index.NumberIndexIndicator;
import com.sytanix.jzface.transferee.style.progress.ProgressPieIndicator;
import com.sytanix.jzface.transferee.transfer.TransferConfig;
import com.sytanix.jzface.transferee.transfer.Transferee;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.utils.ToastUtil;
import com.sytanix.jzface.widget.LoadingDialog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PxImageActivity extends BaseActivity {
    private RelativeLayout backRat;
    private RelativeLayout uploadImageRat;
    private GridView pxImageGv;
    private PxImgAdapter pxImgAdapter;
    private ImageView pxImage_noDataIv;
    /**
     * Replaced by a freshly parsed list on each successful load. Its size gates the five-photo
     * limit, and grid positions index into it when deleting.
     */
    private List<TrainingPhotoBean> trainingPhotoBeanList = new ArrayList<>();
    private SwipeRefreshLayout pxImgSL;
    AlertDialog alertDialog;
    /**
     * Fixed path used by the camera, as the crop output and for the compressed result, so each new
     * photo overwrites the previous one.
     */
    public String imageFilePath = AppConstants.downrootPath + "offlineimage.jpg";
    /**
     * Training id taken from the "PxId" intent extra (0 if missing) and sent as TrainingId in
     * every list, delete and link request.
     */
    private  int PxId;
    /**
     * The three request codes are matched in onActivityResult to chain pick or capture, then crop,
     * then upload.
     */
    public static final int TAKE_PICTURE = 1;// 从相机拍照获取
    public static final int CHOOSE_PICTURE = 0;// 从相册获得图片
    public static final int CROP_SMALL_PICTURE = 2;// 截取所得图片
    /**
     * Points first at the download root folder and then, once takePhoto or selectAlbum runs, at
     * the photo file that uploadImg sends and deletes.
     */
    public File imageFile;
    public PopupWindow mPopWindow;
    public LoadingDialog dialog;
    private TransferConfig config;
    private Transferee transferee;
    /**
     * Kept in the same order as trainingPhotoBeanList, so a grid position is also the viewer index
     * for that photo.
     */
    private List<String> thumbnailImageList = new ArrayList<>();// 所有图片的url地址集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_px_image);
        // The root folder must exist before the camera or crop can write offlineimage.jpg into it.
        imageFile = new File(AppConstants.downrootPath);
        if(!imageFile.exists()) {
            imageFile.mkdirs();
        }
        // initTransferee runs after initViews because it binds pxImageGv, and before initData
        // because the load callback calls setImgAdapter, which uses config.
        initViews();
        initTransferee();
        initData();
        initListener();
    }

    public void initViews() {
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        uploadImageRat = (RelativeLayout) findViewById(R.id.uploadImageRat);
        pxImgSL = (SwipeRefreshLayout) findViewById(R.id.pxImgSL);
        pxImgSL.setColorSchemeColors(Color.RED);
        // The spinner starts on because initData sends the first load at once. Both load callbacks
        // switch it off.
        pxImgSL.setRefreshing(true);
        pxImgSL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh reloads the list after a 500 ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //请求数据
                       getPxImages();
                    }
                }, 500);
            }
        });
        pxImageGv= (GridView) findViewById(R.id.pxImageGv);
        pxImage_noDataIv= (ImageView) findViewById(R.id.pxImage_noDataIv);
        // Shown by setImageToView while a photo uploads. Dismissed in the upload response and in
        // onDestroy.
        LoadingDialog.Builder loadBuilder = new LoadingDialog.Builder(this)
                .setCancelOutside(false)
                .setShowMessage(true)
                .setMessage("图片上传中，请稍候...");
        dialog = loadBuilder.create();
        dialog.setBuilder(loadBuilder);
    }
    public void initData() {
        if (getIntent()!=null){
            // With no extra, PxId stays 0 and the list is still requested with TrainingId 0.
            PxId=getIntent().getIntExtra("PxId",0);
            getPxImages();
        }
    }
    public void initListener() {
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        uploadImageRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The limit is checked against the count from the most recent list load.
                if (trainingPhotoBeanList != null && trainingPhotoBeanList.size() < 5) {
                    showPopupWindow();
                } else {
                    ToastUtil.showToast("活动图片最多可上传5张");
                }
            }
        });
    }

    /**
     * 获取图片列表
     */
    public void getPxImages(){
        String url= "https://www.host.example/api/mobile/MyTrainingPhotoList?";
        Map<String,String> stringMap=new HashMap<>();
        stringMap.put("TrainingId",""+PxId);
        Map<String, String> map=new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().addHeads(map)
                        .addParams(stringMap).setUrl(url).build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // On failure the spinner stops and the no-data image shows, but the grid
                        // is left as it was.
                        if (pxImgSL.isRefreshing()) {
                            pxImgSL.setRefreshing(false);
                        }
                        pxImage_noDataIv.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        String result = info.getRetDetail();
                        LogUtils.e("getPxImages", result);
                        if (pxImgSL.isRefreshing()) {
                            pxImgSL.setRefreshing(false);
                        }
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        // A Type of "401" means the sign was rejected. Any other Type is read as a
                        // list in "Data".
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(PxImageActivity.this);
                        } else {
                            JSONArray jsonArray = jsonObject.getJSONArray("Data");
                            trainingPhotoBeanList.clear();
                            // If the parsed list is null or empty, the else branch below hides the
                            // grid and shows the no-data image.
                            trainingPhotoBeanList = JsonUitl.stringToList(jsonArray.toString(), TrainingPhotoBean.class);
                            if (trainingPhotoBeanList != null && trainingPhotoBeanList.size() > 0) {
                                thumbnailImageList.clear();
                                for (TrainingPhotoBean listBean : trainingPhotoBeanList) {
                                    // Inserting at the current size appends, so URL i belongs to
                                    // photo i.
                                    thumbnailImageList.add(thumbnailImageList.size(), listBean.getImgUrl());
                                }
                                // A new adapter is built on each non-empty load, over the newly
                                // parsed list.
                                setImgAdapter();
                                pxImageGv.setVisibility(View.VISIBLE);
                                pxImage_noDataIv.setVisibility(View.GONE);
                            } else {
                                pxImage_noDataIv.setVisibility(View.VISIBLE);
                                pxImageGv.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * 删除图片
     */
    public void deletePxImages(final int position){
        String url= "https://www.host.example/api/mobile/DeleteTrainingPhoto?";
        Map<String,String> stringMap=new HashMap<>();
        stringMap.put("TrainingId",""+PxId);
        // ImgName is the last path segment of the photo URL. For example, ".../photos/abc.jpg"
        // sends "abc.jpg". The position is the grid index at the time of the long press.
        stringMap.put("ImgName",getNameFromUrl(trainingPhotoBeanList.get(position).getImgUrl()));
        Map<String, String> map=new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().addHeads(map)
                        .addParams(stringMap).setUrl(url).build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        ToastUtil.showToast("删除失败");
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        String result = info.getRetDetail();
                        LogUtils.e("deletePxImages", result);
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(PxImageActivity.this);
                        } else {
                            ToastUtil.showToast("删除成功");
                            // Reloads so the grid and the five-photo count reflect the deletion.
                            getPxImages();
                        }
                    }
                });
    }

    /**
     * 设置activity_px_image图片展示.
     */
    public void setImgAdapter() {
        // Hands the refilled URL list to the viewer so its indexes match the new adapter.
        config.setSourceImageList(thumbnailImageList);
        pxImgAdapter = new PxImgAdapter(this,trainingPhotoBeanList);
        pxImageGv.setNumColumns(2);
        pxImageGv.setAdapter(pxImgAdapter);
        // Click and long-click listeners are attached only when there is at least one photo.
        if (trainingPhotoBeanList.size() > 0) {
            pxImageGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Opens the viewer on the tapped photo. The bound grid and R.id.photoDetailIv
                    // let it locate that thumbnail.
                    config.setNowThumbnailIndex(position);
                    transferee.apply(config).show();
                }
            });
            pxImageGv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    dialogDeleteFile(position);
                    // Returning true consumes the long press, so the item click does not also open
                    // the viewer.
                    return true;
                }
            });
        }
    }

    /**
     * 上传图片
     */
    public void uploadImg() {
        String url= "https://www.host.example/api/AppFile/UploadAttachment?";
        final String fileName = imageFile.getName();
        // For offlineimage.jpg this gives "jpg", which is sent as FileExtension.
        final String fileExtension = ext(imageFile.getAbsolutePath());
        Map<String,String> stringMap=new HashMap<>();
        stringMap.put("FileType","ImageTraining");
        stringMap.put("FileCode",fileName);
        stringMap.put("FileName",fileName);
        stringMap.put("FileExtension",fileExtension);
        HttpInfo info  = HttpInfo.Builder().addParams(stringMap).setUrl(url)
                .addHead("ASPXAUTH", User.getInstance().getSign())
                .addUploadFile("",imageFile.getAbsolutePath(), new ProgressCallback() {
                    @Override
                    public void onResponseSync(String filePath, HttpInfo info) {
                        // The temporary file is deleted and the dialog closed before the result is
                        // checked, so both happen whether or not the upload succeeded.
                        if(imageFile != null && imageFile.exists()) {
                            imageFile.delete();
                        }
                        if(dialog != null) {
                            dialog.dismiss();
                        }
                        Log.e("uploadImg", fileExtension  + "    " + info.getRetDetail());
                        // Only an HTTP 200 body is parsed. Type "1" carries Data.Url, whose last
                        // segment is passed to uploadImgUrl. Any other Type reports failure.
                        if (info.getNetCode() == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                String type = jsonObject.optString("Type");
                                if ("401".equals(type)) {
                                    DialogShowUtils.showLoginOutDialog(PxImageActivity.this);
                                } else if("1".equals(type)){
                                    JSONObject object = jsonObject.getJSONObject("Data");
                                    String fileUrl = object.optString("Url", "");
                                    uploadImgUrl(getNameFromUrl(fileUrl));
                                }
                                else {
                                    ToastUtil.showToast("图片上传失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast("图片上传失败");
                                    }
                                });
                            }
                        } else {
                            ToastUtil.showToast("网络连接失败，请检查网络");
                        }
                    }

                    @Override
                    public void onProgressMain(int percent, long bytesWritten, long contentLength, boolean done) {
                    }
                }).build();
        OkHttpUtil.getDefault(this).doUploadFileAsync(info);
    }

    /**
     * Second step of adding a photo: links the uploaded file name to PxId. On success it reloads
     * the list so the new photo appears.
     */
    public void uploadImgUrl(String img){
        String url= "https://www.host.example/api/mobile/TrainingPhotoCreate?";
        Map<String,String> stringMap=new HashMap<>();
        stringMap.put("TrainingId",""+PxId);
        stringMap.put("ImgName",img);
        Map<String, String> map=new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        HttpInfo info=HttpInfo.Builder().addHeads(map)
                .addParams(stringMap).setUrl(url).setRequestType(HttpInfo.POST).build();
        OkHttpUtil.getDefault(this).doAsync(info,new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                LogUtils.e("uploadImgUrl",result + info.getRetCode());
                // Also reached for failed requests, where the detail and code are logged before
                // the toast.
                showToast("图片上传失败");

            }
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                String result = info.getRetDetail();
                JSONObject jsonObject=new JSONObject(result);
                String type=jsonObject.optString("Type");
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(PxImageActivity.this);
                }else{
                    showToast("图片上传成功");
                    getPxImages();
                }
            }
        });
    }

    /**
     * Returns the text after the last dot in the whole path, for example "/a/b/photo.jpg" gives
     * "jpg". Returns null when there is no dot.
     */
    public String ext(String filename) {
        int index = filename.lastIndexOf(".");
        if (index == -1) {
            return null;
        } else {
            return filename.substring(index + 1);
        }
    }

    //微博图片查看器初始化
    public void initTransferee() {
        transferee = Transferee.getDefault(this);
        // The viewer shares thumbnailImageList with the grid and uses a pie progress and a numeric
        // index as indicators.
        config = TransferConfig.build()
                .setSourceImageList(thumbnailImageList)
                .setProgressIndicator(new ProgressPieIndicator())
                .setIndexIndicator(new NumberIndexIndicator())
                .setJustLoadHitImage(true)
                .bindListView(pxImageGv, R.id.photoDetailIv);
    }

    /**
     * 加载popup_select_photo.xml.
     */
    public void showPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_select_photo, null);
        // The fourth argument makes the popup focusable. It spans the screen width and wraps its
        // content height.
        mPopWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        TextView tv1 = (TextView) contentView.findViewById(R.id.pop_cameraTv);
        TextView tv2 = (TextView) contentView.findViewById(R.id.pop_albumTv);
        TextView tv3 = (TextView) contentView.findViewById(R.id.pop_cancelTv);
        tv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                takePhoto();
                // The popup is dismissed right after the intent starts. Its dismiss listener then
                // restores the window alpha.
                mPopWindow.dismiss();
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectAlbum();
                mPopWindow.dismiss();
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });

        // 显示PopupWindow
        View rootView = LayoutInflater.from(PxImageActivity.this).inflate(R.layout.activity_px_image,null);
        mPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // 设置屏幕透明度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity to 70% opacity while the popup is open. The dismiss listener below
        // sets it back to 1.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    //点击拍照上传按钮触发方法
    public void takePhoto() {
        // The camera writes to the fixed offlineimage.jpg path, which crop() then reads.
        imageFile = new File(AppConstants.downrootPath + "offlineimage.jpg");
        Uri imageUri=null;
        if (Build.VERSION.SDK_INT>=24){
            imageUri= FileProvider.getUriForFile(this,"com.sytanix.jzface.fileProvider",imageFile);
        }else {
            imageUri=Uri.fromFile(imageFile);
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        // 指定拍照的输出文件
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, TAKE_PICTURE);
    }

    //点击相册按钮触发方法
    public void selectAlbum() {
        // The gallery result is only a URI, so imageFile is pointed at the crop output path ahead
        // of time. That way setImageToView and uploadImg find the cropped file.
        imageFile = new File(imageFilePath);
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
        // 设置文件类型,下面代码表示只选择图片类型的文件
        intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intentFromGallery, CHOOSE_PICTURE);
    }

    //调用系统裁剪图片工具
    public void crop() {
        // Crops the camera photo, reading imageFile and writing back to imageFilePath, which is
        // the same file in this flow.
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri uri=null;
        if (Build.VERSION.SDK_INT>=24){
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri= FileProvider.getUriForFile(this,"com.sytanix.jzface.fileProvider",imageFile);
        }else {
            uri=Uri.fromFile(imageFile);
        }
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scale", true);
        // With return-data false, the crop result is written to the "output" URI and not returned
        // as a bitmap in the intent.
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.parse("file:///" + imageFilePath));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, CROP_SMALL_PICTURE);
    }

    // 裁剪从相册选择的图片
    public void crop(Uri uri) {
        // Crops the picked gallery image from its content URI into imageFilePath.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scale", true);

        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.parse("file:///" + imageFilePath));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, CROP_SMALL_PICTURE);
    }

    // 上传裁剪之后的图片
    void setImageToView() {
        // The crop output file may not exist if the crop did not write it. In that case nothing is
        // uploaded.
        if (imageFile.exists()) {
            dialog.show();
            uploadImg();
        } else {
            ToastUtil.showToast("图片选择失败，请重试");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Otherwise a pick leads to crop(uri), a capture
        // to crop(), and a crop to compress then upload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_PICTURE:
                    if (data != null) {
                        crop(data.getData());
                    }
                    break;
                case TAKE_PICTURE:
                    crop();
                    break;
                case CROP_SMALL_PICTURE:
                    // The crop result is handled only when a result intent came back. compressImg
                    // must run first so the upload sends the resized file.
                    if (data != null) {
                        compressImg();
                        setImageToView(); // 上传图片
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 裁剪后尺寸过大的图片压缩
    public void compressImg() {
        // Decodes and shrinks the image, then overwrites the same file as JPEG. If decoding fails,
        // the file on disk is left as cropped.
        WeakReference<Bitmap> reference = new WeakReference<Bitmap>(getBitmap(imageFilePath));
        Bitmap bitmap = reference.get();
        if (bitmap == null) {
            return;
        }
        saveBitmapFile(bitmap, imageFilePath);
        bitmap.recycle();
    }

    // 保存修改后的图片
    public File saveBitmapFile(Bitmap bitmap, String filepath) {
        File folder = new File(AppConstants.downrootPath);
        if(!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(filepath);// 将要保存图片的路径
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100, so the file size is reduced only by the pixel scaling in getBitmap.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The File is returned even when writing threw IOException.
        return file;
    }

    // 尺寸处理
    public Bitmap getBitmap(String uploadFile) {
        Bitmap resizeBmp = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4, halving decode memory. Alpha is dropped.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        resizeBmp = BitmapFactory.decodeFile(uploadFile, opts);
        if (resizeBmp == null) {
            return null;
        } else {
            double maxSize = 400.00;
            // 将字节换成KB
            double mid = 0;
            // 获取bitmap大小 是允许最大大小的多少倍
            double i = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            resizeBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] b = baos.toByteArray();
            // Integer division truncates, so 409,700 bytes gives 400 KB, which does not exceed the
            // limit.
            mid = b.length / 1024;
            if (mid > maxSize) {
                // Each side is divided by the square root of the ratio so the area shrinks by the
                // ratio. For example, 1600 KB gives i = 4, and a 3000x2000 image becomes
                // 1500x1000.
                i = mid / maxSize;
                resizeBmp = zoomImage(resizeBmp, resizeBmp.getWidth() / Math.sqrt(i),
                        resizeBmp.getHeight() / Math.sqrt(i));
            }
        }
        return resizeBmp;
    }

    /***
     * 图片的缩放方法
     *
     * @param bgimage
     *            ：源图片资源
     * @param newWidth
     *            ：缩放后宽度
     * @param newHeight
     *            ：缩放后高度
     */
    public Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // Applies the matrix to the whole source. Passing true filters the result for smoother
        // scaling.
        return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
    }

    /**
     * 删除图片.
     */
    public void dialogDeleteFile(final int position) {
        //删除图片
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // The custom layout is put into the dialog's window after show(), and the two buttons are
        // looked up in that window.
        window.setContentView(R.layout.dialog_deleteimage);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_confirm = (Button) window.findViewById(R.id.btn_confirm);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog, then deletes the photo at the position captured from the long
                // press.
                alertDialog.dismiss();
                deletePxImages(position);
            }
        });
    }

    public String getNameFromUrl(String url) {
        // Takes the text after the last '/'. A string without a slash is returned whole, because
        // -1 + 1 = 0.
        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the application's list and closes any open dialogs so no
        // window outlives the activity.
        MyApplication.activityList.remove(this);
        if(dialog != null) {
            dialog.dismiss();
        }
        if(alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
