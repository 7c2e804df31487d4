/*
 * Edits one saved template made of an optional GPS part (latitude, longitude) and an optional cell
 * part (type, MCC, MNC, LAC, CID), each shown in a section that its switch reveals or hides.
 * onCreate binds the views and listeners, loads the stored Recent from RecentStore, fills both
 * sections from it and keeps it as the baseline. On leaving, collectRecent rebuilds a Recent from
 * the current switches and fields and compares it with that baseline. The floating button saves at
 * once, while Back and Up ask first whenever anything differs. The map picker, started with
 * request code 1, writes the chosen coordinates back into the fields.
 */
package com.braberia.xposed.fakelocation.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.braberia.xposed.fakelocation.R;
import com.braberia.xposed.fakelocation.config.DefaultValues;
import com.braberia.xposed.fakelocation.model.Recent;
import com.braberia.xposed.fakelocation.ui.input.ImeDoneListener;
import com.braberia.xposed.fakelocation.ui.validation.CoordinateInputWatcher;
import com.braberia.xposed.fakelocation.util.BitFlags;
import com.braberia.xposed.fakelocation.util.DialogHelper;
import com.braberia.xposed.fakelocation.util.InputParser;
import com.braberia.xposed.fakelocation.util.RandomLocationGenerator;
import com.braberia.xposed.fakelocation.util.RecentStore;
import com.braberia.xposed.fakelocation.util.StatsTracker;

public class TemplateActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Baseline loaded in onCreate and only assigned there; every exit path compares the rebuilt
     * Recent against it to decide between save, discard or nothing changed.
     */
    private Recent recent;
    private ConstraintLayout gpsLayout;
    private SwitchCompat gpsSwitch;
    private AppCompatEditText latEdit;
    private AppCompatEditText lonEdit;
    private TextInputLayout latLayout;
    private TextInputLayout lonLayout;
    private AppCompatButton connectButton;
    private ConstraintLayout cellLayout;
    private SwitchCompat cellSwitch;
    private AppCompatSpinner cellTypeSpinner;
    private AppCompatEditText mccEdit;
    private AppCompatEditText mncEdit;
    private AppCompatEditText lacEdit;
    private AppCompatEditText cidEdit;
    private TextInputLayout mncLayout;
    private TextInputLayout lacLayout;
    private TextInputLayout cidLayout;

    /**
     * Fills the GPS section from the template, or from the default coordinates when flag 1 is
     * absent, then wires the keyboard and validation for the two fields.
     */
    private void loadGpsSettings(Recent recent) {
        // type flag 1 marks the GPS part of the template
        boolean enabled = BitFlags.hasFlag(recent.type, 1);
        // The switch listener is registered in onCreate before this runs, so this call shows or
        // hides gpsLayout; CompoundButton fires the listener only when the state actually changes.
        gpsSwitch.setChecked(enabled);
        latEdit.setText(enabled
                ? String.valueOf(recent.latitude)
                : String.valueOf(Double.longBitsToDouble(DefaultValues.ZeroDefaults.defaultLatitudeBits)));
        lonEdit.setText(enabled
                ? String.valueOf(recent.longitude)
                : String.valueOf(Double.longBitsToDouble(DefaultValues.ZeroDefaults.defaultLongitudeBits)));
        // Pressing Done on latitude moves input on to the longitude field.
        latEdit.setOnEditorActionListener(new ImeDoneListener(lonEdit, this));
        // The connect and notify buttons from the shared layout are hidden on this screen; notify
        // may be absent, hence the null check.
        connectButton.setVisibility(View.GONE);
        AppCompatButton notifyButton = findViewById(R.id.btn_notify);
        if (notifyButton != null) notifyButton.setVisibility(View.GONE);
        // Watchers are attached after setText so that filling the fields does not run validation;
        // 1 is passed for the latitude field and 2 for longitude.
        latEdit.addTextChangedListener(new CoordinateInputWatcher(this, latLayout, latEdit, 1));
        lonEdit.addTextChangedListener(new CoordinateInputWatcher(this, lonLayout, lonEdit, 2));
    }

    /**
     * Fills the cell section from the template when flag 2 is set; otherwise spinner position 0
     * and the values 460, 0, 0, 0, the same fallbacks collectRecent passes to parseBoundedInt.
     */
    private void loadCellSettings(Recent recent) {
        // type flag 2 marks the cell part of the template
        boolean enabled = BitFlags.hasFlag(recent.type, 2);
        cellSwitch.setChecked(enabled);
        // Changing the selection reaches onItemSelected, which refreshes the field hints for that
        // cell type.
        cellTypeSpinner.setSelection(enabled ? recent.cellType : 0);
        mccEdit.setText(enabled
                ? String.valueOf(recent.mcc)
                : String.valueOf(460));
        mncEdit.setText(enabled
                ? String.valueOf(recent.mnc)
                : String.valueOf(0));
        lacEdit.setText(enabled
                ? String.valueOf(recent.lac)
                : String.valueOf(0));
        cidEdit.setText(enabled
                ? String.valueOf(recent.cid)
                : String.valueOf(0));
        // Done chains MCC to MNC to LAC to CID; CID has no listener, so it is the end of the
        // chain.
        mccEdit.setOnEditorActionListener(new ImeDoneListener(mncEdit, this));
        mncEdit.setOnEditorActionListener(new ImeDoneListener(lacEdit, this));
        lacEdit.setOnEditorActionListener(new ImeDoneListener(cidEdit, this));
    }

    /**
     * Position 3 selects the CDMA hint strings for MNC, LAC and CID; every other position uses the
     * default hints.
     */
    private void updateHints(int tech)
    {
        mncLayout.setHint(tech == 3 ? getString(R.string.per_app_mnc_hint_cdma) : getString(R.string.per_app_mnc_hint));
        lacLayout.setHint(tech == 3 ? getString(R.string.per_app_lac_hint_cdma) : getString(R.string.per_app_lac_hint));
        cidLayout.setHint(tech == 3 ? getString(R.string.per_app_cid_hint_cdma) : getString(R.string.per_app_cid_hint));
    }

    /**
     * 0 means saved, 1 means nothing changed, and any other code, including the 2 sent by the
     * discard button, means discarded.
     */
    private void showResultToast(int changeResult) {
        int resId;

        switch (changeResult) {
            case 0:
                resId = R.string.template_setting_saved;
                break;
            case 1:
                resId = R.string.template_setting_nothing_changed;
                break;
            default:
                resId = R.string.template_setting_discarded;
        }

        Toast.makeText(this, getString(resId), Toast.LENGTH_LONG).show();
    }

    /**
     * Starts from Recent.createDefault and sets a flag and its fields only for a switched-on
     * section, so text in a hidden section never reaches the result. For example, GPS on with cell
     * off gives a type carrying only flag 1 and createDefault's cell values.
     */
    private Recent collectRecent() {
        Recent recent = Recent.createDefault();

        if (gpsSwitch.isChecked()) {
            recent.type = BitFlags.addFlag(recent.type, 1);
            // Uses the same field codes as the watchers (1 latitude, 2 longitude) and the same
            // default bits used when loading.
            recent.latitude = RandomLocationGenerator.parseCoordinateValue(latEdit.getText().toString(), 1
                    , DefaultValues.ZeroDefaults.defaultLatitudeBits);
            recent.longitude = RandomLocationGenerator.parseCoordinateValue(lonEdit.getText().toString(), 2
                    , DefaultValues.ZeroDefaults.defaultLongitudeBits);
        }
        if (cellSwitch.isChecked()) {
            recent.type = BitFlags.addFlag(recent.type, 2);
            recent.cellType = cellTypeSpinner.getSelectedItemPosition();
            // Spinner position 3 is treated as CDMA; each field is parsed with its index 0 to 3
            // and the fallback loadCellSettings shows for a missing cell part.
            boolean forCdma = recent.cellType == 3;
            recent.mcc = InputParser.parseBoundedInt(mccEdit.getText().toString(), forCdma, 0, 460);
            recent.mnc = InputParser.parseBoundedInt(mncEdit.getText().toString(), forCdma, 1, 0);
            recent.lac = InputParser.parseBoundedInt(lacEdit.getText().toString(), forCdma, 2, 0);
            recent.cid = InputParser.parseBoundedInt(cidEdit.getText().toString(), forCdma, 3, 0);
        }
        return recent;
    }

    /**
     * Unchanged input leaves at once with the nothing-changed toast; otherwise a dialog that Back
     * or an outside touch cannot dismiss forces a choice.
     */
    private void confirmExit() {
        Recent recent = collectRecent();
        if (recent.matches(this.recent)) {
            showResultToast(1);
            NavUtils.navigateUpFromSameTask(this);
        } else {
            new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle).setCancelable(false)
                    .setMessage(R.string.template_setting_not_save)
                    .setNegativeButton(R.string.template_setting_not_save_negative, new DialogInterface.OnClickListener() {
                        // Only closes the dialog, leaving the user on the screen with the edits
                        // intact.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setNeutralButton(R.string.template_setting_not_save_neutral, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    TemplateActivity.this.showResultToast(2);
                    NavUtils.navigateUpFromSameTask(TemplateActivity.this);
                }
            }).setPositiveButton(R.string.template_setting_not_save_positive, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Saves the Recent collected when the dialog was built, then leaves with the
                    // saved toast.
                    RecentStore.saveRecent(TemplateActivity.this, recent);
                    TemplateActivity.this.showResultToast(0);
                    NavUtils.navigateUpFromSameTask(TemplateActivity.this);
                }
            }).show();
        }
    }

    /**
     * Unlike Back and Up, this never asks: it saves and records a template_save stat only when the
     * input differs from the baseline, then navigates up in either case.
     */
    public void saveTemplate() {
        Recent recent = collectRecent();
        if (!recent.matches(this.recent)) {
            RecentStore.saveRecent(this, recent);
            StatsTracker.trackEvent(this, "template_save", "", 1);
            showResultToast(0);
        } else {
            showResultToast(1);
        }

        NavUtils.navigateUpFromSameTask(this);
    }

    public void showHelp() {
        DialogHelper.showHelpDialog(this);
    }

    /**
     * Opens the map, starting from the parsed field values when they are set.
     */
    public void openMapPicker() {
        Intent intent = new Intent(this, MapActivity.class);

        double lat = RandomLocationGenerator.parseCoordinateValue(latEdit.getText().toString(), 1
                , DefaultValues.ZeroDefaults.defaultLatitudeBits);
        double lon = RandomLocationGenerator.parseCoordinateValue(lonEdit.getText().toString(), 2
                , DefaultValues.ZeroDefaults.defaultLongitudeBits);
        // Extras are sent when at least one coordinate is non-zero, so 0,0 opens the map with no
        // start point while, for example, lat 0 and lon 12.5 sends both.
        if (lat != 0.0D || lon != 0.0D) {
            intent.putExtra("lat", lat);
            intent.putExtra("lng", lon);
        }

        startActivityForResult(intent, 1);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // The picked coordinates replace the fields, falling back to the defaults if an
                // extra is missing.
                if (resultCode == RESULT_OK) {
                    this.latEdit.setText(String.valueOf(data.getDoubleExtra("lat", Double.longBitsToDouble(DefaultValues.ZeroDefaults.defaultLatitudeBits))));
                    this.lonEdit.setText(String.valueOf(data.getDoubleExtra("lng", Double.longBitsToDouble(DefaultValues.ZeroDefaults.defaultLongitudeBits))));
                } else if (resultCode == 2) {

                    // Result code 2 reopens the map under request code 1 with the "smt" index as
                    // its type (-1 if absent) and the coordinates returned, so the picker can loop
                    // until it returns RESULT_OK; any other result code is ignored.
                    int typeIndex = data.getIntExtra("smt", -1);
                    double lat = data.getDoubleExtra("lat", 0.0D);
                    double lon = data.getDoubleExtra("lng", 0.0D);

                    Intent intent = new Intent(this, MapActivity.class);
                    intent.putExtra("type", typeIndex);

                    if (lat != 0.0D || lon != 0.0D) {
                        intent.putExtra("lat", lat);
                        intent.putExtra("lng", lon);
                    }

                    startActivityForResult(intent, 1);
                }

                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back goes through the same change check as Up; super is not called, so the screen closes
     * only through navigateUpFromSameTask.
     */
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Only the two section switches register this listener; each hides its section with GONE so
     * the space collapses.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cell_switch:
                cellLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case R.id.gps_switch:
                gpsLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Both help icons open the same help dialog.
        switch (v.getId()) {
            case R.id.fab:
                saveTemplate();
                break;
            case R.id.cell_help_icon:
            case R.id.gps_help_icon:
                showHelp();
                break;
            case R.id.btn_select:
                openMapPicker();
                break;
        }
    }

    /**
     * Listeners are registered before the template is loaded so the setChecked and setSelection
     * calls in the loaders update section visibility and hints; the optional views are
     * null-checked, the switches, fields and spinner are not.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null)
            ab.setDisplayHomeAsUpEnabled(true);
        FloatingActionButton fab = findViewById(R.id.fab);
        if (fab != null) {
            fab.setOnClickListener(this);
        }

        AppCompatImageButton selectLocationButton = findViewById(R.id.btn_select);
        AppCompatImageView gpsHelpIcon = findViewById(R.id.gps_help_icon);
        AppCompatImageView cellHelpIcon = findViewById(R.id.cell_help_icon);

        gpsLayout = findViewById(R.id.gps_layout);
        gpsSwitch = findViewById(R.id.gps_switch);
        latEdit = findViewById(R.id.edit_lat);
        lonEdit = findViewById(R.id.edit_lot);
        latLayout = findViewById(R.id.lat_input_layout);
        lonLayout = findViewById(R.id.lot_input_layout);
        connectButton = findViewById(R.id.btn_connect);

        cellLayout = findViewById(R.id.cell_layout);
        cellSwitch = findViewById(R.id.cell_switch);
        cellTypeSpinner = findViewById(R.id.spin_cell_type);
        mccEdit = findViewById(R.id.edit_mcc);
        mncEdit = findViewById(R.id.edit_mnc);
        lacEdit = findViewById(R.id.edit_lac);
        cidEdit = findViewById(R.id.edit_cid);
        mncLayout = findViewById(R.id.mnc_input_layout);
        lacLayout = findViewById(R.id.lac_input_layout);
        cidLayout = findViewById(R.id.cid_input_layout);
        gpsSwitch.setOnCheckedChangeListener(this);
        cellSwitch.setOnCheckedChangeListener(this);
        cellTypeSpinner.setOnItemSelectedListener(this);
        if (selectLocationButton != null) {
            selectLocationButton.setOnClickListener(this);
        }
        if (gpsHelpIcon != null)
            gpsHelpIcon.setOnClickListener(this);
        if (cellHelpIcon != null)
            cellHelpIcon.setOnClickListener(this);

        // Loaded once and kept as the baseline; the fields are then filled from this same object.
        recent = RecentStore.loadRecent(this);
        loadGpsSettings(recent);
        loadCellSettings(recent);
    }

    /**
     * pos is the spinner position, the same value collectRecent stores as cellType.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        updateHints(pos);
    }

    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The toolbar's Up arrow goes through the same confirmation as Back.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            confirmExit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
        // Paired with trackResume in onResume for the stats tracker.
        StatsTracker.trackPause(this);
    }

    protected void onResume() {
        super.onResume();
        StatsTracker.trackResume(this);
    }
}
