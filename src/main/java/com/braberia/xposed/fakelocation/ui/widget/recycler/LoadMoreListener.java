/*
 * Watches a RecyclerView's scrolling and asks a callback to load more items when the adapter's
 * last item becomes the last visible one during forward scrolling. It finds that last position
 * according to the layout manager type. It then checks isLoading and hasMore on the callback and
 * calls setLoading(true) before loadMore, so later scroll events start no new load until the
 * callback clears the flag. The callback is held weakly.
 */
package com.braberia.xposed.fakelocation.ui.widget.recycler;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import java.lang.ref.WeakReference;

public class LoadMoreListener extends RecyclerView.OnScrollListener {

    /**
     * Weak so the listener does not keep the callback alive; get() returns null once the callback
     * has been collected.
     */
    private WeakReference<LoadMoreCallback> callbackRef = null;

    public LoadMoreListener(LoadMoreCallback callback) {
        callbackRef = new WeakReference<LoadMoreCallback>(callback);
    }

    /**
     * Returns the largest entry; the array must have at least one element.
     */
    private int findMax(int[] lastRows) {
        int max = lastRows[0];
        for (int value : lastRows) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        int totalItemCount = layoutManager.getItemCount();
        // Stays 0 for layout managers other than the three handled, so with those a load can only
        // start when the list holds exactly one item.
        int lastCompletelyVisibleItem = 0;
        // GridLayoutManager is a subclass of LinearLayoutManager, so it has to be tested first.
        // When no item is completely visible, such as one item taller than the list, the last
        // partly visible position is used.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager tempLayoutManager = (GridLayoutManager) layoutManager;
            lastCompletelyVisibleItem = tempLayoutManager.findLastCompletelyVisibleItemPosition();
            if (lastCompletelyVisibleItem == RecyclerView.NO_POSITION) {
                lastCompletelyVisibleItem = tempLayoutManager.findLastVisibleItemPosition();
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager tempLayoutManager = (LinearLayoutManager) layoutManager;
            lastCompletelyVisibleItem = tempLayoutManager.findLastCompletelyVisibleItemPosition();
            if (lastCompletelyVisibleItem == RecyclerView.NO_POSITION) {
                lastCompletelyVisibleItem = tempLayoutManager.findLastVisibleItemPosition();
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager tempLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // One entry per span; the largest of them is the furthest item reached, which may be
            // only partly visible.
            int[] lastVisibleItemPositions = new int[tempLayoutManager.getSpanCount()];
            tempLayoutManager.findLastVisibleItemPositions(lastVisibleItemPositions);
            lastCompletelyVisibleItem = findMax(lastVisibleItemPositions);
        }
        // Requires the adapter's last item, e.g. position 19 of 20, and a positive dx or dy, so
        // scrolling back up or left never starts a load.
        if (lastCompletelyVisibleItem == totalItemCount - 1 && (dx > 0 || dy > 0)) {
            if (!callbackRef.get().isLoading()) {
                if (callbackRef.get().hasMore()) {
                    callbackRef.get().setLoading(true);
                    callbackRef.get().loadMore();
                }
            }
        }
    }

    public static interface LoadMoreCallback {

        void setLoading(boolean loading);

        boolean isLoading();

        boolean hasMore();

        void loadMore();
    }
}
