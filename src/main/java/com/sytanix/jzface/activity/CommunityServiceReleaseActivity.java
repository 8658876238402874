/*
 * Lets a signed-in user publish a community activity: the form collects text fields, four
 * date-times, hours, limits and an audit choice, then posts them to a training-create endpoint.
 * onCreate binds the views, wires the listeners and starts loading the activity-type list into
 * types, which the type picker reads later. A cover image is optional: picking one from the
 * gallery leads to onActivityResult, which compresses the file into the cache directory and
 * uploads it, then stores the returned name in coverUrl. submit reads every field and rejects the
 * form if any required value is empty. Otherwise it adds the optional fields and coverUrl and
 * hands the map to createTrain. Each request sends the user's sign as the ASPXAUTH header.
 */
package com.sytanix.jzface.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.idl.face.platform.utils.BitmapUtils;
import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.callback.ProgressCallback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.TrainingTypeBean;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.PhotoUtil;
import com.sytanix.jzface.utils.PickerUtil;
import com.sytanix.jzface.utils.TimeUtil;
import com.sytanix.jzface.utils.ToastUtil;
import com.lvfq.pickerview.TimePickerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

// 社区服务－发布活动页

public class CommunityServiceReleaseActivity extends BaseActivity {
    private RelativeLayout ralBack; // 返回按钮
    private EditText activityName; // 活动名称
    private TextView tvSignUpStart; // 报名开始时间
    private TextView tvSignUpEnd; // 报名结束时间
    private EditText activityAddress; // 活动地址
    private TextView tvActivityStart; // 活动开始时间
    private TextView tvActivityEnd; // 活动结束时间
    private EditText activityTarget; //  培训对象
    private EditText activityDay; //  学时天数
    private TextView activityType; //  活动类型
    private EditText activityHour; //  学时小时数
    private EditText activityIntroduction; //  活动简介
    private EditText activityLimit; // 报名人员限制
    private EditText activitySignRange; // 报名人员范围
    private RadioGroup rgExamine; // 是否需要审核
    private RadioButton rbExamineYes, rbExamineNo;
    private EditText activityPhone; // 联系电话
    private EditText activitySponsor; // 主办方
    private EditText activityPlan; // 活动计划
    private TextView tvFileName; // 文件上传显示
    private Button btUpload; // 文件上传按钮
    private Button btSubmit; // 提交按钮
    /**
     * Server-side name of the uploaded cover; null until an upload response with Type "1" arrives,
     * and put into the Image parameter as it stands, null included.
     */
    private String coverUrl;

    /**
     * Shown by createTrain while the create request runs and dismissed in both of its callbacks.
     */
    private ProgressDialog progressDialog;

    /**
     * Training types from the server; null until getTrainingTypeComboTree succeeds, and the type
     * picker does nothing while it is null or empty.
     */
    private List<TrainingTypeBean> types;
    /**
     * The type the user picked; its href becomes TrainingTypeId, and while it is null that id is
     * empty, so submit refuses the form.
     */
    private TrainingTypeBean type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_searvice_release);
        initView();
        // initView must run before initListener, which dereferences the bound views.
        initListener();
        // The type list is fetched only here with no retry, so if this request fails the picker
        // stays inert and the form cannot pass validation.
        getTrainingTypeComboTree();
    }

    private void initView() {
        ralBack = (RelativeLayout) findViewById(R.id.ralBack);
        activityName = (EditText) findViewById(R.id.activity_name);
        tvSignUpStart = (TextView) findViewById(R.id.tv_sign_up_start);
        tvSignUpEnd = (TextView) findViewById(R.id.tv_sign_up_end);
        activityAddress = (EditText) findViewById(R.id.activity_address);
        tvActivityStart = (TextView) findViewById(R.id.tv_activity_start);
        tvActivityEnd = (TextView) findViewById(R.id.tv_activity_end);
        activityTarget = (EditText) findViewById(R.id.activity_target);
        activityDay = (EditText) findViewById(R.id.activity_day);
        activityType = (TextView) findViewById(R.id.activity_type);
        activityHour = (EditText) findViewById(R.id.activity_hour);
        activityIntroduction = (EditText) findViewById(R.id.activity_introduction);
        activityLimit = (EditText) findViewById(R.id.activity_limit);
        activitySignRange = (EditText) findViewById(R.id.activity_sign_range);
        rgExamine = (RadioGroup) findViewById(R.id.rg_examine);
        rbExamineYes = (RadioButton) findViewById(R.id.rb_examine_yes);
        rbExamineNo = (RadioButton) findViewById(R.id.rb_examine_no);
        activityPhone = (EditText) findViewById(R.id.activity_phone);
        activitySponsor = (EditText) findViewById(R.id.activity_Sponsor);
        activityPlan = (EditText) findViewById(R.id.activity_plan);
        tvFileName = (TextView) findViewById(R.id.tv_file_name);
        btUpload = (Button) findViewById(R.id.bt_upload);
        btSubmit = (Button) findViewById(R.id.bt_submit);


    }

    private void initListener() {
        ralBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The four date-time fields share alertTimerPicker, which writes the picked value back
        // into whichever view was tapped.
        tvSignUpStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertTimerPicker(v);
            }
        });
        tvSignUpEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertTimerPicker(v);
            }
        });
        tvActivityStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertTimerPicker(v);
            }
        });
        tvActivityEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertTimerPicker(v);
            }
        });

        activityType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes any soft keyboard left open by an earlier text field before the wheel
                // picker opens.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (types != null && !types.isEmpty()) {
                    // The picker takes an ArrayList, so types is cast; a list of another class
                    // would throw ClassCastException here.
                    PickerUtil.alertBottomWheelOption(CommunityServiceReleaseActivity.this, (ArrayList<TrainingTypeBean>) types, new PickerUtil.OnWheelViewClick() {
                        @Override
                        public void onClick(View view, int postion) {
                            // postion indexes types; for example, picking the third row stores
                            // types.get(2) and shows its text.
                            type = types.get(postion);
                            activityType.setText(type.getText());
                        }
                    });
                }
            }
        });

        btUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 上传图片
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 1000 is the value onActivityResult checks to recognise this gallery
                // result.
                startActivityForResult(intent, 1000);
            }
        });
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void alertTimerPicker(final View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        // Opens a full date-and-time picker starting at the current time, with the pattern
        // yyyy-MM-dd HH:mm:ss.
        PickerUtil.alertAllTimerPicker(this, TimePickerView.Type.ALL, "yyyy-MM-dd HH:mm:ss", TimeUtil.getNowTime(), new PickerUtil.TimerPickerCallBack() {
            @Override
            public void onTimeSelect(String date) {
                // EditText extends TextView, so the first branch handles both kinds of view.
                if (v instanceof TextView) {
                    ((TextView) v).setText(date);
                } else if (v instanceof EditText) {
                    ((EditText) v).setText(date);
                }
            }
        });
    }


    /**
     * 检验信息是否完整有效
     */
    private boolean checkInfoValidity(Map<String, String> params) {
        // Returns false at the first value that is null or empty and true otherwise, so an empty
        // map counts as valid; HashMap key order does not change the outcome.
        boolean flag = true;
        Set<String> keys = params.keySet();
        for (String key : keys) {
            String value = params.get(key);
            if (TextUtils.isEmpty(value)) {
                return false;
            }
        }
        return flag;
    }

    /**
     * 提交数据
     */
    private void submit() {
        // Values are read as typed; only emptiness is checked later, not format, numbers or the
        // order of the dates.
        String name = activityName.getText().toString();
        String signUpStart = tvSignUpStart.getText().toString();
        String signUpEnd = tvSignUpEnd.getText().toString();
        String address = activityAddress.getText().toString();
        String activityStart = tvActivityStart.getText().toString();
        String activityEnd = tvActivityEnd.getText().toString();
        String target = activityTarget.getText().toString();
        String day = activityDay.getText().toString();
        String hour = activityHour.getText().toString();
        String introduction = activityIntroduction.getText().toString();
        String limit = activityLimit.getText().toString();
        String signRange = activitySignRange.getText().toString();
        // AuditFlag is "0" when the yes button is checked and "1" in every other case, including
        // when neither button is checked.
        String isExamine;
        if (rbExamineYes.isChecked()) {
            isExamine = "0";
        } else {
            isExamine = "1";
        }
        String phone = activityPhone.getText().toString();
        String sponsor = activitySponsor.getText().toString();
        String plan = activityPlan.getText().toString();

        // Only the entries put before checkInfoValidity are required; introduction, plan, target
        // and cover are added after the check, so they may be blank.
        Map<String, String> params = new HashMap<>();
        params.put("Name", name);
        params.put("SignStartTime", signUpStart);
        params.put("SignEnd", signUpEnd);
        params.put("Address", address);
        params.put("StartDate", activityStart);
        params.put("EndDate", activityEnd);
        params.put("StudyDay", day);
        // Appending "" turns the href into a string; with no type chosen the empty value makes
        // validation fail.
        params.put("TrainingTypeId", type != null ? type.getHref() + "" : "");
        params.put("Score", hour);
        params.put("UserLimit", limit);
        params.put("AreaRange", signRange);
        params.put("AuditFlag", isExamine);
        params.put("ClassDescription", phone);
        params.put("Organizers", sponsor);
        if (checkInfoValidity(params)) {
            params.put("TrainingDescription", introduction);
            params.put("TeachingPlan", plan);
            params.put("TrainingObject", target);
            params.put("Image", coverUrl);
            // The same map, now holding the optional entries too, is sent as the request
            // parameters.
            createTrain(params);
        } else {
            ToastUtil.showToast("请填写完整");
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled pick does not return RESULT_OK and carries no data
        // Uri.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            Log.e("imageUrl", PhotoUtil.getAbsoluteUrl(this, data.getData()));
            // getAbsoluteUrl is called a second time with the same Uri to build the File that
            // uploadImage compresses and sends.
            File image = new File(PhotoUtil.getAbsoluteUrl(this, data.getData()));
            uploadImage(image);
        }
    }

    //查询类型
    private void getTrainingTypeComboTree() {
        String url = "https://www.app-host.example/api/mobile/TrainingTypeComboTree?";

        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());
        // Posts with only the auth header and no body parameters.
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(heads).build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        JSONObject json = new JSONObject(info.getRetDetail());
                        // Type "1" marks success; any other Type, including a missing one
                        // (optString gives ""), only shows a toast and leaves types unchanged.
                        if ("1".equals(json.optString("Type"))) {
                            types = JsonUitl.stringToList(json.optJSONArray("Data").toString(), TrainingTypeBean.class);
                        } else {
                            ToastUtil.showToast("活动类型请求失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        ToastUtil.showToast("活动类型" + "请求失败");
                    }
                });
    }

    //发布
    private void createTrain(Map<String, String> params) {

        // This branch may leave progressDialog unset, which is why both callbacks check it for
        // null.
        if (!isFinishing()) {
            progressDialog = ProgressDialog.show(this, "", "提交中", true, false);
        }

        String url = "https://www.app-host.example/api/mobile/TrainingCreate?";

        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());

        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(heads).addParams(params).build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        // Dismissed before parsing, so the dialog closes even when the body is not
                        // valid JSON and the constructor throws.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        JSONObject json = new JSONObject(info.getRetDetail());
                        // Type "401" shows the logout dialog, "1" closes this screen, and any
                        // other value shows the server's Message.
                        if ("401".equals(json.optString("Type"))) {
                            DialogShowUtils.showLoginOutDialog(CommunityServiceReleaseActivity.this);
                        } else if ("1".equals(json.optString("Type"))) {
                            ToastUtil.showToast("新增活动提交成功");
                            finish();
                        } else {
                            ToastUtil.showToast(json.optString("Message"));
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ToastUtil.showToast("新增活动提交失败");
                    }
                });
    }

    /**
     * 上传文件
     */
    private void uploadImage(File file) {

        // The status text then changes to success or failure in every branch below.
        tvFileName.setText("上传中...");

        String url = "https://www.app-host.example/api/AppFile/UploadAttachment?";
        // The original file name, not the compressed copy's name, is sent as FileCode and
        // FileName.
        String fileName = file.getName();
        // For example, "/sdcard/DCIM/a.b.jpg" gives "jpg"; the same extension names the compressed
        // copy and is sent as FileExtension.
        final String fileExtension = ext(file.getAbsolutePath());

        // Compression runs on the calling thread before any network work; a null result ends the
        // upload with the failure status and sends no request.
        File newFile = compressImage(file, "coverPic", fileExtension);
        if (newFile == null) {
            tvFileName.setText("上传失败");
            ToastUtil.showToast("封面上传失败");
            return;
        }

        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("FileType", "ImageTraining");
        stringMap.put("FileCode", fileName);
        stringMap.put("FileName", fileName);
        stringMap.put("FileExtension", fileExtension);

        HttpInfo info = HttpInfo.Builder().addParams(stringMap).setUrl(url)
                .addHead("ASPXAUTH", User.getInstance().getSign())
                .addUploadFile("", newFile.getAbsolutePath(), new ProgressCallback() {

                    // Progress updates are ignored; only the final response changes the UI.
                    @Override
                    public void onProgressMain(int percent, long bytesWritten,
                                               long contentLength, boolean done) {
                    }

                    @Override
                    public void onResponseMain(String filePath, HttpInfo info) {
                        Log.e("uploadImg", fileExtension + "    " + info.getRetDetail());
                        // A code other than 200 is reported as a network failure without reading
                        // the body.
                        if (info.getNetCode() == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                // This local string shadows the type field, so the selected
                                // training type is left untouched.
                                String type = jsonObject.optString("Type");
                                if ("401".equals(type)) {
                                    DialogShowUtils.showLoginOutDialog(CommunityServiceReleaseActivity.this);
                                } else if ("1".equals(type)) {
                                    ToastUtil.showToast("封面上传成功");
                                    JSONObject dataObj = jsonObject.getJSONObject("Data");
                                    // Data.Name is kept in coverUrl and later sent as Image; a
                                    // missing Data object throws JSONException and lands in the
                                    // failure branch.
                                    coverUrl = dataObj.optString("Name");
                                    tvFileName.setText("上传成功");

                                } else {
                                    tvFileName.setText("上传失败");
                                    ToastUtil.showToast("封面上传失败");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                tvFileName.setText("上传失败");
                                ToastUtil.showToast("封面上传失败");
                            }
                        } else {
                            ToastUtil.showToast("网络连接失败，请检查网络");
                            tvFileName.setText("上传失败");
                        }
                    }
                }).build();
        // The upload runs asynchronously on the default client, and onResponseMain handles its
        // result.
        OkHttpUtil.getDefault(this).doUploadFileAsync(info);
    }

    /**
     * 压缩文件
     */
    private File compressImage(File oldFile, String imageName, String fileExtension) {
        // The name is imageName plus a timestamp in yyyyMMddhhmmss form and the extension, placed
        // in the app cache directory.
        String imagePath = getCacheDir() + "/" + imageName + TimeUtil.getNowTime("yyyyMMddhhmmss") + "." + fileExtension;
        // BitmapFactory.decodeFile returns null when the file cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(oldFile.getPath());
        // Quality is 50; success is judged only by whether the target file exists afterwards.
        BitmapUtils.compressToFile(bitmap, 50, imagePath);
        File compressedImage = new File(imagePath);
        if (!compressedImage.exists()) {
            compressedImage = null;
        }
        return compressedImage;
    }

    public String ext(String param) {
        // Takes the text after the last dot, so "cover.png" gives "png"; with no dot it returns
        // null.
        int index = param.lastIndexOf(".");
        if (index != -1) {
            param = param.substring(index + 1);
        } else {
            param = null;
        }
        return param;
    }
}
