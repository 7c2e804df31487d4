/*
 * Hosts a Google Maps MapView inside a FrameLayout and serves as the activity's map provider. It
 * forwards lifecycle calls to the MapView, keeps one marker where the user taps or the camera is
 * sent, and reports taps and marker clicks to a MapListener as coordinates. createMap must come
 * first: it requests the map asynchronously, and a camera move asked for before onMapReady is held
 * in pendingMove and replayed when the map arrives. Place search, place details and reverse
 * geocoding call Google's web APIs with blocking OkHttp execute calls, so callers must run them
 * off the main thread.
 */
package com.braberia.xposed.fakelocation.ui.widget.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.braberia.xposed.fakelocation.R;
import com.braberia.xposed.fakelocation.config.StringDefaults;
import com.braberia.xposed.fakelocation.crypto.CryptoUtil;
import com.braberia.xposed.fakelocation.model.AddressInfo;
import com.braberia.xposed.fakelocation.util.PrefsStore;
import com.braberia.xposed.fakelocation.util.RandomLocationGenerator;
import com.braberia.xposed.fakelocation.util.StatsTracker;
import com.braberia.xposed.fakelocation.model.Coordinate;
import com.braberia.xposed.fakelocation.ui.MapActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleMapView extends FrameLayout implements GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerClickListener, OnMapReadyCallback, MapActivity.MapProvider {
    /**
     * Resolved once when the class loads and appended as the key parameter to the Places requests;
     * a decryption failure leaves getApiKey's initial value.
     */
    private static final String apiKey = ApiKeyHolder.getApiKey();

    /**
     * Passed to MarkerIconFactory, which hands back a bitmap unchanged when it is usable; while
     * these fields are null, each icon request decodes and tints a fresh bitmap.
     */
    private Bitmap defaultIcon = null;
    private Bitmap selectedIcon = null;
    private MapView mapView = null;
    /**
     * Null until onMapReady, so every method that touches the map checks it first.
     */
    private GoogleMap googleMap = null;
    private MapListener mapListener = null;
    /**
     * The marker currently drawn with the selected icon; showMarker resets it because clearing the
     * map removes that marker.
     */
    private Marker selectedMarker = null;
    /**
     * Holds only the latest camera request made while googleMap is still null; a newer request
     * replaces it.
     */
    private PendingMove pendingMove = null;
    /**
     * Shared by the instance requests; the static searchPlacesByText cannot reach it and builds
     * its own client.
     */
    private OkHttpClient httpClient = new OkHttpClient.Builder().build();
    /**
     * -1 means the preference has not been read yet; after the first searchPlaces call it is 0
     * (restrict to the device country) or the parsed setting.
     */
    private int searchArea = -1;

    public GoogleMapView(Context context) {
        this(context, null);
    }

    public GoogleMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so the layout is inflated whatever the inflation path; the
     * map itself is not requested until createMap.
     */
    public GoogleMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    /**
     * Runs a Places text search and encodes more than places in the list. Each result becomes an
     * entry with placeName = place_id, district = name and country = formatted_address. After an
     * OK or ZERO_RESULTS reply, one extra entry follows whose city holds next_page_token, or null
     * when there is none. For example, two results plus a token give three entries, the last
     * carrying the token for the next call. Any other status yields a single entry whose province
     * is that status. An I/O failure or an unparsable body yields an empty list.
     */
    public static List<AddressInfo> searchPlacesByText(String query, Context context, String nextToken) {
        OkHttpClient client = new OkHttpClient.Builder()
                .build();
        List<AddressInfo> ret = new ArrayList<>();
        Uri.Builder web = apiBase().buildUpon()
                .path("maps/api/place/textsearch/json");
        // A page token selects the next page of an earlier search by itself, so query and language
        // are sent only on the first call.
        if (!TextUtils.isEmpty(nextToken)) {
            web.appendQueryParameter("pagetoken", nextToken);
        } else {
            web.appendQueryParameter("query", query)
                    .appendQueryParameter("language", LanguageResolver.resolveLanguage());
        }
        Uri uri = web.appendQueryParameter("key", apiKey)
                .build();
        try {
            Request request = new Request.Builder()
                    .url(uri.toString())
                    .build();
            String body = client.newCall(request)
                    .execute().body().string();
            JSONObject jsonObject = JsonUtils.parseObject(body);
            if (jsonObject != null) {
                String status = JsonUtils.getString(jsonObject, "status");
                if ("OK".equalsIgnoreCase(status) || "ZERO_RESULTS".equalsIgnoreCase(status)) {
                    JSONArray results = JsonUtils.getArray(jsonObject, "results");
                    if (results != null) {
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject jObj = JsonUtils.getObjectAt(results, i);
                            if (jObj != null) {
                                AddressInfo addr = new AddressInfo();
                                JSONObject geometryObject = JsonUtils.getObject(jObj, "geometry");
                                JSONObject locationObject = JsonUtils.getObject(geometryObject, "location");
                                if (locationObject != null) {
                                    // JSONObject.getString turns the numeric lat and lng into
                                    // text, which is parsed back here; when either value is
                                    // missing or unparsable, coordinate is left unset but the
                                    // entry is still added.
                                    String latitude = JsonUtils.getString(locationObject, "lat");
                                    String longitude = JsonUtils.getString(locationObject, "lng");
                                    if (latitude != null && longitude != null) {
                                        try {
                                            double lat = Double.parseDouble(latitude);
                                            double lng = Double.parseDouble(longitude);
                                            addr.coordinate = new Coordinate(lat, lng);
                                        } catch (NumberFormatException ignored) {
                                        }
                                    }
                                }
                                addr.placeName = JsonUtils.getString(jObj, "place_id");
                                addr.district = JsonUtils.getString(jObj, "name");
                                addr.country = JsonUtils.getString(jObj, "formatted_address");
                                ret.add(addr);
                            }
                        }
                    }
                    // Added even when the results array is absent, so callers read the last entry
                    // as the paging marker and must not treat it as a place.
                    String token = JsonUtils.getString(jsonObject, "next_page_token");
                    AddressInfo addr = new AddressInfo();
                    addr.city = token;
                    ret.add(addr);
                } else {
                    // The status text travels in province so the caller can tell a rejected
                    // request, such as a denied key, from an empty result.
                    AddressInfo addr = new AddressInfo();
                    addr.province = status;
                    ret.add(addr);
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Scheme and host of Google's web APIs, read for every request: the real host unless the
     * system property google.maps.api.base (e.g. http://127.0.0.1:8080) points them elsewhere.
     */
    private static Uri apiBase() {
        return Uri.parse(System.getProperty("google.maps.api.base", "https://maps.googleapis.com"));
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Only binds mapView; nothing asks for the GoogleMap until createMap calls getMapAsync.
        inflate(context, R.layout.map_google_map, this);
        mapView = findViewById(R.id.map);
    }

    /**
     * A negative zoom means "keep the current zoom": with the camera at 15 and zoom = -1 the move
     * uses 15. This is why the -1 from getMapZoomLevel can be passed back safely. While the map is
     * not ready, the request is stored unresolved and the same rule applies when onMapReady
     * replays it.
     */
    private void moveCameraTo(LatLng point, float zoom, boolean withAnim) {
        if (googleMap != null) {
            if (zoom < 0) {
                zoom = googleMap.getCameraPosition().zoom;
            }
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(point, zoom);
            if (withAnim) {
                googleMap.animateCamera(update);
            } else {
                googleMap.moveCamera(update);
            }
            // Puts the single marker at the camera target, which replaces any earlier marker.
            showMarker(point);
        } else {
            pendingMove = new PendingMove();
            pendingMove.position = point;
            pendingMove.zoom = zoom;
            pendingMove.animate = withAnim;
        }
    }

    /**
     * Formats the coordinate with Locale.ENGLISH so the decimal separator is always a dot:
     * 48.8566, 2.3522 becomes latlng=48.856600,2.352200. It returns the first result's
     * formatted_address. It returns "" when the status is not OK, when the JSON lacks the expected
     * fields (a JSONException, caught below) or when the request fails.
     */
    private String requestReverseGeocode(Coordinate coordinate) {
        String url = String.format(Locale.ENGLISH,
                "%s/maps/api/geocode/json?latlng=%.6f,%.6f" +
                        "&sensor=true&language=%s", apiBase(), coordinate.latitude, coordinate.longitude,
                LanguageResolver.resolveLanguage());
        String addr = "";
        try {
            // The tag is the coordinate's hash, which lets the request be identified in the client
            // later.
            Request request = new Request.Builder().url(url)
                    .tag(coordinate.hashCode())
                    .build();
            String body = httpClient.newCall(request)
                    .execute().body().string();
            JSONObject jsonObject = new JSONObject(body);
            String status = jsonObject.getString("status");
            if ("OK".equalsIgnoreCase(status)) {
                JSONArray array = jsonObject.getJSONArray("results");
                JSONObject object = array.getJSONObject(0);
                addr = object.getString("formatted_address");
            }
        } catch (IOException | JSONException ex) {
            ex.printStackTrace();
        }
        return addr;
    }

    /**
     * Clears every overlay before adding, so the map shows at most the one marker placed here. The
     * snippet shows the point to six decimals in US format, and the info window starts hidden
     * until onMarkerClick opens it.
     */
    private void showMarker(LatLng point) {
        if (googleMap != null) {
            selectedMarker = null;
            googleMap.clear();
            googleMap.addMarker(new MarkerOptions().position(point)
                    .icon(BitmapDescriptorFactory.fromBitmap(getDefaultIcon()))
                    .title(getContext().getString(R.string.map_marker_title))
                    .snippet(String.format(Locale.US, "%.6f, %.6f", point.latitude, point.longitude)))
                    .hideInfoWindow();
        }
    }

    private Bitmap getDefaultIcon() {
        return MarkerIconFactory.createMarkerIcon(getContext(), defaultIcon, false);
    }

    private Bitmap getSelectedIcon() {
        return MarkerIconFactory.createMarkerIcon(getContext(), selectedIcon, true);
    }

    /**
     * Switches off the traffic, indoor, tilt and button extras, then registers this view for map
     * clicks and marker clicks so that onMapClick and onMarkerClick receive them.
     */
    private void setup(GoogleMap googleMap) {
        if (googleMap != null) {
            googleMap.setTrafficEnabled(false);
            googleMap.setIndoorEnabled(false);
            // normal map type
            googleMap.setMapType(1);
            UiSettings settings = googleMap.getUiSettings();
            settings.setZoomControlsEnabled(false);
            settings.setCompassEnabled(false);
            settings.setMapToolbarEnabled(false);
            settings.setIndoorLevelPickerEnabled(false);
            settings.setTiltGesturesEnabled(false);
            settings.setMyLocationButtonEnabled(false);
            googleMap.setOnMapClickListener(this);
            googleMap.setOnMarkerClickListener(this);
            MapsInitializer.initialize(getContext());
        }
    }

    @Override
    public Coordinate geocode(String queryPlaceId) {
        Coordinate coordinate = null;
        if (!TextUtils.isEmpty(queryPlaceId)) {
            Uri uri = apiBase().buildUpon()
                    .path("maps/api/place/details/json")
                    .appendQueryParameter("placeid", queryPlaceId)
                    .appendQueryParameter("key", apiKey)
                    .build();
            try {
                Request request = new Request.Builder()
                        .url(uri.toString())
                        .tag(queryPlaceId.hashCode())
                        .build();
                String body = httpClient.newCall(request)
                        .execute().body().string();
                JSONObject jsonObject = JsonUtils.parseObject(body);
                if (jsonObject != null) {
                    String status = JsonUtils.getString(jsonObject, "status");
                    if ("OK".equalsIgnoreCase(status)) {
                        JSONObject result = JsonUtils.getObject(jsonObject, "result");
                        if (result != null) {
                            JSONObject geometryObject = JsonUtils.getObject(result, "geometry");
                            JSONObject locationObject = JsonUtils.getObject(geometryObject, "location");
                            if (locationObject != null) {
                                String latitude = JsonUtils.getString(locationObject, "lat");
                                String longitude = JsonUtils.getString(locationObject, "lng");
                                if (latitude != null && longitude != null) {
                                    try {
                                        double lat = Double.parseDouble(latitude);
                                        double lng = Double.parseDouble(longitude);
                                        coordinate = new Coordinate(lat, lng);
                                    } catch (NumberFormatException ignored) {
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return coordinate;
    }

    @Override
    public String reverseGeocode(Coordinate coordinate) {
        return requestReverseGeocode(coordinate);
    }

    @Override
    public void releaseMap() {
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void createMap(Bundle bundle) {
        if (mapView != null) {
            mapView.onCreate(bundle);
            mapView.getMapAsync(this);
            pendingMove = null;
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        setup(googleMap);
        if (pendingMove != null) {
            moveCameraTo(pendingMove.position, pendingMove.zoom, pendingMove.animate);
            pendingMove = null;
        }
    }

    @Override
    public void onMapClick(LatLng point) {
        Coordinate coordinate = new Coordinate(point.latitude, point.longitude);
        showMarker(point);
        if (mapListener != null) {
            mapListener.onMapClick(coordinate);
        }
    }

    @Override
    public void moveCamera(Coordinate position, float zoom, boolean withAnim) {
        LatLng point = new LatLng(position.latitude, position.longitude);
        moveCameraTo(point, zoom, withAnim);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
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
        if (mapListener != null) {
            LatLng latLng = marker.getPosition();
            Coordinate coordinate = new Coordinate(RandomLocationGenerator.roundTo6(latLng.latitude),
                    RandomLocationGenerator.roundTo6(latLng.longitude));
            mapListener.onMarkerClick(coordinate);
        }
        return true;
    }

    @Override
    public List<AddressInfo> searchPlaces(String query) {
        // The preference is read only once per view, so a change made later takes effect only in a
        // new view.
        if (searchArea == -1) {
            SharedPreferences prefs = PrefsStore.getDefaultPrefs(getContext());
            String areaString = prefs.getString("pref_google_map_search_area",
                    StringDefaults.CoordinateDefaults.defaultGoogleMapSearchArea);
            // Set before parsing so an unparsable setting such as "abc" ends as 0, which restricts
            // results to the device country.
            searchArea = 0;
            try {
                searchArea = Integer.parseInt(areaString);
            } catch (NumberFormatException ignored) {
            }
        }
        Uri.Builder web = apiBase().buildUpon()
                .path("maps/api/place/autocomplete/json")
                .appendQueryParameter("input", query)
                .appendQueryParameter("language", LanguageResolver.resolveLanguage());
        if (searchArea == 0) {
            // For an en_US default locale this sends components=country:US; any nonzero setting
            // leaves the search worldwide.
            web.appendQueryParameter("components", "country:" + LanguageResolver.getCountryCode());
        }
        Uri uri = web.appendQueryParameter("key", apiKey)
                .build();
        List<AddressInfo> ret = new ArrayList<>();
        try {
            Request request = new Request.Builder()
                    .url(uri.toString())
                    .tag(query.hashCode())
                    .build();
            String body = httpClient.newCall(request)
                    .execute().body().string();
            JSONObject jsonObject = JsonUtils.parseObject(body);
            if (jsonObject != null) {
                String status = JsonUtils.getString(jsonObject, "status");
                if ("OK".equalsIgnoreCase(status)) {
                    JSONArray predictions = JsonUtils.getArray(jsonObject, "predictions");
                    if (predictions != null) {
                        for (int i = 0; i < predictions.length(); i++) {
                            JSONObject jObj = JsonUtils.getObjectAt(predictions, i);
                            if (jObj != null) {
                                String placeId = JsonUtils.getString(jObj, "place_id");
                                String description = JsonUtils.getString(jObj, "description");
                                String country = null;
                                JSONObject structuredObject = JsonUtils.getObject(jObj, "structured_formatting");
                                if (structuredObject != null) {
                                    country = JsonUtils.getString(structuredObject, "secondary_text");
                                } else {
                                    // Without structured_formatting, the last term is used and,
                                    // when there are more than two terms, the second-to-last is
                                    // appended after it. For example, terms Main St, Springfield,
                                    // IL, USA give "USA IL".
                                    JSONArray terms = JsonUtils.getArray(jObj, "terms");
                                    if (terms != null) {
                                        int len = terms.length();
                                        if (len != 0) {
                                            JSONObject termObject = JsonUtils.getObjectAt(terms, len - 1);
                                            if (termObject != null) {
                                                country = JsonUtils.getString(termObject, "value");
                                                if (len > 2) {
                                                    termObject = JsonUtils.getObjectAt(terms, len - 2);
                                                    if (termObject != null) {
                                                        country += " " + JsonUtils.getString(termObject, "value");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                AddressInfo addr = new AddressInfo();
                                addr.district = description;
                                addr.city = country;
                                addr.placeName = placeId;
                                ret.add(addr);
                            }
                        }
                    }
                } else {
                    AddressInfo addr = new AddressInfo();
                    addr.province = status;
                    ret.add(addr);
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    @Override
    public void resumeMap() {
        StatsTracker.trackPageStart(getContext(), "GoogleMapContainer");
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void saveMapState(Bundle bundle) {
        if (mapView != null) {
            mapView.onSaveInstanceState(bundle);
        }
    }

    @Override
    public void pauseMap() {
        StatsTracker.trackPageEnd(getContext(), "GoogleMapContainer");
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void trimMapMemory() {
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public float getMapZoomLevel() {
        return googleMap != null ? googleMap.getCameraPosition().zoom : -1;
    }

    @Override
    public void setMapListener(MapListener listener) {
        mapListener = listener;
    }

    /**
     * Picks the language code for the Places requests from the default locale.
     */
    private static class LanguageResolver {
        /**
         * Codes that Places accepts as they are; a language not listed here and not in
         * baseLanguages falls back to "en".
         */
        private static final List<String> supportedLanguages = Arrays.asList("ar", "kn", "bg", "ko",
                "bn", "lt", "ca", "lv", "cs", "ml", "da", "mr", "de", "nl", "el", "no", "en", "pl",
                "pt", "es", "eu", "ro", "ru", "fa", "sk", "fi", "sl", "fil", "sr", "fr", "sv",
                "gl", "ta", "gu", "te", "hi", "th", "hr", "tl", "hu", "tr", "id", "uk", "it", "vi",
                "iw", "ja");
        /**
         * baseLanguages, defaultLanguageTags and regionalVariants are parallel by index, so their
         * order must stay aligned.
         */
        private static final List<String> baseLanguages = Arrays.asList("en", "zh", "pt");
        private static final String[] defaultLanguageTags = {"en", "zh-CN", "pt"};
        private static final String[][] regionalVariants = {
                {"en-AU", "en-GB"}, {"zh-CN", "zh-TW"}, {"pt-BR", "pt-PT"}
        };
        private static final List<String> englishVariants = Arrays.asList("en-AU", "en-GB");
        private static final List<String> portugueseVariants = Arrays.asList("pt-BR", "pt-PT");
        private static final List<String> chineseVariants = Arrays.asList("zh-CN", "zh-TW");

        /**
         * A base language uses its regional tag only when the locale matches one of the listed
         * variants; otherwise it uses the default tag. For example, en_GB gives "en-GB", en_US
         * gives "en", zh_HK gives "zh-CN", pt_BR gives "pt-BR", fr_FR gives "fr", and an unlisted
         * language gives "en".
         */
        public static String resolveLanguage() {
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            String country = locale.getCountry();
            String resolvedLanguage;
            int baseIndex = baseLanguages.indexOf(language);
            if (baseIndex != -1) {
                String candidate = language + "-" + country;
                if (Arrays.asList(regionalVariants[baseIndex]).contains(candidate)) {
                    resolvedLanguage = candidate;
                } else {
                    resolvedLanguage = defaultLanguageTags[baseIndex];
                }
            } else {
                if (supportedLanguages.contains(language)) {
                    resolvedLanguage = language;
                } else {
                    resolvedLanguage = "en";
                }
            }
            return resolvedLanguage;
        }

        public static String getCountryCode() {
            return Locale.getDefault().getCountry();
        }
    }

    /**
     * Each helper returns null instead of throwing when its input is null or the key or index is
     * missing or of the wrong type. Callers can therefore chain lookups, as in geometry then
     * location, and check for null once at the end.
     */
    private static class JsonUtils {
        public static String getString(JSONObject jsonObject, String key) {
            String ret = null;
            if (jsonObject != null) {
                try {
                    ret = jsonObject.getString(key);
                } catch (JSONException ignored) {
                }
            }
            return ret;
        }

        public static JSONObject parseObject(String string) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(string);
            } catch (JSONException ignored) {
            }
            return jsonObject;
        }

        public static JSONObject getObjectAt(JSONArray array, int index) {
            JSONObject jo = null;
            if (array != null) {
                try {
                    jo = array.getJSONObject(index);
                } catch (JSONException ignored) {
                }
            }
            return jo;
        }

        public static JSONArray getArray(JSONObject jsonObject, String key) {
            JSONArray ret = null;
            if (jsonObject != null) {
                try {
                    ret = jsonObject.getJSONArray(key);
                } catch (JSONException ignored) {
                }
            }
            return ret;
        }

        public static JSONObject getObject(JSONObject jsonObject, String key) {
            JSONObject ret = null;
            if (jsonObject != null) {
                try {
                    ret = jsonObject.getJSONObject(key);
                } catch (JSONException ignored) {
                }
            }
            return ret;
        }
    }

    private static class ApiKeyHolder {
        // Encrypted Maps API key (placeholder)
        private static final byte[] encodedKey = new byte[]{0};

        /**
         * Calls CryptoUtil once per class load; any exception is swallowed and leaves the initial
         * value.
         */
        public static String getApiKey() {
            String apiKey = "";
            try {
                apiKey = CryptoUtil.decryptString(encodedKey, 17, 37, 28);
            } catch (Exception ex) {
            }
            return apiKey;
        }
    }

    /**
     * The last camera request made before the map was ready; zoom may be negative, meaning the
     * current zoom when replayed.
     */
    private class PendingMove {
        LatLng position;
        float zoom;
        boolean animate;
    }
}
