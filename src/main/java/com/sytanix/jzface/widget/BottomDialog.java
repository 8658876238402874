/*
 * Wraps a caller-supplied view in a full-width, content-height popup and toggles that popup at the
 * bottom of the window holding the parent view; the constructor sets up the popup once and each
 * toggle call either shows or dismisses it.
 */
package com.sytanix.jzface.widget;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BottomDialog {
    PopupWindow pop;
    private View parent;
    private View view;

    /**
     * 构造函数
     *
     * @param view      popwindow中的view
     * @param parent    popwindow的兄弟节点
     * @param styleAnim style设置进去
     */
    public BottomDialog(int styleAnim, View view, View parent) {
        this.parent = parent;
        this.view = view;
        pop = new PopupWindow(this.view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setAnimationStyle(styleAnim);
        pop.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 控制显示bottom
     */
    public void changePopupWindowState() {
        // Showing uses the parent only as a window anchor, so the parent must already be attached
        // to a window.
        if (pop.isShowing())
            pop.dismiss();
        else
            pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }


}
