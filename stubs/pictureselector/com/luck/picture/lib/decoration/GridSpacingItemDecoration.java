// Stand-in for PictureSelector 2.x's grid spacing decoration (com.luck.picture.lib, JitPack only): even gaps between
// the cells of a spanCount-column grid, and at the outer edges when includeEdge.
package com.luck.picture.lib.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;
    /** Whether rows get the gap below them too (else only columns are spaced). */
    private final boolean rowSpacing;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, boolean rowSpacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.rowSpacing = rowSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }
        if (rowSpacing) {
            outRect.bottom = spacing;
        }
    }
}
