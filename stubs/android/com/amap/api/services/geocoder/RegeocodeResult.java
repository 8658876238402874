/* Stand-in for AMap search's RegeocodeResult (reverse geocoding; never produced here). */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
