/* Stand-in for MPAndroidChart's MarkerView: a RelativeLayout inflated from a layout that a chart fills with
 * the highlighted entry (refreshContent); it is not drawn onto the chart here. */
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

    /** Called with the highlighted entry; subclasses put it into their views. */
    public void refreshContent(Entry e, Highlight highlight) {
    }

    public MPPointF getOffset() {
        return new MPPointF();
    }
}
