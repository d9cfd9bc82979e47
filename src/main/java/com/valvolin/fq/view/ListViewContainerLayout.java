/*
 * Frame that always measures to a fixed height worked out from the screen size, whatever height
 * its parent offers, while taking its width from the parent. The height leaves room for a 4:3
 * video player spanning the screen width and takes 45% of what is left, with a floor of 120 dp.
 */
package com.valvolin.fq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

public class ListViewContainerLayout extends FrameLayout {
    private static final float PERCENT = 0.45F;
    private static final float MIN_HEIGHT = 120;
    /**
     * Computed once per instance from the screen size at construction, so later changes to the
     * screen size do not alter it.
     */
    private int layoutHeight = calcLayoutHeight();

    public ListViewContainerLayout(Context context) {
        super(context);
    }

    public ListViewContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Example: ScreenUtils.getScreenWidth() = 1080 and ScreenUtils.getScreenHeight() = 2340 give a player height of 810 and (2340 - 810) * 0.45 =
     * 688.5, truncated to 688. The result is never below SizeUtils.dp2px(MIN_HEIGHT).
     */
    public static int calcLayoutHeight() {
        int minHeight = SizeUtils.dp2px(MIN_HEIGHT);
        float livePlayerHeight = ScreenUtils.getScreenWidth() * 1.0f * 3.0f / 4.0f;//视频播放器的高度
        float defaultHeight = (ScreenUtils.getScreenHeight() * 1.0f - livePlayerHeight) * PERCENT;//当前缺省布局的高度值
        return (defaultHeight >= minHeight) ? (int) defaultHeight : minHeight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec's size for EXACTLY and AT_MOST and 0 for UNSPECIFIED, so
        // under an unbounded parent the width comes out as 0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();//获取宽度
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // Children are then measured against the full width and the fixed height, both in EXACTLY
        // mode.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
