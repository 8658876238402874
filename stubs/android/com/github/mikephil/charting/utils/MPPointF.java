/* Stand-in for MPAndroidChart's MPPointF: an x/y pair (a marker view's offset). */
package com.github.mikephil.charting.utils;

public class MPPointF {

    public float x;
    public float y;

    public MPPointF() {
    }

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
