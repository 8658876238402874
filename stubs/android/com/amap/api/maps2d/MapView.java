/* Stand-in for AMap 2D map's MapView: a FrameLayout holding one AMap (and its shown info window). */
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private AMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    /**
     * Does nothing in this stub; in AMap these lifecycle calls create, pause and free the map's
     * rendering.
     */
    public final void onCreate(Bundle savedInstanceState) {
    }

    public final void onResume() {
    }

    public final void onPause() {
    }

    public final void onDestroy() {
    }

    public final void onSaveInstanceState(Bundle outState) {
    }
}
