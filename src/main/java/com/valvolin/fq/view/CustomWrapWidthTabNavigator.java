/*
 * Horizontal tab bar for a pager indicator. It lays the titles out in one row sized by adapter
 * weights and stacks an indicator layer and a row of invisible click targets over them. init
 * inflates the layout and runs again on attach, whenever the adapter reports a change, and when
 * the adapter is cleared, so each build throws away the old children. Page events go first to the
 * NavigatorHelper, which calls back onSelected, onDeselected, onEnter and onLeave to restyle the
 * title views, and then to the indicator. After each layout, onLayout records every title's bounds
 * as PositionData and hands the list to the indicator.
 */
package com.valvolin.fq.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cn.udesk.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valvolin.common.base.XbBaseApplication;
import com.valvolin.common.utils.DisplayUtils;
import com.valvolin.common.view.IPagerTabView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.NavigatorHelper;
import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

public class CustomWrapWidthTabNavigator extends FrameLayout implements IPagerNavigator, NavigatorHelper.OnNavigatorScrollListener, IPagerTabView {
    private CommonNavigatorAdapter mAdapter;
    private IPagerIndicator mIndicator;
    private boolean mSkimOver;
    /**
     * When true, onPageScrolled moves the scroll view along with the swipe; when false, onSelected
     * repositions it only once a page is chosen.
     */
    private boolean mFollowTouch = true;
    private boolean mSmoothScroll = true;
    private boolean mIndicatorOnTop;//指示是否在顶层?
    private int mRightPadding;
    private int mLeftPadding;
    private boolean mEnablePivotScroll;//是否允许枢轴滚动?
    /**
     * Fraction of the scroll view's width at which the focused title's centre is held; 0.5 keeps
     * it in the middle.
     */
    private float mScrollPivotX = 0.5f;
    /**
     * When true, each layout pass made while paging is idle re-applies the current selection, so
     * fresh title bounds reach the indicator.
     */
    private boolean mReselectWhenLayout = true;

    private LinearLayout mTitleContainer;
    /**
     * Overlay row of plain views, one per title and matching the title widths, that forward taps
     * to the titles beneath.
     */
    private LinearLayout mEventContainer;
    private LinearLayout mIndicatorContainer;
    private HorizontalScrollView mScrollView;
    private NavigatorHelper mNavigatorHelper = new NavigatorHelper();
    /**
     * Bounds of each title from the last layout, indexed like the pages; cleared and refilled on
     * every onLayout.
     */
    private List<PositionData> mPositionDataList = new ArrayList();
    /**
     * Runs when the adapter reports a change. It updates the helper's count before init, because
     * initTitlesAndIndicator builds one title per count taken from the helper.
     */
    private DataSetObserver mObserver = new DataSetObserver() {
        public void onChanged() {
            CustomWrapWidthTabNavigator.this.mNavigatorHelper.setTotalCount(CustomWrapWidthTabNavigator.this.mAdapter.getCount());
            init();
        }
    };

    public CustomWrapWidthTabNavigator(Context context) {
        super(context);
        // Registers this view so that the helper's selection and enter/leave callbacks reach the
        // title views.
        this.mNavigatorHelper.setNavigatorScrollListener(this);
    }

    private void init() {
        // 先移除所有子View
        removeAllViews();
        // With this frame as the root, the inflated views are attached to it directly. Padding is
        // read here, so setLeftPadding and setRightPadding take effect only on the next build.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.pager_navigator_layout_no_scroll, this);
        mTitleContainer = root.findViewById(R.id.title_container);
        mTitleContainer.setPadding(mLeftPadding, 0, mRightPadding, 0);
        mEventContainer = root.findViewById(R.id.event_container);
        mEventContainer.setPadding(mLeftPadding, 0, mRightPadding, 0);
        mIndicatorContainer = root.findViewById(R.id.indicator_container);
        // mIndicatorOnTop is read only during a build; changing it later needs another init before
        // the indicator is raised above its siblings.
        if (mIndicatorOnTop) {
            mIndicatorContainer.getParent().bringChildToFront(mIndicatorContainer);
        }

        initTitlesAndIndicator();
    }

    private void initTitlesAndIndicator() {
        mTitleContainer.setGravity(Gravity.CENTER_VERTICAL);
        mIndicatorContainer.setPadding(0, 0, 0,
                DisplayUtils.dipToPx(XbBaseApplication.INSTANCE, 5.0f));
        // The title count comes from the helper, not from the adapter, so the helper's total must
        // be set before this runs; with a count of zero no titles are built.
        int n = mNavigatorHelper.getTotalCount();
        for (int i = 0; i < n; i++) {
            LinearLayout.LayoutParams lp;
            final IPagerTitleView v = mAdapter.getTitleView(getContext(), i);
            if (v instanceof View) {
                View view = (View) v;
                // Zero width plus a weight splits the row's free width in proportion to
                // getTitleWeight; for example, weights 1, 1 and 2 with 400 px to share give 100,
                // 100 and 200 px.
                lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                lp.weight = mAdapter.getTitleWeight(getContext(), i);
                mTitleContainer.addView(view, lp);//添加标题
            }
        }
        if (mAdapter != null) {
            mIndicator = mAdapter.getIndicator(getContext());//这边在判断一次
            if (mIndicator instanceof View) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                mIndicatorContainer.addView((View) mIndicator, lp);
            }
        }

        // Deferred to after layout because title widths are zero until the row is measured. Each
        // click target takes its title's width at that moment and keeps it until the next init.
        mTitleContainer.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams lp;
                int childCount = mTitleContainer.getChildCount();
                if (childCount > 0) {
                    for (int itemIndex = 0; itemIndex < childCount; itemIndex++) {
                        View titleView = mTitleContainer.getChildAt(itemIndex);
                        if (titleView != null) {
                            int width = titleView.getWidth();
                            View view = new View(getContext());
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    // Forwards the tap to the title underneath, so whatever click
                                    // listener the adapter set on the title runs; the overlay
                                    // itself only reports the click to Sensors Data.
                                    titleView.performClick();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                            lp = new FrameLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
                            mEventContainer.addView(view, lp);
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onPageSelected(int index) {
        // All three pager callbacks do nothing until an adapter is set, and each updates the
        // helper before the indicator.
        if (mAdapter != null) {
            mNavigatorHelper.onPageSelected(index);
            if (mIndicator != null) {
                mIndicator.onPageSelected(index);
            }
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
            mNavigatorHelper.onPageScrolled(position, positionOffset, positionOffsetPixels);
            if (mIndicator != null) {
                mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            // The view follows the swipe only with a scroll view present, a non-empty position
            // list and an index in range. Example: pivot 0.5, scroll width 400, current centre
            // 100, next centre 300 and offset 0.25 give targets -100 and 100, and a scroll to -100
            // + 200 × 0.25 = -50.
            if (mScrollView != null && mPositionDataList.size() > 0 && position >= 0 && position < mPositionDataList.size() && mFollowTouch) {
                int currentPosition = Math.min(mPositionDataList.size() - 1, position);
                // On the last page next is clamped to current, so the target does not move past
                // the final title.
                int nextPosition = Math.min(mPositionDataList.size() - 1, position + 1);
                PositionData current = mPositionDataList.get(currentPosition);
                PositionData next = mPositionDataList.get(nextPosition);
                float scrollTo = current.horizontalCenter() - mScrollView.getWidth() * mScrollPivotX;
                float nextScrollTo = next.horizontalCenter() - mScrollView.getWidth() * mScrollPivotX;
                mScrollView.scrollTo((int) (scrollTo + (nextScrollTo - scrollTo) * positionOffset), 0);
            }
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        // Titles exist only once attached; a setAdapter call made before this only registers the
        // observer and sets the count.
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {

    }

    @Override
    public void onSelected(int index, int totalCount) {
        // Callbacks can arrive before the first build, when there is no title container yet. This
        // method and the three after it ignore such calls and restyle only children that implement
        // IPagerTitleView.
        if (mTitleContainer == null) return;
        View pagerTitleView = mTitleContainer.getChildAt(index);
        if (pagerTitleView instanceof IPagerTitleView) {
            ((IPagerTitleView) pagerTitleView).onSelected(index, totalCount);
        }
        // Jumping on selection applies only when follow-touch is off; otherwise onPageScrolled
        // already keeps the scroll view in step.
        if (!mFollowTouch && mScrollView != null && mPositionDataList.size() > 0) {
            int currentPosition = Math.min(mPositionDataList.size() - 1, index);
            PositionData current = mPositionDataList.get(currentPosition);
            // With pivot scrolling, the selected title's centre is placed at mScrollPivotX of the
            // scroll view's width. Otherwise the view scrolls only as far as needed to bring the
            // title fully into view.
            if (mEnablePivotScroll) {
                float scrollTo = current.horizontalCenter() - mScrollView.getWidth() * mScrollPivotX;
                if (mSmoothScroll) {
                    mScrollView.smoothScrollTo((int) scrollTo, 0);
                } else {
                    mScrollView.scrollTo((int) scrollTo, 0);
                }
            } else {
                //只有当视图的横向偏移量要小于该View的最小值时,才进行重新定位.
                if (mScrollView.getScrollX() > current.mLeft) {
                    if (mSmoothScroll) { //平滑的
                        mScrollView.smoothScrollTo(current.mLeft, 0);
                    } else {
                        mScrollView.scrollTo(current.mLeft, 0);
                    }
                } else if (mScrollView.getScrollX() + getWidth() < current.mRight) {//滚动X+指控件的宽度 < 该控件底部坐标点
                    if (mSmoothScroll) {
                        mScrollView.smoothScrollTo(current.mRight - getWidth(), 0);
                    } else {
                        mScrollView.scrollTo(current.mRight - getWidth(), 0);
                    }
                }
            }
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (mTitleContainer == null) return;
        View pagerTitleView = mTitleContainer.getChildAt(index);
        if (pagerTitleView instanceof IPagerTitleView) {
            ((IPagerTitleView) pagerTitleView).onDeselected(index, totalCount);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (mTitleContainer == null) return;
        View pagerTitleView = mTitleContainer.getChildAt(index);
        if (pagerTitleView instanceof IPagerTitleView) {
            ((IPagerTitleView) pagerTitleView).onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (mTitleContainer == null) return;
        View pagerTitleView = mTitleContainer.getChildAt(index);
        if (pagerTitleView instanceof IPagerTitleView) {
            ((IPagerTitleView) pagerTitleView).onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    public boolean isSkimOver() {
        return mSkimOver;
    }

    /**
     * Stored here and also passed to the helper, which drives the enter, leave and selection
     * callbacks.
     */
    public void setSkimOver(boolean skimOver) {
        mSkimOver = skimOver;
        mNavigatorHelper.setSkimOver(skimOver);
    }

    /**
     * The same adapter is ignored, so the observer is never registered twice. If the bar is
     * already built, notifyDataSetChanged rebuilds it through mObserver; otherwise the build waits
     * for onAttachToMagicIndicator. Clearing the adapter sets the count to zero and rebuilds an
     * empty bar at once.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter == adapter) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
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

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Position data is rebuilt on every layout, since title bounds change with the view's size
        // and with each init.
        if (mAdapter != null) {
            preparePositionData();
            if (mIndicator != null) {
                mIndicator.onPositionDataProvide(mPositionDataList);
            }
            // 布局后在滚动空闲状态下重新选中当前页
            if (mReselectWhenLayout && mNavigatorHelper.getScrollState() == 0) {
                onPageSelected(mNavigatorHelper.getCurrentIndex());
                onPageScrolled(mNavigatorHelper.getCurrentIndex(), 0.0f, 0);
            }
        }
    }

    /**
     * 设置具体的 标题数据
     */
    private void preparePositionData() {
        // One entry is added per counted page even when its child is missing, so list indices
        // match page indices; a missing child leaves its entry as constructed.
        mPositionDataList.clear();
        int totalCount = mNavigatorHelper.getTotalCount();
        for (int i = 0; i < totalCount; i++) {
            PositionData data = new PositionData();
            View child = mTitleContainer.getChildAt(i);
            if (child != null) {
                data.mLeft = child.getLeft();
                data.mTop = child.getTop();
                data.mRight = child.getRight();
                int bottom = data.mBottom = child.getBottom();
                if (child instanceof IMeasurablePagerTitleView) {
                    //这边多展示一套数据
                    IMeasurablePagerTitleView contentPagerTitleView = (IMeasurablePagerTitleView) child;
                    data.mContentLeft = contentPagerTitleView.getContentLeft();
                    data.mContentTop = contentPagerTitleView.getContentTop();
                    data.mContentRight = contentPagerTitleView.getContentRight();
                    data.mContentBottom = contentPagerTitleView.getContentBottom();
                } else {
                    data.mContentLeft = data.mLeft;
                    data.mContentTop = data.mTop;
                    data.mContentRight = data.mRight;
                    data.mContentBottom = bottom;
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

    /**
     * The padding setters only store the value; init applies it, so call them before attaching or
     * call notifyDataSetChanged afterwards.
     */
    public void setLeftPadding(int leftPadding) {
        mLeftPadding = leftPadding;
    }

    public int getRightPadding() {
        return mRightPadding;
    }

    public void setRightPadding(int rightPadding) {
        mRightPadding = rightPadding;
    }

    public boolean isFollowTouch() {
        return mFollowTouch;
    }

    public void setFollowTouch(boolean followTouch) {
        mFollowTouch = followTouch;
    }

    public boolean isIndicatorOnTop() {
        return mIndicatorOnTop;
    }

    public void setIndicatorOnTop(boolean indicatorOnTop) {
        mIndicatorOnTop = indicatorOnTop;
    }

    public IPagerIndicator getPagerIndicator() {
        return mIndicator;
    }

    public LinearLayout getTitleContainer() {
        return mTitleContainer;
    }

    public boolean isReselectWhenLayout() {
        return mReselectWhenLayout;
    }

    public void setReselectWhenLayout(boolean reselectWhenLayout) {
        mReselectWhenLayout = reselectWhenLayout;
    }

    public boolean isSmoothScroll() {
        return mSmoothScroll;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        mSmoothScroll = smoothScroll;
    }

    public boolean isEnablePivotScroll() {
        return mEnablePivotScroll;
    }

    public void setEnablePivotScroll(boolean enablePivotScroll) {
        mEnablePivotScroll = enablePivotScroll;
    }

    public float getScrollPivotX() {
        return mScrollPivotX;
    }

    public void setScrollPivotX(float scrollPivotX) {
        mScrollPivotX = scrollPivotX;
    }

    /**
     * Rebuilds through the adapter's observer; does nothing while no adapter is set.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View getPagerTab(int index) {
        if (mTitleContainer == null) return null;
        return mTitleContainer.getChildAt(index);
    }
}
