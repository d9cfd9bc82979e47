/*
 * Item decoration that splits space across spanCount columns with the same arithmetic as a grid
 * and puts verticalSpace between rows. includeEdge adds outer padding.
 */
package app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ListSpaceDecoration extends RecyclerView.ItemDecoration {
    public int spanCount;
    public int space;
    public int verticalSpace;
    public boolean includeEdge;

    /**
     * Defaults to no edge padding. Through the next constructor, verticalSpace also defaults to
     * space.
     */
    public ListSpaceDecoration(int spanCount, int space) {
        this(spanCount, space, false);
    }

    public ListSpaceDecoration(int spanCount, int space, boolean includeEdge) {
        this(spanCount, space, space, includeEdge);
    }

    public ListSpaceDecoration(int spanCount, int space, int verticalSpace, boolean includeEdge) {
        this.spanCount = spanCount;
        this.space = space;
        this.verticalSpace = verticalSpace;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Falls back to the layout position when the adapter position is unknown, and returns with
        // the offsets untouched if that is unknown too.
        int position = parent.getChildAdapterPosition(view); // item position
        if (position == RecyclerView.NO_POSITION) {
            position = parent.getChildLayoutPosition(view);
        }
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // spanCount must be positive. For a single-column list with space 16: with includeEdge
        // each item gets 16 left, right and below, and only the first item gets 16 on top. Without
        // it, left and right are 0 and only items after the first get 16 on top.
        int column = position % spanCount; // item column
        if (includeEdge) {
            outRect.left = space - column * space / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * space / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
            if (position < spanCount) { // top edge
                outRect.top = verticalSpace;
            }
            outRect.bottom = verticalSpace; // item bottom
        } else {
            outRect.left = column * space / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = space - (column + 1) * space / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = verticalSpace; // item top
            }
        }
    }
}
