/*
 * Shows a bottom sheet with the stored template's GPS and cell values above a list of recent
 * entries, and reports the user's pick to a RecentSelectListener. setupDialog inflates and binds
 * the layout, hooks the sheet's BottomSheetBehavior, fills the template views through
 * updateRecentViews and loads the recents from RecentRepository into a RecentAdapter. A tap on a
 * template section calls onTemplateSelected with 1 for GPS or 2 for cell. A tap on a list row
 * marks that Recent in the repository and calls onRecentSelected. In both cases the sheet is then
 * set to hidden if a behavior was found.
 */
package com.braberia.xposed.fakelocation.fragment;

import android.app.Dialog;
import android.os.Build;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.braberia.xposed.fakelocation.R;
import com.braberia.xposed.fakelocation.adapter.ListDividerDecoration;
import com.braberia.xposed.fakelocation.adapter.RecentAdapter;
import com.braberia.xposed.fakelocation.adapter.RecentClickListener;
import com.braberia.xposed.fakelocation.model.Recent;
import com.braberia.xposed.fakelocation.model.RecentRepository;
import com.braberia.xposed.fakelocation.util.CellValueParser;
import com.braberia.xposed.fakelocation.util.RecentStorage;
import com.braberia.xposed.fakelocation.util.RecentTypeFlags;
import com.braberia.xposed.fakelocation.widget.RecyclerViewExtended;

import java.util.List;

public class ShortcutDialogFragment extends BottomSheetDialogFragment implements RecentClickListener {

    @BindView(R.id.gps_layout)  FrameLayout gpsLayout;
    @BindView(R.id.gps_lat) TextView gpsLat;
    @BindView(R.id.gps_lot) TextView gpsLot;
    @BindView(R.id.cell_layout) FrameLayout cellLayout;
    @BindView(R.id.cell_type) TextView cellType;
    @BindView(R.id.cell_mcc) TextView cellMcc;
    @BindView(R.id.cell_mnc) TextView cellMnc;
    @BindView(R.id.cell_lac) TextView cellLac;
    @BindView(R.id.cell_cid) TextView cellCid;
    @BindView(R.id.cell_mnc_title) TextView cellMncTitle;
    @BindView(R.id.cell_lac_title) TextView cellLacTitle;
    @BindView(R.id.cell_cid_title) TextView cellCidTitle;

    /**
     * Stays null until setListener runs. Every callback checks for null, so without a listener a
     * pick only hides the sheet.
     */
    private RecentSelectListener listener = null;
    /**
     * The same list is handed to the adapter, so a row position in onItemClick maps straight back
     * to its Recent.
     */
    private List<Recent> recentList;
    /**
     * Holds the template last loaded by updateRecentViews; it is the object passed to
     * onTemplateSelected.
     */
    private Recent currentRecent;

    /**
     * Set in setupDialog only when the sheet's layout params carry a BottomSheetBehavior. The
     * click handlers skip hiding while it is null.
     */
    BottomSheetBehavior bottomSheetBehavior = null;
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetStateListener(this);

    /**
     * Gets the display text for a cell type number from CellValueParser.cellTypeName, passing the
     * not-set string as the third argument.
     */
    private String getCellTypeText(int cellType) {
        return CellValueParser.cellTypeName(getContext(), cellType, getString(R.string.shortcut_template_not_set));
    }

    /**
     * Factory that sets the listener before the fragment is returned.
     */
    public static ShortcutDialogFragment newInstance(RecentSelectListener listener) {
        ShortcutDialogFragment fragment = new ShortcutDialogFragment();
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists from API 21 on, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        View contentView = View.inflate(getContext(), R.layout.bottom_sheet_shortcut, null);
        dialog.setContentView(contentView);
        // Views are bound against contentView, and this must happen before updateRecentViews reads
        // them.
        ButterKnife.bind(this, contentView);

        // The parent of contentView is the sheet view; its CoordinatorLayout params hold the
        // behavior that the click handlers use for hiding.
        View rootView = (View) contentView.getParent();
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) rootView.getLayoutParams();
        CoordinatorLayout.Behavior behavior = lp.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior){
            bottomSheetBehavior = (BottomSheetBehavior) behavior;
            bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
        }

        updateRecentViews();

        RecentAdapter adapter = new RecentAdapter(getContext(), this);
        RecyclerViewExtended recentListView = (RecyclerViewExtended) contentView.findViewById(R.id.recent_list);
        // List setup is skipped if the layout has no recent_list view, but the adapter still
        // receives the items below. The empty view is looked up by the empty_recent_list id inside
        // contentView.
        if (recentListView != null) {
            recentListView.setLayoutManager(new LinearLayoutManager(getContext()));
            recentListView.setItemAnimator(new a.a.a.a.m());
            recentListView.addItemDecoration(new ListDividerDecoration(getContext(), LinearLayoutManager.VERTICAL));
            recentListView.setAdapter(adapter);
            recentListView.setEmptyView(contentView, R.id.empty_recent_list);
        }
        recentList = RecentRepository.INSTANCE.getRecents();
        adapter.setItems(recentList);
        adapter.notifyDataSetChanged();

        // LayoutReadyListener is registered on the tree observer of the window's content view and
        // is given that view, the list and the recent-title text view.
        final View root = getDialog().getWindow().getDecorView().findViewById(android.R.id.content);
        final TextView tip = (TextView) contentView.findViewById(R.id.txt_recent_title);
        root.getViewTreeObserver().addOnGlobalLayoutListener(
            new LayoutReadyListener(this, root, recentListView, tip));
    }

    public void setListener(RecentSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Reloads the template from RecentStorage on every call. A section whose flag (1 for GPS, 2
     * for cell) is absent is disabled and all its values read as the not-set text; a disabled
     * section delivers no clicks to onClick.
     */
    private void updateRecentViews() {
        currentRecent = RecentStorage.load(getContext());
        String defaultStringValue = getString(R.string.shortcut_template_not_set);

        boolean isGpsActive = RecentTypeFlags.hasFlag(currentRecent.type, 1);
        gpsLayout.setEnabled(isGpsActive);
        gpsLat.setText(isGpsActive ? String.valueOf(currentRecent.latitude) : defaultStringValue);
        gpsLot.setText(isGpsActive ? String.valueOf(currentRecent.longitude) : defaultStringValue);

        boolean isCellActive = RecentTypeFlags.hasFlag(currentRecent.type, 2);
        cellLayout.setEnabled(isCellActive);
        cellType.setText(isCellActive ? getCellTypeText(currentRecent.cellType) : defaultStringValue);
        cellMcc.setText(isCellActive ? String.valueOf(currentRecent.mcc) : defaultStringValue);
        cellMnc.setText(isCellActive ? String.valueOf(currentRecent.mnc) : defaultStringValue);
        cellLac.setText(isCellActive ? String.valueOf(currentRecent.lac) : defaultStringValue);
        cellCid.setText(isCellActive ? String.valueOf(currentRecent.cid) : defaultStringValue);

        // The titles follow cellType 3 even when the cell flag is off, because this check ignores
        // isCellActive.
        if (currentRecent.cellType == 3) {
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
     * Sends the current template with 1 for the GPS section or 2 for the cell section, then hides
     * the sheet. The sheet is hidden even when no listener is set.
     */
    @OnClick({ R.id.gps_layout, R.id.cell_layout })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gps_layout:
                if (listener != null) {
                    listener.onTemplateSelected(currentRecent, 1);
                }
                break;

            case R.id.cell_layout:
                if (listener != null) {
                    listener.onTemplateSelected(currentRecent, 2);
                }
                break;
        }

        if(bottomSheetBehavior != null){
            bottomSheetBehavior.setState(bottomSheetBehavior.STATE_HIDDEN);
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        // The position indexes recentList, the list the adapter shows. The entry is marked in
        // RecentRepository before the listener is told.
        Recent recent = recentList.get(position);
        RecentRepository.INSTANCE.markRecent(recent);

        if (listener != null) {
            listener.onRecentSelected(recent);
        }

        if(bottomSheetBehavior != null){
            bottomSheetBehavior.setState(bottomSheetBehavior.STATE_HIDDEN);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page start and page end are reported under the same ShortcutDialog name in onResume and
        // onPause.
        StatService.onPageEnd(getContext(), "ShortcutDialog");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getContext(), "ShortcutDialog");
    }
}
