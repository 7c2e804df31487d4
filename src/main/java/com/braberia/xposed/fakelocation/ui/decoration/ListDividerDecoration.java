/*
 * Draws a drawable taken from the theme as a divider between the items of a RecyclerView laid out
 * by a LinearLayoutManager. getItemOffsets reserves room for it before each item except adapter
 * position 0. onDraw paints the drawable into that room for each attached child after the first.
 * The orientation is read from the layout manager the first time it is needed and then cached, so
 * a later change of layout manager or orientation is not seen. When the theme gives no drawable,
 * nothing is reserved or drawn.
 */
package com.braberia.xposed.fakelocation.ui.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.braberia.xposed.fakelocation.R;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * The single theme attribute; the constructor reads it back as index 0 of the TypedArray.
     */
    private static final int[] attrs = new int[]{R.attr.packageListItemDivider};
    /**
     * The value -1 means the orientation has not been read yet; getOrientation replaces it with
     * the layout manager's value on first use.
     */
    private int orientation = -1;
    private Drawable divider;

    public ListDividerDecoration(Context context) {
        TypedArray array = context.obtainStyledAttributes(attrs);
        this.divider = array.getDrawable(0);
        // The TypedArray goes back to the framework once the drawable has been taken out, so it
        // must not be used after this line.
        array.recycle();
    }

    /**
     * Returns the cached orientation, or reads it from the layout manager and caches it. It throws
     * if the layout manager is not a LinearLayoutManager, which includes the case where it is
     * null, since instanceof fails on null.
     */
    private int getOrientation(RecyclerView parent) {
        if (this.orientation == -1) {
            if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                this.orientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
            } else {
                throw new IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.");
            }
        }
        return this.orientation;
    }

    // Item offsets: room for a divider before every item except the first
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (this.divider != null) {
            int position = parent.getChildAdapterPosition(view);
            if (position != RecyclerView.NO_POSITION && position != 0) {
                if (this.orientation == -1) {
                    this.orientation = this.getOrientation(parent);
                }

                // A vertical list reserves the divider's height above the item. Any other value
                // reserves its width on the left.
                if (this.orientation == LinearLayoutManager.VERTICAL) {
                    outRect.top = this.divider.getIntrinsicHeight();
                } else {
                    outRect.left = this.divider.getIntrinsicWidth();
                }
            }
        }
    }

    // Draws the dividers in front of every child except the first
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (this.divider == null) {
            super.onDraw(c, parent, state);
        } else {
            int dividerSize;
            int dividerLeft;
            int dividerTop;
            int dividerRight;
            int dividerBottom;
            // Uses the cache when it is set; the first call to onDraw may have to read and store
            // it here.
            int orientation = this.orientation != -1 ? this.orientation : this.getOrientation(parent);
            int childCount = parent.getChildCount();
            if (orientation == LinearLayoutManager.VERTICAL) {
                dividerSize = this.divider.getIntrinsicHeight();
                dividerLeft = parent.getPaddingLeft();
                dividerRight = parent.getWidth() - parent.getPaddingRight();
                // In a vertical list, left and right span the padded width and stay the same for
                // every child, so only top and bottom are set per child in the loop.
                dividerTop = 0;
                dividerBottom = 0;
            } else {
                dividerSize = this.divider.getIntrinsicWidth();
                dividerTop = parent.getPaddingTop();
                dividerBottom = parent.getHeight() - parent.getPaddingBottom();
                dividerLeft = 0;
                dividerRight = 0;
            }

            // The index counts attached child views, not adapter positions, so the loop skips
            // whichever child is currently first on screen.
            for (int i = 1; i < childCount; ++i) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                if (orientation == LinearLayoutManager.VERTICAL) {
                    // The divider ends just above the child's top margin. For example, a child at
                    // top 200 with margin 8 and a 2 px divider gets top 190 and bottom 192.
                    dividerTop = child.getTop() - params.topMargin - dividerSize;
                    dividerBottom = dividerTop + dividerSize;
                } else {
                    dividerLeft = child.getLeft() - params.leftMargin - dividerSize;
                    dividerRight = dividerLeft + dividerSize;
                }

                this.divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                this.divider.draw(c);
            }
        }

    }

}
