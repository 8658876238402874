/* Stand-in for MPAndroidChart's LineRadarDataSet: line width and fill shared by line and radar sets. */
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class LineRadarDataSet<T extends Entry> extends DataSet<T> {

    private int mFillColor = 0xFF8CEAFF;
    private boolean mDrawFilled = false;
    private float mLineWidth = 2.5f;

    public LineRadarDataSet(List<T> values, String label) {
        super(values, label);
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setLineWidth(float width) {
        // Stored as given; MPAndroidChart clamps it to 0.2–10 and converts dp to pixels.
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }
}
