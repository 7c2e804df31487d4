package com.braberia.xposed.fakelocation.ui.widget.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * <p>Extends the functionality of RecyclerView.
 * <ul>
 * <li>Provides support for an empty view to be used when the data set is empty.</li>
 * </ul>
 * </p>
 */
public class RecyclerViewExtended extends RecyclerView {
    /**
     * One observer instance is kept in a field so the same object goes to the old adapter's
     * unregisterAdapterDataObserver and the new adapter's registerAdapterDataObserver on each swap. Every callback it overrides recomputes the empty state.
     */
    private final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    private View emptyView;

    public RecyclerViewExtended(Context context) {
        super(context);
    }

    public RecyclerViewExtended(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewExtended(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEmptyViewById(View contentView, int emptyViewId) {
        setEmptyView(contentView.findViewById(emptyViewId));
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
        // This runs after super.setAdapter so getAdapter() already returns the new adapter. With a
        // null adapter, neither view's visibility changes.
        updateEmptyState();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyState();

    }

    /**
     * Shows exactly one of emptyView and this list, with emptyView shown when the adapter's
     * getItemCount() is 0. Does nothing until both an empty view and an adapter are set.
     */
    protected void updateEmptyState() {
        if (emptyView != null && getAdapter() != null) {
            boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }
}
