/*
 * A tab title that grows from mMinScale to full size as its page enters and shrinks back as it
 * leaves, and uses a bold typeface while selected. Each callback first calls the parent class,
 * then applies its own scale or typeface.
 */
package com.valvolin.fq.pageui.abstracts.tabnavigator;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import com.valvolin.fq.view.ColorTransitionPagerTitleViewV2;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * 和viewPager设置联动效果
 * 有缩放效果
 */
public class GravityLeftScaleTransitionPagerTitleView extends ColorTransitionPagerTitleViewV2 {

    /**
     * Scale at enterPercent 0 or leavePercent 1, where full size is 1.0. Changing it through
     * setMinScale only affects the next enter or leave callback.
     */
    private float mMinScale = 0.9f;
    private int paddingPx = UIUtil.dip2px(getContext(), 10.0);

    public int position = -1;

    public GravityLeftScaleTransitionPagerTitleView(Context context) {
        super(context);
        setPadding(0, 0, 0, 0);
        setGravity(Gravity.CENTER);
    }

    public float getMinScale() {
        return mMinScale;
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {  // 进入viewPager
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // The interpolation runs from mMinScale up to 1. With 0.9 and enterPercent 0.5 the scale
        // is 0.9 + 0.1 * 0.5 = 0.95.
        setScaleX(mMinScale + (1.0f - mMinScale) * enterPercent);
        setScaleY(mMinScale + (1.0f - mMinScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {  // 脱离viewPager
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // This mirrors onEnter, running from 1 down to mMinScale. With leavePercent 1 the scale is
        // 0.9, and with leavePercent 0.3 it is 0.97.
        setScaleX(1.0f + (mMinScale - 1.0f) * leavePercent);
        setScaleY(1.0f + (mMinScale - 1.0f) * leavePercent);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }
}
