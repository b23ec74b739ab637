/*
 * Converts a dp spacing to pixels once, at construction, and gives every cell the same half on all
 * four sides. As a result, the outer edges of the list get only the half spacing.
 */
package com.mivorio.dev674155.app807796;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces the cells of a list or grid: half the spacing on each side of a cell, so two neighbours
 * stand the whole spacing apart.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public SpacingItemDecoration(Context context, float spacingDp) {
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics());
        // For example, 4 dp at density 3 is 12 px, giving 6 px per side. An odd pixel count rounds
        // half up: 5 px gives 3 per side.
        halfSpacing = Math.round(spacing / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
