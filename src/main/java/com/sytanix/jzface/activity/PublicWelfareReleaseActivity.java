/*
 * Collects a volunteer activity form, lets the user pick times, a category and a cover image, and
 * submits the result as a new activity. On start it asks a type presenter for the category list,
 * which arrives in getTrainTypeSuccess and feeds the category wheel picker. A gallery pick comes
 * back through onActivityResult, which compresses the image into the cache directory and uploads
 * it asynchronously; a successful upload stores the returned address in coverUrl. Submitting
 * builds a string map from the form and rejects it if any value is empty. Otherwise it adds the
 * cover address, converts the map to JSON and hands it to the add presenter, whose callbacks close
 * the progress dialog.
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
import com.minovio.callback.ProgressCallback;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.TrainClass;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.TrainingAddContract;
import com.sytanix.jzface.contract.TrainingTypeContract;
import com.sytanix.jzface.presenter.TrainingAddPresenter;
import com.sytanix.jzface.presenter.TrainingTypePresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.PhotoUtil;
import com.sytanix.jzface.utils.PickerUtil;
import com.sytanix.jzface.utils.TimeUtil;
import com.sytanix.jzface.utils.ToastUtil;
import com.lvfq.pickerview.TimePickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 志愿者活动(发布)
 */
public class PublicWelfareReleaseActivity extends BaseActivity implements TrainingTypeContract.View,TrainingAddContract.View {

    private RelativeLayout ralBack;
    private EditText activityName;//名称
    private TextView tvSignUpStart;//报名开始时间
    private TextView tvSignUpEnd;//报名结束时间
    private EditText activityAddress;//培训地点
    private TextView tvActivityStart;//培训开始时间
    private TextView tvActivityEnd;//培训结束时间
    private EditText activityTarget;//参训人群
    private EditText activityDay;//天数
    private TextView activityType;//培训类别
    private EditText activityHour;//积分
    private EditText activityIntroduction;//培训简介
    private EditText activityLimit;//人数上限
    private EditText activitySignRange;//报名范围
    private RadioGroup rgExamine;
    private RadioButton rbExamineYes;
    private RadioButton rbExamineNo;
    private EditText activityPhone;//活动联系电话
    private EditText activitySponsor;//举办单位
    private TextView tvFileName;//封面名称
    private TextView btUpload;//上传
    private Button btSubmit;//提交
    private TrainingTypeContract.Presenter trainingTypePresenter;//活动类型
    private TrainingAddContract.Presenter trainingAddPresenter;//活动新增

    /**
     * Filled by getTrainTypeSuccess; the category picker opens only when this list is non-null and
     * non-empty.
     */
    private List<TrainClass> types;//活动类型列表
    /**
     * Category chosen in the wheel picker; while it is null, submit sends an empty TrainingTypeId,
     * which fails the emptiness check.
     */
    private TrainClass type;
    /**
     * Set only by a successful cover upload; submit adds it after the emptiness check, so it takes
     * no part in that check.
     */
    private String coverUrl;//封面图片链接地址
    /**
     * Shown by createTrain while the add request runs and dismissed in each of the three add
     * callbacks.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_welfare_release);

        // Views must be bound before initListener attaches click handlers to them.
        initView();

        initListener();

        loadData();
    }

    /**
     * The type request starts at once; the add presenter is created here as well, so it exists
     * before any submit can call it.
     */
    private void loadData() {
        trainingTypePresenter = new TrainingTypePresenter(this);
        trainingTypePresenter.getTrainingType();
        trainingAddPresenter = new TrainingAddPresenter(this);
    }

    private void initView() {
        ralBack = findViewById(R.id.ralBack);
        activityName = findViewById(R.id.activity_name);
        tvSignUpStart = findViewById(R.id.tv_sign_up_start);
        tvSignUpEnd = findViewById(R.id.tv_sign_up_end);
        activityAddress = findViewById(R.id.activity_address);
        tvActivityStart = findViewById(R.id.tv_activity_start);
        tvActivityEnd = findViewById(R.id.tv_activity_end);
        activityTarget = findViewById(R.id.activity_target);
        activityDay = findViewById(R.id.activity_day);
        activityType = findViewById(R.id.activity_type);
        activityHour = findViewById(R.id.activity_hour);
        activityIntroduction = findViewById(R.id.activity_introduction);
        activityLimit = findViewById(R.id.activity_limit);
        activitySignRange = findViewById(R.id.activity_sign_range);
        rgExamine = findViewById(R.id.rg_examine);
        rbExamineYes = findViewById(R.id.rb_examine_yes);
        rbExamineNo = findViewById(R.id.rb_examine_no);
        activityPhone = findViewById(R.id.activity_phone);
        activitySponsor = findViewById(R.id.activity_Sponsor);
        tvFileName = findViewById(R.id.tv_file_name);
        btUpload = findViewById(R.id.bt_upload);
        btSubmit = findViewById(R.id.bt_submit);

    }

    /**
     * All four time fields share alertTimerPicker, which writes the chosen time back into
     * whichever view was tapped.
     */
    private void initListener() {
        ralBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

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
                // Hides the soft keyboard of the tapped view's window before the wheel picker is
                // shown.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (types != null && !types.isEmpty()){
                    // The cast needs the presenter to have delivered an ArrayList; the picked
                    // position indexes back into the same list to set type and its shown name.
                    PickerUtil.alertBottomWheelOption(PublicWelfareReleaseActivity.this, (ArrayList<TrainClass>) types, new PickerUtil.OnWheelViewClick() {

                        @Override
                        public void onClick(View view, int postion) {
                            type = types.get(postion);
                            activityType.setText(type.getTypeName());

                        }
                    });
                }
            }
        });

        btUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 激活系统图库，选择一张图片
                Intent intent = new Intent(Intent.ACTION_PICK);
                // The chosen image's URI comes back in onActivityResult under the same request
                // code.
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                // 开启一个带有返回值的Activity，请求码为1000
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
    /**
     * Opens a full date-time picker that starts at the current time in the format yyyy-MM-dd
     * HH:mm:ss; the callback sets the picked time as the text of the view that was tapped.
     */
    private void alertTimerPicker(final View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        PickerUtil.alertAllTimerPicker(PublicWelfareReleaseActivity.this,TimePickerView.Type.ALL, "yyyy-MM-dd HH:mm:ss", TimeUtil.getNowTime(), new PickerUtil.TimerPickerCallBack() {
            @Override
            public void onTimeSelect(String time) {
                if (v instanceof TextView) {
                    ((TextView) v).setText(time);
                } else if (v instanceof EditText) {
                    ((EditText) v).setText(time);
                }
            }
        });
    }

    /**
     * Returns false on the first key whose value is null or empty and true otherwise, including
     * for an empty map; for example TrainingTypeId is "" when no category was picked, so the check
     * fails.
     */
    private boolean checkInfoValidity(Map<String, String> params){
        for (String key:params.keySet()){
            if (TextUtils.isEmpty(params.get(key))){
                return false;
            }
        }
        return true;
    }

    /**
     * Reads each form field as text; AuditFlag becomes the string "true" or "false" from the yes
     * radio button, so it is never empty and never fails the check.
     */
    private void submit(){
        String name = activityName.getText().toString();
        String signStartTime = tvSignUpStart.getText().toString();
        String signEnd = tvSignUpEnd.getText().toString();
        String address = activityAddress.getText().toString();
        String startDate = tvActivityStart.getText().toString();
        String endDate = tvActivityEnd.getText().toString();
        String trainingObject = activityTarget.getText().toString();
        String studyDay = activityDay.getText().toString();
        String score = activityHour.getText().toString();
        String trainingDescription = activityIntroduction.getText().toString();
        String userLimit = activityLimit.getText().toString();
        String areaRange = activitySignRange.getText().toString();
        boolean auditFlag = rbExamineYes.isChecked();
        String trainTel = activityPhone.getText().toString();
        String organizers = activitySponsor.getText().toString();

        Map<String,String> params = new HashMap<>();
        params.put("Name",name);
        params.put("SignStartTime",signStartTime);
        params.put("SignEnd",signEnd);
        params.put("Address",address);
        params.put("StartDate",startDate);
        params.put("EndDate",endDate);
        params.put("TrainingObject",trainingObject);
        params.put("StudyDay",studyDay);
        // Appending "" turns the id into text, e.g. id 3 becomes "3"; with no category picked the
        // empty string makes validation fail.
        params.put("TrainingTypeId",type != null?(type.getTypeId()+""):"");
        params.put("Score",score);
        params.put("TrainingDescription",trainingDescription);
        params.put("UserLimit",userLimit);
        params.put("AreaRange",areaRange);
        params.put("AuditFlag",auditFlag+"");
        params.put("TrainTel",trainTel);
        params.put("Organizers",organizers);

        // Image is put in only after the check, so an empty or null coverUrl does not stop the
        // submission.
        if (checkInfoValidity(params)){
            params.put("Image",coverUrl);
            createTrain(params);
        }else {
            ToastUtil.showToast("请填写完整");
        }




    }

    /**
     * 选择完图片后的处理方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the gallery request started by btUpload with an OK result is handled, so a
        // cancelled pick does nothing; the URI is resolved to a file path through PhotoUtil, once
        // for the log and once for the upload.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            Log.e("imageUrl",PhotoUtil.getAbsoluteUrl(PublicWelfareReleaseActivity.this,data.getData()));
            uploadImage(new File(PhotoUtil.getAbsoluteUrl(PublicWelfareReleaseActivity.this,data.getData())));
        }
    }

    /**
     * Shows a non-cancelable progress dialog unless the activity is finishing, then copies the map
     * into a JSONObject. AuditFlag is turned back into a JSON boolean, e.g. "true" becomes true
     * and "false" becomes false; every other value stays a string. A JSONException is only
     * printed, and the object built up to that point is still sent.
     */
    private void createTrain(Map<String,String> params) {

        if (!PublicWelfareReleaseActivity.this.isFinishing()) {
            progressDialog = ProgressDialog.show(this, "", "提交中", true, false);
        }

        JSONObject jsonObject = new JSONObject();

        try {
            for (Map.Entry<String,String> entry:params.entrySet()){

                if ("AuditFlag".equalsIgnoreCase(entry.getKey())){
                    jsonObject.put(entry.getKey(),"true".equals(entry.getValue()));
                }else {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        trainingAddPresenter.addTraining(jsonObject);

    }





    /**
     * Stops with a toast if the file is missing. Otherwise it marks the label as uploading,
     * compresses the image under its own extension, and uploads the compressed copy asynchronously
     * with fileType ImageTraining and the user's sign in the ASPXAUTH header.
     */
    private void uploadImage(File file) {

        if (!file.exists()){
            ToastUtil.showToast("照片不存在");
            return;
        }
        tvFileName.setText("上传中...");

        // The extension of the source path decides the extension of the compressed copy; a path
        // with no dot gives null here.
        String picType = ext(file.getAbsolutePath());

        File compressImage = compressImage(file,"coverPic",picType);//压缩图片
        // A null result means the image could not be decoded or written, and the upload is
        // abandoned with a failure message.
        if (compressImage == null){
            tvFileName.setText("上传失败");
            ToastUtil.showToast("封面上传失败");
            return;
        }

        // Final copy so the anonymous callback can use the extension in its log line.
        final String fileExtension = picType;

        Map<String,String> params = new HashMap<>();
        params.put("fileType","ImageTraining");
        HttpInfo httpInfo = HttpInfo.Builder()
                .addParams(params)
                .setUrl("https://www.app-host.example/api/AppMFile/ToLead?")
                .addHead("ASPXAUTH", User.getInstance().getSign())
                .addUploadFile("fileToUpload",compressImage.getAbsolutePath(), new ProgressCallback() {
                    @Override
                    public void onResponseMain(String filePath, HttpInfo info) {
                        Log.e("uploadImg", fileExtension + "    " + info.getRetDetail());
                        // Only HTTP 200 bodies are parsed; their Type field then decides: "401"
                        // shows the logged-out dialog, "1" stores Data as coverUrl, and any other
                        // value reports failure.
                        if (info.getNetCode() == 200) {

                            try {
                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                String type = jsonObject.optString("Type");

                                if ("401".equals(type)){
                                    DialogShowUtils.showLoginOutDialog(PublicWelfareReleaseActivity.this);
                                }
                                else if ("1".equals(type)){
                                    ToastUtil.showToast("封面上传成功");
                                    coverUrl = jsonObject.getString("Data");
                                    tvFileName.setText("上传成功");
                                }
                                else {
                                    tvFileName.setText("上传失败");
                                    ToastUtil.showToast("封面上传失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }



                        } else {
                            // Any non-200 code is treated as a network failure and the label is
                            // reset to failed.
                            ToastUtil.showToast("网络连接失败，请检查网络");
                            tvFileName.setText("上传失败");
                        }
                    }
                    // Progress updates are received but nothing is shown for them.
                    @Override
                    public void onProgressMain(int percent, long total, long currentBytes, boolean isDone) {

                    }
                })
                .build();
        OkHttpUtil okHttpUtils = OkHttpUtil.getDefault(this);
        okHttpUtils.doUploadFileAsync(httpInfo);

    }

    /**
     * 压缩图片
     * @param imgPath:图片
     * @param prefixName:文件名
     * @param ext:文件后缀
     * @return 压缩后的文件，不存在时为null
     */
    private File compressImage(File imgPath, String prefixName, String ext) {
        // Builds a cache file name from the prefix, the current time and the extension, e.g.
        // coverPic, then the time digits, then ".jpg" for ext "jpg".
        String path = getCacheDir() + "/" + prefixName + TimeUtil.getNowTime("yyyyMMddhhmmss") + "." + ext;
        // A null bitmap means the file could not be decoded as an image, so null is returned and
        // the caller reports failure.
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath.getPath());
        if (bitmap == null) {
            return null;
        }
        // Writes the bitmap at quality 50 to the cache path; the existence check that follows is
        // how a failed write is detected.
        BitmapUtils.compressToFile(bitmap, 50, path);

        File imgFile = new File(path);
        if (imgFile.exists()) {
            return imgFile;
        }

        return null;
    }

    /**
     * 根据文件路径获取文件后缀
     *
     * @param fileName
     * @return 文件后缀，没有时为null
     */
    public String ext(String fileName) {
        // Returns the text after the last dot, e.g. "/a/b/pic.png" gives "png"; a name with no dot
        // gives null.
        int i = fileName.lastIndexOf(".");
        if (i == -1) {
            return null;
        }
        i++;

        return fileName.substring(i);
    }



    /**
     * Stores the list for the category picker; until this runs, tapping the category field opens
     * nothing.
     */
    @Override
    public void getTrainTypeSuccess(List<TrainClass> types) {
        this.types = types;
    }

    /**
     * A failed category request leaves types null, so the category picker stays closed and submit
     * cannot pass validation.
     */
    @Override
    public void getTrainTypeFailure(int code, String msg) {
        ToastUtil.showToast("活动类型请求失败");
    }

    @Override
    public void getTrainTypeError(String msg) {
        ToastUtil.showToast("活动类型请求失败");
    }

    /**
     * Closes the form after a successful add.
     */
    @Override
    public void addTrainingSuccess() {
        if (progressDialog != null){
            progressDialog.dismiss();
        }
        ToastUtil.showToast("新增活动提交成功");
        finish();
    }

    /**
     * Code 401 shows the logged-out dialog, and the server message is still shown as a toast in
     * every case.
     */
    @Override
    public void addTrainingFailure(int code, String msg) {
        if (progressDialog != null){
            progressDialog.dismiss();
        }
        if (code == 401){
            DialogShowUtils.showLoginOutDialog(PublicWelfareReleaseActivity.this);
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void addTrainingError(String msg) {
        if (progressDialog != null){
            progressDialog.dismiss();
        }
        ToastUtil.showToast(msg);
    }
}
