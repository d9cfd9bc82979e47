/*
 * An image tab that scales between mMinScale and full size as its page enters or leaves. Its
 * select and deselect callbacks are empty, so selection changes nothing visually. The navigator
 * gives this type a fixed 48dp width.
 */
package com.valvolin.fq.pageui.abstracts.tabnavigator;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 和viewPager设置联动效果
 * 有缩放效果
 */
public class HomeTabImageScaleTransitionPagerTitleView extends AppCompatImageView implements IPagerTitleView {

    private float mMinScale = 0.75f;
    /**
     * Field initializers run after super(context) returns, so getContext() is already available
     * here, and the constructor uses the value as left padding.
     */
    private int paddingPx = UIUtil.dip2px(getContext(), 10.0);

    public HomeTabImageScaleTransitionPagerTitleView(Context context) {
        super(context);
        setPadding(paddingPx, 0, 0, 0);
    }

    public float getMinScale() {
        return mMinScale;
    }

    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {  // 进入viewPager
        // With mMinScale 0.75 and enterPercent 0.4, the scale is 0.75 + 0.25 * 0.4 = 0.85.
        setScaleX(mMinScale + (1.0f - mMinScale) * enterPercent);
        setScaleY(mMinScale + (1.0f - mMinScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {  // 脱离viewPager
        // This mirrors onEnter. With leavePercent 1 the image ends at 0.75.
        setScaleX(1.0f + (mMinScale - 1.0f) * leavePercent);
        setScaleY(1.0f + (mMinScale - 1.0f) * leavePercent);
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }
}
