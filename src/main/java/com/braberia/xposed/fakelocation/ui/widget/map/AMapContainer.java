/*
 * Wraps an AMap 2D MapView as the map behind MapActivity's MapProvider. The host forwards its
 * lifecycle calls (createMap, resumeMap, pauseMap, saveMapState, releaseMap) to the MapView, and
 * createMap is what obtains and configures the AMap, so camera, marker and zoom calls do nothing
 * until it has run. Map clicks drop a single marker and are reported to the MapListener, while
 * marker clicks toggle selection and the info window. Lookups call AMap's search services and
 * return AddressInfo lists: searchPois and geocode block on synchronous calls, and searchPlaces
 * waits up to 15 s on an asynchronous tips request.
 */
package com.braberia.xposed.fakelocation.ui.widget.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.braberia.xposed.fakelocation.R;
import com.braberia.xposed.fakelocation.model.AddressInfo;
import com.braberia.xposed.fakelocation.model.Coordinate;
import com.braberia.xposed.fakelocation.ui.MapActivity;
import com.braberia.xposed.fakelocation.util.StatsTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AMapContainer extends FrameLayout implements AMap.OnMapClickListener, AMap.OnMarkerClickListener,
        MapActivity.MapProvider {
    private Bitmap defaultIcon = null;
    private Bitmap selectedIcon = null;
    private MapView mapView = null;
    /**
     * Set only in createMap; every method that touches it checks for null first, so before
     * createMap they do nothing.
     */
    private AMap aMap = null;
    /**
     * May be null, in which case clicks still update markers but are not reported.
     */
    private MapListener listener = null;
    /**
     * The marker currently drawn with the selected icon, or null.
     */
    private Marker selectedMarker = null;

    public AMapContainer(Context context) {
        this(context, null);
    }

    public AMapContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AMapContainer(Context context, AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    /**
     * Static and blocking: searchPOI makes the network request on the calling thread.
     */
    public static List<AddressInfo> searchPois(String query, Context context, int pageNum) {
        List<AddressInfo> results = new ArrayList<>();
        PoiSearch.Query poiQuery = new PoiSearch.Query(query, "", "");
        // Twenty results per page, so pageNum n asks for the n-th block of up to 20.
        poiQuery.setPageSize(20);
        poiQuery.setPageNum(pageNum);
        PoiSearch poiSearch = new PoiSearch(context, poiQuery);
        try {
            PoiResult poiResult = poiSearch.searchPOI();
            if (poiResult != null && poiResult.getQuery() != null) {
                // Results are kept only when the response's query equals the one sent; otherwise
                // the list comes back empty.
                if (poiResult.getQuery().equals(poiQuery)) {//是否是同一条
                    List<PoiItem> poiItems = poiResult.getPois();
                    if (poiItems != null && poiItems.size() > 0) {
                        for (PoiItem item : poiItems) {
                            AddressInfo info = new AddressInfo();
                            // Fields are filled as mapped here: title into district, POI id into
                            // placeName, snippet into country; geocode accepts that placeName as
                            // its id.
                            info.district = item.getTitle();
                            info.placeName = item.getPoiId();
                            info.country = item.getSnippet();
                            LatLonPoint latLonPoint = item.getLatLonPoint();
                            // A POI with no point still gets an entry, with its coordinate left
                            // null.
                            if (latLonPoint != null) {
                                info.coordinate = new Coordinate(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                            }
                            results.add(info);
                        }
                    }
                }
            }
        } catch (AMapException e) {
            // A failure becomes a single entry instead of an exception, its province holding code
            // and message; for example, code 5 with message "x" gives "(5) x".
            AddressInfo addressInfo = new AddressInfo();
            addressInfo.province = String.format(Locale.ENGLISH, "(%d) %s", e.getErrorCode(), e.getErrorMessage());
            results.add(addressInfo);
        }
        return results;
    }

    private void initView(Context context, AttributeSet attrs,
                          int defStyleAttr, int defStyleRes) {
        // Inflates map_amap into this FrameLayout and keeps its MapView; the AMap itself is not
        // available until createMap runs.
        inflate(context, R.layout.map_amap, this);
        // Map
        mapView = findViewById(R.id.map);
    }

    private void showMarker(LatLng position) {
        if (aMap != null) {
            // Dropped first because aMap.clear() below removes every marker, including the
            // selected one.
            selectedMarker = null;
            aMap.clear();
            // The snippet shows the position to six decimals in US locale, so 39.9, 116.4 reads
            // "39.900000, 116.400000" whatever the device language.
            MarkerOptions markerOptions = new MarkerOptions().position(position)
                    .icon(BitmapDescriptorFactory.fromBitmap(getDefaultIcon()))
                    .title(getContext().getString(R.string.map_marker_title))
                    .snippet(String.format(Locale.US, "%.6f, %.6f", position.latitude, position.longitude));
            // The new marker starts with its info window hidden; onMarkerClick toggles it.
            aMap.addMarker(markerOptions).hideInfoWindow();
        }
    }

    private void moveTo(LatLng target, float zoom, boolean animated) {
        if (aMap != null) {
            // A negative zoom keeps the current camera zoom; for example, moveCamera(c, -1f,
            // false) recentres without zooming.
            final float baseZoom = zoom < 0 ? aMap.getCameraPosition().zoom : zoom;
            final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(target, baseZoom);
            if (animated) {
                aMap.animateCamera(cameraUpdate);
            } else {
                aMap.moveCamera(cameraUpdate);
            }
            // The marker is placed right away, not after an animation finishes.
            showMarker(target);
        }
    }

    private Bitmap getDefaultIcon() {
        // Both icons come from MarkerIconFactory with the stored bitmap and a selected flag: false
        // here, true in getSelectedIcon.
        return MarkerIconFactory.createMarkerIcon(getContext(), defaultIcon, false);
    }

    private Bitmap getSelectedIcon() {
        return MarkerIconFactory.createMarkerIcon(getContext(), selectedIcon, true);
    }

    /**
     * Turns off traffic, zoom buttons, the my-location button and the compass, and keeps the scale
     * bar plus zoom and scroll gestures.
     */
    private void setup(AMap map) {
        if (map != null) {
            map.setTrafficEnabled(false);
            map.setMapType(AMap.MAP_TYPE_NORMAL);
            final UiSettings uiSettings = map.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
            uiSettings.setCompassEnabled(false);
            uiSettings.setScaleControlsEnabled(true);
            uiSettings.setZoomGesturesEnabled(true);
            uiSettings.setScrollGesturesEnabled(true);
            // Listeners
            map.setOnMapClickListener(this);
            map.setOnMarkerClickListener(this);
        }
    }

    // Looks up a POI by its id
    @Override
    public Coordinate geocode(final String placeId) {
        Coordinate coordinate = null;
        // A null or empty id skips the lookup and returns null.
        if (!TextUtils.isEmpty(placeId)) {
            try {
                PoiSearch poiSearch = new PoiSearch(getContext(), null);
                // A synchronous lookup by POI id, such as the placeName values from searchPois and
                // searchPlaces; an unknown id or any exception yields null.
                PoiItem poiItem = poiSearch.searchPOIId(placeId);
                if (poiItem != null) {
                    LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                    coordinate = new Coordinate(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return coordinate;
    }

    // Search by lon & lat
    @Override
    public String reverseGeocode(Coordinate coordinate) {
        // The coordinate is read before the try block, so a null coordinate throws instead of
        // returning "".
        LatLonPoint latLonPoint = new LatLonPoint(coordinate.latitude, coordinate.longitude);
        // Searches within 200 m of the point; "autonavi" is the library's coordinate type for AMap
        // coordinates, as opposed to "gps".
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
        GeocodeSearch geocodeSearch = new GeocodeSearch(getContext());
        String result = "";
        try {
            RegeocodeAddress regeocodeAddress = geocodeSearch.getFromLocation(query);
            // An exception or a missing address both give "", so callers cannot tell a failure
            // from an empty result.
            result = regeocodeAddress != null ? regeocodeAddress.getFormatAddress() : "";
        } catch (Exception ignored) {
        }
        return result;
    }

    @Override
    public void releaseMap() {
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void createMap(Bundle savedInstanceState) {
        if (mapView != null) {
            // MapView.onCreate must run before getMap, which is why the map is fetched and
            // configured here and not in initView.
            mapView.onCreate(savedInstanceState);
            aMap = mapView.getMap();
            setup(aMap);
        }
    }

    @Override
    public void moveCamera(Coordinate latLng, float zoom, boolean animate) {
        LatLng target = new LatLng(latLng.latitude, latLng.longitude);
        moveTo(target, zoom, animate);
    }

    @Override
    // Search by POI name
    public List<AddressInfo> searchPlaces(String query) {
        InputtipsQuery inputtipsQuery = new InputtipsQuery(query, null);
        Inputtips inputTips = new Inputtips(getContext(), inputtipsQuery);
        // Each search has its own list, which is also its lock, and its own listener, so the
        // callback fills and wakes this search and never a previous one.
        final List<AddressInfo> results = new ArrayList<>();
        inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> list, int rCode) {
                AMapContainer.this.onGetInputtips(list, rCode, results);
            }
        });
        // Requested under the lock, so the callback's notify can't come before the wait.
        synchronized (results) {
            inputTips.requestInputtipsAsyn();
            // Blocks for at most 15000 ms (15 s) until onGetInputtips notifies. On timeout or
            // interrupt it returns whatever was collected, possibly nothing; an interrupt stays set
            // for the caller to see.
            try { // Wait
                results.wait(15000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return results;
        }
    }

    @Override
    public void resumeMap() {
        // Page timing starts here and ends in pauseMap under the same name, so the two calls must
        // stay paired.
        StatsTracker.trackPageStart(getContext(), "AMapContainer");
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void saveMapState(Bundle outState) {
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void pauseMap() {
        StatsTracker.trackPageEnd(getContext(), "AMapContainer");
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void trimMapMemory() {
    }

    @Override
    public float getMapZoomLevel() {
        // -1 means there is no map yet; moveTo reads any negative zoom as "keep current zoom".
        return aMap != null ? aMap.getCameraPosition().zoom : -1f;
    }

    private void onGetInputtips(List<Tip> list, int rCode, List<AddressInfo> results) {
        // Only rCode 1000 counts as success; any other code yields one entry whose province reads,
        // for example, "rCode: 3".
        if (rCode == 1000) {
            for (Tip tip : list) {
                AddressInfo addressInfo = new AddressInfo();
                // A tip without a point keeps a null coordinate; its address goes to country,
                // district to city, name to district, and POI id to placeName.
                addressInfo.coordinate = null;
                addressInfo.country = tip.getAddress();
                addressInfo.city = tip.getDistrict();
                addressInfo.district = tip.getName();
                addressInfo.placeName = tip.getPoiID();
                LatLonPoint latLonPoint = tip.getPoint();
                if (latLonPoint != null) {
                    addressInfo.coordinate = new Coordinate(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                }
                results.add(addressInfo);
            }
        } else {
            AddressInfo addressInfo = new AddressInfo();
            addressInfo.province = "rCode: " + String.valueOf(rCode);
            results.add(addressInfo);
        }
        // Notifying under the list's own lock wakes the searchPlaces call waiting on that list; if
        // the wait already timed out, there is no waiter to wake.
        synchronized (results) {
            results.notify();
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        Coordinate coordinate = new Coordinate(latLng.latitude, latLng.longitude);
        // The clicked spot replaces any previous marker before the listener hears of it.
        showMarker(latLng);
        if (listener != null) {
            listener.onMapClick(coordinate);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }

        // The old selection is reset to the default icon first. Clicking it again deselects it,
        // and clicking another marker selects that one.
        if (selectedMarker != null) {
            selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getDefaultIcon()));
            if (marker.equals(selectedMarker)) {
                selectedMarker = null;
            } else {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(getSelectedIcon()));
                selectedMarker = marker;
            }
        } else {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(getSelectedIcon()));
            selectedMarker = marker;
        }

        if (listener != null) {
            LatLng latLng = marker.getPosition();
            listener.onMarkerClick(new Coordinate(latLng.latitude, latLng.longitude));
        }
        // Returning true marks the click as handled, so the map's own default marker handling does
        // not run.
        return true;
    }

    @Override
    public void setMapListener(MapListener listener) {
        // Replaces any earlier listener; null stops reporting.
        this.listener = listener;
    }
}
