/*
 * Creates and shows an indeterminate progress dialog that neither the back key nor an outside
 * touch can dismiss. It is returned so the caller can dismiss it.
 */
package com.sytanix.jzface.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待对话框
 */
public class ProgressDlgUtil {

    /**
     * 显示一个不可取消的等待对话框, 调用方负责 dismiss
     */
    public static ProgressDialog showPD(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        return progressDialog;
    }
}
