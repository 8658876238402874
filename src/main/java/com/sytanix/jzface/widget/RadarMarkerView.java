/*
 * Chart marker that shows the highlighted entry's y value rounded to a whole number, centered
 * above the point.
 */
package com.sytanix.jzface.widget;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.sytanix.jzface.R;

import java.util.Locale;

/**
 * 雷达图选中点的提示框, 显示该点的数值 (布局中需有 TextView tvContent)
 */
public class RadarMarkerView extends MarkerView {

    private TextView tvContent;

    public RadarMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // The layout resource must contain a TextView with id tvContent.
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // %.0f rounds, so 72.6 shows as 73.
        tvContent.setText(String.format(Locale.CHINA, "%.0f", e.getY()));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // 提示框居中显示在选中点上方
        return new MPPointF(-(getWidth() / 2f), -getHeight() - 10);
    }
}
