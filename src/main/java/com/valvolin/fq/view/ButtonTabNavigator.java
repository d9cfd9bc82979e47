/*
 * Horizontally scrolling tab strip for a MagicIndicator, built from an adapter that supplies one
 * title view per page plus an optional indicator. init inflates a layout holding a scroll view and
 * title, button and indicator containers, and rebuilds it whenever the adapter's data changes.
 * Pager events pass through NavigatorHelper, which calls back onEnter, onLeave, onSelected and
 * onDeselected; these are routed by index to children of the title container. After each layout,
 * child bounds are copied into mPositionDataList, which feeds the indicator and the scroll
 * targets. Until init has run, index lookups return null or do nothing.
 */
package com.valvolin.fq.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.udesk.R;

import com.valvolin.common.base.XbBaseApplication;
import com.valvolin.common.view.IPagerTabView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.NavigatorHelper;
import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

public class ButtonTabNavigator extends FrameLayout implements IPagerNavigator, NavigatorHelper.OnNavigatorScrollListener, IPagerTabView {

    /**
     * Text size in dp given to the button copies built in initTitlesAndIndicator.
     */
    public static final float DEFAULT_TAB_TEXT_SIZE = 14.0f;

    private LinearLayout mTitleContainer;
    private LinearLayout mButtonContainer;
    private LinearLayout mIndicatorContainer;
    private HorizontalScrollView mScrollView;
    private IPagerIndicator mIndicator;

    private boolean mSkimOver;
    /**
     * When true, the strip scrolls in step with the swipe in onPageScrolled; when false, it
     * scrolls only once a page is selected, in onSelected.
     */
    private boolean mFollowTouch = true;
    /**
     * When true, each layout replays the current selection while the pager is idle, so title
     * styling and indicator match the new positions.
     */
    private boolean mReselectWhenLayout = true;
    private boolean mSmoothScroll = true;
    /**
     * Read only in init, which moves the indicator container in front so it draws over the titles.
     */
    private boolean mIndicatorOnTop;

    private int mRightPadding;
    private int mLeftPadding;
    private boolean mEnablePivotScroll;
    /**
     * Fraction of the scroll view width at which the current tab's center is placed; 0.5 centers
     * it, 0 puts it at the left edge.
     */
    private float mScrollPivotX = 0.5f;

    /**
     * Turns raw pager offsets into enter, leave, select and deselect callbacks on this view;
     * setAdapter and the data-set observer keep its page count current.
     */
    private NavigatorHelper mNavigatorHelper = new NavigatorHelper();
    private CommonNavigatorAdapter mAdapter;

    /**
     * Bounds of each title, entry i for page i; rebuilt on every layout and empty until the first
     * one.
     */
    private List<PositionData> mPositionDataList = new ArrayList<>();

    private DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The count is updated before init so the rebuild loops over the new number of titles.
            mNavigatorHelper.setTotalCount(mAdapter.getCount());
            init();
        }

        @Override
        public void onInvalidated() {
        }
    };

    public ButtonTabNavigator(Context context) {
        super(context);
        mNavigatorHelper.setNavigatorScrollListener(this);
    }

    private void init() {
        // Clearing all children first makes init repeatable: each call rebuilds the whole strip
        // instead of stacking a second copy of the layout.
        removeAllViews();
        // Inflating with this view as root attaches the layout to it, so the returned root is this
        // view and the lookups below search its fresh children.
        View root = LayoutInflater.from(getContext()).inflate(2131558511, this);
        mScrollView = root.findViewById(R.id.scroll_view);
        mTitleContainer = root.findViewById(R.id.title_container);
        mButtonContainer = (LinearLayout) root.findViewById(R.id.button_container);
        mIndicatorContainer = root.findViewById(R.id.indicator_container);
        if (mIndicatorOnTop) {
            ViewParent parent = mIndicatorContainer.getParent();
            // Moving the indicator container to the end of its parent's child order makes it draw
            // above the title container.
            parent.bringChildToFront(mIndicatorContainer);
        }

        initTitlesAndIndicator();
    }

    private void initTitlesAndIndicator() {
        // Both containers get a 10dp left padding, and every tab gets a 12dp end margin.
        int paddingPx = UIUtil.dip2px(getContext(), 10);
        int marginEndPx = UIUtil.dip2px(getContext(), 12);
        mButtonContainer.setGravity(Gravity.CENTER_VERTICAL);
        mButtonContainer.setPadding(paddingPx, 0, 0, 0);
        mTitleContainer.setGravity(Gravity.CENTER_VERTICAL);
        mTitleContainer.setPadding(paddingPx, 0, 0, 0);

        for (int i = 0, j = mNavigatorHelper.getTotalCount(); i < j; i++) {
            IPagerTitleView pagerTitleView = mAdapter.getTitleView(getContext(), i);
            // For the two button title types, a styled copy with the same text goes into the
            // button container; the adapter's own view still goes to the title container below,
            // and only that one receives selection callbacks.
            if (pagerTitleView instanceof ButtonTransitionPagerTitleView) {
                TextView titleView = (TextView) pagerTitleView;
                String text = titleView.getText().toString();

                ButtonTransitionPagerTitleView buttonTitle = new ButtonTransitionPagerTitleView(titleView.getContext());
                buttonTitle.setText(text);
                buttonTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TAB_TEXT_SIZE);
                buttonTitle.setGravity(Gravity.CENTER);
                buttonTitle.setBackgroundResource(R.drawable.shape_f5f7fa_16);
                buttonTitle.setTextColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_transparent));

                // Button copies have wrap-content width and a 32dp height.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        UIUtil.dip2px(getContext(), 32));
                lp.setMarginEnd(marginEndPx);
                mButtonContainer.addView(buttonTitle, lp);
            } else if (pagerTitleView instanceof LiveHistoryButtonTransitionPagerTitleView) {
                TextView titleView = (TextView) pagerTitleView;
                String text = titleView.getText().toString();

                LiveHistoryButtonTransitionPagerTitleView buttonTitle
                        = new LiveHistoryButtonTransitionPagerTitleView(titleView.getContext());
                buttonTitle.setText(text);
                buttonTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TAB_TEXT_SIZE);
                buttonTitle.setGravity(Gravity.CENTER);
                buttonTitle.setBackgroundResource(R.drawable.shape_f5f7fa_12);
                buttonTitle.setTextColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_transparent));

                // The live-history copy is 24dp high and uses its own background.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        UIUtil.dip2px(getContext(), 24));
                lp.setMarginEnd(marginEndPx);
                mButtonContainer.addView(buttonTitle, lp);
            }
            // Titles are added in page order, so child i is page i as long as every title is a
            // View.
            if (pagerTitleView instanceof View) {
                View v = (View) pagerTitleView;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        UIUtil.dip2px(getContext(), 32));
                lp.setMarginEnd(marginEndPx);
                mTitleContainer.addView(v, lp);
            }
        }
        if (mAdapter != null) {
            // The indicator is fetched again on each rebuild; one that is not a View still
            // receives events but is not shown.
            mIndicator = mAdapter.getIndicator(getContext());
            if (mIndicator instanceof View) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                mIndicatorContainer.addView((View) mIndicator, lp);
            }
        }
    }

    private void preparePositionData() {
        // Cleared and refilled on each call, with one entry added per page.
        mPositionDataList.clear();
        for (int i = 0, j = mNavigatorHelper.getTotalCount(); i < j; i++) {
            PositionData data = new PositionData();
            View v = mTitleContainer.getChildAt(i);
            // A missing child still gets an entry with its bounds left unset, which keeps indices
            // aligned with pages.
            if (v != null) {
                data.mLeft = v.getLeft();
                data.mTop = v.getTop();
                data.mRight = v.getRight();
                data.mBottom = v.getBottom();
                if (v instanceof IMeasurablePagerTitleView) {  // 标题视图能提供内容区域时使用内容区域的位置
                    IMeasurablePagerTitleView measurablePagerTitleView = (IMeasurablePagerTitleView) v;
                    data.mContentLeft = measurablePagerTitleView.getContentLeft();
                    data.mContentTop = measurablePagerTitleView.getContentTop();
                    data.mContentRight = measurablePagerTitleView.getContentRight();
                    data.mContentBottom = measurablePagerTitleView.getContentBottom();
                } else {
                    // Without a measurable content area, the content rectangle falls back to the
                    // full view bounds; a view spanning 0 to 120 gets content 0 to 120.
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
        // Null until init has built the containers.
        if (mTitleContainer == null) {
            return null;
        }
        return mTitleContainer.getChildAt(index);
    }

    public IPagerTitleView getPagerTitleView(int index) {
        if (mTitleContainer == null) {
            return null;
        }
        return (IPagerTitleView) mTitleContainer.getChildAt(index);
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
     * Goes through the adapter so the registered observer rebuilds the strip; does nothing without
     * an adapter.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        // Builds the strip on attach; with an adapter already set, this creates its titles and
        // indicator.
        init();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (mTitleContainer == null) {
            return;
        }
        View view = mTitleContainer.getChildAt(index);
        if (view instanceof IPagerTitleView) {
            IPagerTitleView measurablePagerTitleView = (IPagerTitleView) view;
            measurablePagerTitleView.onDeselected(index, totalCount);
        }
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (mTitleContainer == null) {
            return;
        }
        View view = mTitleContainer.getChildAt(index);
        if (view instanceof IPagerTitleView) {
            IPagerTitleView measurablePagerTitleView = (IPagerTitleView) view;
            measurablePagerTitleView.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions are refreshed after the children are laid out, because they are read from the
        // children's final edges.
        super.onLayout(changed, l, t, r, b);
        if (mAdapter != null) {
            preparePositionData();
            if (mIndicator != null) {
                mIndicator.onPositionDataProvide(mPositionDataList);
            }
            // Scroll state 0 is the pager's idle state. Replaying the selection and a zero-offset
            // scroll restores title styling and indicator placement without cutting into a swipe
            // in progress.
            if (mReselectWhenLayout && mNavigatorHelper.getScrollState() == 0) {
                onPageSelected(mNavigatorHelper.getCurrentIndex());
                onPageScrolled(mNavigatorHelper.getCurrentIndex(), 0.0f, 0);
            }
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (mTitleContainer == null) {
            return;
        }
        View view = mTitleContainer.getChildAt(index);
        if (view instanceof IPagerTitleView) {
            IPagerTitleView measurablePagerTitleView = (IPagerTitleView) view;
            measurablePagerTitleView.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mAdapter != null) {
            mNavigatorHelper.onPageScrollStateChanged(state);
            if (mIndicator != null) {
                mIndicator.onPageScrollStateChanged(state);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mAdapter != null) {
            // The helper is updated first, which drives the enter and leave callbacks, then the
            // indicator, then the scroll position.
            mNavigatorHelper.onPageScrolled(position, positionOffset, positionOffsetPixels);
            if (mIndicator != null) {
                mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            // Scroll following is skipped until positions exist, and for any position outside the
            // list.
            if (mScrollView != null && mPositionDataList.size() > 0 && position >= 0 && position < mPositionDataList.size()) {
                if (mFollowTouch) {
                    // Both indices are clamped, so on the last page next equals current and the
                    // target stays fixed.
                    int currentPosition = Math.min(mPositionDataList.size() - 1, position);
                    int nextPosition = Math.min(mPositionDataList.size() - 1, position + 1);
                    PositionData current = mPositionDataList.get(currentPosition);
                    PositionData next = mPositionDataList.get(nextPosition);
                    float scrollTo = current.horizontalCenter() - mScrollView.getWidth() * mScrollPivotX;
                    float nextScrollTo = next.horizontalCenter() - mScrollView.getWidth() * mScrollPivotX;
                    // The scroll target is blended between the two tabs by the offset. Example:
                    // with a 1000px scroll view and pivot 0.5, centers of 1400 and 1700 give
                    // targets 900 and 1200, so an offset of 0.25 scrolls to 975.
                    mScrollView.scrollTo((int) (scrollTo + (nextScrollTo - scrollTo) * positionOffset), 0);
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mAdapter != null) {
            mNavigatorHelper.onPageSelected(position);
            if (mIndicator != null) {
                mIndicator.onPageSelected(position);
            }
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (mTitleContainer == null) {
            return;
        }
        View view = mTitleContainer.getChildAt(index);
        if (view instanceof IPagerTitleView) {
            IPagerTitleView measurablePagerTitleView = (IPagerTitleView) view;
            measurablePagerTitleView.onSelected(index, totalCount);
        }

        // Without follow-touch, scrolling happens here once, after the selected title has been
        // styled.
        if (!mFollowTouch) {
            if (mScrollView != null && mPositionDataList.size() > 0) {
                int currentPosition = Math.min(mPositionDataList.size() - 1, index);
                PositionData current = mPositionDataList.get(currentPosition);
                if (mEnablePivotScroll) {
                    // Pivot mode places the tab as in onPageScrolled; a center of 1400 in a 1000px
                    // view at pivot 0.5 scrolls to 900.
                    float scrollTo = current.horizontalCenter() - mScrollView.getWidth() * mScrollPivotX;
                    if (mSmoothScroll) {
                        mScrollView.smoothScrollTo((int) scrollTo, 0);
                    } else {
                        mScrollView.scrollTo((int) scrollTo, 0);
                    }
                } else {
                    // Outside pivot mode, the strip moves only when the tab is cut off, and just
                    // far enough to show it. Example: scrollX 0, width 1000 and a right edge of
                    // 1150 scroll to 150.
                    if (mScrollView.getScrollX() > current.mLeft) { // 如果当前项被部分遮挡
                        if (mSmoothScroll) {
                            mScrollView.smoothScrollTo(current.mLeft, 0);
                        } else {
                            mScrollView.scrollTo(current.mLeft, 0);
                        }
                    } else if (mScrollView.getScrollX() + getWidth() < current.mRight) { // 如果当前项被部分遮挡
                        if (mSmoothScroll) {
                            mScrollView.smoothScrollTo(current.mRight - getWidth(), 0);
                        } else {
                            mScrollView.scrollTo(current.mRight - getWidth(), 0);
                        }
                    }
                }
            }
        }
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // Setting the same adapter again returns at once, so the observer is never registered
        // twice.
        if (mAdapter == adapter) {
            return;
        }
        if (mAdapter != null) {
            // The old adapter's observer is removed so that adapter's changes no longer rebuild
            // this strip.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
            mNavigatorHelper.setTotalCount(mAdapter.getCount());
            // If the views already exist, the notify triggers the observer and a full rebuild;
            // otherwise the build waits for onAttachToMagicIndicator.
            if (mTitleContainer != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // Clearing the adapter sets the count to 0 and rebuilds at once, which leaves empty
            // containers and no indicator view shown.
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
        // The flag is kept here for isSkimOver and passed to NavigatorHelper, which uses it when
        // dispatching callbacks.
        mNavigatorHelper.setSkimOver(skimOver);
    }

    public void setSmoothScroll(boolean smoothScroll) {
        mSmoothScroll = smoothScroll;
    }

}
