/* Stand-in for AMap 2D map's CameraUpdateFactory. */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
