/* Stand-in for MPAndroidChart's ViewPortHandler: the drawing area of a chart, handed to value formatters. */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    protected final RectF mContentRect = new RectF();

    public void setChartDimens(float width, float height) {
        mContentRect.set(0, 0, width, height);
    }

    public RectF getContentRect() {
        return mContentRect;
    }
}
