/*
 * Text button on a white rounded background built from a single GradientDrawable. The constructor
 * sets centered text in the primary color, the padding and the corner radius; setShowBorder later
 * adds or removes a stroke of that same color on the same drawable and redraws.
 */
package com.sytanix.jzface.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.sytanix.jzface.R;

/**
 * 下载按钮: 圆角背景上居中显示当前文字, 可选描边
 */
public class DownloadProgressButton extends AppCompatTextView {

    private GradientDrawable mBackground = new GradientDrawable();
    /**
     * Primary color, used for both the text and the border stroke.
     */
    private int mColor;

    public DownloadProgressButton(Context context) {
        this(context, null);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColor = ContextCompat.getColor(context, R.color.colorPrimary);
        float density = getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        setTextColor(mColor);
        setClickable(true);
        // Gives 8dp vertical and 16dp horizontal padding; at density 2 that is 16 px and 32 px.
        int padding = (int) (8 * density);
        setPadding(padding * 2, padding, padding * 2, padding);
        mBackground.setCornerRadius(4 * density);
        mBackground.setColor(Color.WHITE);
        setBackgroundDrawable(mBackground);
    }

    /**
     * 设置按钮上显示的文字
     */
    public void setCurrentText(String text) {
        setText(text);
    }

    /**
     * 是否画边框
     */
    public void setShowBorder(boolean showBorder) {
        float density = getResources().getDisplayMetrics().density;
        // The stroke is at least 1 px: density 1.5 truncates to 1 and density 3 gives 3, while
        // width 0 removes the border.
        mBackground.setStroke(showBorder ? Math.max(1, (int) density) : 0, mColor);
        invalidate();
    }
}
