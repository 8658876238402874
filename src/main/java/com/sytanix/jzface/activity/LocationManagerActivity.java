/*
 * Shows a single point on an AMap 2D map, with a marker whose custom info window displays the
 * passed address. onCreate reads the longitude, latitude and address from the Intent. A latitude
 * above 90 cannot be a real coordinate, so in that case the address is geocoded asynchronously and
 * the first match is used; otherwise the given point is used directly. Either path ends in init,
 * which gets the map once, registers this activity as the info-window adapter and places the
 * marker. The lifecycle overrides forward each event to the MapView, as the map SDK requires.
 */
package com.sytanix.jzface.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.minovio.base.BaseActivity;
import com.sytanix.jzface.R;

public class LocationManagerActivity extends BaseActivity implements AMap.InfoWindowAdapter{
    private RelativeLayout ralBack;
    GeocodeSearch geocoderSearch;
    private MarkerOptions markerOption;
    private Marker marker;
    private AMap aMap;
    private MapView mapView;
    private LatLng latlng;
    /**
     * Both coordinates default to 0 when the extras are missing.
     */
    double Longitude = 0;
    double Latitude =0;
    String address = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locationmanager);
        ralBack = (RelativeLayout)findViewById(R.id.ralBack);
        ralBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        Longitude = intent.getDoubleExtra("Longitude",0);
        Latitude = intent.getDoubleExtra("Latitude",0);
        address = intent.getStringExtra("address");
        // A null address becomes "", so the geocode query and the marker title get a string.
        if(TextUtils.isEmpty(address))
        {
            address = "";
        }
        // LatLng takes latitude first, then longitude.
        latlng = new LatLng(Latitude,Longitude);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before its map is used in init.
        mapView.onCreate(savedInstanceState);
        // Latitudes run from -90 to 90, so a larger value sends the code to geocoding instead of
        // using the point.
        if(Latitude>90)
        {
            geocoderSearch = new GeocodeSearch(this);
            GeocodeQuery query = new GeocodeQuery(address, "");
            geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
            geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                    // If geocoding finds nothing, latlng keeps the passed coordinates, and init
                    // still runs so the map is shown.
                    if(geocodeResult!=null&&geocodeResult.getGeocodeAddressList()!=null&&geocodeResult.getGeocodeAddressList().size()>0)
                    {
                        //解析result获取坐标信息

                        GeocodeAddress geocodeAddress = geocodeResult.getGeocodeAddressList().get(0);
                        LatLonPoint latLonPoint = geocodeAddress.getLatLonPoint();

                        latlng = new LatLng(latLonPoint.getLatitude(),latLonPoint.getLongitude());
                    }
                    init();
                }

                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

                }
            });
        }
        else
        {
            init();
        }

    }
    private void init() {
        // The null check makes init run only once, even if it is reached again.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setInfoWindowAdapter(this);
            addMarkersToMap();// 往地图上添加marker
        }}
    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
    /**
     * 在地图上添加marker
     */
    private void addMarkersToMap() {

        // The marker uses the default icon tinted with hue 210, is titled with the address and can
        // be dragged.
        markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.defaultMarker(210.0F)).position(latlng).title(address)
                .draggable(true);
        // The camera is centred on the point at zoom level 15 before the marker is added.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng,15));
        // The returned marker is kept so its info window can be shown at once. That call goes
        // through getInfoWindow below.
        marker = aMap.addMarker(markerOption);
        //主动显示信息窗体

        marker.showInfoWindow();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A fresh view is inflated from custom_info_window on every call, and render fills its
        // title.
        View view = getLayoutInflater().inflate(R.layout.custom_info_window,
                null);
        render(marker, view);
        return view;
    }

    public void render(Marker marker, View view) {

        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        // A marker without a title shows an empty text instead of null.
        if (title != null) {
            titleUi.setText(marker.getTitle());
        } else {
            titleUi.setText("");
        }

    }

    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow already supplies the whole window, so no separate contents view is
        // returned.
        return null;
    }


}
