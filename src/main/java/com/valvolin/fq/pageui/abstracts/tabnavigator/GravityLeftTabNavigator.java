/*
 * A horizontally scrolling, left-aligned tab strip for a pager indicator. init inflates a layout
 * into this view, fills the title container with one title per adapter item, and adds the
 * adapter's indicator. Each layout pass records every title's bounds in mPositionDataList, which
 * feeds both the indicator and the scroll position. Pager events go to NavigatorHelper, and this
 * class is registered as its listener. The helper routes enter, leave, select and deselect back
 * here, and each is forwarded to the title at that index. Views are only built after
 * onAttachToMagicIndicator or an adapter data change.
 */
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

import net.lucode.hackware.magicindicator.NavigatorHelper;
import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

/**
 * 支持
 * 1.居左
 */

public class GravityLeftTabNavigator extends FrameLayout implements IPagerNavigator, NavigatorHelper.OnNavigatorScrollListener,
        IPagerTabView {
    /**
     * These three views are looked up in init and stay null until then, which is what the null
     * checks in the callbacks rely on.
     */
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private LinearLayout mIndicatorContainer;

    private IPagerIndicator mIndicator;

    /**
     * While this is null, the pager callbacks and onLayout skip their work.
     */
    private CommonNavigatorAdapter mAdapter;
    private NavigatorHelper mNavigatorHelper;

    private boolean mIndicatorOnTop;            // 底部指示器是否在上方
    private int mRightPadding;
    private int mLeftPadding;
    /**
     * This is the fraction of the scroll view's width at which a tab's horizontal center is
     * placed. At 0.5 the tab is centered.
     */
    private float mScrollPivotX = 0.5f;
    /**
     * Read only in onSelected, and only when mFollowTouch is false.
     */
    private boolean mEnablePivotScroll;
    private boolean mSmoothScroll = true;
    /**
     * When true, the strip scrolls continuously in onPageScrolled. When false, it scrolls only
     * once a tab is selected.
     */
    private boolean mFollowTouch = true;
    private boolean mReselectWhenLayout = true;
    /**
     * Kept in step with NavigatorHelper by setSkimOver.
     */
    private boolean mSkimOver;

    // init 每次建出新的子 view 后，首次布局时先执行 super.onLayout，之后在计算位置数据后再执行
    private boolean isFirstLayout = true;

    /**
     * Holds one entry per tab index, rebuilt on every layout pass. A missing child still gets an
     * entry with zeroed bounds, so the size always equals the total count.
     */
    private List<PositionData> mPositionDataList = new ArrayList();

    private boolean isNoScaleType = false;      // 是否没有缩放效果

    /**
     * onChanged refreshes the count before init, because initTitlesAndIndicator reads the count
     * from the helper rather than from the adapter.
     */
    private DataSetObserver mObserver = new DataSetObserver() {

        public void onChanged() {
            mNavigatorHelper.setTotalCount(mAdapter.getCount());
            init();
        }

        public void onInvalidated() {
        }
    };

    /**
     * Only the helper is set up here. The child views are not built until init runs.
     */
    public GravityLeftTabNavigator(Context context) {
        super(context);
        mNavigatorHelper = new NavigatorHelper();
        mNavigatorHelper.setNavigatorScrollListener(this);
    }

    public GravityLeftTabNavigator(Context context, boolean isNoScaleType) {
        super(context);
        mNavigatorHelper = new NavigatorHelper();
        mNavigatorHelper.setNavigatorScrollListener(this);
        this.isNoScaleType = isNoScaleType;
    }

    /**
     * removeAllViews drops the old titles and indicator before the layout is inflated again with
     * this view as root. isFirstLayout is reset so the next onLayout lays out the new children
     * before reading their bounds.
     */
    private void init() {
        removeAllViews();
        isFirstLayout = true;
        int layoutRes;
        layoutRes = 2131558689;
        View root = LayoutInflater.from(getContext()).inflate(layoutRes, this);
        mScrollView = (HorizontalScrollView) root.findViewById(cn.udesk.R.id.scroll_view);
        mTitleContainer = (LinearLayout) root.findViewById(R.id.title_container);
        mIndicatorContainer = (LinearLayout) root.findViewById(R.id.indicator_container);
        // bringChildToFront moves the indicator container to the end of the child order, so it is
        // drawn over the titles.
        if (mIndicatorOnTop) {
            mIndicatorContainer.getParent().bringChildToFront(mIndicatorContainer);
        }
        initTitlesAndIndicator();
    }

    /**
     * The loop dereferences mAdapter for every index. The null-adapter path in setAdapter sets the
     * count to 0 first, so the loop does not run in that case.
     */
    private void initTitlesAndIndicator() {
        mTitleContainer.setGravity(Gravity.BOTTOM);
        mTitleContainer.setPadding(UIUtil.dip2px(getContext(), 10.0), 0, 0, 0);
        int count = mNavigatorHelper.getTotalCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView tab = mAdapter.getTitleView(getContext(), i);
            // The more specific title types are tested before the generic View branch, which would
            // otherwise match all of them. Image titles get a fixed 48dp width and no margin. The
            // other branches wrap their content with end margins of 24dp, 19dp and 8dp
            // respectively.
            if (tab instanceof HomeTabImageScaleTransitionPagerTitleView) {
                View v = (View) tab;
                LinearLayout.LayoutParams lp;
                {
                    lp = new LinearLayout.LayoutParams(UIUtil.dip2px(getContext(), 48.0), ViewGroup.LayoutParams.MATCH_PARENT);
                }
                mTitleContainer.addView(v, lp);
            }else if (tab instanceof NoScaleTransitionPagerTitleView){
                View v = (View) tab;
                LinearLayout.LayoutParams lp;
                {
                    lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.setMarginEnd(UIUtil.dip2px(getContext(), 24.0));
                }
                mTitleContainer.addView(v, lp);
            }else if (tab instanceof GravityLeftScaleTransitionPagerTitleView){
                View v = (View) tab;
                LinearLayout.LayoutParams lp;
                {
                    lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.setMarginEnd(UIUtil.dip2px(getContext(), 19.0));
                }
                mTitleContainer.addView(v, lp);
            }else if (tab instanceof View) {
                View v = (View) tab;
                LinearLayout.LayoutParams lp;
                {
                    lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.setMarginEnd(UIUtil.dip2px(getContext(), 8.0));
                }
                mTitleContainer.addView(v, lp);
            }
        }

        // Bottom padding of 5dp lifts the indicator above the strip's bottom edge.
        int indicatorMarginBottom = DisplayUtils.dipToPx(5.0F);
        mIndicatorContainer.setPadding(0,0,0,indicatorMarginBottom);
        if (mAdapter != null) {
            mIndicator = mAdapter.getIndicator(getContext());
            // An indicator that is not a View still receives callbacks through mIndicator, but
            // nothing is added on screen.
            if (mIndicator instanceof View) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                mIndicatorContainer.addView((View) mIndicator, lp);
            }
        }
    }

    /**
     * Records each child's outer bounds. Content bounds come from the title itself when it is an
     * IMeasurablePagerTitleView, and are otherwise copied from the outer bounds.
     */
    private void preparePositionData() {
        mPositionDataList.clear();
        for (int i = 0, j = mNavigatorHelper.getTotalCount(); i < j; i++) {
            PositionData data = new PositionData();
            View v = mTitleContainer.getChildAt(i);
            if (v != null) {
                data.mLeft = v.getLeft();
                data.mTop = v.getTop();
                data.mRight = v.getRight();
                data.mBottom = v.getBottom();
                if (v instanceof IMeasurablePagerTitleView) {
                    IMeasurablePagerTitleView titleView = (IMeasurablePagerTitleView) v;
                    data.mContentLeft = titleView.getContentLeft();
                    data.mContentTop = titleView.getContentTop();
                    data.mContentRight = titleView.getContentRight();
                    data.mContentBottom = titleView.getContentBottom();
                } else {
                    data.mContentLeft = data.mLeft;
                    data.mContentTop = data.mTop;
                    data.mContentRight = data.mRight;
                    data.mContentBottom = data.mBottom;
                }
            }
            mPositionDataList.add(data);
        }
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public int getLeftPadding() {
        return mLeftPadding;
    }

    public IPagerIndicator getPagerIndicator() {
        return mIndicator;
    }

    @Override
    public View getPagerTab(int index) {
        // Returns null before init, and for an index outside the children because getChildAt does
        // so.
        return mTitleContainer == null ? null : mTitleContainer.getChildAt(index);
    }

    public IPagerTitleView getPagerTitleView(int index) {
        // The cast holds for every child, since only adapter title views are added to this
        // container.
        return mTitleContainer == null ? null : (IPagerTitleView) mTitleContainer.getChildAt(index);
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

    /**
     * Goes through the adapter so that mObserver.onChanged performs the rebuild.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void onAttachToMagicIndicator() {
        init();
    }

    /**
     * Like onEnter, onLeave and onSelected, this is called by NavigatorHelper and returns quietly
     * before init.
     */
    public void onDeselected(int index, int totalCount) {
        if (mTitleContainer == null) {
            return;
        }
        View view = mTitleContainer.getChildAt(index);
        if (view instanceof IPagerTitleView) {
            ((IPagerTitleView) view).onDeselected(index, totalCount);
        }
    }

    public void onDetachFromMagicIndicator() {
    }

    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (mTitleContainer == null) {
            return;
        }
        View view = mTitleContainer.getChildAt(index);
        if (view instanceof IPagerTitleView) {
            ((IPagerTitleView) view).onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // On the first pass after init builds the children, they have no bounds yet, so they are
        // laid out before getLeft and getRight are read. On later passes the position data comes
        // from the bounds left by the previous layout.
        if (isFirstLayout) {
            super.onLayout(changed, l, t, r, b);
        }
        // Fresh bounds go to the indicator first. While the pager is idle (scroll state 0), the
        // current page is selected and scrolled again with offset 0, so the indicator and scroll
        // position match the new bounds.
        if (mAdapter != null) {
            preparePositionData();
            if (mIndicator != null) {
                mIndicator.onPositionDataProvide(mPositionDataList);
            }
            if ((mReselectWhenLayout) && (mNavigatorHelper.getScrollState() == 0)) {
                XbLog.v("GravityLeftTabNavigator onLayout onPageSelected");
                onPageSelected(mNavigatorHelper.getCurrentIndex());
                onPageScrolled(mNavigatorHelper.getCurrentIndex(), 0.0F, 0);
            }
        }
        if (!isFirstLayout) {
            super.onLayout(changed, l, t, r, b);
        }
        // From here on, later passes use the reversed order described above.
        isFirstLayout = false;
    }


    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (mTitleContainer == null) {
            return;
        }
        View view = mTitleContainer.getChildAt(index);
        if ((view instanceof IPagerTitleView)) {
            ((IPagerTitleView) view).onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    /**
     * The helper gets the new state before the indicator does.
     */
    public void onPageScrollStateChanged(int state) {
        if (mAdapter != null) {
            mNavigatorHelper.onPageScrollStateChanged(state);
            if (mIndicator != null) {
                mIndicator.onPageScrollStateChanged(state);
            }
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mAdapter != null) {
            mNavigatorHelper.onPageScrolled(position, positionOffset, positionOffsetPixels);
            if (mIndicator != null) {
                mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            // Scrolling only follows the pager while mFollowTouch is set and the position is
            // within the recorded tabs.
            if ((mScrollView != null) && (mPositionDataList.size() > 0) && (position >= 0) && (position < mPositionDataList.size()) && (mFollowTouch)) {
                int currentPosition = Math.min(mPositionDataList.size() - 1, position);
                // On the last tab, next clamps to the current one. With 5 tabs and position 4,
                // next is 4, so the strip stays on that tab's center.
                int nextPosition = Math.min(mPositionDataList.size() - 1, position + 1);
                PositionData current = mPositionDataList.get(currentPosition);
                PositionData next = mPositionDataList.get(nextPosition);
                // Worked example: the scroll view is 1000px wide, the pivot is 0.5, current.horizontalCenter() is
                // 700 and next.horizontalCenter() is 900. That gives scrollTo 200 and scrollToNext 400, so a
                // positionOffset of 0.25 scrolls to 250.
                float scrollTo = current.horizontalCenter() - this.mScrollView.getWidth() * this.mScrollPivotX;
                float scrollToNext = next.horizontalCenter() - this.mScrollView.getWidth() * this.mScrollPivotX;
                this.mScrollView.scrollTo((int) (scrollTo + (scrollToNext - scrollTo) * positionOffset), 0);
            }
        }
    }

    public void onPageSelected(int position) {
        if (mAdapter != null) {
            mNavigatorHelper.onPageSelected(position);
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
        if ((view instanceof IPagerTitleView)) {
            ((IPagerTitleView) view).onSelected(index, totalCount);
        }
        // Without pivot scrolling, the strip scrolls the least amount needed to show the whole
        // tab. It aligns the left edge when the tab starts before scrollX, and aligns the right
        // edge with this view's width when the tab ends past the visible area. For example, with
        // scrollX 0, a width of 1000 and a tab right edge of 1200, the strip scrolls to 200.
        if ((!mFollowTouch) && (mScrollView != null) && (mPositionDataList.size() > 0)) {
            index = Math.min(mPositionDataList.size() - 1, index);
            PositionData current = mPositionDataList.get(index);
            if (mEnablePivotScroll) {
                float scrollTo = current.horizontalCenter() - mScrollView.getWidth() * mScrollPivotX;
                if (mSmoothScroll) {
                    this.mScrollView.smoothScrollTo((int) scrollTo, 0);
                } else {
                    this.mScrollView.scrollTo((int) scrollTo, 0);
                }
            } else if (mScrollView.getScrollX() > current.mLeft) {
                if (mSmoothScroll) {
                    this.mScrollView.smoothScrollTo(current.mLeft, 0);
                } else {
                    this.mScrollView.scrollTo(current.mLeft, 0);
                }
            } else if (mScrollView.getScrollX() + getWidth() < current.mRight) {
                if (mSmoothScroll) {
                    this.mScrollView.smoothScrollTo(current.mRight - getWidth(), 0);
                } else {
                    this.mScrollView.scrollTo(current.mRight - getWidth(), 0);
                }
            }
        }
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // Setting the same adapter again is a no-op, so the observer is never registered twice.
        if (mAdapter == adapter) {
            return;
        }
        if (mAdapter != null) {
            // The old adapter stops notifying this navigator before it is replaced.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        // With a new adapter, the rebuild goes through mAdapter.notifyDataSetChanged() only once the views exist.
        // Before that, onAttachToMagicIndicator does the first build. A null adapter rebuilds at
        // once with a count of 0.
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
            mNavigatorHelper.setTotalCount(mAdapter.getCount());
            if (mTitleContainer != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            mNavigatorHelper.setTotalCount(0);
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

    public void setSkimOver(boolean skimOver) {
        mSkimOver = skimOver;
        mNavigatorHelper.setSkimOver(skimOver);
    }

    public void setSmoothScroll(boolean smoothScroll) {
        mSmoothScroll = smoothScroll;
    }
}
