/* Stand-in for AMap 2D map's BitmapDescriptorFactory: default marker icons by hue. */
package com.amap.api.maps2d.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
