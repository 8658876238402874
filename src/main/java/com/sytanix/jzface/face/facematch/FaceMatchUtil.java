/*
 * Gates the face liveness flow on a stored face image. facematch_match reads the face_image path
 * from the private share preferences and opens FaceLivenessExpActivity only when the path is set
 * and the file exists; otherwise it shows a modal dialog. Confirming that dialog clears the stored
 * path and opens LoginActivity. The current context is used for every dialog and activity launch.
 */
package com.sytanix.jzface.face.facematch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.FaceLivenessExpActivity;
import com.sytanix.jzface.activity.LoginActivity;

import java.io.File;
import java.util.Random;

public class FaceMatchUtil {
    private static final int REQUEST_CODE_MARCH =100 ;
    /**
     * Bound once in the constructor from the first context; setContext does not refresh it.
     */
    SharedPreferences sharedPreferences;
    Context context;
    public FaceMatchUtil(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("share", Context.MODE_PRIVATE);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void facematch_match(){
        String img_path = sharedPreferences.getString("face_image", null);
        // A missing preference and a path whose file has since been deleted both lead to the
        // dialog instead of the liveness screen.
        if (img_path == null || !new File(img_path).exists()){
            showFaceImgDialog();
            return;
        }
        Random random = new Random();
        int i = random.nextInt(10);
        Intent intent = new Intent(context, FaceLivenessExpActivity.class);
        context.startActivity(intent);

    }
    public void showFaceImgDialog(){
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // Touches outside the dialog do not dismiss it, which steers the user to the confirm
        // button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        // The custom layout is placed into the dialog's window after show(), replacing the default
        // AlertDialog content.
        window.setContentView(R.layout.dialog_if_faceimg_exist);
        Button btn_confim=window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Putting null clears the key, and commit writes synchronously, so a later
                // facematch_match sees no image.
                editor.putString("face_image",null);
                editor.commit();
                Intent intent = new Intent(context,LoginActivity.class);
                context.startActivity(intent);
            }
        });
    }
}
