/*
 * Wraps another RecyclerView adapter and adds an optional header row at position 0 and an optional
 * footer row right after the wrapped items. Outer positions map to the wrapped adapter by
 * subtracting one when a header exists. Change notifications from the wrapped adapter are shifted
 * the other way through toOuterPosition and sent again. Header and footer rows share one view
 * holder type that places the supplied view inside a container on each bind. On attach, the
 * adapter records the layout manager so grid and staggered grid layouts can make these rows span
 * the full width.
 */
package com.braberia.xposed.fakelocation.ui.widget.recycler;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braberia.xposed.fakelocation.R;

import java.util.List;

public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Source of every row other than the header and footer; its own positions start at 0 whether
     * or not a header exists.
     */
    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Captured in onAttachedToRecyclerView and null before that; while null, bindHeaderFooter uses
     * plain ViewGroup layout params.
     */
    private RecyclerView.LayoutManager layoutManager;
    private View footerView;
    private View headerView;

    public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
        wrappedAdapter = adapter;
        // Forwarding keeps the outer adapter's notifications in step with the wrapped data, or the
        // RecyclerView would not learn of inner inserts or removes. Only the start is shifted and
        // ranges keep their length: with a header, an inner insert at 0 becomes an outer insert at
        // 1.
        wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                HeaderFooterAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                HeaderFooterAdapter.this.notifyItemRangeChanged(toOuterPosition(positionStart), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                HeaderFooterAdapter.this.notifyItemMoved(toOuterPosition(fromPosition), toOuterPosition(toPosition));
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                HeaderFooterAdapter.this.notifyItemRangeChanged(toOuterPosition(positionStart), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                HeaderFooterAdapter.this.notifyItemRangeInserted(toOuterPosition(positionStart), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                HeaderFooterAdapter.this.notifyItemRangeRemoved(toOuterPosition(positionStart), itemCount);
            }
        });
    }

    /**
     * Picks the header view for position 0 when a header exists and the footer view otherwise, so
     * it must only be called for header or footer positions.
     */
    private void bindHeaderFooter(HeaderFooterViewHolder viewHolder, int position) {
        View targetView = isHeaderPosition(position) ? headerView : footerView;
        ((ViewGroup) viewHolder.itemView).removeAllViews();
        ((ViewGroup) viewHolder.itemView).addView(targetView);

        // Row params copy the target view's own width and height, or default to full width and
        // wrapped height when it has none. In a staggered grid they are also marked full span so
        // the row crosses every column.
        ViewGroup.LayoutParams layoutParams = null;

        if (layoutManager instanceof StaggeredGridLayoutManager) {
            if (targetView.getLayoutParams() == null) {
                layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                        targetView.getLayoutParams().width, targetView.getLayoutParams().height);
            }
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        } else {
            if (targetView.getLayoutParams() == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams = new ViewGroup.LayoutParams(
                        targetView.getLayoutParams().width, targetView.getLayoutParams().height);
            }
        }
        viewHolder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        // Example: 10 wrapped items with both header and footer give 12; with neither, 10.
        return wrappedAdapter.getItemCount() + (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    // Header and footer rows use reserved view types at the bottom of the int range
    @Override
    public int getItemViewType(int position) {
        // The header check runs first. With an empty wrapped adapter and a header, the header is
        // at 0 and the footer at 1; without a header the footer is at 0.
        if (isHeaderPosition(position)) {
            return Integer.MIN_VALUE;
        }
        if (isFooterPosition(position)) {
            return Integer.MIN_VALUE + 1;
        }
        // Wrapped view types pass through unchanged, so the wrapped adapter must not itself use
        // Integer.MIN_VALUE or Integer.MIN_VALUE + 1.
        return wrappedAdapter.getItemViewType(toInnerPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both reserved types inflate the same container layout; which view goes into it is
        // decided at bind time by position.
        if (viewType == Integer.MIN_VALUE || viewType == Integer.MIN_VALUE + 1) {
            return new HeaderFooterViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.list_item_header_footer, parent, false)
            );
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class rather than position, because only holders created for the
        // reserved types are HeaderFooterViewHolder.
        if (holder instanceof HeaderFooterViewHolder) {
            bindHeaderFooter((HeaderFooterViewHolder) holder, position);
        } else {
            wrappedAdapter.onBindViewHolder(holder, toInnerPosition(position));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Payloads are ignored for header and footer rows, which are rebuilt in full.
        if (holder instanceof HeaderFooterViewHolder) {
            bindHeaderFooter((HeaderFooterViewHolder) holder, position);
        } else {
            wrappedAdapter.onBindViewHolder(holder, toInnerPosition(position), payloads);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // addView in bindHeaderFooter needs a child without a parent, so a header or footer still
        // attached to an earlier container is detached here.
        if (headerView != null && headerView.getParent() != null) {
            ((ViewGroup) headerView.getParent()).removeView(headerView);
        }
        if (footerView != null && footerView.getParent() != null) {
            ((ViewGroup) footerView.getParent()).removeView(footerView);
        }

        // Read on every attach, so span handling follows the list the adapter is currently
        // attached to. If that list has no layout manager yet, this stores null and no span lookup
        // is installed.
        layoutManager = recyclerView.getLayoutManager();
        updateSpanSizeLookup();
    }

    /**
     * Passing the current footer does nothing. Otherwise one notification is sent at the footer
     * slot, which is the wrapped count plus the header: removed when clearing, changed when
     * swapping one footer for another, inserted when adding a first footer.
     */
    public void setFooterView(View footerView) {
        if (this.footerView != footerView) {
            boolean hasExistingFooter = this.footerView != null;
            if (hasExistingFooter) {
                // The old footer is detached so it can later be added to a container again without
                // already having a parent.
                removeFromParent(this.footerView);
            }
            this.footerView = footerView;

            if (this.footerView == null) {
                // Example: with 5 wrapped items and a header, the footer slot is 6.
                notifyItemRemoved(getCountWithHeader());
            } else {
                if (hasExistingFooter) {
                    notifyItemChanged(getCountWithHeader());
                } else {
                    notifyItemInserted(getCountWithHeader());
                }
            }
        }
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    public boolean hasFooter() {
        return footerView != null;
    }

    public void removeFooter() {
        setFooterView(null);
    }

    public boolean isHeaderPosition(int position) {
        return headerView != null && position == 0;
    }

    public boolean isFooterPosition(int position) {
        // The footer slot is the first position past the wrapped items, so it moves whenever the
        // wrapped count changes.
        return footerView != null && position == getCountWithHeader();
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    /**
     * Gives -1 for the header position, so callers must exclude header and footer positions before
     * using the result as a wrapped index.
     */
    public int toInnerPosition(int position) {
        return position - (hasHeader() ? 1 : 0);
    }

    /**
     * Inverse of toInnerPosition; used only when forwarding wrapped notifications.
     */
    private int toOuterPosition(int position) {
        return position + (hasHeader() ? 1 : 0);
    }

    private void removeFromParent(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    private int getCountWithHeader() {
        return wrappedAdapter.getItemCount() + (hasHeader() ? 1 : 0);
    }

    /**
     * Applies only to GridLayoutManager. Header and footer get gridLayoutManager.getSpanCount(),
     * and other rows defer to the previous lookup at their inner position.
     */
    private void updateSpanSizeLookup() {
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The lookup in place before wrapping is captured, so a custom lookup set earlier
            // still decides the spans of ordinary rows at their inner positions.
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    return (isHeaderPosition(position) || isFooterPosition(position)) ?
                            gridLayoutManager.getSpanCount() :
                            spanSizeLookup.getSpanSize(toInnerPosition(position));
                }
            });
        }
    }

    /**
     * Marker holder type; its itemView is the inflated container, which bindHeaderFooter casts to
     * ViewGroup.
     */
    private static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
        HeaderFooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
