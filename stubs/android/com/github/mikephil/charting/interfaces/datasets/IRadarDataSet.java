/* Stand-in for MPAndroidChart's IRadarDataSet: a data set of a radar polygon. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.RadarEntry;

public interface IRadarDataSet extends IDataSet<RadarEntry> {
}
