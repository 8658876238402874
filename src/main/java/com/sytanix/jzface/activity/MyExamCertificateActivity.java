/*
 * Shows a certificate image whose address arrives as the "Message" extra and saves a copy of it to
 * shared storage. initView loads that address into homeTitleIv with Glide and wires the back and
 * download buttons. down asks for storage permissions through XXPermissions, then on a new thread
 * fetches the full-size bitmap and passes it to saveImageToGallery. That method writes a JPEG
 * under DCIM/Camera and broadcasts a media-scan request for it. Pulling the SwipeRefreshLayout is
 * disabled in onStart.
 */
package com.sytanix.jzface.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.minovio.base.BaseActivity;
import com.sytanix.jzface.R;
import com.sytanix.jzface.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class MyExamCertificateActivity extends BaseActivity {


    ImageView homeTitleIv;
    RelativeLayout ralBack;
    private SwipeRefreshLayout refreshView;
    TextView down_certificate;
    /**
     * Address taken from the "Message" extra. It is used both for display and for download, and is
     * null when the extra is missing.
     */
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_item);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshView.setEnabled(false);//设置不能下拉刷新
    }

    public void initView() {
        url = getIntent().getStringExtra("Message");
        refreshView = (SwipeRefreshLayout) findViewById(R.id.refreshView);
        refreshView.setColorSchemeColors(Color.RED);
        refreshView.setRefreshing(false);

        homeTitleIv = findViewById(R.id.homeTitleIv);
        ralBack = findViewById(R.id.ralBack);
        down_certificate = findViewById(R.id.down_certificate);

        Glide.with(this)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    // Returning false from both callbacks lets Glide continue its normal handling,
                    // so the loaded image still reaches homeTitleIv.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        refreshView.setRefreshing(false);
                        return false;
                    }
                })
                .into(homeTitleIv);

        ralBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        down_certificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                down(url);
            }
        });
    }

    /**
     * Storage access is needed before any file is written. On denial only a toast is shown; on
     * grant the download runs off the main thread.
     */
    public void down(String url) {
        XXPermissions.with(this)
                .permission(Permission.READ_EXTERNAL_STORAGE)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Glide's submit().get() blocks until the image is ready, so it runs on a
                        // new Thread. Toasts from here are posted back with runOnUiThread.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // SIZE_ORIGINAL requests the image at its source dimensions
                                    // instead of scaling it to a view.
                                    Bitmap resource = Glide.with(MyExamCertificateActivity.this)
                                            .asBitmap()
                                            .load(url)
                                            .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                            .get();
                                    // Covers the whole source, from (0,0) to its full width and
                                    // height.
                                    Bitmap bitmap = Bitmap.createBitmap(resource, 0, 0,
                                            resource.getWidth(), resource.getHeight());
                                    Log.e("sx", bitmap.toString());
                                    saveImageToGallery(bitmap);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToast("下载失败");
                                        }
                                    });
                                }
                            }
                        }.start();

                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        ToastUtil.showToast("你已拒绝文件管理权限，无法使用下载功能，如需开启，请前往手机设置界面打开文件管理权限");
                    }
                });
    }

    /**
     * Runs on the download thread, so each toast goes through runOnUiThread. A null bitmap is only
     * logged.
     */
    public void saveImageToGallery(Bitmap bitmap) {
        if (bitmap == null) {
            Log.e("sx", "bitmap---为空");
            return;
        }
        //保存图片到DCIM文件夹
        String safePath = Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;

        //拼接文件名
        String fileName = System.currentTimeMillis() + ".jpg";
        // The result of mkdirs is not checked. If the folder cannot be created, opening the stream
        // fails and the IOException branch reports the failure.
        new File(safePath).mkdirs();
        //创建文件对象
        File file = new File(safePath, fileName);
        try {
            //创建数据流
            FileOutputStream fos = new FileOutputStream(file);
            //通过压缩格式，将bitmap压缩成指定数据的流
            boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            //刷新数据流
            fos.flush();
            //关闭数据流
            fos.close();
            //通知相册更新
            Uri uri = Uri.fromFile(file);
            // The scan request goes out even when compress returned false.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            // success reflects only the compress result. A false result is logged without any
            // toast.
            if (success) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("下载成功");
                    }
                });

                Log.e("sx", "图片保存成功 保存在:" + file.getPath());
            } else {
                Log.e("sx", "图片保存失败");
            }
        } catch (IOException e) {
            // Reached when the stream cannot be opened, flushed or closed.
            Log.e("sx", "下载图片找不到文件夹");
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast("下载失败");
                }
            });
        }

    }
}
