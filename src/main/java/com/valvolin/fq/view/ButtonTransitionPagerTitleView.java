/*
 * Pill-style title for the button tab strip that adds to its parent's color blending. It uses 12dp
 * side padding, centered text and a transparent background. When its page is selected it turns
 * bold and sets the view's selected state, and deselection reverts both.
 */
package com.valvolin.fq.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import cn.udesk.R;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class ButtonTransitionPagerTitleView extends ColorTransitionPagerTitleViewV2 {

    private int paddingPx;
    private int heightPx;

    public ButtonTransitionPagerTitleView(Context context) {
        super(context);

        paddingPx = UIUtil.dip2px(getContext(), 12);
        heightPx = UIUtil.dip2px(getContext(), 32);

        setPadding(paddingPx, 0, paddingPx, 0);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.color.xbc_transparent);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.DEFAULT);
        setSelected(false);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
    }

    /**
     * Bold text and the selected flag are applied after the parent's handler, which leaves the
     * text color unchanged.
     */
    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTypeface(Typeface.DEFAULT_BOLD);
        setSelected(true);
    }
}
