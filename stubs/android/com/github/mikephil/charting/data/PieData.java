/* Stand-in for MPAndroidChart's PieData: the pie chart's single data set. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one data set; unlike MPAndroidChart's PieData, there is no setDataSet or empty
 * constructor.
 */
public class PieData extends ChartData<IPieDataSet> {

    public PieData(IPieDataSet dataSet) {
        super(listOf(dataSet));
    }

    private static List<IPieDataSet> listOf(IPieDataSet dataSet) {
        List<IPieDataSet> sets = new ArrayList<>();
        sets.add(dataSet);
        return sets;
    }

    public IPieDataSet getDataSet() {
        return mDataSets.get(0);
    }
}
