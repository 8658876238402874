/*
 * Lets an organization register: it uploads a business-license image first, then posts the
 * registration form with the server's reference to that image. The upload button opens a bottom
 * sheet. The camera option goes through a runtime permission check, then captures to a fixed file.
 * The album option opens the gallery picker. Both results arrive in onActivityResult, which hands
 * a File to uploadImage. uploadImage compresses the image into the cache directory and uploads it;
 * on success it stores the returned reference in licenseImage. register only submits once every
 * field, licenseImage included, is non-empty, so the form cannot be sent before an upload has
 * succeeded.
 */
package com.sytanix.jzface.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.idl.face.platform.utils.BitmapUtils;
import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.callback.ProgressCallback;
import com.sytanix.jzface.R;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.PhotoUtil;
import com.sytanix.jzface.utils.TimeUtil;
import com.sytanix.jzface.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterOtherActivity extends BaseActivity {

    private RelativeLayout ralBack;
    private EditText etUsername, etPassword, etOrganization, etAddress, etPhone, etCode;
    private Button btUpload, btSubmit;

    /**
     * Server reference returned as "Data" by a successful upload. It stays null until then, which
     * makes checkInfoValidity reject the form.
     */
    private String licenseImage;
    private TextView tvLicense;
    /**
     * Set by openCamera before the camera starts, so onActivityResult knows where the photo was
     * written.
     */
    private File licensePic;
    /**
     * Request codes that onActivityResult and onRequestPermissionsResult use to tell apart the
     * gallery, camera and permission results.
     */
    private final int ABLUM_REQUEST = 1000, CAMERA_REQUEST = 2000, CAMERA_PERMISS_REQUEST = 3000;

    /**
     * Only assigned when the activity is not finishing, so both network callbacks null-check it
     * before dismissing.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_other);
        // Views must be looked up before initListener runs, because it dereferences these fields.
        initView();
        initListener();
    }

    private void initView() {

        ralBack = (RelativeLayout) findViewById(R.id.ralBack);

        etUsername = (EditText) findViewById(R.id.et_username);
        etPassword = (EditText) findViewById(R.id.et_password);
        etOrganization = (EditText) findViewById(R.id.et_organization);
        etAddress = (EditText) findViewById(R.id.et_address);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        btUpload = (Button) findViewById(R.id.bt_upload);
        btSubmit = (Button) findViewById(R.id.bt_submit);
        tvLicense = (TextView) findViewById(R.id.tv_license);
    }

    private void initListener() {
        ralBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseImageWay();
            }
        });

        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });


    }

    /**
     * 图片选择方式
     */
    private void chooseImageWay() {
        // A new dialog is built on every upload click and styled as a full-width sheet anchored to
        // the bottom of the screen.
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().addFlags(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_choose_camera_or_photo);
        dialog.getWindow().setWindowAnimations(R.style.ExamSelectDialogAnimation);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.findViewById(R.id.camera)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sheet is dismissed right after the permission check, whether the
                        // camera opens now or only after the user answers the permission prompt.
                        checkCameraPermiss();
                        dialog.dismiss();
                    }
                });

        dialog.findViewById(R.id.album)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        // The literal 1000 equals ABLUM_REQUEST, the code onActivityResult matches
                        // for gallery results.
                        startActivityForResult(intent, 1000);
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }


    /**
     * 检查相机权限
     */
    private void checkCameraPermiss() {
        // Runtime permissions exist from API 23. Below that, the camera permission is granted at
        // install, so the camera opens directly. When a request is made, the answer comes back
        // through onRequestPermissionsResult, which opens the camera on a grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        CAMERA_PERMISS_REQUEST);
            } else {
                openCamera();
            }
        } else {
            openCamera();
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // EXTRA_OUTPUT makes the camera write the full photo to licensePic instead of returning it
        // in the result Intent, so onActivityResult reads the file, not data. Every capture
        // overwrites the same temp.jpg.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // 存储照片文件的目录
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        licensePic = new File(dir.getPath() + File.separator + "temp.jpg");
        // 7.0 及以上通过FileProvider提供Uri
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.sytanix.jzface.fileProvider", licensePic);
        } else {
            uri = Uri.fromFile(licensePic);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, such as a cancelled picker or camera, fall through both
        // branches and leave the license label unchanged.
        if (requestCode == ABLUM_REQUEST && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            // The gallery returns a content URI; PhotoUtil turns it into a filesystem path so
            // uploadImage can work on a File.
            String imageUrl = PhotoUtil.getAbsoluteUrl(this, uri);
            Log.e("imageUrl", imageUrl);
            uploadImage(new File(imageUrl));
        } else if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            // licensePic is only set by openCamera, so this guard covers a camera result that
            // arrives with the field unset.
            if (licensePic != null) {
                uploadImage(licensePic);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, because each request here asks for the single CAMERA
        // permission.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case CAMERA_PERMISS_REQUEST:
                    openCamera();
                    break;
            }
        } else {
            ToastUtil.showToast("获取相机权限失败");
        }
    }

    /**
     * Reads the raw field text without trimming and maps it to the server's parameter names. The
     * license entry comes from licenseImage, not from a field.
     */
    private void register() {
        String Username = etUsername.getText().toString();
        String password = etPassword.getText().toString();
        String Organization = etOrganization.getText().toString();
        String Address = etAddress.getText().toString();
        String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();

        Map<String, String> params = new HashMap<>();
        params.put("Account", Username);
        params.put("Password", password);
        params.put("Name", Organization);
        params.put("OtherAddress", Address);
        params.put("Mobile", phone);
        params.put("OtherSocialCreditCode", code);
        params.put("OtherBusinessLicenseImage", licenseImage);

        // If any of the seven values is empty, for example licenseImage before an upload, nothing
        // is sent and the "please fill in completely" toast is shown.
        if (checkInfoValidity(params)) {
            otherRegisterUser(params);
        } else {
            ToastUtil.showToast("请填写完整");
        }
    }

    /**
     * 机构注册方法
     */
    private void otherRegisterUser(Map<String, String> params) {
        // Skips showing the dialog when the activity is already finishing, since a window that is
        // being torn down cannot host a new dialog.
        if (!isFinishing()) {
            progressDialog = ProgressDialog.show(this, "", "注册中", true, false);
        }
        OkHttpUtil.Builder().build(this)
                .doPostAsync(HttpInfo.Builder().setUrl("https://www.app.example/api/mobile/OtherRegister?")
                        .addParams(params)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // The response body is parsed as JSON. Type "1" means accepted and pending
                        // review, so the screen closes. Any other Type shows the server's Message
                        // text.
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        String type = jsonObject.optString("Type");
                        if ("1".equals(type)) {
                            ToastUtil.showToast("注册成功，等待审核");
                            finish();
                        } else {
                            ToastUtil.showToast(jsonObject.optString("Message"));
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Network failure only dismisses the progress dialog and shows a generic
                        // failure toast; the form stays filled in for a retry.
                        ToastUtil.showToast("注册失败");
                    }
                });
    }


    private boolean checkInfoValidity(Map<String, String> params) {
        // TextUtils.isEmpty is true for both null and "", so a missing upload and a blank field
        // are rejected alike. The loop stops at the first such key.
        for (String key : params.keySet()) {
            if (TextUtils.isEmpty(params.get(key))) {
                return false;
            }
        }
        return true;
    }


    /**
     * 上传图片
     */
    private void uploadImage(File file) {
        // A gallery path that resolves to no existing file stops here, before the label changes to
        // "uploading".
        if (!file.exists()) {
            ToastUtil.showToast("照片不存在");
            return;
        }
        tvLicense.setText("上传中...");
        // The extension is taken from the original path, for example "/x/temp.jpg" gives "jpg",
        // and is reused for the compressed copy's name.
        final String imgExt = ext(file.getAbsolutePath());
        File compressImage = compressImage(file, "coverPic", imgExt);
        // compressImage returns null when no compressed file was written, and the upload is
        // abandoned with a failure label.
        if (compressImage == null) {
            tvLicense.setText("机构资质上传失败");
            ToastUtil.showToast("机构资质上传失败");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("fileType", "ImageUser");
        // The compressed file is sent under the form field "fileToUpload", with fileType
        // "ImageUser" as an extra parameter.
        HttpInfo httpInfo = HttpInfo.Builder().addParams(params).setUrl("https://www.app.example/api/AppMFile/ToLead?").addUploadFile("fileToUpload", compressImage.getAbsolutePath(), new ProgressCallback() {

            @Override
            public void onResponseMain(String filePath, HttpInfo info) {
                Log.e("uploadImg", imgExt + "    " + info.getRetDetail());
                // HTTP 200 is checked first, then the JSON Type. "401" opens the logged-out
                // dialog. "1" stores Data as licenseImage. Anything else, or unparsable JSON, is
                // shown as an upload failure.
                if (info.getNetCode() == 200) {
                    try {
                        JSONObject object = new JSONObject(info.getRetDetail());
                        String type = object.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(RegisterOtherActivity.this);
                        } else if ("1".equals(type)) {
                            ToastUtil.showToast("机构资质上传成功");
                            licenseImage = object.optString("Data");
                            tvLicense.setText("上传成功");
                        } else {
                            tvLicense.setText("机构资质上传失败");
                            ToastUtil.showToast("机构资质上传失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        tvLicense.setText("机构资质上传失败");
                        ToastUtil.showToast("机构资质上传失败");
                    }
                } else {
                    ToastUtil.showToast("网络连接失败，请检查网络");
                    tvLicense.setText("机构资质上传失败");
                }
            }

            @Override
            public void onProgressMain(int percent, long total, long currentBytes, boolean isDone) {
            }
        }).build();
        OkHttpUtil.getDefault(this).doUploadFileAsync(httpInfo);
    }

    /**
     * 压缩图片
     *
     * @param imgUrl 原始图片
     */
    private File compressImage(File imgUrl, String prefix, String imgExt) {
        String path = getCacheDir() + "/" + prefix + TimeUtil.getNowTime("yyyyMMddhhmmss") + "." + imgExt;
        Bitmap bitmap = BitmapFactory.decodeFile(imgUrl.getPath());
        BitmapUtils.compressToFile(bitmap, 50, path);
        File file = new File(path);
        if (file.exists()) {
            return file;
        }
        return null;
    }

    public String ext(String path) {
        // Uses the last dot in the whole path: "a/b.c.png" gives "png", and a path without any dot
        // gives null.
        int i = path.lastIndexOf(".");
        if (i == -1) {
            return null;
        }
        return path.substring(i + 1);
    }


}
