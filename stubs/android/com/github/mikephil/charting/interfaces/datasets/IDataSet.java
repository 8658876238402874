/* Stand-in for MPAndroidChart's IDataSet: what a chart and its data read from one data set. */
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Typeface;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

public interface IDataSet<T extends Entry> {

    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    List<Integer> getColors();

    int getColor();

    void setValueFormatter(IValueFormatter f);

    IValueFormatter getValueFormatter();

    void setValueTextColor(int color);

    void setValueTextSize(float size);

    void setValueTypeface(Typeface tf);

    void setDrawValues(boolean enabled);

    boolean isDrawValuesEnabled();
}
