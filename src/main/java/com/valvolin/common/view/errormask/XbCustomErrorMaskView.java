/*
 * Supplies the app's default mask visuals and, when the inherited isNestedScroll flag is set, a
 * nested-scroll layout plus a touch rule that leaves vertical drags to child views. init runs the
 * base setup, then overwrites the empty, error and loading visuals with app resources.
 * inflateLayout picks its layout by the same flag. Interception state is kept per gesture:
 * ACTION_DOWN resets it, and ACTION_UP or ACTION_CANCEL clears the block.
 */
package com.valvolin.common.view.errormask;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.valvolin.common.R;
import com.valvolin.common.xblog.XbLog;

public class XbCustomErrorMaskView extends CustomErrorMaskView {

    public XbCustomErrorMaskView(Context context) {
        super(context);
    }

    public XbCustomErrorMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XbCustomErrorMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public XbCustomErrorMaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Once set during a gesture, it makes every later event of that gesture go uninterrupted to
     * the children until UP, CANCEL or the next DOWN resets it.
     */
    private boolean mBlocked = false;
    private int mInterceptX;
    private int mInterceptY;

    @Override
    public void inflateLayout() {
        if (isNestedScroll) {
            RelativeLayout.inflate(getContext(), R.layout.vw_custom_errormask_nested_scroll_view, this);
            // mRootView is taken from the inflated nested-scroll layout, so that layout needs a
            // view with id root_view.
            mRootView = findViewById(R.id.root_view);
        } else {
            super.inflateLayout();
        }
    }

    @Override
    public void init(AttributeSet attrs) {
        // Base init runs first, so these assignments replace any values it set for the same
        // fields.
        super.init(attrs);
        mEmptyDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_empty);
        mEmptyGravity = 0;
        mEmptyText = getContext().getString(R.string.empty_list);
        mEmptyButtonTextColor = ContextCompat.getColor(getContext(), R.color.xbc_g1);
        mErrorBackgroundColor = ContextCompat.getColor(getContext(), R.color.xbc_white);
        mErrorButtonBackgroundDrawable = ContextCompat.getDrawable(getContext(), R.drawable.shape_ffdd00_24);
        mErrorButtonText = getContext().getString(R.string.retry_exception);
        mErrorButtonTextColor = ContextCompat.getColor(getContext(), R.color.xbc_g1);
        mErrorDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_error);
        mErrorText = getContext().getString(R.string.net_exception);
        mErrorTextColor = ContextCompat.getColor(getContext(), R.color.xbc_g3);
        mLoadingDrawable = ContextCompat.getDrawable(getContext(), R.drawable.progressbar_loading_large);
        mLoadingText = getContext().getString(R.string.loading);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without isNestedScroll, the base class handles interception unchanged.
        if (isNestedScroll) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    XbLog.v(TAG, "onInterceptTouchEvent ACTION_DOWN");
                    mBlocked = false;
                    mInterceptX = x;
                    mInterceptY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Deltas are measured from the ACTION_DOWN point, not from the previous move.
                    // Down at (100, 200) and a move to (110, 240) give dealtX 10 and dealtY 40, so
                    // the gesture counts as vertical and is blocked.
                    int dealtX = x - mInterceptX;
                    int dealtY = y - mInterceptY;

                    XbLog.v(TAG, "onInterceptTouchEvent ACTION_MOVE===== dealtX is: === " + dealtX + "=== dealtY is : === " + dealtY);
                    // The comparison is strict, so horizontal-dominant moves and exact ties fall
                    // through to the base class.
                    if (Math.abs(dealtY) > Math.abs(dealtX)) {//竖直滑动
                        mBlocked = true;
                        // Returning false keeps the mask from intercepting, so the vertical drag
                        // reaches the child.
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    XbLog.v(TAG, "onInterceptTouchEvent ACTION_UP ACTION_CANCEL" + ev.getAction());
                    mBlocked = false;
                    break;
                default:
                    XbLog.v(TAG, "onInterceptTouchEvent action is : === " + ev.getAction());
                    break;
            }
            if (mBlocked) {
                return false;
            }
            return super.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
