// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), whose published builds sit
// on the old support library and do not load beside AndroidX. It keeps the library's model: one
// content view, a header pulled down to refresh and a footer pulled up to load more, states
// reported to both and to the listeners, and the finish calls that close them again.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    protected RefreshInternal mRefreshHeader;
    protected RefreshInternal mRefreshFooter;
    protected View mRefreshContent;

    protected RefreshState mState = RefreshState.None;
    protected boolean mEnableRefresh = true;
    protected boolean mEnableLoadMore = false;
    protected boolean mManualLoadMore = false;
    protected boolean mEnableAutoLoadMore = true;
    protected boolean mEnableScrollContentWhenLoaded = true;
    protected boolean mEnableFooterFollowWhenLoadFinished = false;
    protected boolean mFooterNoMoreData = false;
    protected boolean mEnableOverScrollDrag = false;

    protected OnRefreshListener mRefreshListener;
    protected OnLoadMoreListener mLoadMoreListener;
    protected OnMultiPurposeListener mMultiPurposeListener;

    private final int mTouchSlop;
    private float mDownY;
    private boolean mDragging;
    private int mSpinner;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mRefreshHeader == null) {
                mRefreshHeader = (RefreshInternal) child;
            } else if (child instanceof RefreshFooter && mRefreshFooter == null) {
                mRefreshFooter = (RefreshInternal) child;
            } else if (mRefreshContent == null) {
                mRefreshContent = child;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRefreshHeader == null) {
            setRefreshHeader(sHeaderCreator != null
                    ? sHeaderCreator.createRefreshHeader(getContext(), this)
                    : new ClassicsHeader(getContext()));
        }
        if (mRefreshFooter == null) {
            setRefreshFooter(sFooterCreator != null
                    ? sFooterCreator.createRefreshFooter(getContext(), this)
                    : new ClassicsFooter(getContext()));
        }
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mRefreshFooter != null) {
            removeView(mRefreshFooter.getView());
        }
        mRefreshFooter = footer;
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer.setNoMoreData(mFooterNoMoreData);
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mRefreshContent) {
                child.measure(widthMeasureSpec, heightMeasureSpec);
                if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                    height = child.getMeasuredHeight();
                }
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeight = child.getMeasuredHeight();
            if (mRefreshHeader != null && child == mRefreshHeader.getView()) {
                child.layout(0, -childHeight, width, 0);
            } else if (mRefreshFooter != null && child == mRefreshFooter.getView()) {
                child.layout(0, height, width, height + childHeight);
            } else {
                child.layout(0, 0, width, childHeight);
            }
        }
    }

    private int headerHeight() {
        return mRefreshHeader == null ? 0 : mRefreshHeader.getView().getMeasuredHeight();
    }

    private int footerHeight() {
        return mRefreshFooter == null ? 0 : mRefreshFooter.getView().getMeasuredHeight();
    }

    /** Moves content, header and footer by the spinner offset (down positive, up negative). */
    protected void moveSpinner(int spinner, boolean isDragging) {
        mSpinner = spinner;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(spinner);
        }
        if (spinner >= 0 && mRefreshHeader != null) {
            int h = headerHeight();
            mRefreshHeader.onMoving(isDragging, h == 0 ? 0f : spinner / (float) h, spinner, h, h * 2);
            if (mMultiPurposeListener != null && mRefreshHeader instanceof RefreshHeader) {
                mMultiPurposeListener.onHeaderMoving((RefreshHeader) mRefreshHeader, isDragging,
                        h == 0 ? 0f : spinner / (float) h, spinner, h, h * 2);
            }
        } else if (spinner < 0 && mRefreshFooter != null) {
            int h = footerHeight();
            mRefreshFooter.onMoving(isDragging, h == 0 ? 0f : -spinner / (float) h, -spinner, h, h * 2);
        }
    }

    protected void notifyStateChanged(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, old, state);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.onStateChanged(this, old, state);
        }
        if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onStateChanged(this, old, state);
        }
    }

    private boolean canLoadMore() {
        return mEnableLoadMore && !mFooterNoMoreData;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshContent == null || mState != RefreshState.None) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && (mEnableRefresh || mEnableOverScrollDrag) && !mRefreshContent.canScrollVertically(-1)) {
                    mDragging = true;
                } else if (dy < -mTouchSlop && (canLoadMore() || mEnableOverScrollDrag) && !mRefreshContent.canScrollVertically(1)) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int offset = (int) ((event.getY() - mDownY) / 2);
                if (offset > 0 && mEnableRefresh) {
                    moveSpinner(offset, true);
                    notifyStateChanged(offset >= headerHeight() ? RefreshState.ReleaseToRefresh
                            : RefreshState.PullDownToRefresh);
                } else if (offset < 0 && canLoadMore()) {
                    moveSpinner(offset, true);
                    notifyStateChanged(-offset >= footerHeight() ? RefreshState.ReleaseToLoad
                            : RefreshState.PullUpToLoad);
                } else if (mEnableOverScrollDrag) {
                    // over-scroll drag only moves the content; release springs it back
                    moveSpinner(offset, true);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mState == RefreshState.ReleaseToRefresh) {
                    notifyStateChanged(RefreshState.RefreshReleased);
                    mRefreshHeader.onReleased(this, headerHeight(), headerHeight() * 2);
                    startRefreshing();
                } else if (mState == RefreshState.ReleaseToLoad) {
                    notifyStateChanged(RefreshState.LoadReleased);
                    mRefreshFooter.onReleased(this, footerHeight(), footerHeight() * 2);
                    startLoading();
                } else {
                    moveSpinner(0, false);
                    notifyStateChanged(RefreshState.None);
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefreshing() {
        moveSpinner(headerHeight(), false);
        notifyStateChanged(RefreshState.Refreshing);
        if (mRefreshHeader != null) {
            mRefreshHeader.onStartAnimator(this, headerHeight(), headerHeight() * 2);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
        if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onRefresh(this);
        }
    }

    private void startLoading() {
        moveSpinner(-footerHeight(), false);
        notifyStateChanged(RefreshState.Loading);
        if (mRefreshFooter != null) {
            mRefreshFooter.onStartAnimator(this, footerHeight(), footerHeight() * 2);
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
        if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onLoadMore(this);
        }
    }

    @Override
    public boolean autoRefresh() {
        if (!mEnableRefresh || mState != RefreshState.None) {
            return false;
        }
        startRefreshing();
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (!canLoadMore() || mState != RefreshState.None) {
            return false;
        }
        startLoading();
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        if (mState == RefreshState.Refreshing) {
            int delay = mRefreshHeader == null ? 0 : mRefreshHeader.onFinish(this, success);
            notifyStateChanged(RefreshState.RefreshFinish);
            postDelayed(this::close, Math.max(delay, 0));
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success, false);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        postDelayed(() -> {
            if (mState == RefreshState.Loading) {
                int delay = mRefreshFooter == null ? 0 : mRefreshFooter.onFinish(this, success);
                notifyStateChanged(RefreshState.LoadFinish);
                setNoMoreData(noMoreData);
                postDelayed(this::close, Math.max(delay, 0));
            } else if (noMoreData) {
                setNoMoreData(true);
            }
        }, Math.max(delayed, 0));
        return this;
    }

    private void close() {
        moveSpinner(0, false);
        notifyStateChanged(RefreshState.None);
    }

    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        mFooterNoMoreData = noMoreData;
        if (mRefreshFooter instanceof RefreshFooter) {
            ((RefreshFooter) mRefreshFooter).setNoMoreData(noMoreData);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout resetNoMoreData() {
        return setNoMoreData(false);
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshLayout getRefreshLayout() {
        return this;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) {
        mEnableOverScrollDrag = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableScrollContentWhenLoaded(boolean enabled) {
        mEnableScrollContentWhenLoaded = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableFooterFollowWhenLoadFinished(boolean enabled) {
        mEnableFooterFollowWhenLoadFinished = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        // As in the library: a load-more listener turns loading on unless it was set by hand.
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    @Override
    public SmartRefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mMultiPurposeListener = listener;
        return this;
    }
}
