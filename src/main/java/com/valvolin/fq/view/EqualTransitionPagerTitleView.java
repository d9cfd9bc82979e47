/*
 * Tab title that shows its text bold while selected by switching the paint's fake-bold flag, after
 * the parent's own selection handling has run. Enter and leave events are passed straight to the
 * parent.
 */
package com.valvolin.fq.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class EqualTransitionPagerTitleView extends ColorTransitionPagerTitleViewV2 {
    public EqualTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        // The bold is applied to the paint rather than through setTypeface, and it stays on until
        // onDeselected clears it.
        getPaint().setFakeBoldText(true);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        getPaint().setFakeBoldText(false);
    }

    public EqualTransitionPagerTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EqualTransitionPagerTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces the parent's setup. The text stays on one line, centred, with 10 dip on each side,
     * and is cut with an ellipsis when wider than its slot.
     */
    @Override
    public void init(Context context) {
        // super.init is not called, so none of the parent's own setup in init runs for this class;
        // only the settings below apply.
        setGravity(Gravity.CENTER);
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
    }
}
