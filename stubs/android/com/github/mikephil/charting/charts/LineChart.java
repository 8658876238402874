/* Stand-in for MPAndroidChart's LineChart: keeps its LineData and draws each set as a plain polyline. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas) {
        float yMax = valueMax(mAxisLeft);
        mRenderPaint.setStyle(Paint.Style.STROKE);
        for (ILineDataSet set : mData.getDataSets()) {
            int n = set.getEntryCount();
            if (n == 0) {
                continue;
            }
            float xMin = set.getEntryForIndex(0).getX();
            // x is spread from each set's own first entry to its last, not over shared axis bounds
            // as in the library, and no circles, fills or values are drawn.
            float xSpan = Math.max(1f, set.getEntryForIndex(n - 1).getX() - xMin);
            mRenderPaint.setColor(set.getColor());
            float px = 0, py = 0;
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = (e.getX() - xMin) / xSpan * getWidth();
                float y = getHeight() - e.getY() / yMax * getHeight();
                if (i > 0) {
                    canvas.drawLine(px, py, x, y, mRenderPaint);
                }
                px = x;
                py = y;
            }
        }
    }
}
