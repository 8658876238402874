/*
 * PopupWindow subclass carrying one static string that is shared class-wide rather than held per
 * window.
 */
package com.sytanix.jzface.widget;

import android.widget.PopupWindow;

/**
 * 评论弹窗, result 保存最近一次评论提交的返回内容
 */
public class ComtPopWindow extends PopupWindow {

    public static String result;
}
