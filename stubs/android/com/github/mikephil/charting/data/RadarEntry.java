/* Stand-in for MPAndroidChart's RadarEntry: one spoke value (kept as y; x is the spoke index, set by RadarDataSet). */
package com.github.mikephil.charting.data;

public class RadarEntry extends Entry {

    public RadarEntry(float value) {
        super(0f, value);
    }

    public float getValue() {
        return getY();
    }
}
