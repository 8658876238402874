/*
 * Clickable text span that forwards clicks to an optional listener and draws its text in a fixed
 * blue with no underline.
 */
package com.sytanix.jzface.widget;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击的文字, 点击交给传入的监听
 */
public class MyClickSpan extends ClickableSpan {

    private View.OnClickListener onClickListener;

    public MyClickSpan(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View widget) {
        // With a null listener the span does nothing on click but keeps its styling.
        if (onClickListener != null) {
            onClickListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Set on every draw, so it replaces the link color the TextView would apply.
        ds.setColor(Color.parseColor("#1E88E5"));
        ds.setUnderlineText(false);
    }
}
