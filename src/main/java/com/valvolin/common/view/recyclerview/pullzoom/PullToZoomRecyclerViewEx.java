/*
 * Wraps a RecyclerView in a pull-to-zoom layout. A FrameLayout holding a zoom view, with a header
 * view drawn over it, is registered as the first adapter extra item; pullHeaderToZoom stretches
 * its height and ScalingRunnable animates it back in smoothScrollToTop. A scroll listener shifts
 * the header for a parallax effect while it scrolls off the top, and starts a load-more when
 * scrolling stops at the last item. mHeaderHeight is the resting header height that both the
 * stretch and the animation build on, and isLoading blocks repeat load-more calls until
 * setLoading(false). setAdapterAndLayoutManager needs a RecyclerViewHeaderAdapter, because the
 * header and footer update methods cast the adapter to that type; setIAdapter instead wraps the
 * adapter in a WrapperZoomAdapter.
 */
package com.valvolin.common.view.recyclerview.pullzoom;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvolin.common.R;
import com.valvolin.common.view.recyclerview.HoriEventCompatRecyclerview;
import com.valvolin.common.view.recyclerview.RecycleViewRefreshFooterView;
import com.valvolin.common.view.recyclerview.RefreshHeaderLayout;
import com.valvolin.common.view.recyclerview.RefreshTrigger;

/**
 * The scrolling root is a HoriEventCompatRecyclerview, produced by createRootView and reached
 * through mRootView.
 */
public class PullToZoomRecyclerViewEx extends PullToZoomBase<HoriEventCompatRecyclerview> {

    private static final String TAG = PullToZoomRecyclerViewEx.class.getSimpleName();

    // 加载更多布局
    private boolean mEnableLoadMore = true;
    /**
     * Holds the load-more footer view and is registered with the adapter as a footer extra.
     */
    private FrameLayout mLoadMoreFooterContainer;
    /**
     * Vertical container handed to WrapperZoomAdapter by setIAdapter.
     */
    private LinearLayout mFooterViewContainer;

    // 刷新头部布局
    private View mRefreshHeaderView;
    /**
     * Holds the zoom view and the header view; its layout height is what the pull and the scaling
     * animation change.
     */
    private FrameLayout mHeaderContainer;
    /**
     * Holds the refresh header, which must be a RefreshTrigger; it is created with height 0.
     */
    private RefreshHeaderLayout mRefreshHeaderContainer;
    /**
     * Resting header height in pixels. Before the first layout it is 0 and onLayout fills it in.
     * Both the zoom (height = pull + mHeaderHeight) and the animation (height = scale *
     * mHeaderHeight) start from it.
     */
    private int mHeaderHeight;

    /**
     * Registered on mRootView in the constructor and handles both parallax and load-more.
     */
    public RecyclerView.OnScrollListener mOnScrollListener;
    private ScalingRunnable mScalingRunnable;
    /**
     * Set true when a load-more starts and cleared only by setLoading, so canTriggerLoadMore stays
     * false while a load is pending.
     */
    private boolean isLoading;
    private static final Interpolator sInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float v) {
            // Quintic ease-out, (v-1)^5 + 1: 0 at v=0 and 1 at v=1, with most of the change early,
            // e.g. v=0.2 gives 1 - 0.32768 = 0.672. When v goes past 1 the result goes above 1, so
            // the scale in run() drops below 1 and the animation ends.
            return (v -= 1.0f) * v * v * v * v + 1.0F;
        }
    };

    public PullToZoomRecyclerViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomRecyclerViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 监听触底事件
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fires only when scrolling has come to rest and at least one child is laid out.
                // That also keeps canTriggerLoadMore from reading a child at index -1.
                boolean canBePulledToZoom = recyclerView.getLayoutManager().getChildCount() > 0 && newState == RecyclerView.SCROLL_STATE_IDLE;
                boolean canTriggerLoadMore = canBePulledToZoom && canTriggerLoadMore(recyclerView);
                if (canTriggerLoadMore && onPullZoomListener != null) {
                    // The footer must be a RecycleViewRefreshFooterView; any other footer type
                    // makes this cast throw.
                    RecycleViewRefreshFooterView refreshFooterView = (RecycleViewRefreshFooterView) mFooterView;
                    if (refreshFooterView.canLoadMore() && mRootView.getAdapter().getItemCount() > 0) {
                        // Setting isLoading first blocks further load-more triggers until the
                        // caller resets it through setLoading(false).
                        isLoading = true;
                        refreshFooterView.setStatus(RecycleViewRefreshFooterView.Status.LOADING);
                        onPullZoomListener.onLoadMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mZoomView != null && !isHideHeader() && isPullToZoomEnabled()) {
                    // How far the header has scrolled off the top. Example: height 600 and bottom
                    // 400 give 200. A stretched header has a bottom greater than its height, so
                    // the value is negative.
                    float scrollYNum = mHeaderHeight - mHeaderContainer.getBottom();
                    if (!isParallax()) {
                        return;
                    }
                    // Only while the header is partly off screen. For 200 the content is scrolled
                    // by -90, so it moves up more slowly than the list.
                    if (scrollYNum > 0f && scrollYNum < mHeaderHeight) {
                        // 0.45 为视差的滑动比例
                        mHeaderContainer.scrollTo(0, -(int) (scrollYNum * 0.45));
                        if (onPullZoomListener != null) {
                            onPullZoomListener.onPushScrolling(scrollYNum,mHeaderContainer.getBottom());
                        }
                    } else if (mHeaderContainer.getScrollY() != 0) {
                        mHeaderContainer.scrollTo(0, 0);
                    }
                }
            }
        };
        // Registered here so that both parallax and load-more work without setup by the caller.
        mRootView.addOnScrollListener(mOnScrollListener);
        this.mScalingRunnable = new ScalingRunnable();
    }

    @Override
    public HoriEventCompatRecyclerview createRootView(Context context, AttributeSet attrs) {
        // 加载recyclerview 布局
        final HoriEventCompatRecyclerview recyclerView = (HoriEventCompatRecyclerview) mLayoutInflater
                .inflate(R.layout.view_pull_to_zoom_recyclerview, null, false);
        return recyclerView;
    }

    /**
     * The four ensure methods each create their container lazily, once. They use
     * RecyclerView.LayoutParams because each container becomes an adapter item view.
     */
    private void ensureFooterViewContainer() {
        if (mFooterViewContainer == null) {
            mFooterViewContainer = new LinearLayout(getContext());
            mFooterViewContainer.setOrientation(LinearLayout.VERTICAL);
            mFooterViewContainer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void ensureLoadMoreFooterContainer() {
        if (mLoadMoreFooterContainer == null) {
            mLoadMoreFooterContainer = new FrameLayout(getContext());
            mLoadMoreFooterContainer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void ensureRefreshHeaderContainer() {
        if (mRefreshHeaderContainer == null) {
            mRefreshHeaderContainer = new RefreshHeaderLayout(getContext());
            mRefreshHeaderContainer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
    }

    private void ensureZoomHeaderContainer() {
        if (mHeaderContainer == null) {
            mHeaderContainer = new FrameLayout(getContext());
            mHeaderContainer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * True only when a footer exists, load-more is enabled, nothing is loading, and the last
     * attached child is at the adapter's last position. Example: with 12 items, the child at
     * position 11 must be laid out.
     */
    private boolean canTriggerLoadMore(RecyclerView recyclerView) {
        if (mFooterView != null && mEnableLoadMore) {
            View lastChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            int lastItemPosition = recyclerView.getChildLayoutPosition(lastChild);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            return (layoutManager.getItemCount() - 1 == lastItemPosition) && !isLoading;
        }
        return false;
    }

    /**
     * Decides whether a pull may start. An empty or missing adapter allows it. Otherwise the first
     * visible position must be 0 or 1 and the first child's top must not be above the
     * RecyclerView's top. Layout managers other than linear or grid always give false.
     */
    private boolean isFirstItemVisible() {
        if (mRootView != null) {
            RecyclerView.Adapter adapter = mRootView.getAdapter();
            // GridLayoutManager is a subclass of LinearLayoutManager, so it is tested first; both
            // branches apply the same rule.
            if (mRootView.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager layoutManager = (GridLayoutManager) mRootView.getLayoutManager();
                if (adapter == null || adapter.getItemCount() == 0) {
                    return true;
                } else {
                    int firstVisibleItemPosition = 0;
                    int[] firstVisibleItemPositions = new int[]{0, 0};
                    if (layoutManager != null) {
                        firstVisibleItemPositions[0] = layoutManager.findFirstVisibleItemPosition();
                    }
                    firstVisibleItemPosition = firstVisibleItemPositions[0];
                    if (firstVisibleItemPosition <= 1) {
                        final View firstVisibleChild = mRootView.getChildAt(0);
                        if (firstVisibleChild != null) {
                            return firstVisibleChild.getTop() >= mRootView.getTop();
                        }
                    }
                }
            } else if (mRootView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRootView.getLayoutManager();
                if (adapter == null || adapter.getItemCount() == 0) {
                    return true;
                } else {
                    int firstVisibleItemPosition = 0;
                    int[] firstVisibleItemPositions = new int[]{0, 0};
                    if (layoutManager != null) {
                        firstVisibleItemPositions[0] = layoutManager.findFirstVisibleItemPosition();
                    }
                    firstVisibleItemPosition = firstVisibleItemPositions[0];
                    if (firstVisibleItemPosition <= 1) {
                        final View firstVisibleChild = mRootView.getChildAt(0);
                        if (firstVisibleChild != null) {
                            return firstVisibleChild.getTop() >= mRootView.getTop();
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Drops the header extra at index 0, which is how setHideHeader hides the zoom header. The
     * adapter must be a RecyclerViewHeaderAdapter.
     */
    private void removeHeaderView() {
        if (mHeaderContainer != null && mRootView != null && mRootView.getAdapter() != null) {
            // 1. remove header view
            final RecyclerViewHeaderAdapter rootViewAdapter = (RecyclerViewHeaderAdapter) mRootView.getAdapter();
            if (rootViewAdapter != null && rootViewAdapter.getHeader(0) != null) {
                rootViewAdapter.removeHeaderView(rootViewAdapter.getHeader(0));
            }
        }
    }

    private void removeRefreshHeaderView() {
        if (mRefreshHeaderContainer != null) {
            mRefreshHeaderContainer.removeView(mRefreshHeaderView);
        }
    }

    /**
     * Replaces the footer extra: the old one is removed, the container is refilled with
     * mFooterView and registered again, so repeated calls do not pile up footers.
     */
    private void updateFooterView() {
        if (mLoadMoreFooterContainer != null
                && mFooterView != null
                && mRootView != null
                && mRootView.getAdapter() != null) {
            final RecyclerViewHeaderAdapter rootViewAdapter = (RecyclerViewHeaderAdapter) mRootView.getAdapter();
            if (rootViewAdapter != null) {
                // 1. remove footer view
                if (rootViewAdapter.getFooter(0) != null) {
                    rootViewAdapter.removeFooterView(rootViewAdapter.getFooter(0));
                }
                // A view can have only one parent, and addView throws if the footer is still
                // attached. Clearing the container first detaches it.
                mLoadMoreFooterContainer.removeAllViews();
                if (mFooterView != null) {
                    mLoadMoreFooterContainer.addView(mFooterView);
                }
                rootViewAdapter.addFooterView(new RecyclerViewHeaderAdapter.ExtraItem(Integer.MAX_VALUE,
                        new RecyclerView.ViewHolder(mLoadMoreFooterContainer) {
                            @Override
                            public String toString() {
                                return super.toString();
                            }
                        }));
            }
        }
    }

    /**
     * Rebuilds the header extra from the current zoom view and header view, in the same remove,
     * refill and re-add order as updateFooterView.
     */
    private void updateHeaderView() {
        if (mHeaderContainer != null && mRootView != null && mRootView.getAdapter() != null) {
            final RecyclerViewHeaderAdapter rootViewAdapter = (RecyclerViewHeaderAdapter) mRootView.getAdapter();
            if (rootViewAdapter != null) {
                // 1. remove header view
                if (rootViewAdapter.getHeader(0) != null) {
                    rootViewAdapter.removeHeaderView(rootViewAdapter.getHeader(0));
                }
                mHeaderContainer.removeAllViews();
                // FrameLayout draws children in the order they were added, so the zoom view goes
                // in first and the header view draws on top of it.
                if (mZoomView != null) {
                    mHeaderContainer.addView(mZoomView);
                }
                if (mHeaderView != null) {
                    mHeaderContainer.addView(mHeaderView);
                }
                // Before the first layout this reads 0, and onLayout then fills in the real
                // height.
                mHeaderHeight = mHeaderContainer.getHeight();
                rootViewAdapter.addHeaderView(new RecyclerViewHeaderAdapter.ExtraItem(Integer.MIN_VALUE,
                        new RecyclerView.ViewHolder(mHeaderContainer) {
                            @Override
                            public String toString() {
                                return super.toString();
                            }
                        }));
            }
        }
    }

    @Override
    public void handleStyledAttributes(TypedArray a) {
        // -1 means the attribute is not set. The refresh header, zoom header and footer are built
        // in that order.
        int headerViewId = a.getResourceId(R.styleable.PullToZoomView_refreshHeaderView, -1);
        if (headerViewId != -1) {
            setRefreshHeaderView(headerViewId);
        }
        // set zoom header view
        setZoomHeaderView();

        int footerViewId = a.getResourceId(R.styleable.PullToZoomView_footerView, -1);
        if (footerViewId != -1) {
            setLoadMoreFooterView(footerViewId);
        }
    }

    public boolean isEnableLoadMore() {
        return mEnableLoadMore;
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public boolean isReadyForPullStart() {
        return isFirstItemVisible();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Read once, while it is still 0. Reading it after every layout would take a stretched
        // height as the new resting height.
        if (mHeaderHeight == 0 && mHeaderContainer != null) {
            mHeaderHeight = mHeaderContainer.getHeight();
        }
    }

    @Override
    public void pullHeaderToZoom(int newScrollValue) {
        Log.d(TAG, "pullHeaderToZoom --> newScrollValue = " + newScrollValue);
        Log.d(TAG, "pullHeaderToZoom --> mHeaderHeight = " + mHeaderHeight);
        // Stops a running return animation so it does not overwrite the height set below on its
        // next frame.
        if (mScalingRunnable != null && !mScalingRunnable.isFinished()) {
            mScalingRunnable.abortAnimation();
        }
        ViewGroup.LayoutParams layoutParams = mHeaderContainer.getLayoutParams();
        // The pull distance is added to the resting height whatever its sign. Example: -150 with
        // mHeaderHeight 600 gives 750.
        layoutParams.height = (Math.abs(newScrollValue) + mHeaderHeight);
        mHeaderContainer.setLayoutParams(layoutParams);
    }

    /**
     * The layout manager is set before the adapter, and both before the header and footer are
     * rebuilt, because the update methods need a non-null RecyclerViewHeaderAdapter.
     */
    public void setAdapterAndLayoutManager(RecyclerView.Adapter pullZoomRecyclerViewAdapter, GridLayoutManager layoutManager) {
        mRootView.setLayoutManager(layoutManager);
        mRootView.setAdapter(pullZoomRecyclerViewAdapter);
        updateHeaderView();
        updateFooterView();
    }

    public void setAdapterAndLayoutManager(RecyclerView.Adapter pullZoomRecyclerViewAdapter, LinearLayoutManager layoutManager) {
        mRootView.setLayoutManager(layoutManager);
        mRootView.setAdapter(pullZoomRecyclerViewAdapter);
        updateHeaderView();
        updateFooterView();
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        this.mEnableLoadMore = enableLoadMore;
    }

    /**
     * The height from the params becomes mHeaderHeight, so it should be an exact pixel size;
     * MATCH_PARENT or WRAP_CONTENT would store -1 or -2.
     */
    public void setHeaderLayoutParams(RecyclerView.LayoutParams layoutParams) {
        if (mHeaderContainer != null) {
            mHeaderContainer.setLayoutParams(layoutParams);
            mHeaderHeight = layoutParams.height;
        }
    }

    public void setHeaderLayoutParams(int width, int height) {
        if (mHeaderContainer != null) {
            setHeaderLayoutParams(new RecyclerView.LayoutParams(width, height));
        }
    }

    @Override
    public void setHeaderView(View headerView) {
        if (headerView != null) {
            this.mHeaderView = headerView;
            // 1. update header view
            updateHeaderView();
        }
    }

    /**
     * Reuses the container's existing params when there are any and falls back to
     * AbsListView.LayoutParams otherwise. The new height becomes the resting height.
     */
    public void setHeaderViewSize(int width, int height) {
        if (mHeaderContainer != null) {
            ViewGroup.LayoutParams layoutParams = mHeaderContainer.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new AbsListView.LayoutParams(width, height);
            }
            layoutParams.width = width;
            layoutParams.height = height;
            mHeaderContainer.setLayoutParams(layoutParams);
            this.mHeaderHeight = height;
        }
    }

    @Override
    public void setHideHeader(boolean hideHeader) {
        // Acts only on an actual change. Hiding removes the header extra and showing rebuilds it.
        if (hideHeader != isHideHeader()) {
            super.setHideHeader(hideHeader);
            if (hideHeader) {
                removeHeaderView();
            } else {
                updateHeaderView();
            }
        }
    }

    public void setIAdapter(RecyclerView.Adapter adapter, LinearLayoutManager layoutManager) {
        mRootView.setLayoutManager(layoutManager);
        // All four containers are created before being handed to WrapperZoomAdapter, so none of
        // them is null there.
        ensureRefreshHeaderContainer();
        ensureZoomHeaderContainer();
        ensureFooterViewContainer();
        ensureLoadMoreFooterContainer();
        mRootView.setAdapter(new WrapperZoomAdapter(adapter, mRefreshHeaderContainer, mHeaderContainer, mFooterViewContainer, mLoadMoreFooterContainer));
    }

    public void setLoadMoreFooterView(int viewResourceId) {
        ensureLoadMoreFooterContainer();
        // Inflating with the container as parent, but not attaching, gives the footer FrameLayout
        // layout params; the View overload then adds it.
        View footerView = LayoutInflater.from(getContext()).inflate(viewResourceId, mLoadMoreFooterContainer, false);
        if (footerView != null) {
            setLoadMoreFooterView(footerView);
        }
    }

    public void setLoadMoreFooterView(View footerView) {
        // 0. remove last footer view
        if (this.mFooterView != null && mLoadMoreFooterContainer != null) {
            this.mLoadMoreFooterContainer.removeView(this.mFooterView);
        }

        if (this.mFooterView != footerView) {
            this.mFooterView = footerView;
            ensureLoadMoreFooterContainer();
            // 1. add footer view
            mLoadMoreFooterContainer.addView(mFooterView);
        }
        // A RecycleViewRefreshFooterView footer always starts out in LOADING status.
        if (mFooterView instanceof RecycleViewRefreshFooterView) {
            ((RecycleViewRefreshFooterView) mFooterView).setStatus(RecycleViewRefreshFooterView.Status.LOADING);
        }

    }

    /**
     * Must be called with false once a load finishes, otherwise the scroll listener never triggers
     * load-more again.
     */
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;

    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {

    }

    public void setRefreshHeaderView(int viewResourceId) {
        ensureRefreshHeaderContainer();
        View headerView = LayoutInflater.from(getContext()).inflate(viewResourceId, mRefreshHeaderContainer, false);
        if (headerView != null) {
            setRefreshHeaderView(headerView);
        }
    }

    public void setRefreshHeaderView(View refreshHeaderView) {
        // Checked before any state changes, so a rejected view leaves the current refresh header
        // in place.
        if (!(refreshHeaderView instanceof RefreshTrigger)) {
            throw new ClassCastException("Refresh header view must be an implement of RefreshTrigger");
        }
        // 0. remove last refresh header view
        if (this.mRefreshHeaderView != null) {
            removeRefreshHeaderView();
        }

        if (this.mRefreshHeaderView != refreshHeaderView) {
            this.mRefreshHeaderView = refreshHeaderView;
            ensureRefreshHeaderContainer();
            // 1. add refresh header view
            mRefreshHeaderContainer.addView(mRefreshHeaderView);
        }
    }

    /**
     * Fills the zoom header container during attribute handling. The header view is anchored to
     * the bottom, so it stays at the lower edge as the zoom view grows.
     */
    public void setZoomHeaderView() {

        ensureZoomHeaderContainer();
        // 1. add zoom view
        if (this.mZoomView != null) {
            mHeaderContainer.addView(this.mZoomView);
        }
        // 2. add header view
        if (this.mHeaderView != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            mHeaderContainer.addView(this.mHeaderView, layoutParams);
        }
    }

    @Override
    public void setZoomView(View zoomView) {
        // A null view is ignored, and the current zoom view and header extra are kept.
        if (zoomView != null) {
            mZoomView = zoomView;
            // 1. update header view
            updateHeaderView();
        }
    }

    @Override
    public void smoothScrollToTop() {
        Log.d(TAG, "smoothScrollToTop --> ");
        // Animates the stretched header back to mHeaderHeight over 200 ms.
        mScalingRunnable.startAnimation(200L);
    }

    /**
     * Frame-by-frame return animation. Each run() posts itself again until the interpolated scale
     * reaches 1, and abortAnimation stops it by setting the flag that run() checks.
     */
    public class ScalingRunnable
            implements Runnable {
        public long mDuration;
        public boolean mIsFinished = true;
        /**
         * Height at the start of the animation as a multiple of mHeaderHeight.
         */
        public float mScale;
        public long mStartTime;

        ScalingRunnable() {
        }

        public void abortAnimation() {
            mIsFinished = true;
        }

        public boolean isFinished() {
            return mIsFinished;
        }

        @Override
        public void run() {
            // Does nothing once aborted, without a zoom view, or when the header was not stretched
            // past its resting height.
            if (mZoomView != null && !mIsFinished && mScale > 1.0D) {

                // Both timestamps come from SystemClock.currentThreadTimeMillis, so progress
                // measures this thread's running time.
                float progress = ((float) SystemClock.currentThreadTimeMillis() - (float) mStartTime) / (float) mDuration;

                // Shrinks the scale from mScale toward 1. Example: mScale 1.5, progress 0.5 gives 1.5 -
                // 0.5 * 0.96875 = 1.016, so the height is about 1.016 * mHeaderHeight.
                float scale = mScale - (mScale - 1.0F) * sInterpolator.getInterpolation(progress);

                ViewGroup.LayoutParams layoutParams = mHeaderContainer.getLayoutParams();
                // Reposts itself while the header is still above its resting size. Once scale drops
                // to 1 or below, the loop stops and no further height is set.
                if (scale > 1.0F) {
                    layoutParams.height = ((int) (scale * (float) mHeaderHeight));
                    mHeaderContainer.setLayoutParams(layoutParams);
                    post(this);
                    return;
                }
                // Marks the animation done, so pullHeaderToZoom has nothing left to abort.
                mIsFinished = true;
            }
        }

        public void startAnimation(long duration) {
            if (mZoomView != null) {
                mStartTime = SystemClock.currentThreadTimeMillis();
                mDuration = duration;
                // Example: a bottom of 900 with mHeaderHeight 600 gives 1.5. A header at or below
                // rest gives 1 or less, and run() then does nothing.
                mScale = (((float) mHeaderContainer.getBottom()) / mHeaderHeight);
                mIsFinished = false;
                post(this);
            }
        }
    }

}
