/*
 * Stand-in for the AMap search SDK's com.amap.api.services.geocoder.GeocodeSearch (the AMap search
 * services can't be reached here): reverse geocoding to the nearest place of stubs.PlaceList.
 */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import stubs.PlaceList;

public class GeocodeSearch {
    public GeocodeSearch(Context context) {
    }

    /**
     * The address of the place nearest to the query's point: its name and address when it lies
     * within the query's radius, else the address of the area it is in. A query without a point
     * fails with CODE_AMAP_CLIENT_INVALID_PARAMETER.
     */
    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        if (query == null || query.getPoint() == null) {
            throw new AMapException(AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER,
                    "invalid parameter: point");
        }
        LatLonPoint point = query.getPoint();
        PlaceList.Place place = PlaceList.nearest(point.getLatitude(), point.getLongitude());
        if (place == null) {
            return null;
        }
        double distance = PlaceList.distanceMeters(point.getLatitude(), point.getLongitude(),
                place.latitude, place.longitude);
        return new RegeocodeAddress(distance <= query.getRadius()
                ? place.name + ", " + place.address() : place.address());
    }
}
