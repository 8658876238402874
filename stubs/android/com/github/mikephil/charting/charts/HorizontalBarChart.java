/* Stand-in for MPAndroidChart's HorizontalBarChart: keeps its BarData and draws each entry as a plain
 * horizontal bar (x along the height, y along the width). */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class HorizontalBarChart extends BarLineChartBase<BarData> {

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas) {
        float yMax = valueMax(mAxisRight.isEnabled() ? mAxisRight : mAxisLeft);
        float xMax = mXAxis.maximumOr(1f);
        float half = mData.getBarWidth() / 2f;
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : mData.getDataSets()) {
            mRenderPaint.setColor(set.getColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float top = (e.getX() - half) / xMax * getHeight();
                float bottom = (e.getX() + half) / xMax * getHeight();
                // Each bar starts at the left edge with no axes, labels or value text, unlike the
                // library chart, which insets its content to make room for them.
                canvas.drawRect(0, top, e.getY() / yMax * getWidth(), bottom, mRenderPaint);
            }
        }
    }
}
