/*
 * Stand-in for AMap location's AMapLocationClient. There is no AMap positioning service here: a
 * location request reads Android's own LocationManager, taking the newest last known location of
 * its providers (on Robolectric, set it with ShadowLocationManager.setLastKnownLocation or
 * simulateLocation). The address is the location's String extra "address" (Location.getExtras(),
 * so a test can name the place); without it the address parts come from android.location.Geocoder
 * when it has them, otherwise they stay "". With no location the result carries error code 13
 * (12 without the location permission). Results arrive on the main thread; with onceLocation
 * false they repeat every interval until stopLocation().
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = locate();
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Privacy-policy shown flags (kept by the real SDK; nothing to keep here). */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    /** Privacy-policy agreed flag (kept by the real SDK; nothing to keep here). */
    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(locate);
        started = true;
        handler.post(locate);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            if (manager != null) {
                for (String provider : manager.getAllProviders()) {
                    Location last = manager.getLastKnownLocation(provider);
                    if (last != null && (best == null || last.getTime() > best.getTime())) {
                        best = last;
                    }
                }
            }
        } catch (SecurityException e) {
            AMapLocation location = new AMapLocation("");
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            location.setErrorInfo("缺少定位权限");
            return location;
        }
        if (best == null) {
            AMapLocation location = new AMapLocation("");
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES);
            location.setErrorInfo("定位失败，没有可用的定位信息");
            return location;
        }
        AMapLocation location = new AMapLocation(best);
        location.setLocationType(LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_WIFI);
        if (option.isNeedAddress()) {
            fillAddress(location);
        }
        return location;
    }

    private void fillAddress(AMapLocation location) {
        if (location.getExtras() != null && location.getExtras().getString("address") != null) {
            location.setAddress(location.getExtras().getString("address"));
            return;
        }
        try {
            if (!Geocoder.isPresent()) {
                return;
            }
            List<Address> list = new Geocoder(context).getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1);
            if (list == null || list.isEmpty()) {
                return;
            }
            Address a = list.get(0);
            location.setCountry(text(a.getCountryName()));
            location.setProvince(text(a.getAdminArea()));
            location.setCity(text(a.getLocality()));
            location.setDistrict(text(a.getSubLocality()));
            location.setStreet(text(a.getThoroughfare()));
            location.setStreetNum(text(a.getSubThoroughfare()));
            String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
            location.setAddress(line != null ? line
                    : location.getCountry() + location.getProvince() + location.getCity()
                    + location.getDistrict() + location.getStreet() + location.getStreetNum());
        } catch (Exception e) {
            // no geocoder service: the address stays empty
        }
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
