/*
 * Adds a fixed gap below each RecyclerView item except the one at the adapter's last position. The
 * gap is given in pixels, or converted from dp when the object is built.
 */
package com.braberia.xposed.fakelocation.ui.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BottomSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int offset;

    public BottomSpacingDecoration(int offset) {
        this.offset = offset;
    }

    public BottomSpacingDecoration(Context context, int offsetDp) {
        this(dpToPx(context, offsetDp));
    }

    private static int dpToPx(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 1 dp at density 2.75 gives 2.75 + 0.5 = 3.25,
        // which truncates to 3 px.
        return (int) (dp * scale + 0.5f);
    }

    // Item offsets: spacing below every item except the last
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1)
            outRect.bottom = offset;
    }
}
