/*
 * Shows an alert that cannot be cancelled, telling the user the login has expired. Its confirm
 * button clears and saves the user state, closes the app's tracked activities, and opens the login
 * screen as a fresh task.
 */
package com.sytanix.jzface.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.LoginActivity;
import com.sytanix.jzface.bean.User;

/**
 * 登录失效 (Type 401) 时的提示框: 确定后重新登录
 */
public class DialogShowUtils {

    public static void showLoginOutDialog(final Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        // show() comes before setContentView on the window so the custom layout replaces the
        // dialog's content; the views are found only after that.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_exitapp);
        TextView content = (TextView) window.findViewById(R.id.dialog_content);
        content.setText("登录已失效，请重新登录");
        Button cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button confim = (Button) window.findViewById(R.id.btn_confim);
        // The cancel button is hidden, so confirm is the only way out.
        cancel.setVisibility(View.GONE);
        confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                User.getInstance().reset();
                // The reset state is saved so the cleared user persists.
                User.getInstance().save();
                MyApplication.getInstance().removeAllActivity();
                Intent intent = new Intent(context, LoginActivity.class);
                // NEW_TASK allows starting from a non-Activity context, and CLEAR_TASK leaves the
                // login screen alone in the new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        });
    }
}
