/*
 * Pager title whose text color follows the swipe: onEnter and onLeave blend between mNormalColor
 * and mSelectedColor by the given percent. The select and deselect callbacks do nothing, so color
 * changes come only from those two.
 */
package com.valvolin.fq.view;

import android.content.Context;
import android.util.AttributeSet;

import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder;

public class ColorTransitionPagerTitleViewV2 extends SimplePagerTitleViewV2 {

    public ColorTransitionPagerTitleViewV2(Context context) {
        super(context);
    }

    // 进入，狀態变成选择狀態
    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // At 0 the color is the normal one and at 1 the selected one; 0.5 gives the midpoint of
        // each ARGB channel.
        int color = ArgbEvaluatorHolder.eval(enterPercent, mNormalColor, mSelectedColor);
        setTextColor(color);
    }

    // 離開，状态变成未选中
    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // The ends are reversed here: 0 keeps the selected color and 1 reaches the normal one.
        int color = ArgbEvaluatorHolder.eval(leavePercent, mSelectedColor, mNormalColor);
        setTextColor(color);
    }

    public ColorTransitionPagerTitleViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorTransitionPagerTitleViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 选中
    @Override
    public void onSelected(int index, int totalCount) {
    }

    // 取消选中
    @Override
    public void onDeselected(int index, int totalCount) {
    }
}
