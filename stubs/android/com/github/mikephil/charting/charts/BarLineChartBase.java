/* Stand-in for MPAndroidChart's BarLineChartBase: adds the two y axes and the gesture/border flags (stored only). */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    protected YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected boolean mDrawBorders = false;
    protected boolean mDragEnabled = true;
    protected boolean mScaleEnabled = true;
    protected boolean mDoubleTapToZoomEnabled = true;
    protected boolean mDrawGridBackground = false;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /**
     * Top of the value range: the axis maximum if it was set above its minimum, else the data's
     * maximum; 1 if that is not above 0.
     */
    protected float valueMax(YAxis axis) {
        float max = axis.maximumOr(dataMaxY());
        return max > 0 ? max : 1f;
    }
}
