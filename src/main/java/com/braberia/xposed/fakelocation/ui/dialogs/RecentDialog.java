/*
 * Shows the stored recent entries as a list in a bottom sheet and passes a tapped entry to a
 * listener. setupDialog inflates the layout, hooks up the sheet behaviour and fills the list from
 * RecentStore. After the first layout pass, it sets the peek height from the title's bottom edge.
 * A tap removes the entry from the store, hands it to the listener and hides the sheet; the sheet
 * callback then dismisses the fragment. StatsTracker is told when the page starts and ends, on
 * resume and pause.
 */
package com.braberia.xposed.fakelocation.ui.dialogs;

import android.app.Dialog;
import android.os.Build;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.braberia.xposed.fakelocation.R;
import com.braberia.xposed.fakelocation.model.Recent;
import com.braberia.xposed.fakelocation.model.RecentStore;
import com.braberia.xposed.fakelocation.ui.adapter.RecentAdapter;
import com.braberia.xposed.fakelocation.ui.decoration.BottomSpacingDecoration;
import com.braberia.xposed.fakelocation.ui.widget.recycler.RecyclerViewExtended;
import com.braberia.xposed.fakelocation.util.DialogHelper;
import com.braberia.xposed.fakelocation.util.StatsTracker;

import java.util.List;

public class RecentDialog extends BottomSheetDialogFragment implements RecentAdapter.RecentItemClickListener {

    /**
     * Set only through newInstance or setListener. A fragment that the framework re-creates
     * through the no-argument constructor starts with null here, and taps then reach no listener.
     */
    private OnRecentSelectedListener listener = null;
    /**
     * Stays null when the sheet's container has no BottomSheetBehavior. In that case, a tap does
     * not hide the sheet and the peek height is never set.
     */
    private BottomSheetBehavior behavior = null;
    /**
     * The same list is handed to the adapter, so onItemClick can index into it by adapter
     * position.
     */
    private List<Recent> recentList;
    private BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                // Both a swipe down and a tap hide the sheet, so both paths end here in dismiss().
                RecentDialog.this.dismiss();
            }
        }
    };

    public static RecentDialog newInstance(OnRecentSelectedListener listener) {
        RecentDialog dialog = new RecentDialog();
        dialog.setListener(listener);
        return dialog;
    }

    @Override
    public void onItemClick(int position, View view) {
        // The position is used directly as an index into recentList, and the entry is read before
        // it is removed from the store.
        Recent item = recentList.get(position);
        RecentStore.INSTANCE.removeRecent(item);
        if (listener != null)
            listener.onRecentSelected(item);
        if (behavior != null)
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = dialog.getWindow();
            if (window != null)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        // Inflated with no root, so the view's layout params come from setContentView.
        final View contentView = View.inflate(getContext(), R.layout.bottom_sheet_recent, null);
        dialog.setContentView(contentView);

        // The cast assumes the content view's parent sits in a CoordinatorLayout; its layout
        // params carry the bottom-sheet behaviour.
        View parent = (View) contentView.getParent();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        CoordinatorLayout.Behavior coordinatorBehavior = params.getBehavior();

        if (coordinatorBehavior != null && coordinatorBehavior instanceof BottomSheetBehavior) {
            behavior = (BottomSheetBehavior) coordinatorBehavior;
            behavior.setBottomSheetCallback(sheetCallback);
        }

        RecentAdapter adapter = new RecentAdapter(getContext(), this);

        final RecyclerViewExtended recyclerView = contentView.findViewById(R.id.recent_list);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Leaves 1 dp of space below each row except the last.
            recyclerView.addItemDecoration(new BottomSpacingDecoration(getContext(), 1));
            recyclerView.setAdapter(adapter);
            recyclerView.setEmptyViewById(contentView, R.id.empty_recent_list);
        }

        // The list is loaded after the adapter is attached; notifyDataSetChanged then makes the
        // adapter build its rows.
        recentList = RecentStore.INSTANCE.getRecent();
        adapter.setItems(recentList);
        adapter.notifyDataSetChanged();

        Window window = getDialog().getWindow();
        if (window != null) {
            final View windowContentView = window.getDecorView().findViewById(android.R.id.content);

            final TextView titleView = contentView.findViewById(R.id.txt_recent_title);
            windowContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the peek height is computed only once,
                    // on the first layout pass, when the title has its position.
                    windowContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // If the list view or the sheet behaviour is missing, the sheet keeps its
                    // default peek height.
                    if (recyclerView == null || behavior == null)
                        return;

                    int adapterItems = recentList.size();

                    // The peek shows the title plus 80 dp of rows, or 30 dp when the list is
                    // empty. For example, a title bottom of 120 px at density 2 gives 280 px with
                    // entries, or 180 px without.
                    int peekHeight = titleView.getBottom() + DialogHelper.dpToPx(getContext(), adapterItems > 0 ? 80 : 30);
                    behavior.setPeekHeight(peekHeight);
                }
            });
        }
    }

    public void setListener(OnRecentSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPause() {
        super.onPause();
        StatsTracker.trackPageEnd(getContext(), "ShortcutRecentDialog");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsTracker.trackPageStart(getContext(), "ShortcutRecentDialog");
    }

    public interface OnRecentSelectedListener {
        void onRecentSelected(Recent entry);
    }
}
