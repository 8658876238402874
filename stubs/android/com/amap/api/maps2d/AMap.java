/*
 * Stand-in for AMap 2D map's AMap: no tiles are drawn. It keeps the camera position and the
 * markers, and a shown info window (the adapter's view) is put into the MapView.
 */
package com.amap.api.maps2d;

import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    private InfoWindowAdapter infoWindowAdapter;
    private View infoWindow;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public final CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public final void moveCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target, update.zoom);
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public final List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** Called by Marker.showInfoWindow: the adapter's window (or contents) view goes on the map. */
    public boolean showInfoWindow(Marker marker) {
        if (infoWindowAdapter == null) {
            return false;
        }
        View view = infoWindowAdapter.getInfoWindow(marker);
        if (view == null) {
            view = infoWindowAdapter.getInfoContents(marker);
        }
        if (view == null) {
            return false;
        }
        if (infoWindow != null) {
            mapView.removeView(infoWindow);
        }
        infoWindow = view;
        mapView.addView(view);
        return true;
    }
}
