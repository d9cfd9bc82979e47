package com.valvolin.fq.pageui.abstracts.tabnavigator;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import com.valvolin.fq.view.ColorTransitionPagerTitleViewV2;

/**
 * The title of a left-aligned tab that follows the ViewPager in colour only: unlike
 * GravityLeftScaleTransitionPagerTitleView it keeps its size while paging. The selected tab is bold.
 */
public class NoScaleTransitionPagerTitleView extends ColorTransitionPagerTitleViewV2 {

    public NoScaleTransitionPagerTitleView(Context context) {
        super(context);
        setPadding(0, 0, 0, 0);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.DEFAULT);
    }
}
