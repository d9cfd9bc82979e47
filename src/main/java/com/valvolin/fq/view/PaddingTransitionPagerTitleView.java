package com.valvolin.fq.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A tab title whose colour moves between the normal and the selected colour as its page scrolls in
 * and out (ColorTransitionPagerTitleViewV2), kept as its own type for the tabs that set their own
 * text size and padding (the note tabs, TabIndicatorUtil's titles, NoteMineTab's layout).
 */
public class PaddingTransitionPagerTitleView extends ColorTransitionPagerTitleViewV2 {

    public PaddingTransitionPagerTitleView(Context context) {
        super(context);
    }

    public PaddingTransitionPagerTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
