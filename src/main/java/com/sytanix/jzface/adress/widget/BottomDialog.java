/*
 * Hosts the group picker in a dialog pinned to the bottom of the screen and acts on its choice.
 * Every constructor runs init, which creates the picker (and with it the first server request) and
 * sizes the window. The picker's listener closes the dialog on dismiss, and on confirm it opens
 * the summary screen for the chosen group or shows a toast when no group is chosen.
 */
package com.sytanix.jzface.adress.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.SignInSummaryActivityCopy;
import com.sytanix.jzface.adress.listener.GroupDialogListener;
import com.sytanix.jzface.utils.ToastUtil;

public class BottomDialog extends Dialog {
    private AddressSelector selector;

    public BottomDialog(Context context) {
        super(context, R.style.bottom_dialog);
        init(context);
    }

    public BottomDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public BottomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        selector = new AddressSelector(context);
        setContentView(selector.getView());
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height is 417 dp converted to pixels for the device density, e.g. 834 px at density 2.0.
        lp.height = DensityUtils.dip2px(context, 417);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        selector.setDialogListener(new GroupDialogListener() {
            @Override
            public void onDismiss() {
                dismiss();
            }

            @Override
            public void getGroup(String GroupId, String GroupName) {
                // A missing id or name, including the nulls sent when nothing was clicked, keeps
                // the dialog open and shows a toast.
                if (TextUtils.isEmpty(GroupId)||TextUtils.isEmpty(GroupName)){
                    ToastUtil.showToast("至少选择一个单位");
                }else {
                    // Opens the summary screen in group mode with the chosen id and name, then
                    // closes the dialog.
                    Intent intent=new Intent(context, SignInSummaryActivityCopy.class);
                    intent.putExtra("IsGroup",true);
                    intent.putExtra("GroupId",GroupId);
                    intent.putExtra("GroupName",GroupName);
                    context.startActivity(intent);
                    dismiss();
                }

            }
        });
    }

    /**
     * Builds the dialog with the bottom_dialog style, the same as the one-argument constructor,
     * and shows it at once.
     */
    public static BottomDialog show(Context context) {
        BottomDialog dialog = new BottomDialog(context, R.style.bottom_dialog);
        dialog.show();
        return dialog;
    }
}
