/* Stand-in for MPAndroidChart's PieChart: keeps its PieData and draws plain slices in the set's colours. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieChart extends PieRadarChartBase<PieData> {

    private final RectF mOval = new RectF();
    private boolean mDrawEntryLabels = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    @Override
    protected void drawData(Canvas canvas) {
        IPieDataSet set = mData.getDataSet();
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += set.getEntryForIndex(i).getValue();
        }
        if (total <= 0f) {
            return;
        }
        float r = Math.min(getWidth(), getHeight()) / 2f;
        mOval.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
        mRenderPaint.setStyle(Paint.Style.FILL);
        float angle = 270f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getValue() / total * 360f;
            mRenderPaint.setColor(set.getColor(i));
            // Full wedges are drawn with no centre hole and no entry labels or values, even after
            // setDrawEntryLabels(true), whereas the library draws a hole and labels by default.
            canvas.drawArc(mOval, angle, sweep, true, mRenderPaint);
            angle += sweep;
        }
    }
}
