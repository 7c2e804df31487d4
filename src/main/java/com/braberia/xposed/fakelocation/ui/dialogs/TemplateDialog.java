/*
 * Offers templates for a shortcut in a bottom sheet: the GPS part or the cell part of the stored
 * recent entry, or a cell entry built from the phone's current cell. refreshFields loads the entry
 * from RecentStore and fills the fields, showing the "not set" string for any part whose flag is
 * missing from the entry's type. A click hands the chosen entry and a type to the listener: 1 for
 * GPS, 2 for cell. It then hides the sheet, and the sheet callback turns that into dismiss().
 * setupDialog has to bind every view before it calls refreshFields, because refreshFields writes
 * to all of them.
 */
package com.braberia.xposed.fakelocation.ui.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.BottomSheetDialogFragment;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braberia.xposed.fakelocation.R;
import com.braberia.xposed.fakelocation.model.Recent;
import com.braberia.xposed.fakelocation.util.BitFlags;
import com.braberia.xposed.fakelocation.util.DialogHelper;
import com.braberia.xposed.fakelocation.util.InputParser;
import com.braberia.xposed.fakelocation.util.StatsTracker;
import com.braberia.xposed.fakelocation.util.RecentStore;

import java.lang.reflect.Method;
import java.util.List;

public class TemplateDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Set only through newInstance or setListener. A fragment the framework re-creates starts with
     * null here, and clicks then pass nothing on.
     */
    private OnTemplateSelectedListener listener = null;
    private BottomSheetBehavior behavior = null;
    /**
     * The entry last loaded by refreshFields. The GPS and cell clicks pass this same object to the
     * listener.
     */
    private Recent recent;
    private LinearLayout useCurrentCell;
    private TextView gpsLat;
    private TextView gpsLong;
    private TextView cellType;
    private TextView cellMcc;
    private TextView cellMnc;
    private TextView cellLac;
    private TextView cellCid;
    private TextView cellMncTitle;
    private TextView cellLacTitle;
    private TextView cellCidTitle;
    private FrameLayout gpsLayout;
    private FrameLayout cellLayout;

    private BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                TemplateDialog.this.dismiss();
            }
        }
    };

    /**
     * Fragments are re-created by the framework through this public no-argument constructor, so it
     * has to stay.
     */
    public TemplateDialog() {
    }

    private String cellTypeName(int cellType) {
        return InputParser.getCellTypeName(getContext(), cellType, getString(R.string.shortcut_template_not_set));
    }

    public static TemplateDialog newInstance(OnTemplateSelectedListener listener) {
        TemplateDialog dialog = new TemplateDialog();
        dialog.setListener(listener);
        return dialog;
    }

    private void refreshFields() {
        recent = RecentStore.loadRecent(getContext());
        String empty = getString(R.string.shortcut_template_not_set);

        // Flag 1 controls the GPS fields and flag 2 the cell fields. Each row is disabled, and its
        // fields show the "not set" string, when its flag is absent.
        boolean gpsEnabled = BitFlags.hasFlag(recent.type, 1);
        gpsLayout.setEnabled(gpsEnabled);
        gpsLat.setText(gpsEnabled ? String.valueOf(recent.latitude) : empty);
        gpsLong.setText(gpsEnabled ? String.valueOf(recent.longitude) : empty);

        boolean cellEnabled = BitFlags.hasFlag(recent.type, 2);
        cellLayout.setEnabled(cellEnabled);
        cellType.setText(cellEnabled ? cellTypeName(recent.cellType) : empty);
        cellMcc.setText(cellEnabled ? String.valueOf(recent.mcc) : empty);
        cellMnc.setText(cellEnabled ? String.valueOf(recent.mnc) : empty);
        cellLac.setText(cellEnabled ? String.valueOf(recent.lac) : empty);
        cellCid.setText(cellEnabled ? String.valueOf(recent.cid) : empty);

        // Type 3 is the value buildCurrentCellRecent gives to CDMA cells, whose MNC, LAC and CID
        // slots hold system, network and base station ids. The row titles switch to match, and
        // this happens even when the cell flag is off.
        if (recent.cellType == 3) {
            cellMncTitle.setText(getString(R.string.per_app_mnc_hint_cdma));
            cellLacTitle.setText(getString(R.string.per_app_lac_hint_cdma));
            cellCidTitle.setText(getString(R.string.per_app_cid_hint_cdma));
        } else {
            cellMncTitle.setText(getString(R.string.per_app_mnc_hint));
            cellLacTitle.setText(getString(R.string.per_app_lac_hint));
            cellCidTitle.setText(getString(R.string.per_app_cid_hint));
        }
    }

    /**
     * Looks up the hidden SystemProperties.get method through reflection and parses the first
     * three characters of the property as the MCC. Any failure, such as a missing class or method,
     * a value shorter than three characters or a non-digit, returns 0.
     */
    private int readCdmaMcc() {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            String value = (String) method.invoke(clazz, "ro.cdma.home.operator.numeric");
            return Integer.parseInt(value.substring(0, 3));
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Builds a cell-only entry (type 2) from the first CellInfo the TelephonyManager reports. When
     * that list is null or empty, it falls back to the older getCellLocation. The cell types it
     * sets are 0 for GSM, 1 for LTE, 2 for WCDMA and 3 for CDMA. It returns null only when neither
     * source gives anything.
     */
    private Recent buildCurrentCellRecent() {
        Recent recent = Recent.createDefault();
        recent.type = 2;
        TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);

        List<CellInfo> cellInfos = manager.getAllCellInfo();
        if (cellInfos != null && !cellInfos.isEmpty()) {
            // Only the first entry of the list is used, in the order the platform returns them.
            CellInfo cellInfo = cellInfos.get(0);

            // A CellInfo of any class not tested below keeps the cell values from
            // Recent.createDefault, still with type 2, and is still returned.
            if (cellInfo instanceof CellInfoGsm) {
                CellIdentityGsm cellIdentity = ((CellInfoGsm) cellInfo).getCellIdentity();

                recent.cellType = 0;
                recent.mcc = cellIdentity.getMcc();
                recent.mnc = cellIdentity.getMnc();
                recent.lac = cellIdentity.getLac();
                recent.cid = cellIdentity.getCid();
            } else if (cellInfo instanceof CellInfoCdma) {
                CellIdentityCdma cellIdentity = ((CellInfoCdma) cellInfo).getCellIdentity();

                recent.cellType = 3;
                // CDMA has no MCC, MNC, LAC or CID fields. The base station id, system id and
                // network id fill the cid, mnc and lac slots, and the MCC comes from readCdmaMcc.
                recent.cid = cellIdentity.getBasestationId();
                recent.mnc = cellIdentity.getSystemId();
                recent.lac = cellIdentity.getNetworkId();
                recent.mcc = readCdmaMcc();
            } else if (cellInfo instanceof CellInfoWcdma) {
                CellIdentityWcdma cellIdentity = ((CellInfoWcdma) cellInfo).getCellIdentity();

                recent.cellType = 2;
                recent.mcc = cellIdentity.getMcc();
                recent.mnc = cellIdentity.getMnc();
                recent.lac = cellIdentity.getLac();
                recent.cid = cellIdentity.getCid();
            } else if (cellInfo instanceof CellInfoLte) {
                CellIdentityLte cellIdentity = ((CellInfoLte) cellInfo).getCellIdentity();

                recent.cellType = 1;
                recent.mcc = cellIdentity.getMcc();
                recent.mnc = cellIdentity.getMnc();
                // LTE's tracking area code and cell identity fill the lac and cid slots.
                recent.lac = cellIdentity.getTac();
                recent.cid = cellIdentity.getCi();
            }
        } else {
            //noinspection deprecation
            CellLocation cellLocation = manager.getCellLocation();
            if (cellLocation != null) {
                if (cellLocation instanceof GsmCellLocation) {
                    GsmCellLocation cellIdentity = (GsmCellLocation) cellLocation;

                    recent.cellType = 0;
                    recent.lac = cellIdentity.getLac();
                    recent.cid = cellIdentity.getCid();

                    // The old API gives no MCC or MNC for GSM, so they come from the network
                    // operator string. When that string is empty, the defaults are kept.
                    String networkOperator = manager.getNetworkOperator();
                    if (!TextUtils.isEmpty(networkOperator)) {
                        // The first three digits are the MCC and the rest is the MNC; for example,
                        // "310260" gives 310 and 260.
                        recent.mcc = Integer.parseInt(networkOperator.substring(0, 3));
                        recent.mnc = Integer.parseInt(networkOperator.substring(3));
                    }
                } else if (cellLocation instanceof CdmaCellLocation) {
                    CdmaCellLocation cellIdentity = (CdmaCellLocation) cellLocation;

                    recent.cellType = 3;
                    recent.lac = cellIdentity.getNetworkId();
                    recent.cid = cellIdentity.getBaseStationId();
                    recent.mnc = cellIdentity.getSystemId();
                    recent.mcc = readCdmaMcc();
                } // no else
            } else {
                // With no cell information at all, the user is told and taken to the system
                // testing settings screen where it exists. Returning null makes onClick skip the
                // listener.
                Toast.makeText(getContext(), R.string.shortcut_template_current_cell_error, Toast.LENGTH_LONG).show();

                Intent intent = new Intent();
                // Names an explicit component. On a device without that activity, the
                // ActivityNotFoundException is ignored and only the toast remains.
                intent.setClassName("com.android.settings", "com.android.settings.TestingSettings");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
                // Returning null makes onClick skip the listener; the sheet is still hidden after
                // that.
                recent = null;
            }
        }
        return recent;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = dialog.getWindow();
            if (window != null)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        final View contentView = View.inflate(getContext(), R.layout.bottom_sheet_template, null);
        // Once the content view is set, its parent is the sheet container, which the lines below
        // rely on.
        dialog.setContentView(contentView);

        View parent = (View) contentView.getParent();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        CoordinatorLayout.Behavior coordinatorBehavior = params.getBehavior();

        if (coordinatorBehavior != null && coordinatorBehavior instanceof BottomSheetBehavior) {
            behavior = (BottomSheetBehavior) coordinatorBehavior;
            behavior.setBottomSheetCallback(sheetCallback);
        }

        // Every field below must be bound before refreshFields runs, or it writes to a null view.
        useCurrentCell = contentView.findViewById(R.id.template_use_current_cell);
        useCurrentCell.setOnClickListener(this);

        gpsLayout = contentView.findViewById(R.id.gps_layout);
        cellLayout = contentView.findViewById(R.id.cell_layout);
        // Both rows are clickable, but refreshFields disables a row whose flag is missing from the
        // stored entry.
        gpsLayout.setOnClickListener(this);
        cellLayout.setOnClickListener(this);

        gpsLat = contentView.findViewById(R.id.gps_lat);
        gpsLong = contentView.findViewById(R.id.gps_long);
        cellType = contentView.findViewById(R.id.cell_type);
        cellMcc = contentView.findViewById(R.id.cell_mcc);
        cellMnc = contentView.findViewById(R.id.cell_mnc);
        cellLac = contentView.findViewById(R.id.cell_lac);
        cellCid = contentView.findViewById(R.id.cell_cid);
        cellMncTitle = contentView.findViewById(R.id.cell_mnc_title);
        cellLacTitle = contentView.findViewById(R.id.cell_lac_title);
        cellCidTitle = contentView.findViewById(R.id.cell_cid_title);

        refreshFields();

        Window window = getDialog().getWindow();
        if (window != null) {
            final View windowContentView = window.getDecorView().findViewById(android.R.id.content);
            // When the content view is not found, no listener is added and the sheet keeps its
            // default peek height.
            if (windowContentView != null)
                windowContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so the peek height is set only once,
                        // on the first layout pass.
                        windowContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (behavior == null)
                            return;

                        // The peek reaches the bottom of the current-cell row plus 30 dp. For
                        // example, a row bottom of 300 px at density 3 gives 390 px.
                        int peekHeight = useCurrentCell.getBottom() + DialogHelper.dpToPx(getContext(), 30);
                        behavior.setPeekHeight(peekHeight);
                    }
                });
        }
    }

    public void setListener(OnTemplateSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Clicks from any view other than the three rows only hide the sheet.
        switch (view.getId()) {
            case R.id.template_use_current_cell:
                Recent current = buildCurrentCellRecent();
                // A null entry, meaning no cell information was found, is not passed on.
                if (current != null && listener != null) {
                    listener.onTemplateSelected(current, 2);
                }
                break;
            case R.id.gps_layout:
                if (listener != null) {
                    // Both rows pass the same loaded entry; only the type argument, 1 or 2, tells
                    // the listener which part was picked.
                    listener.onTemplateSelected(recent, 1);
                }
                break;
            case R.id.cell_layout:
                if (listener != null) {
                    listener.onTemplateSelected(recent, 2);
                }
                break;
        }
        // Every click hides the sheet, whether or not anything was passed on, and sheetCallback
        // then ends in dismiss().
        if (behavior != null)
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatsTracker.trackPageEnd(getContext(), "ShortcutTemplateDialog");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsTracker.trackPageStart(getContext(), "ShortcutTemplateDialog");
    }

    public interface OnTemplateSelectedListener {
        void onTemplateSelected(Recent entry, int type);
    }
}
