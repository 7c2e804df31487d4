/*
 * Edits the single stored template of fake GPS coordinates and cell values. onCreate loads it with
 * RecentStorage.load, copies it into the form and keeps it as originalRecent. Every way out (the
 * floating button, the back key, the toolbar home arrow) rebuilds a Recent from the form with
 * buildRecentFromForm and compares it with originalRecent through isSameAs. The floating button
 * saves a changed form at once, while back and home first ask in a dialog when something changed.
 * Coordinates can also be picked in MapActivity, and its result under request code 1 is written
 * back into the latitude and longitude fields.
 */
package com.braberia.xposed.fakelocation;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.baidu.mobstat.StatService;
import com.braberia.xposed.fakelocation.config.DefaultCoordinates;
import com.braberia.xposed.fakelocation.listener.CoordinateTextWatcher;
import com.braberia.xposed.fakelocation.listener.EditorActionListener;
import com.braberia.xposed.fakelocation.model.Recent;
import com.braberia.xposed.fakelocation.util.CellValueParser;
import com.braberia.xposed.fakelocation.util.CoordinateParser;
import com.braberia.xposed.fakelocation.util.DonationDialogs;
import com.braberia.xposed.fakelocation.util.RecentStorage;
import com.braberia.xposed.fakelocation.util.RecentTypeFlags;

public class TemplateActivity extends AppCompatActivity {

  @BindView(R.id.cell_switch) SwitchCompat switchCell;
  @BindView(R.id.layout_cell) LinearLayout layoutCell;
  @BindView(R.id.spinner_cell_type) AppCompatSpinner spinCellType;
  @BindView(R.id.edt_mcc) AppCompatEditText edtMcc;
  @BindView(R.id.edt_mnc) AppCompatEditText edtMnc;
  @BindView(R.id.edt_lac) AppCompatEditText edtLac;
  @BindView(R.id.edt_cid) AppCompatEditText edtCid;
  @BindView(R.id.input_layout_cell_mnc) TextInputLayout inputLayoutMnc;
  @BindView(R.id.input_layout_cell_lac) TextInputLayout inputLayoutLac;
  @BindView(R.id.input_layout_cell_cid) TextInputLayout inputLayoutCid;
  @BindView(R.id.submit) AppCompatButton btnConnect;
  @BindView(R.id.gps_switch) SwitchCompat switchGps;
  @BindView(R.id.layout_gps) LinearLayout layoutGps;
  @BindView(R.id.edt_lat) AppCompatEditText edtLatitude;
  @BindView(R.id.edt_long) AppCompatEditText edtLongitude;
  @BindView(R.id.input_layout_gps_lat) TextInputLayout inputLayoutLat;
  @BindView(R.id.input_layout_gps_long) TextInputLayout inputLayoutLong;

  /**
   * Baseline for every change check: each exit path compares a freshly built form Recent against
   * it, so onCreate must set it before any of those paths can run.
   */
  private Recent originalRecent;

  /**
   * Copies the GPS part of recent into the form. When flag 1 is absent the fields show the
   * DefaultCoordinates values instead, turned from their long bit patterns into doubles with
   * Double.longBitsToDouble.
   */
  private void bindGpsFields(Recent recent) {
    boolean active = RecentTypeFlags.hasFlag(recent.type, 1);
    // A change in checked state goes through onCheckChange, which shows or hides layoutGps to
    // match.
    switchGps.setChecked(active);
    edtLatitude.setText(active ? String.valueOf(recent.latitude)
        : String.valueOf(Double.longBitsToDouble(DefaultCoordinates.LATITUDE)));
    edtLongitude.setText(active ? String.valueOf(recent.longitude)
        : String.valueOf(Double.longBitsToDouble(DefaultCoordinates.LONGITUDE)));

    // The latitude field's editor-action listener is given the longitude field as its next target.
    edtLatitude.setOnEditorActionListener(new EditorActionListener(edtLongitude, this));
    btnConnect.setVisibility(View.GONE);

    // The watchers are added only after the initial setText calls, so loading the stored values
    // does not run them. The 1 and 2 arguments match the ones passed to CoordinateParser for
    // latitude and longitude.
    edtLatitude.addTextChangedListener(new CoordinateTextWatcher(this, inputLayoutLat, edtLatitude, 1));
    edtLongitude.addTextChangedListener(new CoordinateTextWatcher(this, inputLayoutLong, edtLongitude, 2));
  }

  /**
   * Swaps the MNC, LAC and CID hints. Spinner position 3 selects the _cdma string set and every
   * other position selects the default set.
   */
  private void updateCellHints(int cellType) {
    boolean isCdma = (cellType == 3);
    inputLayoutMnc.setHint(isCdma ? getString(R.string.per_app_mnc_hint_cdma) : getString(R.string.per_app_mnc_hint));
    inputLayoutLac.setHint(isCdma ? getString(R.string.per_app_lac_hint_cdma) : getString(R.string.per_app_lac_hint));
    inputLayoutCid.setHint(isCdma ? getString(R.string.per_app_cid_hint_cdma) : getString(R.string.per_app_cid_hint));
  }

  /**
   * Copies the cell part of recent into the form when flag 2 is set. Otherwise the spinner goes to
   * position 0 and the fields show 460, 0, 0 and 0, the same fallbacks buildRecentFromForm passes
   * to CellValueParser.
   */
  private void bindCellFields(Recent recent) {
    boolean active = RecentTypeFlags.hasFlag(recent.type, 2);
    switchCell.setChecked(active);
    spinCellType.setSelection(active ? recent.cellType : 0);
    edtMcc.setText(active ? String.valueOf(recent.mcc) : String.valueOf(460));
    edtMnc.setText(active ? String.valueOf(recent.mnc) : String.valueOf(0));
    edtLac.setText(active ? String.valueOf(recent.lac) : String.valueOf(0));
    edtCid.setText(active ? String.valueOf(recent.cid) : String.valueOf(0));

    // Editor actions are chained MCC to MNC to LAC to CID, and the CID field gets no listener.
    edtMcc.setOnEditorActionListener(new EditorActionListener(edtMnc, this));
    edtMnc.setOnEditorActionListener(new EditorActionListener(edtLac, this));
    edtLac.setOnEditorActionListener(new EditorActionListener(edtCid, this));
  }

  /**
   * Turns a result code into a long toast: 0 shows saved, 1 shows nothing changed, and any other
   * value shows discarded. It is not private, so other code in the package can call it.
   */
  final void showSaveResult(int saveResult) {
    String message = getString(
        saveResult == 0 ? R.string.template_setting_saved :
            saveResult == 1 ? R.string.template_setting_nothing_changed :
                R.string.template_setting_discarded);
    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
  }

  /**
   * Builds a Recent only from what the form shows. It starts from Recent.create(), adds flag 1 and
   * the coordinates only while the GPS switch is on, and adds flag 2 and the cell values only
   * while the cell switch is on. Fields of a section that is switched off keep whatever
   * Recent.create() set.
   */
  private Recent buildRecentFromForm() {
    Recent recent = Recent.create();
    if (switchGps.isChecked()) {
      recent.type = RecentTypeFlags.addFlag(recent.type, 1);
      // The last argument is the same DefaultCoordinates value that the form shows for an unset
      // template.
      recent.latitude = CoordinateParser.parse(edtLatitude.getText().toString(), 1, DefaultCoordinates.LATITUDE);
      recent.longitude = CoordinateParser.parse(edtLongitude.getText().toString(), 2, DefaultCoordinates.LONGITUDE);
    }

    if (switchCell.isChecked()) {
      recent.type = RecentTypeFlags.addFlag(recent.type, 2);
      // The stored cell type is the spinner position itself, so the order of the spinner entries
      // decides the saved numbers. Position 3 is passed to every CellValueParser call as
      // isCdmaSelected.
      recent.cellType = spinCellType.getSelectedItemPosition();
      boolean isCdmaSelected = (recent.cellType == 3);
      // The third argument runs 0 to 3 in field order (MCC, MNC, LAC, CID), and the fourth matches
      // the default that bindCellFields displays.
      recent.mcc = CellValueParser.parse(edtMcc.getText().toString(), isCdmaSelected, 0, 460);
      recent.mnc = CellValueParser.parse(edtMnc.getText().toString(), isCdmaSelected, 1, 0);
      recent.lac = CellValueParser.parse(edtLac.getText().toString(), isCdmaSelected, 2, 0);
      recent.cid = CellValueParser.parse(edtCid.getText().toString(), isCdmaSelected, 3, 0);
    }

    return recent;
  }

  /**
   * Shared by the back key and the toolbar home arrow. An unchanged form shows the nothing-changed
   * toast and navigates up at once. A changed form opens a dialog that back or an outside tap
   * cannot dismiss, so the user must pick one of its three buttons. The Recent built here is
   * handed to SaveOnExitListener.
   */
  private void confirmAndExit() {
    Recent currentRecent = buildRecentFromForm();

    // Only the switch states and field text at this moment count. For example, turning GPS off and
    // back on without editing anything still compares equal.
    if (currentRecent.isSameAs(originalRecent)) {
      showSaveResult(1);
      NavUtils.navigateUpFromSameTask(this);
    } else {
      new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle)
          .setCancelable(false)
          .setMessage(R.string.template_setting_not_save)
          .setNegativeButton(R.string.template_setting_not_save_negative, new DiscardListener(this))
          .setNeutralButton(R.string.template_setting_not_save_neutral, new CancelListener(this))
          .setPositiveButton(R.string.template_setting_not_save_positive, new SaveOnExitListener(this, currentRecent))
          .show();
    }
  }

  /**
   * Handles request code 1, which both MapActivity launches use. RESULT_OK (-1) writes the "lat"
   * and "lng" extras into the fields, with DefaultCoordinates as the defaults for missing extras.
   * Result code 2 starts MapActivity again under the same request code and passes the int extra
   * "smt" (or -1) on as "type". Other request codes go to super.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    boolean handled = true;
    switch (requestCode) {
      case 1: {
        if (resultCode == -1) {
          double latitude = data.getDoubleExtra("lat", Double.longBitsToDouble(DefaultCoordinates.LATITUDE));
          edtLatitude.setText(String.valueOf(latitude));
          double longitude = data.getDoubleExtra("lng", Double.longBitsToDouble(DefaultCoordinates.LONGITUDE));
          edtLongitude.setText(String.valueOf(longitude));
        } else if (resultCode == 2) {
          int smt = data.getIntExtra("smt", -1);
          Intent intent = new Intent(TemplateActivity.this, MapActivity.class);
          intent.putExtra("type", smt);
          startActivityForResult(intent, 1);
        }
        break;
      }
      default:
        handled = false;
    }
    if (!handled) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onBackPressed() {
    // Back never finishes the activity directly; it runs the same change check as the toolbar home
    // arrow.
    confirmAndExit();
  }

  @OnCheckedChanged({ R.id.cell_switch, R.id.gps_switch })
  public void onCheckChange(CompoundButton buttonView, boolean isChecked) {
    // Each switch toggles only its own section between VISIBLE and GONE. Values in a hidden
    // section stay in their fields, but buildRecentFromForm ignores them.
    switch (buttonView.getId()) {
      case R.id.cell_switch:
        layoutCell.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        break;
      case R.id.gps_switch:
        layoutGps.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        break;
    }
  }


  /**
   * Unlike back, the floating button never asks. A changed form is saved with RecentStorage.save,
   * logged as a template_save event labelled with toLabel(), and confirmed with the saved toast.
   * An unchanged form only gets the nothing-changed toast. Both cases then navigate up.
   */
  @OnClick(R.id.fab)
  public void onClickFab() {
    Recent recent = buildRecentFromForm();
    if (recent.isSameAs(originalRecent)) {
      showSaveResult(1);
    } else {
      RecentStorage.save(this, recent);
      StatService.onEvent(this, "template_save", recent.toLabel(), 1);
      showSaveResult(0);
    }
    NavUtils.navigateUpFromSameTask(this);
  }

  @OnClick(R.id.help_icon)
  public void onClickHelpIcon() {
    DonationDialogs.show(TemplateActivity.this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_template);
    // ButterKnife.bind must run before the bind*Fields calls below, because they use the injected
    // views.
    ButterKnife.bind(this);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar ab = getSupportActionBar();
    if (ab != null) {
      ab.setDisplayHomeAsUpEnabled(true);
    }

    // Loaded once per creation: the same object fills the form and serves as the baseline for
    // isSameAs.
    originalRecent = RecentStorage.load(this);
    bindGpsFields(originalRecent);
    bindCellFields(originalRecent);
  }

  @OnItemSelected(R.id.spinner_cell_type)
  public void onItemSelected(int position) {
    updateCellHints(position);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    // The toolbar up arrow gets the same confirmation as back instead of the default up handling.
    if (item.getItemId() == android.R.id.home) {
      confirmAndExit();
      result = true;
    } else {
      result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The StatService calls are paired across onPause and onResume.
    StatService.onPause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    StatService.onResume(this);
  }

  @OnClick(R.id.select_on_map)
  public void onSelectClick() {
    // Request code 1 sends the result to the coordinate handling in onActivityResult.
    Intent intent = new Intent(this, MapActivity.class);
    startActivityForResult(intent, 1);
  }
}
