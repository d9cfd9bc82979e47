// Stand-in for pager2banner (com.to.aboomy.pager2banner; served from JitPack only, not Maven Central): the
// banner's page dots. Each dot is a rounded bar of twice its radius in height and that times its ratio in
// width; the selected one has its own colour, radius and ratio. Sizes are given in dp. Called members only,
// plus the Indicator calls a banner makes.
package com.to.aboomy.pager2banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

public class IndicatorView extends View implements Indicator {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mDensity;
    private RelativeLayout.LayoutParams mParams;
    private int mPagerCount;
    private int mSelected;
    private int mIndicatorStyle;
    private int mUnselectedColor = 0x88ffffff;
    private int mSelectedColor = 0xffffffff;
    private float mRadius;
    private float mRatio = 1.0f;
    private float mSelectedRadius;
    private float mSelectedRatio = 1.0f;
    private float mSpacing;

    public IndicatorView(Context context) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        mRadius = mSelectedRadius = 3.5f * mDensity;
        mSpacing = 10 * mDensity;
    }

    public IndicatorView setIndicatorColor(int color) {
        mUnselectedColor = color;
        return this;
    }

    public IndicatorView setIndicatorSelectorColor(int color) {
        mSelectedColor = color;
        return this;
    }

    public IndicatorView setIndicatorRadius(float radiusDp) {
        mRadius = radiusDp * mDensity;
        return this;
    }

    public IndicatorView setIndicatorRatio(float ratio) {
        mRatio = ratio;
        return this;
    }

    public IndicatorView setIndicatorSelectedRadius(float radiusDp) {
        mSelectedRadius = radiusDp * mDensity;
        return this;
    }

    public IndicatorView setIndicatorSelectedRatio(float ratio) {
        mSelectedRatio = ratio;
        return this;
    }

    public IndicatorView setIndicatorSpacing(float spacingDp) {
        mSpacing = spacingDp * mDensity;
        return this;
    }

    public IndicatorView setIndicatorStyle(int style) {
        mIndicatorStyle = style;
        return this;
    }

    public IndicatorView setParams(RelativeLayout.LayoutParams params) {
        mParams = params;
        return this;
    }

    @Override
    public void initIndicatorCount(int pagerCount) {
        mPagerCount = pagerCount;
        mSelected = 0;
        setVisibility(pagerCount > 1 ? VISIBLE : GONE);
        requestLayout();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public RelativeLayout.LayoutParams getParams() {
        if (mParams == null) {
            mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        return mParams;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mSelected = mPagerCount == 0 ? 0 : position % mPagerCount;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private float dotWidth(boolean selected) {
        return selected ? mSelectedRadius * 2 * mSelectedRatio : mRadius * 2 * mRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (int i = 0; i < mPagerCount; i++) width += dotWidth(i == mSelected) + (i > 0 ? mSpacing : 0);
        float height = 2 * Math.max(mRadius, mSelectedRadius);
        setMeasuredDimension((int) Math.ceil(width) + getPaddingLeft() + getPaddingRight(),
                (int) Math.ceil(height) + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float centerY = getPaddingTop() + Math.max(mRadius, mSelectedRadius);
        for (int i = 0; i < mPagerCount; i++) {
            boolean selected = i == mSelected;
            float radius = selected ? mSelectedRadius : mRadius;
            float width = dotWidth(selected);
            mPaint.setColor(selected ? mSelectedColor : mUnselectedColor);
            mRect.set(left, centerY - radius, left + width, centerY + radius);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
            left += width + mSpacing;
        }
    }
}
