/* Stand-in for MPAndroidChart's MarkerView: a RelativeLayout inflated from a layout, which subclasses fill
 * with the highlighted entry (refreshContent); charts here highlight nothing and do not draw it. */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends RelativeLayout {

    private Chart mChart;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this, true);
    }

    public void setChartView(Chart chart) {
        mChart = chart;
    }

    public Chart getChartView() {
        return mChart;
    }

    /** Subclasses put the highlighted entry into their views. */
    public void refreshContent(Entry e, Highlight highlight) {
    }

    public MPPointF getOffset() {
        return new MPPointF();
    }
}
