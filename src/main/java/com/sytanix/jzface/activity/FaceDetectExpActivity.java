/*
 * Activity that asks the face SDK for one capture as soon as it is created, then finishes with a
 * result. A captured image is copied twice, into the cache directory and into the files directory,
 * under names that share one millisecond timestamp. Both absolute paths go back in the result
 * intent. No image ends with RESULT_TIMEOUT, and a copy failure shows a toast and ends with
 * RESULT_CANCELED.
 */
package com.sytanix.jzface.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.minovio.base.BaseActivity;
import com.sytanix.jzface.R;
import com.sytanix.jzface.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 人脸采集: 通过人脸 SDK 取一张人脸照片, 返回照片路径.
 * 返回 RESULT_OK 和 extras:
 * file_path (本次采集的照片, 在缓存目录), faceImagePath (同一张照片保存在 files 目录, 注册人脸时保存它);
 * 没有检测到人脸时返回 RESULT_TIMEOUT (500, 采集超时); 返回键为 RESULT_CANCELED.
 */
public class FaceDetectExpActivity extends BaseActivity {

    /** 采集超时 */
    public static final int RESULT_TIMEOUT = 500;

    protected TextView faceTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_detect_exp);
        faceTip = findViewById(R.id.face_tip);
        // getTip is called here, so a subclass's override sets the text before capture starts.
        faceTip.setText(getTip());
        capture();
    }

    /**
     * 取景提示
     */
    protected String getTip() {
        return "请把脸放在取景框内";
    }

    private void capture() {
        // Runs on the main thread inside onCreate; null is taken to mean no face was found.
        File image = FaceSDKManager.getInstance().capture(this);
        if (image == null) {
            // 没有检测到人脸
            setResult(RESULT_TIMEOUT);
            finish();
            return;
        }
        // One timestamp names both copies, so capture_<t>.jpg and face_<t>.jpg belong together.
        long time = System.currentTimeMillis();
        File filePath = new File(getCacheDir(), "face/capture_" + time + ".jpg");
        File faceImagePath = new File(getFilesDir(), "face/face_" + time + ".jpg");
        try {
            copy(image, filePath);
            copy(image, faceImagePath);
        } catch (IOException e) {
            e.printStackTrace();
            showToast("人脸照片保存失败");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent data = new Intent();
        data.putExtra("file_path", filePath.getAbsolutePath());
        data.putExtra("faceImagePath", faceImagePath.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }

    private static void copy(File from, File to) throws IOException {
        File dir = to.getParentFile();
        // If the folder still cannot be made, opening the output throws IOException, which capture
        // turns into RESULT_CANCELED.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        InputStream in = new FileInputStream(from);
        OutputStream out;
        try {
            // If opening the output fails, the input is closed before rethrowing.
            out = new FileOutputStream(to);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            FileUtil.copy(in, out);
        } finally {
            in.close();
            out.close();
        }
    }
}
