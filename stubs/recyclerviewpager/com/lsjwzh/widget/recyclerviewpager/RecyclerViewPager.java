// Stand-in for RecyclerViewPager (com.lsjwzh.widget.recyclerviewpager; served from JCenter only, not Maven
// Central): a RecyclerView that settles on whole pages. Flings are scaled by the fling factor and end on the
// page nearest the centre (AndroidX's PagerSnapHelper). Called members only.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewPager extends RecyclerView {
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private float mFlingFactor = 0.15f;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSnapHelper.attachToRecyclerView(this);
    }

    public float getFlingFactor() {
        return mFlingFactor;
    }

    public void setFlingFactor(float flingFactor) {
        mFlingFactor = flingFactor;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling((int) (velocityX * mFlingFactor), (int) (velocityY * mFlingFactor));
    }

    /** The adapter position of the page shown, or NO_POSITION when none is. */
    public int getCurrentPosition() {
        LayoutManager layoutManager = getLayoutManager();
        View snapView = layoutManager == null ? null : mSnapHelper.findSnapView(layoutManager);
        return snapView == null ? NO_POSITION : getChildAdapterPosition(snapView);
    }
}
