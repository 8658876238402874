/*
 * Checks for a locally saved face photo before face verification. facematch_match reads the photo
 * path stored under face_image in the private "share" preferences. If no path is stored or the
 * file is gone, it shows a dialog whose button clears that key and opens LoginActivity. Otherwise
 * it opens one of two liveness-check activities at random. The context passed in is used directly
 * both to start activities and to build the dialog.
 */
package com.sytanix.jzface.facematch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.FaceDetectExpActivity;
import com.sytanix.jzface.activity.FaceLivenessExpActivity;
import com.sytanix.jzface.activity.LoginActivity;

import java.io.File;
import java.util.Random;

public class FaceMatchUtil {

    SharedPreferences sharedPreferences;
    private static final int REQUEST_CODE_MARCH = 100;
    Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public FaceMatchUtil(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("share", context.MODE_PRIVATE);

    }

    public void facematch_match(){
        //        本地图片路径
        String face_image = sharedPreferences.getString("face_image", null);
        File file = face_image == null ? null : new File(face_image);
        if (file == null || !file.exists()){
            showFaceImgDialog();
        }else {
            Random rnd = new Random();
            // nextInt(10) gives 0 to 9. The five even values open FaceDetectExpActivity and the
            // five odd values open FaceLivenessExpActivity, so 4 opens the first and 7 the second.
            int rndint = rnd.nextInt(10);
            if (rndint%2==0){
                //随机让其跳入眨眼还是张嘴活体检测
                Intent intent = new Intent(context, FaceDetectExpActivity.class);
                context.startActivity(intent);
            }else {
                Intent intent = new Intent(context, FaceLivenessExpActivity.class);
                context.startActivity(intent);
            }
        }



    }



    public void showFaceImgDialog(){
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        // 3.设置点击窗口之外始终屏幕
        alertDialog.setCanceledOnTouchOutside(false);
        // 4.显示对话框
        alertDialog.show();
        // 5.定义dialog的布局文件
        Window window = alertDialog.getWindow();// 获取显示窗口
        // Set after show(), so that the alert's own layout, installed when the dialog is first
        // shown, does not replace it.
        window.setContentView(R.layout.dialog_if_faceimg_exist);// 让当前window显示自定义布局文件
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Writing null removes the key, so the next facematch_match finds no path and
                // shows this dialog again until a new photo is saved.
                editor.putString("face_image",null);
                editor.commit();
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        });
    }


}
