/*
 * Lets the user pick a coordinate on an embedded map and returns it to the caller as "lat"/"lng"
 * extras with RESULT_OK. onCreate reads the requested map type and start point from the intent,
 * then initMapView picks a MapProvider, setInitialPosition centers it and initSearchBar wires the
 * search callbacks, in that order because each step needs state from the one before. Typing starts
 * a SearchThread whose results are posted back as suggestions. The history button lists recent
 * locations while a GeocodeTask fills in missing names. The coordinate field holds the current
 * selection, and searchQuery decides which suggestion source may redraw the list.
 */
package com.braberia.xposed.fakelocation.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.braberia.library.widget.mapsearchbar.MapSearchBar;
import com.braberia.library.widget.mapsearchbar.SearchSuggestion;
import com.braberia.xposed.fakelocation.R;
import com.braberia.xposed.fakelocation.config.StringDefaults;
import com.braberia.xposed.fakelocation.model.AddressInfo;
import com.braberia.xposed.fakelocation.model.Coordinate;
import com.braberia.xposed.fakelocation.model.LocationRecent;
import com.braberia.xposed.fakelocation.model.LocationRecentStore;
import com.braberia.xposed.fakelocation.ui.widget.map.AMapContainer;
import com.braberia.xposed.fakelocation.ui.widget.map.GoogleMapView;
import com.braberia.xposed.fakelocation.ui.widget.map.MapListener;
import com.braberia.xposed.fakelocation.util.PrefsStore;
import com.braberia.xposed.fakelocation.util.RandomLocationGenerator;
import com.braberia.xposed.fakelocation.util.StatsTracker;
import com.braberia.xposed.fakelocation.util.ThemeHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MapActivity extends AppCompatActivity implements View.OnClickListener, MapSearchBar.MapSearchActionListener, MapListener {
	/**
	 * Last-resort centers for setInitialPosition, used when there is neither an intent coordinate
	 * nor a recent entry; the locale country picks between them.
	 */
	private static final Coordinate BEIJING_COORDINATE = new Coordinate(39.917324, 116.397057);
	private static final Coordinate NEW_YORK_COORDINATE = new Coordinate(40.780896, -73.966792);

	/**
	 * Assigned once in initMapView; the null checks elsewhere cover callbacks that arrive before
	 * it exists.
	 */
	private MapProvider mapView;
	private FloatingActionButton floatingButton;
	/**
	 * Current selection, written by moveMap and onMapClick and read by showSelectedLocation and
	 * onClick; setInitialPosition always assigns it during onCreate.
	 */
	private Coordinate coordinate;
	private MapSearchBar searchBar;

	/**
	 * -1 means the intent gave no type; afterwards 0 selects AMapContainer and any other value
	 * selects GoogleMapView.
	 */
	private int mapType = -1;
	/**
	 * Starting zoom read from per-type preferences; later camera moves pass -1.0f instead of this
	 * field.
	 */
	private float zoomLevel = -1;
	/**
	 * Set only when the intent carries a non-zero lat or lng, and sent back unchanged by
	 * onNavigationClick.
	 */
	private Coordinate initialCoordinate = null;

	/**
	 * Both kept as fields so history and search actions can cancel the previous run before
	 * starting a new one.
	 */
	private GeocodeTask geocodeTask = null;
	private SearchThread searchThread = null;

	/**
	 * Last text seen by onSearchTextChanged, which skips repeats; GeocodeTask redraws suggestions
	 * only while it is empty, so live search results are never replaced by the history list.
	 */
	private String searchQuery = "";

	/**
	 * Lifecycle calls are forwarded here from the activity's own callbacks, while geocode,
	 * reverseGeocode and searchPlaces are called from background threads (selectPlace,
	 * GeocodeTask, SearchThread) and moveCamera from the UI thread.
	 */
	public static interface MapProvider {
		void createMap(Bundle savedInstanceState);
		void releaseMap();
		void pauseMap();
		void resumeMap();
		void saveMapState(Bundle outState);
		void trimMapMemory();
		Coordinate geocode(String placeId);
		String reverseGeocode(Coordinate coordinate);
		List<AddressInfo> searchPlaces(String query);
		void moveCamera(Coordinate coordinate, float zoomLevel, boolean ease);
		float getMapZoomLevel();
		void setMapListener(MapListener mapListener);
	}

	/**
	 * Anchored on the floating button, with a dark gray background at alpha 178 of 255 so the map
	 * shows through.
	 */
	private Snackbar makeSnackbar(String text, int duration) {
		Snackbar snackbar = Snackbar.make(floatingButton, text, duration);
		snackbar.getView().setBackgroundColor(Color.argb(178, 50, 50, 50));
		return snackbar;
	}

	/**
	 * When mapContainer is null the provider is still created and used but never attached to the
	 * layout; createMap runs before setMapListener.
	 */
	private void initMapView(RelativeLayout mapContainer, Bundle savedInstanceState) {
		SharedPreferences prefs = PrefsStore.getDefaultPrefs(this);
		// mapType is still -1 only when the launching intent carried no "type". The preference
		// maps 0 to follow the locale (China gives 0, elsewhere 1), 1 to 0 and 2 to 1. Any other
		// number, or a value that does not parse, is treated as 0.
		if (mapType < 0) {
			final String preferred = prefs.getString("pref_preferred_map_type", StringDefaults.CoordinateDefaults.defaultPreferredMapType);
			int preferredType;
			try {
				preferredType = Integer.parseInt(preferred);
			} catch (NumberFormatException e) {
				preferredType = 0;
			}
			switch (preferredType) {
				default:
					if (Locale.getDefault().getCountry().equals(Locale.CHINA.getCountry())) {
						mapType = 0;
					} else {
						mapType = 1;
					}
					StatsTracker.trackEvent(this, "map_map_type", mapType == 0 ? "A(Locale)" : "G(Locale)", 1);
					break;
				case 1:
					mapType = 0;
					StatsTracker.trackEvent(this, "map_map_type", "A(Setting)", 1);
					break;
				case 2:
					mapType = 1;
					StatsTracker.trackEvent(this, "map_map_type", "G(Setting)", 1);
					break;
			}
		} else {
			StatsTracker.trackEvent(this, "map_map_type", mapType == 0 ? "A(Intent)" : "G(Intent)", 1);
		}
		// Example: no intent type and preference "2" give mapType 1, so GoogleMapView is built
		// with zoom from "pref_gmal_z"; an intent type of 0 skips the preference and builds
		// AMapContainer.
		if (mapType == 0) {
			AMapContainer aMapContainer = new AMapContainer(this);
			if (mapContainer != null) {
				mapContainer.addView(aMapContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			mapView = aMapContainer;
			zoomLevel = prefs.getFloat("pref_amap_z", 16.0f);
		} else {
			GoogleMapView googleMapView = new GoogleMapView(this);
			if (mapContainer != null) {
				mapContainer.addView(googleMapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			mapView = googleMapView;
			zoomLevel = prefs.getFloat("pref_gmal_z", 16.0f);
		}
		// The bundle is the one filled by saveMapState in onSaveInstanceState, letting the map
		// restore itself after recreation.
		mapView.createMap(savedInstanceState);
		mapView.setMapListener(this);
	}

	/**
	 * The selection is updated even without a map, so onClick still returns what was chosen.
	 */
	private void moveMap(Coordinate coordinate, float zoomLevel, boolean animationRequired) {
		this.coordinate = coordinate;
		if (mapView != null) {
			mapView.moveCamera(this.coordinate, zoomLevel, animationRequired);
		}
	}

	/**
	 * The entry is removed from the store; onClick adds a new LocationRecent if this point is
	 * confirmed.
	 */
	private void selectRecent(LocationRecent recent) {
		LocationRecentStore.INSTANCE.removeRecent(recent);
		moveMap(new Coordinate(recent.lat, recent.lng), -1.0f, true);
		showSelectedLocation();
    }

	/**
	 * A place without a coordinate is geocoded by placeName on a new thread and the outcome is
	 * handled on the UI thread; a null coordinate shows a snackbar, and with no mapView nothing
	 * happens.
	 */
	private void selectPlace(final AddressInfo place) {
		if (place.coordinate == null) {
			if (mapView != null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						final Coordinate coordinate = mapView.geocode(place.placeName);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (coordinate != null) {
									moveMap(coordinate, -1.0f, true);
									showSelectedLocation();
								} else {
									makeSnackbar(getString(R.string.map_query_coordinate_null), Snackbar.LENGTH_LONG).show();
								}
							}
						});
					}
				}).start();
			}
		} else {
			moveMap(place.coordinate, -1.0f, true);
			showSelectedLocation();
		}
	}

	/**
	 * District-only suggestions (type 2) start a full search for the district text; an empty
	 * district is ignored.
	 */
	private void fillSearchText(AddressInfo place) {
		if (!TextUtils.isEmpty(place.district)) {
			onSearchAction(place.district);
		}
	}

	/**
	 * Replaces the field without cancelling, so callers cancel first, as onHistoryClick does.
	 */
	private void startGeocoding(List<LocationRecent> recents) {
		geocodeTask = new GeocodeTask();
		geocodeTask.execute(recents, mapView);
	}

	/**
	 * Each recent becomes a type 0 suggestion whose subtitle uses Locale.US so the decimal mark is
	 * always '.', e.g. 39.9173241, 116.397057 gives "39.917324, 116.397057"; null or empty input
	 * gives an empty list.
	 */
	private static List<SearchSuggestion> toSearchItems(List<LocationRecent> recents) {
		List<SearchSuggestion> items = new ArrayList<>();
		if (recents != null && recents.size() != 0) {
			for (LocationRecent recent : recents) {
				SearchSuggestion item = new SearchSuggestion();
				item.title = recent.name;
				item.subtitle = String.format(Locale.US, "%.6f, %.6f", recent.lat, recent.lng);
				item.type = 0;
				item.data = recent;
				items.add(item);
			}
		}
		return items;
	}

	/**
	 * Priority is the intent coordinate, then the first recent, then the locale fallback; the
	 * camera jumps without animation to the saved zoom, so mapView and zoomLevel must already be
	 * set.
	 */
	private void setInitialPosition() {
		Coordinate coordinate = null;
		if (initialCoordinate != null) {
			coordinate = new Coordinate(initialCoordinate.latitude, initialCoordinate.longitude);
		} else {
			List<LocationRecent> recents = LocationRecentStore.INSTANCE.getRecent();
			if (!recents.isEmpty()) {
				LocationRecent recent = recents.get(0);
				coordinate = new Coordinate(recent.lat, recent.lng);
			}
		}
		if (coordinate == null) {
			if (Locale.getDefault().getCountry().equals(Locale.CHINA.getCountry())) {
				coordinate = BEIJING_COORDINATE;
			} else {
				coordinate = NEW_YORK_COORDINATE;
			}
		}
		moveMap(coordinate, zoomLevel, false);
	}

	/**
	 * The navigation type mirrors mapType, so mapType must be final before this runs.
	 */
	private void initSearchBar() {
		searchBar = findViewById(R.id.map_search_bar);
		if (searchBar != null) {
			searchBar.inflateMenu(R.menu.menu_map);
			searchBar.setNavigationType(mapType == 0 ? MapSearchBar.NAVIGATION_TYPE_AMAP : MapSearchBar.NAVIGATION_TYPE_GOOGLE);
			searchBar.init();
			searchBar.setMapSearchActionListener(this);
		}
	}

	/**
	 * Formats latitude then longitude into the string resource; needs coordinate to be non-null.
	 */
	private void showSelectedLocation() {
		makeSnackbar(getString(R.string.map_selected_a_location, coordinate.latitude, coordinate.longitude), Snackbar.LENGTH_LONG).show();
	}

	/**
	 * Finished tasks are left alone; cancel(true) also interrupts a running doInBackground.
	 */
	private void cancelGeocoding() {
		if (geocodeTask != null && geocodeTask.getStatus() != AsyncTask.Status.FINISHED) {
			geocodeTask.cancel(true);
		}
	}

	/**
	 * SearchThread checks its interrupt flag before searching, for each result and before posting,
	 * so interrupting keeps an old query from posting its suggestions; the field is cleared in
	 * both branches.
	 */
	private void cancelSearchThread() {
		if (searchThread != null) {
			if (!searchThread.isAlive()) {
				searchThread = null;
			} else {
				searchThread.interrupt();
				searchThread = null;
			}
		}
	}

	/**
	 * Types match their producers: 0 from toSearchItems, 1 and 2 from SearchThread; a payload of
	 * the wrong class or an unknown type is ignored.
	 */
	@Override
	public void onSuggestionClick(SearchSuggestion item) {
		if (item != null) {
			switch (item.type) {
				case 0:
					if (item.data instanceof LocationRecent) {
						selectRecent((LocationRecent) item.data);
					}
					break;
				case 1:
					if (item.data instanceof AddressInfo) {
						selectPlace((AddressInfo) item.data);
					}
					break;
				case 2:
					if (item.data instanceof AddressInfo) {
						fillSearchText((AddressInfo) item.data);
					}
					break;
			}
		}
	}

	@Override
	public void onMapClick(Coordinate coordinate) {
		this.coordinate = coordinate;
		showSelectedLocation();
	}

	@Override
	public void onMarkerClick(Coordinate coordinate) {

	}

	@Override
	public void onSearchAction(String query) {
		Intent intent = new Intent(this, MapSearchResultActivity.class);
		intent.putExtra("k", query);
		intent.putExtra("type", mapType);
		startActivityForResult(intent, 1);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
			case R.id.map_menu_get_lucky:
				Locale locale = Locale.getDefault();
				Coordinate coordinate;
				if (Locale.CHINA.getCountry().equals(locale.getCountry())) {
					coordinate = RandomLocationGenerator.randomChinaCoordinate(true);
				} else {
					coordinate = RandomLocationGenerator.randomWorldCoordinate();
				}
				moveMap(coordinate, -1.0f, true);
				showSelectedLocation();
				handled = true;
				break;
		}
		return handled;
	}

	@Override
	public void onSearchTextChanged(final String query) {
		if (!searchQuery.equals(query)) {
			searchQuery = query;
			cancelSearchThread();
			if (TextUtils.isEmpty(query)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						searchBar.setSuggestions(new ArrayList<SearchSuggestion>(), query);
					}
				});
			} else {
				searchThread = new SearchThread(query, mapView);
				searchThread.start();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) { // Drop search focus if user tapped outside the search bar
			final View v = getCurrentFocus();
			if (v instanceof AppCompatEditText) {
				Rect outRect = new Rect();
				searchBar.getGlobalVisibleRect(outRect);
				if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
					v.clearFocus();
				}
			}
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1: // MapSearchResultActivity
				if (resultCode == RESULT_OK) {
					final double lat = data.getDoubleExtra("lat", 0);
					final double lng = data.getDoubleExtra("lng", 0);
					if (lat != 0 || lng != 0) {
						moveMap(new Coordinate(lat, lng), -1.0f, true);
						showSelectedLocation();
					}
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onClick(View v) {
		LocationRecent recent = new LocationRecent();
		recent.lat = coordinate.latitude;
		recent.lng = coordinate.longitude;
		LocationRecentStore.INSTANCE.addRecent(recent);

		Intent result = new Intent();
		result.putExtra("lat", recent.lat);
		result.putExtra("lng", recent.lng);
		setResult(RESULT_OK, result);

		StatsTracker.trackEvent(this, "map_selected", "", 1);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeHelper.applyTheme(this);
		setContentView(R.layout.activity_map);
		RelativeLayout mapContainer = findViewById(R.id.map_container);

		floatingButton = findViewById(R.id.fab);
		if (floatingButton != null) {
			floatingButton.setOnClickListener(this);
		}

		Intent intent = getIntent();
		if (intent != null) {
			mapType = intent.getIntExtra("type", -1);
			double lat = intent.getDoubleExtra("lat", 0);
			double lng = intent.getDoubleExtra("lng", 0);
			if (lat != 0 || lng != 0) {
				initialCoordinate = new Coordinate(lat, lng);
			}
		}

		initMapView(mapContainer, savedInstanceState);
		setInitialPosition();
		initSearchBar();
	}

	@Override
	protected void onDestroy() {
		if (mapView != null) {
			mapView.releaseMap();
		}
		if (searchBar != null) {
			searchBar.release();
		}
		cancelGeocoding();
		super.onDestroy();
	}

	@Override
	public void onHistoryClick(View v) {
		cancelSearchThread();
		searchQuery = "";
		cancelGeocoding();
		List<LocationRecent> recents = LocationRecentStore.INSTANCE.getRecent();
		startGeocoding(recents); // Names recents that have no address yet
		searchBar.setSuggestions(toSearchItems(recents), "");
	}

	@Override
	public void onLowMemory() {
		if (mapView != null) {
			mapView.trimMapMemory();
		}
		super.onLowMemory();
	}

	@Override
	public void onNavigationClick(View v) {
		Intent intent = new Intent();
		final int switchTo = 1 - mapType;
		StatsTracker.trackEvent(this, "map_switch_to", switchTo == 0 ? "A" : "G", 1);
		intent.putExtra("smt", switchTo);

		// Pass the initial coordinate back
		if (initialCoordinate != null) {
			intent.putExtra("lat", initialCoordinate.latitude);
			intent.putExtra("lng", initialCoordinate.longitude);
		}
		setResult(2, intent);
		finish();
	}

	@Override
	protected void onPause() {
		if (mapView != null) {
			SharedPreferences prefs = PrefsStore.getDefaultPrefs(this);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putFloat((mapType == 0) ?
					"pref_amap_z"
					: "pref_gmal_z", mapView.getMapZoomLevel());
			editor.apply();
			mapView.pauseMap();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.resumeMap();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.saveMapState(outState);
		}
	}

	/**
	 * params[0] is the recents list and params[1] the MapProvider; recents with no name are
	 * reverse-geocoded in order, each found address is written into the shared LocationRecent, the
	 * store is marked dirty and a progress update is published, and cancellation stops the loop.
	 */
	private class GeocodeTask extends AsyncTask<Object, Void, Void> {
		private List<LocationRecent> recents;

		@Override
		protected Void doInBackground(Object[] params) {
			recents = (List<LocationRecent>) params[0];
			final MapProvider mapView = (MapProvider) params[1];
			if (recents == null || recents.size() == 0) {
				return null;
			}
			if (mapView == null) {
				return null;
			}
			for (int i = 0; i < recents.size() && !isCancelled(); i++) {
				final LocationRecent recent = recents.get(i);
				if (TextUtils.isEmpty(recent.name)) { // Not geocoded yet
					final String address = mapView.reverseGeocode(new Coordinate(recent.lat, recent.lng));
					if (!TextUtils.isEmpty(address)) {
						recent.name = address;
						LocationRecentStore.INSTANCE.markDirty();
						publishProgress();
					}
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void[] values) {
			super.onProgressUpdate(values);
			if (!isCancelled() && TextUtils.isEmpty(searchQuery)) {
				searchBar.setSuggestions(toSearchItems(recents), "");
			}
		}
	}

	/**
	 * One thread per query; the provider is held weakly and searchPlaces runs on this thread.
	 */
	private class SearchThread extends Thread {
		private final String query;
		private final WeakReference<MapProvider> mapRef;

		SearchThread(String query, MapProvider mapView) {
			this.query = query;
			this.mapRef = new WeakReference<>(mapView);
		}

		@Override
		public void run() {
			// Covers an interrupt that arrives before the thread gets to run.
			if (isInterrupted()) {
				return;
			}
			final List<SearchSuggestion> items = new ArrayList<>();
			List<AddressInfo> results = null;
			if (mapRef.get() != null) {
				results = mapRef.get().searchPlaces(query);
			}
			if (results != null && results.size() != 0) {
				for (final AddressInfo place : results) {
					if (isInterrupted()) {
						return;
					}
					// A result with a province shows that text in a Toast and ends the loop;
					// suggestions built before it are still posted.
					if (!TextUtils.isEmpty(place.province)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(searchBar.getContext(), place.province, Toast.LENGTH_LONG).show();
							}
						});
						break;
					}
					// Title is the district and subtitle the city; a known coordinate is appended,
					// e.g. 40.78, -73.97 gives " (40.780000, -73.970000)".
					SearchSuggestion item = new SearchSuggestion();
					item.title = place.district;
					item.subtitle = place.city;
					item.data = place;
					if (place.coordinate != null) {
						// Geocoded locations
						item.subtitle += String.format(Locale.US, " (%.6f, %.6f)",
								place.coordinate.latitude,
								place.coordinate.longitude);
						item.type = 1;
					} else if (!TextUtils.isEmpty(place.placeName)) {
						// Not geocoded, but with a placeName we can use
						item.type = 1;
					} else {
						// Not geocoded and no placeName
						item.type = 2;
					}
					items.add(item);
				}
			}
			// A final check so a cancelled search does not overwrite newer suggestions; the query
			// is passed along with the items.
			if (!isInterrupted()) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						searchBar.setSuggestions(items, query);
					}
				});
			}
		}
	}
}
