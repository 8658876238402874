/* Stand-in for MPAndroidChart's RadarDataSet: one radar polygon's entries. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarDataSet extends LineRadarDataSet<RadarEntry> implements IRadarDataSet {

    public RadarDataSet(List<RadarEntry> values, String label) {
        super(values, label);
        // each value sits on the spoke of its index
        for (int i = 0; i < mValues.size(); i++) {
            mValues.get(i).setX(i);
        }
    }
}
