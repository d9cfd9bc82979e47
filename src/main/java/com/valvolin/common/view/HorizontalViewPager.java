package com.valvolin.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The app's horizontal pager: the ViewPager that its tab screens and its scroll-controlled and
 * vertical-compatible pagers build on. Listeners are the pager's own OnPageChangeListener type.
 */
public class HorizontalViewPager extends ViewPager {

    /** A page-change listener of this pager; it is a ViewPager listener. */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public HorizontalViewPager(Context context) {
        super(context);
    }

    public HorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
