// Stand-in for RecyclerViewPager (com.lsjwzh.widget.recyclerviewpager; served from JCenter only, not Maven
// Central): finding the page under the list's horizontal centre. Called members only.
package com.lsjwzh.widget.recyclerviewpager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewUtils {
    public static int getCenterXChildPosition(RecyclerView recyclerView) {
        int centerX = recyclerView.getWidth() / 2;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child.getLeft() <= centerX && child.getRight() >= centerX) {
                return recyclerView.getChildAdapterPosition(child);
            }
        }
        return recyclerView.getChildCount() > 0 ? recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) : RecyclerView.NO_POSITION;
    }
}
