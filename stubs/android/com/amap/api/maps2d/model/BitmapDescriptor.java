/* Stand-in for AMap 2D map's BitmapDescriptor: a marker icon, here the hue of the default marker. */
package com.amap.api.maps2d.model;

public final class BitmapDescriptor {

    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    public float getHue() {
        return hue;
    }
}
