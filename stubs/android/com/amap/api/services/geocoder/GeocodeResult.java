/* Stand-in for AMap search's GeocodeResult: the query and the places found. */
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {

    private GeocodeQuery geocodeQuery;
    private List<GeocodeAddress> geocodeAddressList;

    public GeocodeResult(GeocodeQuery geocodeQuery, List<GeocodeAddress> geocodeAddressList) {
        this.geocodeQuery = geocodeQuery;
        this.geocodeAddressList = geocodeAddressList;
    }

    public GeocodeQuery getGeocodeQuery() {
        return geocodeQuery;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return geocodeAddressList;
    }
}
