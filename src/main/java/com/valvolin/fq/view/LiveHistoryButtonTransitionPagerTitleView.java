/*
 * Title for the history tab row in the live room. It shows padded, centred text on a transparent
 * background, bold and in the selected view state while chosen, plain otherwise.
 */
package com.valvolin.fq.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import cn.udesk.R;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * 直播间 - 历史记录顶部菜单
 */
public class LiveHistoryButtonTransitionPagerTitleView extends ColorTransitionPagerTitleViewV2 {
    /**
     * Field initialisers run after super(context) returns, so getContext() is already set here and
     * paddingPx is ready for the constructor body.
     */
    private int paddingPx = UIUtil.dip2px(getContext(), 12.0);
    private int heightPx = UIUtil.dip2px(getContext(), 32.0);

    public LiveHistoryButtonTransitionPagerTitleView(Context context) {
        super(context);
        int padding = paddingPx;
        setPadding(padding, 0, padding, 0);
        //内容居中
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.color.xbc_transparent);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTypeface(Typeface.DEFAULT_BOLD);
        // setSelected also changes the view's drawable state, so any selector colours or
        // backgrounds tied to the selected state follow the tab.
        setSelected(true);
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
}
