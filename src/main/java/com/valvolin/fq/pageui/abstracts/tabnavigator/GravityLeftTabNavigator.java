package com.valvolin.fq.pageui.abstracts.tabnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cn.udesk.R;

import com.valvolin.common.utils.DisplayUtils;
import com.valvolin.common.view.IPagerTabView;
import com.valvolin.common.xblog.XbLog;

import java.util.ArrayList;
import java.util.List;

import o.a.a.a.b;
import o.a.a.a.d.a;
import o.a.a.a.e.c.a.c;
import o.a.a.a.e.c.a.d;

/**
 * 支持
 * 1.居左
 */

public class GravityLeftTabNavigator extends FrameLayout implements a, b.a,
        IPagerTabView {
    /**
     * A left-aligned tab strip. Titles sit in a horizontal scroll view, and the indicator sits in
     * its own container whose bounds match the strip.
     */
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private LinearLayout mIndicatorContainer;

    private c mIndicator;

    private o.a.a.a.e.c.a.a mAdapter;
    private b mNavigatorHelper;

    private boolean mIndicatorOnTop;            // 底部指示器是否在上方
    private int mRightPadding;
    private int mLeftPadding;
    private float mScrollPivotX = 0.5f;
    private boolean mEnablePivotScroll;
    private boolean mSmoothScroll = true;
    private boolean mFollowTouch = true;
    private boolean mReselectWhenLayout = true;
    private boolean mSkimOver;

    // 首次布局时先执行 super.onLayout，之后在计算位置数据后再执行
    private boolean isFirstLayout = true;

    private List<o.a.a.a.e.c.b.a> mPositionDataList = new ArrayList();

    private boolean isNoScaleType = false;      // 是否没有缩放效果

    /**
     * Any change from the adapter passes the new count to the helper and rebuilds the whole view
     * tree through init.
     */
    private DataSetObserver mObserver = new DataSetObserver() {

        public void onChanged() {
            mNavigatorHelper.m(mAdapter.a());
            init();
        }

        public void onInvalidated() {
        }
    };

    public GravityLeftTabNavigator(Context context) {
        super(context);
        mNavigatorHelper = new b();
        mNavigatorHelper.k(this);
    }

    public GravityLeftTabNavigator(Context context, boolean isNoScaleType) {
        super(context);
        mNavigatorHelper = new b();
        mNavigatorHelper.k(this);
        this.isNoScaleType = isNoScaleType;
    }

    private void init() {
        // inflate attaches the layout to this view, so old children must go first. Without this,
        // each rebuild would stack another scroll view on top.
        removeAllViews();
        int layoutRes;
        layoutRes = 2131558689;
        View root = LayoutInflater.from(getContext()).inflate(layoutRes, this);
        mScrollView = (HorizontalScrollView) root.findViewById(cn.udesk.R.id.scroll_view);
        mTitleContainer = (LinearLayout) root.findViewById(R.id.title_container);
        mIndicatorContainer = (LinearLayout) root.findViewById(R.id.indicator_container);
        // The indicator container is moved above the titles in drawing order.
        if (mIndicatorOnTop) {
            mIndicatorContainer.getParent().bringChildToFront(mIndicatorContainer);
        }
        initTitlesAndIndicator();
    }

    private void initTitlesAndIndicator() {
        // Titles hug the bottom edge, and a fixed 10dp start inset keeps the first tab off the
        // left edge.
        mTitleContainer.setGravity(Gravity.BOTTOM);
        mTitleContainer.setPadding(o.a.a.a.e.b.a(getContext(), 10.0), 0, 0, 0);
        int count = mNavigatorHelper.g();
        // The first matching instanceof branch wins. Image tabs get a fixed 48dp width. The other
        // kinds wrap their content and get an end margin of 24dp, 19dp or 8dp.
        for (int i = 0; i < count; i++) {
            d tab = mAdapter.c(getContext(), i);
            if (tab instanceof ImageScaleTransitionPagerTitleView) {
                View v = (View) tab;
                LinearLayout.LayoutParams lp;
                {
                    lp = new LinearLayout.LayoutParams(o.a.a.a.e.b.a(getContext(), 48.0), ViewGroup.LayoutParams.MATCH_PARENT);
                }
                mTitleContainer.addView(v, lp);
            }else if (tab instanceof NoScaleTransitionPagerTitleView){
                View v = (View) tab;
                LinearLayout.LayoutParams lp;
                {
                    lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.setMarginEnd(o.a.a.a.e.b.a(getContext(), 24.0));
                }
                mTitleContainer.addView(v, lp);
            }else if (tab instanceof GravityLeftScaleTransitionPagerTitleView){
                View v = (View) tab;
                LinearLayout.LayoutParams lp;
                {
                    lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.setMarginEnd(o.a.a.a.e.b.a(getContext(), 19.0));
                }
                mTitleContainer.addView(v, lp);
            }else if (tab instanceof View) {
                View v = (View) tab;
                LinearLayout.LayoutParams lp;
                {
                    lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.setMarginEnd(o.a.a.a.e.b.a(getContext(), 8.0));
                }
                mTitleContainer.addView(v, lp);
            }
        }

        // A 5dp bottom padding lifts the indicator off the bottom edge.
        int indicatorMarginBottom = DisplayUtils.dipToPx(5.0F);
        mIndicatorContainer.setPadding(0,0,0,indicatorMarginBottom);
        if (mAdapter != null) {
            mIndicator = mAdapter.b(getContext());
            if (mIndicator instanceof View) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                mIndicatorContainer.addView((View) mIndicator, lp);
            }
        }
    }

    /**
     * The list holds one entry per helper count, in tab order. If a child is missing, its entry
     * stays default, so indices still line up with page positions.
     */
    private void preparePositionData() {
        mPositionDataList.clear();
        for (int i = 0, j = mNavigatorHelper.g(); i < j; i++) {
            o.a.a.a.e.c.b.a data = new o.a.a.a.e.c.b.a();
            View v = mTitleContainer.getChildAt(i);
            if (v != null) {
                data.a = v.getLeft();
                data.b = v.getTop();
                data.c = v.getRight();
                data.d = v.getBottom();
                // Title views of this type report their own content bounds. Any other view falls
                // back to its full frame.
                if (v instanceof o.a.a.a.e.c.a.b) {
                    o.a.a.a.e.c.a.b titleView = (o.a.a.a.e.c.a.b) v;
                    data.e = titleView.getContentLeft();
                    data.f = titleView.getContentTop();
                    data.g = titleView.getContentRight();
                    data.h = titleView.getContentBottom();
                } else {
                    data.e = data.a;
                    data.f = data.b;
                    data.g = data.c;
                    data.h = data.d;
                }
            }
            mPositionDataList.add(data);
        }
    }

    public o.a.a.a.e.c.a.a getAdapter() {
        return mAdapter;
    }

    public int getLeftPadding() {
        return mLeftPadding;
    }

    public c getPagerIndicator() {
        return mIndicator;
    }

    @Override
    public View getPagerTab(int index) {
        // This is null until init has run.
        return mTitleContainer == null ? null : mTitleContainer.getChildAt(index);
    }

    public d getPagerTitleView(int index) {
        return mTitleContainer == null ? null : (d) mTitleContainer.getChildAt(index);
    }

    public int getRightPadding() {
        return mRightPadding;
    }

    public float getScrollPivotX() {
        return mScrollPivotX;
    }

    public LinearLayout getTitleContainer() {
        return mTitleContainer;
    }

    public boolean isEnablePivotScroll() {
        return mEnablePivotScroll;
    }

    public boolean isFollowTouch() {
        return mFollowTouch;
    }

    public boolean isIndicatorOnTop() {
        return mIndicatorOnTop;
    }

    public boolean isReselectWhenLayout() {
        return mReselectWhenLayout;
    }

    public boolean isSkimOver() {
        return mSkimOver;
    }

    public boolean isSmoothScroll() {
        return mSmoothScroll;
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.e();
        }
    }

    /**
     * Views are built here, not in the constructor. Before attach, the tab getters return null.
     */
    public void onAttachToMagicIndicator() {
        init();
    }

    public void onDeselected(int index, int totalCount) {
        if (mTitleContainer == null) {
            return;
        }
        View view = mTitleContainer.getChildAt(index);
        if (view instanceof d) {
            ((d) view).onDeselected(index, totalCount);
        }
    }

    public void onDetachFromMagicIndicator() {
    }

    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (mTitleContainer == null) {
            return;
        }
        View view = mTitleContainer.getChildAt(index);
        if (view instanceof d) {
            ((d) view).onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // On the first pass the children have no bounds yet, so they are laid out before getLeft
        // and getRight are read. On later passes the position data comes from the bounds left by
        // the previous layout.
        if (isFirstLayout) {
            super.onLayout(changed, l, t, r, b);
        }
        if (mAdapter != null) {
            preparePositionData();
            if (mIndicator != null) {
                mIndicator.onPositionDataProvide(mPositionDataList);
            }
            // The current selection and a zero-offset scroll are replayed, so the indicator and
            // scroll position follow the new position data. This runs only when
            // mReselectWhenLayout is set and the helper's f() returns 0.
            if ((mReselectWhenLayout) && (mNavigatorHelper.f() == 0)) {
                XbLog.v("GravityLeftTabNavigator onLayout onPageSelected");
                onPageSelected(mNavigatorHelper.e());
                onPageScrolled(mNavigatorHelper.e(), 0.0F, 0);
            }
        }
        if (!isFirstLayout) {
            super.onLayout(changed, l, t, r, b);
        }
        isFirstLayout = false;
    }


    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (mTitleContainer == null) {
            return;
        }
        View view = mTitleContainer.getChildAt(index);
        if ((view instanceof d)) {
            ((d) view).onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (mAdapter != null) {
            mNavigatorHelper.h(state);
            if (mIndicator != null) {
                mIndicator.onPageScrollStateChanged(state);
            }
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mAdapter != null) {
            mNavigatorHelper.i(position, positionOffset, positionOffsetPixels);
            if (mIndicator != null) {
                mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            if ((mScrollView != null) && (mPositionDataList.size() > 0) && (position >= 0) && (position < mPositionDataList.size()) && (mFollowTouch)) {
                int currentPosition = Math.min(mPositionDataList.size() - 1, position);
                // On the last tab, next equals current, so the strip holds still instead of
                // reading past the end.
                int nextPosition = Math.min(mPositionDataList.size() - 1, position + 1);
                o.a.a.a.e.c.b.a current = mPositionDataList.get(currentPosition);
                o.a.a.a.e.c.b.a next = mPositionDataList.get(nextPosition);
                // Worked example: the scroll view is 1000px wide, the pivot is 0.5, current.a() is
                // 700 and next.a() is 900. That gives scrollTo 200 and scrollToNext 400, so a
                // positionOffset of 0.25 scrolls to 250.
                float scrollTo = current.a() - this.mScrollView.getWidth() * this.mScrollPivotX;
                float scrollToNext = next.a() - this.mScrollView.getWidth() * this.mScrollPivotX;
                this.mScrollView.scrollTo((int) (scrollTo + (scrollToNext - scrollTo) * positionOffset), 0);
            }
        }
    }

    public void onPageSelected(int position) {
        if (mAdapter != null) {
            mNavigatorHelper.j(position);
            if (mIndicator != null) {
                mIndicator.onPageSelected(position);
            }
        }
    }

    public void onSelected(int index, int totalCount) {
        if (mTitleContainer == null) {
            return;
        }
        View view = mTitleContainer.getChildAt(index);
        if ((view instanceof d)) {
            ((d) view).onSelected(index, totalCount);
        }
        // With follow-touch off, the strip scrolls only when a tab is selected. Pivot mode places
        // the tab by mScrollPivotX. Otherwise it scrolls only as far as needed to show the tab:
        // back to its left edge (a, from getLeft) or forward so its right edge (c, from getRight)
        // meets this view's width. If the tab is already in view, nothing moves.
        if ((!mFollowTouch) && (mScrollView != null) && (mPositionDataList.size() > 0)) {
            index = Math.min(mPositionDataList.size() - 1, index);
            o.a.a.a.e.c.b.a current = mPositionDataList.get(index);
            if (mEnablePivotScroll) {
                float scrollTo = current.a() - mScrollView.getWidth() * mScrollPivotX;
                if (mSmoothScroll) {
                    this.mScrollView.smoothScrollTo((int) scrollTo, 0);
                } else {
                    this.mScrollView.scrollTo((int) scrollTo, 0);
                }
            } else if (mScrollView.getScrollX() > current.a) {
                if (mSmoothScroll) {
                    this.mScrollView.smoothScrollTo(current.a, 0);
                } else {
                    this.mScrollView.scrollTo(current.a, 0);
                }
            } else if (mScrollView.getScrollX() + getWidth() < current.c) {
                if (mSmoothScroll) {
                    this.mScrollView.smoothScrollTo(current.c - getWidth(), 0);
                } else {
                    this.mScrollView.scrollTo(current.c - getWidth(), 0);
                }
            }
        }
    }

    public void setAdapter(o.a.a.a.e.c.a.a adapter) {
        // Passing the current adapter again returns at once, so no observer calls and no rebuild
        // happen.
        if (mAdapter == adapter) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.g(mObserver);
        }
        mAdapter = adapter;
        // With a new adapter, the rebuild goes through mAdapter.e() only once the views exist.
        // Before that, onAttachToMagicIndicator does the first build. A null adapter rebuilds at
        // once with a count of 0.
        if (mAdapter != null) {
            mAdapter.f(mObserver);
            mNavigatorHelper.m(mAdapter.a());
            if (mTitleContainer != null) {
                mAdapter.e();
            }
        } else {
            mNavigatorHelper.m(0);
            init();
        }
    }

    public void setEnablePivotScroll(boolean enablePivotScroll) {
        mEnablePivotScroll = enablePivotScroll;
    }

    public void setFollowTouch(boolean followTouch) {
        mFollowTouch = followTouch;
    }

    public void setIndicatorOnTop(boolean indicatorOnTop) {
        mIndicatorOnTop = indicatorOnTop;
    }

    public void setLeftPadding(int leftPadding) {
        mLeftPadding = leftPadding;
    }

    public void setReselectWhenLayout(boolean reselectWhenLayout) {
        mReselectWhenLayout = reselectWhenLayout;
    }

    public void setRightPadding(int rightPadding) {
        mRightPadding = rightPadding;
    }

    public void setScrollPivotX(float scrollPivotX) {
        mScrollPivotX = scrollPivotX;
    }

    /**
     * The flag is kept here and also passed on to the helper.
     */
    public void setSkimOver(boolean skimOver) {
        mSkimOver = skimOver;
        mNavigatorHelper.l(skimOver);
    }

    public void setSmoothScroll(boolean smoothScroll) {
        mSmoothScroll = smoothScroll;
    }
}
