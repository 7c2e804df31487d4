/*
 * Edits the fake GPS coordinates and cell identity stored for one app, with preferences keyed by
 * the uid from the launching intent. onCreate reads the app name, package and uid, and finishes if
 * the package is empty. It then wires the views and calls loadSettings, which fills the fields and
 * a Recent snapshot. Switch toggles write the enabled bit mask at once. onPause saves the fields
 * through saveSettings and adds a Recent when they differ from the snapshot. The recent and
 * template dialogs, and MapActivity results, fill the fields, and the mapOpened flag skips the
 * save while the map is open.
 */
package com.braberia.xposed.fakelocation.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braberia.xposed.fakelocation.R;
import com.braberia.xposed.fakelocation.config.DefaultValues;
import com.braberia.xposed.fakelocation.ui.validation.CoordinateInputWatcher;
import com.braberia.xposed.fakelocation.ui.input.ImeDoneListener;
import com.braberia.xposed.fakelocation.ui.dialogs.RecentDialog;
import com.braberia.xposed.fakelocation.ui.dialogs.TemplateDialog;
import com.braberia.xposed.fakelocation.ui.tips.TipDialogs;
import com.braberia.xposed.fakelocation.util.AppInfoHelper;
import com.braberia.xposed.fakelocation.util.InputParser;
import com.braberia.xposed.fakelocation.util.RandomLocationGenerator;
import com.braberia.xposed.fakelocation.util.DialogHelper;
import com.braberia.xposed.fakelocation.util.PrefsStore;
import com.braberia.xposed.fakelocation.util.BitFlags;
import com.braberia.xposed.fakelocation.util.StatsTracker;
import com.braberia.xposed.fakelocation.model.Recent;
import com.braberia.xposed.fakelocation.model.RecentStore;
import com.braberia.xposed.fakelocation.service.core.FxService;

import java.util.Date;

public class PerAppSettingsActivity extends AppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RecentDialog.OnRecentSelectedListener,
        TemplateDialog.OnTemplateSelectedListener {
    /**
     * Both MapActivity launches use this one request code, so every map result comes back to the
     * same case in onActivityResult.
     */
    private static final int REQUEST_PER_APP_MAP = 1;

    private AppCompatEditText editLat = null;
    private AppCompatEditText editLon = null;
    private AppCompatEditText editMcc = null;
    private AppCompatEditText editMnc = null;
    private AppCompatEditText editLac = null;
    private AppCompatEditText editCid = null;
    private SwitchCompat     gpsSwitch = null;
    private SwitchCompat     cellSwitch = null;
    private LinearLayout     gpsLayout = null;
    private LinearLayout     cellLayout = null;
    private AppCompatButton connectButton = null;
    /**
     * Set just before MapActivity starts, so the onPause that follows does not save the fields or
     * add a recent entry. onPause clears it again.
     */
    private boolean mapOpened = false;
    private AppCompatSpinner cellTypeSpinner = null;
    private TextInputLayout  mncInputLayout = null;
    private TextInputLayout  lacInputLayout = null;
    private TextInputLayout  cidInputLayout = null;
    /**
     * Uid of the app being edited. Its decimal text prefixes every per-app preference key, so uid
     * 10123 gives keys such as "10123/618".
     */
    private int    uid;
    /**
     * Settings as loaded, or as last picked from the recent list. saveRecent compares the values
     * saved on pause against it so that an unchanged set is not added again.
     */
    private Recent recent;
    private String appName;
    private String packageName;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PER_APP_MAP:
                if (resultCode == RESULT_OK) {
                    // Picked coordinates arrive as double extras. The fallbacks are the same
                    // default bit patterns that loadSettings uses.
                    double lat = data.getDoubleExtra("lat", Double.longBitsToDouble(DefaultValues.ZeroDefaults.defaultLatitudeBits));
                    editLat.setText(String.valueOf(lat));
                    double lng = data.getDoubleExtra("lng", Double.longBitsToDouble(DefaultValues.ZeroDefaults.defaultLongitudeBits));
                    editLon.setText(String.valueOf(lng));
                } else if (resultCode == 2) {
                    int type = data.getIntExtra("smt", -1);
                    Intent mapIntent = new Intent(this, MapActivity.class);
                    mapIntent.putExtra("type", type);
                    mapIntent.putExtra("uid", uid);
                    startActivityForResult(mapIntent, REQUEST_PER_APP_MAP);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        NavUtils.navigateUpFromSameTask(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        checkPackageName();
        SharedPreferences prefs = PrefsStore.getFakeLocationPrefs(this);
        // This per-uid key holds a bit mask, with bit 1 for GPS and bit 2 for cell.
        // Read-modify-write keeps the other bit, so a mask of 3 with GPS switched off becomes 2.
        String key = String.valueOf(uid) + "/618";
        int types = prefs.getInt(key, 0);
        switch (buttonView.getId()) {
            case R.id.gps_switch:
                setLayoutVisible(gpsLayout, isChecked);
                if (isChecked) {
                    types = BitFlags.addFlag(types, 1);
                } else {
                    types = BitFlags.clearFlag(types, 1);
                }
                break;
            case R.id.cell_switch:
                setLayoutVisible(cellLayout, isChecked);
                if (isChecked) {
                    types = BitFlags.addFlag(types, 2);
                } else {
                    types = BitFlags.clearFlag(types, 2);
                }
                break;
        }
        // The mask is persisted on every toggle. saveSettings only copies the switch states into
        // the Recent and never writes this key.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, types);
        editor.apply();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_select) {
            // Set before the map starts so the pause caused by leaving for it does not save.
            mapOpened = true;
            Intent mapIntent = new Intent(PerAppSettingsActivity.this,
                    MapActivity.class);
            mapIntent.putExtra("uid", uid);
            startActivityForResult(mapIntent, REQUEST_PER_APP_MAP);
        } else if (id == R.id.gps_help_icon || id == R.id.cell_help_icon) {
            DialogHelper.showHelpDialog(this);
        } else if (id == R.id.btn_connect) {
            SharedPreferences prefs = PrefsStore.getFakeLocationPrefs(this);
            // Toggle: if this uid is already the connected one, -1 is stored to mean no app is
            // connected; otherwise this uid is stored. The key holds a single int, so connecting
            // this app replaces any app connected before.
            int connectedUid = uid;
            if (PrefsStore.isConnectedApp(prefs, uid)) {
                connectedUid = -1;
                updateConnectButton(false);
            } else {
                updateConnectButton(true);
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("AAF", connectedUid);
            editor.apply();
            // FxService is notified only if it is already running, with the new uid (or -1) in the
            // extras. Otherwise the change is held only in the preferences.
            if (AppInfoHelper.isFxServiceRunning(this)) {
                Intent intent = new Intent(this, FxService.class);
                intent.putExtra("AAE36165", true);
                intent.putExtra("B73B9178", true);
                intent.putExtra("9E7CE7A9", connectedUid);
                startService(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_per_app);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ImageView imgAppIcon = findViewById(R.id.item_app_icon);
        TextView txtAppName = findViewById(R.id.item_app_name);
        TextView txtPkgName = findViewById(R.id.item_package_name);
        txtAppName.setMovementMethod(ScrollingMovementMethod.getInstance());
        txtPkgName.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Without extras, packageName stays null, and the check below turns that into a toast and
        // finish.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appName = extras.getString("AppName");
            packageName = extras.getString("PkgName");
            uid = extras.getInt("UID");
            txtAppName.setText(appName);
            txtPkgName.setText(packageName);
            Drawable icon = AppInfoHelper.loadIcon(this, packageName);
            imgAppIcon.setImageDrawable(icon);
        }
        // The return is needed because finish() does not stop onCreate. Without it, view setup and
        // loadSettings would run for an unknown app.
        if (!checkPackageName()) {
            return;
        }
        TipDialogs.showTipFor(this, packageName);
        gpsSwitch = findViewById(R.id.gps_switch);
        cellSwitch = findViewById(R.id.cell_switch);
        // The listeners are attached before loadSettings. For that reason loadSettings sets the
        // switches through setCheckedSilently, so loading does not write the mask back or fire the
        // layout toggles twice.
        gpsSwitch.setOnCheckedChangeListener(this);
        cellSwitch.setOnCheckedChangeListener(this);
        initGpsViews();
        initCellViews();
        // This instance becomes the snapshot that saveRecent compares against on pause.
        recent = new Recent();
        loadSettings(recent);
        // GPS takes precedence: when both switches are on, focus and the keyboard go to latitude.
        if (gpsSwitch.isChecked()) {
            //GPS
            editLat.requestFocus();
            DialogHelper.showKeyboard(this, editLat);
        } else if (cellSwitch.isChecked()) {
            //Cell
            editMcc.requestFocus();
            DialogHelper.showKeyboard(this, editMcc);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_per_app, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        // Home navigates up to the parent task rather than just finishing, the same as
        // onBackPressed.
        if (id == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
        } else if (id == R.id.per_app_menu_recent) {
            RecentDialog recentDialog = RecentDialog.newInstance(this);
            recentDialog.show(getSupportFragmentManager(), recentDialog.getTag());
        } else if (id == R.id.per_app_menu_template) {
            TemplateDialog templateDialog = TemplateDialog.newInstance(this);
            templateDialog.show(getSupportFragmentManager(), templateDialog.getTag());
        } else if (id == R.id.per_app_menu_help) {
            DialogHelper.showHelpDialog(this);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onPause() {
        // Each save fills a fresh Recent, so the snapshot field stays unchanged for the comparison
        // in saveRecent.
        if (!mapOpened) {
            Recent recent = new Recent();
            saveSettings(recent);
            saveRecent(recent);
            // recent.packages has just been set to the package name by saveRecent, so the event is
            // labelled with the app.
            StatsTracker.trackEvent(this, "per_app_settings", recent.packages, 1);
        } else {
            // Returning from the map skips exactly one save, and the next pause saves normally.
            mapOpened = false;
        }
        StatsTracker.trackPause(this);
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        StatsTracker.trackResume(this);
    }

    @Override
    public void onRecentSelected(Recent recent) {
        applyRecent(recent);
    }

    @Override
    public void onTemplateSelected(Recent template, int fromType) {
        applyTemplate(template, fromType);
    }

    private void applyRecent(Recent modelRecent) {
        // setChecked here runs onCheckedChanged because the listener is attached. Picking a recent
        // therefore persists the mask and shows or hides the layouts, while the field values are
        // saved later by onPause. For a kind that is not enabled, the switch goes off and the
        // existing field text stays.
        int types = modelRecent.type;
        if (BitFlags.hasFlag(types, 1)) {
            gpsSwitch.setChecked(true);
            editLat.setText(String.valueOf(modelRecent.latitude));
            editLon.setText(String.valueOf(modelRecent.longitude));
        } else {
            gpsSwitch.setChecked(false);
        }
        if (BitFlags.hasFlag(types, 2)) {
            cellSwitch.setChecked(true);
            cellTypeSpinner.setSelection(modelRecent.cellType);
            editMcc.setText(String.valueOf(modelRecent.mcc));
            editMnc.setText(String.valueOf(modelRecent.mnc));
            editLac.setText(String.valueOf(modelRecent.lac));
            editCid.setText(String.valueOf(modelRecent.cid));
        } else {
            cellSwitch.setChecked(false);
        }
        // The picked entry becomes the snapshot, so pausing without further edits does not add it
        // to the recent list again.
        recent = modelRecent;
        StatsTracker.trackEvent(this, "per_app_use_recent", "", 1);
    }

    private void applyTemplate(Recent template, int fromType) {
        // fromType 1 fills the GPS fields and 2 fills the cell fields; any other value changes
        // nothing. Only the filled kind is switched on and copied into the snapshot, and the other
        // kind keeps its current state.
        if (fromType == 1) {
            gpsSwitch.setChecked(true);
            editLat.setText(String.valueOf(template.latitude));
            editLon.setText(String.valueOf(template.longitude));
            recent.type = BitFlags.addFlag(recent.type, 1);
            recent.latitude = template.latitude;
            recent.longitude = template.longitude;
            StatsTracker.trackEvent(this, "per_app_use_template", "GPS", 1);
        } else if (fromType == 2) {
            cellSwitch.setChecked(true);
            cellTypeSpinner.setSelection(template.cellType);
            editMcc.setText(String.valueOf(template.mcc));
            editMnc.setText(String.valueOf(template.mnc));
            editLac.setText(String.valueOf(template.lac));
            editCid.setText(String.valueOf(template.cid));
            recent.type = BitFlags.addFlag(recent.type, 2);
            recent.cellType = template.cellType;
            recent.mcc = template.mcc;
            recent.mnc = template.mnc;
            recent.lac = template.lac;
            recent.cid = template.cid;
            StatsTracker.trackEvent(this, "per_app_use_template", "CELL", 1);
        }
    }

    /**
     * A null or empty package name shows a toast and finishes the activity. finish() does not end
     * the calling method, so onCreate tests the result and returns.
     */
    private boolean checkPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            Toast.makeText(this, R.string.per_app_package_name_is_empty, Toast.LENGTH_LONG).show();
            finish();
            return false;
        } else {
            return true;
        }
    }

    private void initCellViews() {
        cellLayout = findViewById(R.id.cell_layout);
        cellTypeSpinner = findViewById(R.id.spin_cell_type);
        if (cellTypeSpinner != null) {
            // Choosing a cell type swaps the hints on the MNC, LAC and CID fields.
            cellTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    updateHints(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        editMcc = findViewById(R.id.edit_mcc);
        editMnc = findViewById(R.id.edit_mnc);
        editLac = findViewById(R.id.edit_lac);
        editCid = findViewById(R.id.edit_cid);
        mncInputLayout = findViewById(R.id.mnc_input_layout);
        lacInputLayout = findViewById(R.id.lac_input_layout);
        cidInputLayout = findViewById(R.id.cid_input_layout);
        // Each cell field's done-action listener is built with the next field in the order MCC,
        // MNC, LAC, CID. The last field, CID, gets none.
        editMcc.setOnEditorActionListener(new ImeDoneListener(editMnc, this));
        editMnc.setOnEditorActionListener(new ImeDoneListener(editLac, this));
        editLac.setOnEditorActionListener(new ImeDoneListener(editCid, this));
        AppCompatImageView cellHelpIcon = findViewById(R.id.cell_help_icon);
        if (cellHelpIcon != null) {
            cellHelpIcon.setOnClickListener(this);
        }
    }

    private void initGpsViews() {
        gpsLayout = findViewById(R.id.gps_layout);
        editLat = findViewById(R.id.edit_lat);
        editLon = findViewById(R.id.edit_lot);
        // Latitude's listener is given the longitude field as the next one.
        editLat.setOnEditorActionListener(new ImeDoneListener(editLon, this));

        TextInputLayout latInputLayout = findViewById(R.id.lat_input_layout);
        TextInputLayout lngInputLayout = findViewById(R.id.lot_input_layout);
        // 1 marks latitude and 2 longitude, the same codes that saveSettings passes to
        // RandomLocationGenerator.parseCoordinateValue.
        editLat.addTextChangedListener(new CoordinateInputWatcher(this, latInputLayout, editLat, 1));
        editLon.addTextChangedListener(new CoordinateInputWatcher(this, lngInputLayout, editLon, 2));

        connectButton = findViewById(R.id.btn_connect);
        if (connectButton != null)
            connectButton.setOnClickListener(this);
        Button selectButton = findViewById(R.id.btn_select);
        if (selectButton != null)
            selectButton.setOnClickListener(this);
        AppCompatImageView gpsHelpIcon = findViewById(R.id.gps_help_icon);
        if (gpsHelpIcon != null) {
            gpsHelpIcon.setOnClickListener(this);
        }
    }

    private void loadSettings(Recent recent) {
        checkPackageName();
        SharedPreferences prefs = PrefsStore.getFakeLocationPrefs(this);
        String uidPrefix = String.valueOf(uid);

        // An absent key reads as 0, so an app with nothing stored starts with both switches off
        // and both sections hidden.
        int types = prefs.getInt(uidPrefix + "/618", 0);
        recent.type = types;
        if (types == 0) {
            setGpsEnabled(false);
            setCellEnabled(false);
        } else {
            setGpsEnabled(BitFlags.hasFlag(types, 1));
            setCellEnabled(BitFlags.hasFlag(types, 2));
        }
        // Coordinates are stored as the raw bits of the double. The round trip with
        // Double.doubleToLongBits in saveSettings is therefore exact: 48.8566 comes back as
        // 48.8566, with no rounding.
        double lat = Double.longBitsToDouble(prefs.getLong(uidPrefix + "/761", DefaultValues.ZeroDefaults.defaultLatitudeBits));
        this.editLat.setText(String.valueOf(lat));
        double lng = Double.longBitsToDouble(prefs.getLong(uidPrefix + "/F7D", DefaultValues.ZeroDefaults.defaultLongitudeBits));
        this.editLon.setText(String.valueOf(lng));
        recent.latitude = lat;
        recent.longitude = lng;
        updateConnectButton(PrefsStore.isConnectedApp(prefs, uid));

        // The cell type is a spinner position, and updateHints treats position 3 as CDMA.
        int cellType = prefs.getInt(uidPrefix + "/613", 0);
        recent.cellType = cellType;
        cellTypeSpinner.setSelection(cellType);
        // MCC falls back to 460 when nothing is stored; MNC, LAC and CID fall back to 0.
        int mcc = prefs.getInt(uidPrefix + "/8BA", 460);
        recent.mcc = mcc;
        editMcc.setText(String.valueOf(mcc));
        int mnc = prefs.getInt(uidPrefix + "/AC0", 0);
        recent.mnc = mnc;
        editMnc.setText(String.valueOf(mnc));
        int lac = prefs.getInt(uidPrefix + "/039", 0);
        recent.lac = lac;
        editLac.setText(String.valueOf(lac));
        int cid = prefs.getInt(uidPrefix + "/F9A", 0);
        recent.cid = cid;
        editCid.setText(String.valueOf(cid));
    }

    private void saveSettings(Recent recent) {
        // The switch states are collected here only for the Recent. The stored mask is written by
        // onCheckedChanged.
        int types = 0;
        checkPackageName();
        SharedPreferences.Editor editor = PrefsStore.getFakeLocationPrefs(this).edit();
        String uidPrefix = String.valueOf(uid);

        // The default bit patterns passed here are the same ones loadSettings falls back to for
        // these keys.
        double lat = RandomLocationGenerator.parseCoordinateValue(editLat.getText().toString(), 1, DefaultValues.ZeroDefaults.defaultLatitudeBits);
        recent.latitude = lat;
        editor.putLong(uidPrefix + "/761", Double.doubleToLongBits(lat));
        // apply is called after each put, so each value is committed as soon as it is parsed. A
        // single apply at the end would store the same final values.
        editor.apply();

        double lng = RandomLocationGenerator.parseCoordinateValue(editLon.getText().toString(), 2, DefaultValues.ZeroDefaults.defaultLongitudeBits);
        recent.longitude = lng;
        editor.putLong(uidPrefix + "/F7D", Double.doubleToLongBits(lng));
        editor.apply();

        int cellType = cellTypeSpinner.getSelectedItemPosition();
        recent.cellType = cellType;
        editor.putInt(uidPrefix + "/613", cellType);
        editor.apply();

        // Spinner position 3 is CDMA, and the flag is passed to each cell field's parse.
        boolean forCdma = cellType == 3;
        // The third argument numbers the field, from 0 for MCC to 3 for CID. The last argument
        // matches the fallback loadSettings reads for the same key.
        int mcc = InputParser.parseBoundedInt(editMcc.getText().toString(), forCdma, 0, 460);
        recent.mcc = mcc;
        editor.putInt(uidPrefix + "/8BA", mcc);
        editor.apply();

        int mnc = InputParser.parseBoundedInt(editMnc.getText().toString(), forCdma, 1, 0);
        recent.mnc = mnc;
        editor.putInt(uidPrefix + "/AC0", mnc);
        editor.apply();

        int lac = InputParser.parseBoundedInt(editLac.getText().toString(), forCdma, 2, 0);
        recent.lac = lac;
        editor.putInt(uidPrefix + "/039", lac);
        editor.apply();

        int cid = InputParser.parseBoundedInt(editCid.getText().toString(), forCdma, 3, 0);
        recent.cid = cid;
        editor.putInt(uidPrefix + "/F9A", cid);
        editor.apply();

        // The mask is rebuilt from the switches, so it reads 0, 1, 2 or 3 (1 plus 2 when both are
        // on).
        if (gpsSwitch.isChecked())
            types = BitFlags.addFlag(types, 1);
        if (cellSwitch.isChecked())
            types = BitFlags.addFlag(types, 2);
        recent.type = types;
    }

    private void saveRecent(Recent recent) {
        recent.packages = packageName;
        recent.appName = appName;
        recent.datetime = new Date().getTime();
        // An entry is added only when at least one kind is enabled and Recent.matches finds it
        // different from the snapshot taken on load or on picking a recent.
        if (recent.type != 0 && !recent.matches(this.recent)) {
            RecentStore.INSTANCE.addRecent(recent);
        }
    }

    /**
     * With saveState false, the listener is detached around setChecked, so onCheckedChanged
     * neither rewrites the preference mask nor toggles the layout; the callers set visibility
     * themselves. With true, the listener fires as usual.
     */
    private void setCheckedSilently(CompoundButton button, boolean newState, boolean saveState) {
        if (!saveState) {
            button.setOnCheckedChangeListener(null);
            button.setChecked(newState);
            button.setOnCheckedChangeListener(this);
        } else {
            button.setChecked(newState);
        }
    }

    private void setCellEnabled(boolean enabled) {
        setCheckedSilently(cellSwitch, enabled, false);
        setLayoutVisible(cellLayout, enabled);
    }

    private void setGpsEnabled(boolean enabled) {
        setCheckedSilently(gpsSwitch, enabled, false);
        setLayoutVisible(gpsLayout, enabled);
    }

    private void setLayoutVisible(LinearLayout layout, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden section takes no space in the layout.
        layout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateConnectButton(boolean connected) {
        // The link icon is wrapped so DrawableCompat can tint it to match the text color.
        Drawable linkDrawable = DrawableCompat.wrap(
                ContextCompat.getDrawable(this, R.drawable.ic_insert_link_white_24dp));
        int newTextColor;
        int newLinkColor;
        // When connected, the button offers the disconnect action in the secondary text color;
        // otherwise it offers connect in the accent color. The text and icon always share one
        // color.
        if (connected) {
            connectButton.setText(R.string.per_app_btn_disconnect);
            newLinkColor = ContextCompat.getColor(this, R.color.colorSecondaryTextColor);
            newTextColor = newLinkColor;
        } else {
            connectButton.setText(R.string.per_app_btn_connect);
            newTextColor = ContextCompat.getColor(this, R.color.colorAccent);
            newLinkColor = newTextColor;
        }
        connectButton.setTextColor(newTextColor);
        DrawableCompat.setTint(linkDrawable, newLinkColor);
        connectButton.setCompoundDrawablesWithIntrinsicBounds(linkDrawable, null, null, null);
    }

    // Cell type 3 is CDMA, whose fields use different hints
    private void updateHints(int cellType) {
        // All three hints come from the same position test on the value passed in, and MCC keeps a
        // single hint for every type.
        mncInputLayout.setHint(cellType == 3 ? getString(R.string.per_app_mnc_hint_cdma) :
                getString(R.string.per_app_mnc_hint));
        lacInputLayout.setHint(cellType == 3 ? getString(R.string.per_app_lac_hint_cdma) :
                getString(R.string.per_app_lac_hint));
        cidInputLayout.setHint(cellType == 3 ? getString(R.string.per_app_cid_hint_cdma) :
                getString(R.string.per_app_cid_hint));
    }
}
