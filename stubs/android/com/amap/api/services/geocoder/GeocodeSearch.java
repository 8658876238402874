/*
 * Stand-in for AMap search's GeocodeSearch. There is no AMap search service here: an address is
 * looked up with android.location.Geocoder (getFromLocationName), and when that has no answer
 * the result list is empty. Results arrive on the main thread, code 1000 on success.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    /** AMap's success code. */
    public static final int CODE_SUCCESS = 1000;
    /** AMap's "unknown error" code. */
    public static final int CODE_UNKNOWN_ERROR = 1900;

    private static final int MAX_RESULTS = 10;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        String name = query.getLocationName();
        if (!TextUtils.isEmpty(query.getCity())) {
            // This stub only puts the city in front of the name; AMap's search uses the city to
            // limit where the address is looked for.
            name = query.getCity() + name;
        }
        if (TextUtils.isEmpty(name) || !Geocoder.isPresent()) {
            deliver(query, null, CODE_SUCCESS);
            return;
        }
        final String locationName = name;
        if (Build.VERSION.SDK_INT >= 33) {
            try {
                new Geocoder(context).getFromLocationName(locationName, MAX_RESULTS, new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        deliver(query, addresses, CODE_SUCCESS);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        deliver(query, null, CODE_UNKNOWN_ERROR);
                    }
                });
            } catch (Exception e) {
                deliver(query, null, CODE_UNKNOWN_ERROR);
            }
        } else {
            // the old Geocoder call blocks: run it off the main thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        deliver(query, new Geocoder(context).getFromLocationName(locationName, MAX_RESULTS), CODE_SUCCESS);
                    } catch (Exception e) {
                        deliver(query, null, CODE_UNKNOWN_ERROR);
                    }
                }
            }).start();
        }
    }

    private void deliver(final GeocodeQuery query, List<Address> addresses, final int code) {
        final List<GeocodeAddress> found = new ArrayList<>();
        if (addresses != null) {
            for (Address a : addresses) {
                if (a.hasLatitude() && a.hasLongitude()) {
                    String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : query.getLocationName();
                    found.add(new GeocodeAddress(line, new LatLonPoint(a.getLatitude(), a.getLongitude())));
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(new GeocodeResult(query, found), code);
                }
            }
        });
    }
}
