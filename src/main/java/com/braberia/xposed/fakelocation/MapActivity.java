/*
 * Lets the user pick a coordinate on either an AMapView (type 0) or a GoogleMapView (type 1) and
 * returns it to the caller. The map type comes from the "type" extra, else from a preference, else
 * from the locale. The camera opens on the first recent location, or on a city chosen by locale,
 * at a zoom level that onPause saves separately for each map type. Map callbacks, the history
 * dialog and the random menu item all update selected. The floating button stores that point as a
 * recent location and finishes with RESULT_OK and "lat"/"lng" extras.
 */
package com.braberia.xposed.fakelocation;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.braberia.xposed.fakelocation.fragment.LocationHistoryDialog;
import com.braberia.xposed.fakelocation.fragment.LocationSelectionListener;
import com.braberia.xposed.fakelocation.util.CoordinateParser;
import com.braberia.xposed.fakelocation.util.PreferenceHelper;
import com.braberia.xposed.fakelocation.model.Coordinate;
import com.braberia.xposed.fakelocation.model.LocationRecent;
import com.braberia.xposed.fakelocation.model.RecentLocations;
import com.braberia.xposed.fakelocation.widget.map.AMapView;
import com.braberia.xposed.fakelocation.widget.map.GoogleMapView;
import com.braberia.xposed.fakelocation.widget.map.MapListener;

import java.util.List;
import java.util.Locale;

public class MapActivity extends AppCompatActivity implements LocationSelectionListener, MapListener {

	private static final Coordinate BEIJING = new Coordinate(39.917324, 116.397057);
	private static final Coordinate NEW_YORK = new Coordinate(40.780896, -73.966792);

	/**
	 * -1 means the intent gave no type, and onCreate then resolves it to 0 or 1. The switch menu
	 * relies on 1 - mapType flipping between those two values.
	 */
	private int mapType = -1;
	private int callerUid;
	@Nullable
	private MapView mapView;
	/**
	 * Zoom for the first camera move, read from the per-type preference with a default of 16.
	 * Later moves pass -1f instead.
	 */
	private float zoomLevel = -1f;
	/**
	 * onCreate always ends by setting this through moveTo, so the snackbar and the floating button
	 * have a point to read.
	 */
	private Coordinate selected;
	@BindView(R.id.fab)
	FloatingActionButton fab;

	/**
	 * selected is updated even when there is no map view, so the chosen point is kept without a
	 * map.
	 */
	private void moveTo(@NonNull Coordinate coordinate, float zoom, boolean animate) {
		selected = coordinate;
		if (mapView != null) mapView.moveCamera(selected, zoom, animate);
	}

	private void showSelectedSnackbar() {
		//noinspection ConstantConditions
		Snackbar snackbar = Snackbar.make(
				fab,
				getString(R.string.map_selected_a_location, selected.latitude, selected.longitude),
				Snackbar.LENGTH_LONG);
		// The background is dark gray at alpha 178 of 255, about 70 percent opaque.
		snackbar.getView().setBackgroundColor(Color.argb(178, 50, 50, 50));
		snackbar.show();
	}

	@Override
	public void onCoordinateChanged(@NonNull Coordinate target) {
		selected = target;
		showSelectedSnackbar();
	}

	@Override
	public void onRecentSelected(@NonNull LocationRecent recent) {
		// A recent entry is moved to with -1f as zoom, unlike the stored zoomLevel used when the
		// screen opens.
		moveTo(new Coordinate(recent.lat, recent.lng), -1f, true);
		showSelectedSnackbar();
	}

	@Override
	public void onCoordinateHighlighted(@NonNull Coordinate target) {}

	@Override
	public void onBackPressed() {
		// Back always returns RESULT_CANCELED, so the caller gets no coordinate.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		ButterKnife.bind(this);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
		RelativeLayout container = (RelativeLayout) findViewById(R.id.map_container);
		SharedPreferences prefs = PreferenceHelper.defaultPrefs(this);
		Intent intent = getIntent();
		if (intent != null) {
			mapType = intent.getIntExtra(
					"type",
					-1);
			callerUid = intent.getIntExtra(
					"uid",
					-1);
		}
		// The preference maps "1" to 0 and "2" to 1. Any other number, or text that is not a
		// number (t stays 0), picks by locale.
		if (mapType < 0) {
			int t = 0;
			//noinspection ConstantConditions
			String s = prefs.getString("pref_preferred_map_type", String.valueOf(t));
			try {
				t = Integer.parseInt(s);
			} catch (NumberFormatException ignore) {}
			switch (t) {
				case 1:
					mapType = 0;
					StatService.onEvent(this, "map_map_type", "A+Setting", 1);
					break;
				case 2:
					mapType = 1;
					StatService.onEvent(this, "map_map_type", "G+Setting", 1);
					break;
				default:
					Locale currentLocale = Locale.getDefault();
					// Only the country code is compared, so any locale whose country is CN picks
					// type 0, whatever its language.
					mapType = Locale.CHINA.getCountry().equals(
							currentLocale.getCountry()) ?
							0 : 1;
					StatService.onEvent(this, "map_map_type",
							mapType == 0 ? "A+Locale" : "G+Locale", 1);
					break;
			}
		} else {
			StatService.onEvent(this, "map_map_type",
					mapType == 0 ? "A+Intent" : "G+Intent", 1);
		}
		// Each map type has its own zoom key, so a zoom saved on one map does not carry over to
		// the other; both keys default to 16.
		if (mapType == 0) {
			AMapView amapView = new AMapView(this /* Context */);
			if (container != null) {
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT
				);
				container.addView(amapView, layoutParams);
			}
			mapView = amapView;
			zoomLevel = prefs.getFloat("pref_amap_z", 16.0F);
		} else {
			GoogleMapView googleMapView = new GoogleMapView(this /* Context */);
			if (container != null) {
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT
				);
				container.addView(googleMapView, layoutParams);
			}
			mapView = googleMapView;
			zoomLevel = prefs.getFloat("pref_gmal_z", 16.0F);
		}
		// mapView is non-null here because both branches assign it.
		mapView.onCreate(savedInstanceState);
		mapView.setMapListener(this);
		Coordinate target = null;
		List<LocationRecent> fav = RecentLocations.INSTANCE.getRecents();
		// The first entry of the recent list is the start point. With no recents, the city is
		// chosen by the same China-country test used for the map type.
		if (!fav.isEmpty()) {
			LocationRecent r = fav.get(0);
			target = new Coordinate(r.lat, r.lng);
		}
		if (target == null) {
			Locale currentLocale = Locale.getDefault();
			target = Locale.CHINA.getCountry().equals(currentLocale.getCountry()) ? BEIJING : NEW_YORK;
		}
		// The opening move is not animated and uses the stored zoom.
		moveTo(target, zoomLevel, false);
	}

	@Override
	public boolean onCreateOptionsMenu(@NonNull Menu menu) {
		getMenuInflater().inflate(R.menu.menu_map, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		if (mapView != null) mapView.onDestroy();
		super.onDestroy();
	}

	@OnClick
	public void onFabClick(View view) {
		LocationRecent l = new LocationRecent();
		// The point is added to RecentLocations and also returned in the "lat" and "lng" extras.
		// The log label uses Locale.US so the decimal separator is a period, as in "39.917324,
		// 116.397057".
		l.lat = selected.latitude;
		l.lng = selected.longitude;
		RecentLocations.INSTANCE.add(l);
		Intent intent = new Intent();
		intent.putExtra("lat", l.lat);
		intent.putExtra("lng", l.lng);
		setResult(Activity.RESULT_OK, intent);
		StatService.onEvent(this, "map_selected",
				String.format(Locale.US, "%.6f, %.6f", l.lat, l.lng), 1);
		finish();
	}

	@Override
	public void onLowMemory() {
		if (mapView != null) mapView.onLowMemory();
		super.onLowMemory();
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		switch (item.getItemId()) {

			case R.id.map_menu_get_lucky: {
				Locale currentLocale = Locale.getDefault();
				// In a locale whose country is CN the random point comes from
				// randomLocalCoordinate(true); in any other locale it comes from randomCoordinate.
				Coordinate target = Locale.CHINA.getCountry().equals(currentLocale.getCountry())
						? CoordinateParser.randomLocalCoordinate(true) : CoordinateParser.randomCoordinate();
				moveTo(target, -1f, true);
				showSelectedSnackbar();
				return true;
			}

			case R.id.map_menu_history:
				// The dialog receives the current map view and this activity as its listener.
				LocationHistoryDialog historyDialog = LocationHistoryDialog.newInstance(mapView, this);
				historyDialog.show(getSupportFragmentManager(), "LocationHistoryDialog");
				return true;

			case R.id.map_menu_switch: {
				Intent intent = new Intent();
				// With mapType 0 or 1, 1 - mapType gives the other type: 0 becomes 1 and 1 becomes
				// 0. The caller receives it in "smt" along with the custom result code 2.
				int smt = 1 - mapType;
				intent.putExtra("smt", smt);
				StatService.onEvent(this, "map_switch_to",
						smt == 0 ? "A" : "G", 1);
				setResult(2, intent);
				finish();
				return true;
			}
			case android.R.id.home:
				setResult(Activity.RESULT_CANCELED);
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		if (mapView != null) {
			SharedPreferences prefs = PreferenceHelper.defaultPrefs(this);
			SharedPreferences.Editor editor = prefs.edit();
			// The zoom is saved under the current type's key before the map pauses, so the next
			// opening of the same map starts at that zoom.
			editor.putFloat(
					mapType == 0 ?
							"pref_amap_z" :
							"pref_gmal_z",
					mapView.getMapZoomLevel()
			);
			editor.apply();
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mapView != null) mapView.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map's state goes into the same bundle that onCreate later passes to
		// mapView.onCreate.
		if (mapView != null) mapView.onSaveInstanceState(outState);
	}

}
