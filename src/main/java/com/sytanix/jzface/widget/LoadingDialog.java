/*
 * Loading dialog inflated from a layout that holds a tip TextView. Builder collects the message,
 * whether it is shown and whether outside taps cancel. create() builds the dialog and applies
 * those settings through setBuilder, which can also be called again on an existing dialog to
 * change them.
 */
package com.sytanix.jzface.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sytanix.jzface.R;

/**
 * 加载中对话框: 转圈加提示文字, 由 Builder 设置文字和取消方式
 */
public class LoadingDialog extends Dialog {

    /**
     * Looked up in the inflated layout and written by setBuilder, so the layout must contain
     * loading_tipTv.
     */
    private TextView tipTextView;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        tipTextView = (TextView) view.findViewById(R.id.loading_tipTv);
        setContentView(view);
    }

    /**
     * 按 builder 的设置更新提示文字和取消方式
     */
    public void setBuilder(Builder builder) {
        tipTextView.setText(builder.message);
        tipTextView.setVisibility(builder.isShowMessage ? View.VISIBLE : View.GONE);
        // Only outside touches are controlled here; back-key cancelling keeps the Dialog default.
        setCanceledOnTouchOutside(builder.isCancelOutside);
    }

    public static class Builder {

        private Context context;
        /**
         * Defaults: the message is shown and outside taps do not cancel.
         */
        private String message = "加载中...";
        private boolean isShowMessage = true;
        private boolean isCancelOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 提示文字
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 是否显示提示文字
         */
        public Builder setShowMessage(boolean isShowMessage) {
            this.isShowMessage = isShowMessage;
            return this;
        }

        /**
         * 点击外部能否取消
         */
        public Builder setCancelOutside(boolean isCancelOutside) {
            this.isCancelOutside = isCancelOutside;
            return this;
        }

        /**
         * Each call builds a new dialog from the Builder's current values.
         */
        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context);
            dialog.setBuilder(this);
            return dialog;
        }
    }
}
