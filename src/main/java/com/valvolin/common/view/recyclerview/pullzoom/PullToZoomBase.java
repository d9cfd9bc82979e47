package com.valvolin.common.view.recyclerview.pullzoom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.valvolin.common.R;
import com.valvolin.common.utils.DisplayUtils;

/**
 * A scrolling view (the root view a subclass creates) under a zoom header: pulling down while the
 * root view is at its top stretches the header (pullHeaderToZoom, at half the finger distance);
 * on release the header springs back (smoothScrollToTop) and the listener hears whether the pull
 * reached zoomMaxHeight, which asks for a refresh.
 */
public abstract class PullToZoomBase<T extends View> extends LinearLayout {

    private static final float FRICTION = 2.0f;

    public interface OnPullZoomListener {
        /** @param newScrollValue 0 or less: minus the stretch in px */
        void onPullZooming(int newScrollValue);

        /** @param isTriggerRefresh the pull reached zoomMaxHeight */
        void onPullZoomEnd(boolean isTriggerRefresh);

        void onLoadMore();

        void onPushScrolling(float scrollValue, int headerViewBottom);

        /** the pull ended past zoomMaxHeight: the content may refresh now */
        void onCanRefreshing();
    }

    protected T mRootView;
    protected View mHeaderView;
    protected View mZoomView;
    protected View mFooterView;
    protected LayoutInflater mLayoutInflater;
    protected int mScreenHeight;
    protected int mScreenWidth;
    protected OnPullZoomListener onPullZoomListener;

    private boolean isZoomEnabled = true;
    private boolean isParallax = true;
    private boolean isZooming = false;
    private boolean isHideHeader = false;
    private int zoomMaxHeight;

    private final int mTouchSlop;
    private boolean mIsBeingDragged = false;
    private float mLastMotionY;
    private float mLastMotionX;
    private float mInitialMotionY;
    private int mLastScrollValue;

    public PullToZoomBase(Context context) {
        this(context, null);
    }

    public PullToZoomBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mScreenHeight = metrics.heightPixels;
        mScreenWidth = metrics.widthPixels;
        zoomMaxHeight = DisplayUtils.dipToPx(context, 80f);
        mLayoutInflater = LayoutInflater.from(context);
        mRootView = createRootView(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToZoomView);
            int zoomViewResId = a.getResourceId(R.styleable.PullToZoomView_zoomView, 0);
            if (zoomViewResId > 0) {
                mZoomView = mLayoutInflater.inflate(zoomViewResId, null, false);
            }
            int headerViewResId = a.getResourceId(R.styleable.PullToZoomView_headerView, 0);
            if (headerViewResId > 0) {
                mHeaderView = mLayoutInflater.inflate(headerViewResId, null, false);
            }
            isParallax = a.getBoolean(R.styleable.PullToZoomView_isHeaderParallax, true);
            handleStyledAttributes(a);
            a.recycle();
        }
        addView(mRootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public abstract T createRootView(Context context, AttributeSet attrs);

    public abstract void handleStyledAttributes(TypedArray a);

    public abstract boolean isReadyForPullStart();

    public abstract void pullHeaderToZoom(int newScrollValue);

    public abstract void setHeaderView(View headerView);

    public abstract void setZoomView(View zoomView);

    public abstract void smoothScrollToTop();

    public void setOnPullZoomListener(OnPullZoomListener listener) {
        onPullZoomListener = listener;
    }

    public T getPullRootView() {
        return mRootView;
    }

    public View getZoomView() {
        return mZoomView;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public boolean isPullToZoomEnabled() {
        return isZoomEnabled;
    }

    public void setZoomEnabled(boolean isZoomEnabled) {
        this.isZoomEnabled = isZoomEnabled;
    }

    public boolean isZooming() {
        return isZooming;
    }

    public boolean isParallax() {
        return isParallax;
    }

    public void setParallax(boolean isParallax) {
        this.isParallax = isParallax;
    }

    public boolean isHideHeader() {
        return isHideHeader;
    }

    public void setHideHeader(boolean isHideHeader) {
        this.isHideHeader = isHideHeader;
    }

    /** Pull distance in px that asks for a refresh on release. */
    public int getZoomMaxHeight() {
        return zoomMaxHeight;
    }

    public void setZoomMaxHeight(int zoomMaxHeight) {
        this.zoomMaxHeight = zoomMaxHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullToZoomEnabled() || isHideHeader()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPullStart()) {
                    float y = event.getY();
                    float x = event.getX();
                    float diff = y - mLastMotionY;
                    float oppositeDiff = x - mLastMotionX;
                    // Only a downward pull, mostly vertical and past the touch slop, starts a zoom.
                    if (diff > mTouchSlop && Math.abs(diff) > Math.abs(oppositeDiff)) {
                        mLastMotionY = y;
                        mLastMotionX = x;
                        mIsBeingDragged = true;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPullStart()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = event.getX();
                    mIsBeingDragged = false;
                }
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullToZoomEnabled() || isHideHeader()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    mLastMotionX = event.getX();
                    pullEvent();
                    isZooming = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPullStart()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = event.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (isZooming()) {
                        smoothScrollToTop();
                        if (onPullZoomListener != null) {
                            onPullZoomListener.onPullZoomEnd(-mLastScrollValue >= zoomMaxHeight);
                            if (-mLastScrollValue >= zoomMaxHeight) {
                                onPullZoomListener.onCanRefreshing();
                            }
                        }
                        isZooming = false;
                        mLastScrollValue = 0;
                        return true;
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pullEvent() {
        int newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        mLastScrollValue = newScrollValue;
        pullHeaderToZoom(newScrollValue);
        if (onPullZoomListener != null) {
            onPullZoomListener.onPullZooming(newScrollValue);
        }
    }
}
