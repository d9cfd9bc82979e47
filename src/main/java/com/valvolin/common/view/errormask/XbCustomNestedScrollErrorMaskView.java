/*
 * Variant of XbCustomErrorMaskView that always inflates the plain mask layout and, while
 * compatToggle is on, declines to intercept moves that are more horizontal than vertical. It
 * tracks an active pointer id across multi-touch. The id is set on ACTION_DOWN, replaced by each
 * new pointer on ACTION_POINTER_DOWN, and handed to a remaining pointer by onPointerUp. After its
 * own check, every event goes to XbCustomErrorMaskView.onInterceptTouchEvent, so the vertical rule
 * there still applies when isNestedScroll is set.
 */
package com.valvolin.common.view.errormask;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.core.view.MotionEventCompat;

import com.valvolin.common.R;

public class XbCustomNestedScrollErrorMaskView extends XbCustomErrorMaskView {

    public XbCustomNestedScrollErrorMaskView(Context context) {
        super(context);
    }

    public XbCustomNestedScrollErrorMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XbCustomNestedScrollErrorMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public XbCustomNestedScrollErrorMaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private int mInterceptX;

    private int mInterceptY;

    /**
     * Defaults to true, so the horizontal rule is active until setCompatToggle(false) is called.
     */
    private boolean compatToggle = true;

    private int mActivePointerId;

    @Override
    public void inflateLayout() {
        // Ignores isNestedScroll, unlike the parent, so this class never uses the nested-scroll
        // layout.
        RelativeLayout.inflate(getContext(), R.layout.vw_custom_errormask_view, this);
        mRootView = findViewById(R.id.root_view);
    }

    @Override
    public void setCompatToggle(boolean compatToggle) {
        this.compatToggle = compatToggle;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Coordinates come from the first pointer, and deltas are taken from the ACTION_DOWN
        // point; ACTION_POINTER_DOWN does not move that origin.
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int action = MotionEventCompat.getActionMasked(ev);
        // mPointerId holds the action index here; ACTION_POINTER_DOWN converts it to a pointer id.
        int mPointerId = MotionEventCompat.getActionIndex(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                mInterceptX = x;
                mInterceptY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int dealtX = x - mInterceptX;
                int dealtY = y - mInterceptY;
                if (compatToggle) {
                    // For example, dealtX 30 and dealtY 10 return false and leave the horizontal
                    // drag to the children; a tie falls through to the parent's check.
                    if (Math.abs(dealtX) > Math.abs(dealtY)) {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mActivePointerId = MotionEventCompat.getPointerId(ev, mPointerId);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(ev);
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void onPointerUp(MotionEvent ev) {
        int mPointerIndex = MotionEventCompat.getActionIndex(ev);
        int mPointerId = MotionEventCompat.getPointerId(ev, mPointerIndex);
        // Hand-over happens only when the lifting pointer is the active one: to index 1 if index 0
        // lifted, otherwise to index 0. For example, with ids 3 and 5 at indices 0 and 1 and id 3
        // active, lifting 3 makes 5 active.
        if (mPointerId == mActivePointerId) {
            mActivePointerId = MotionEventCompat.getPointerId(ev, mPointerIndex == 0 ? 1 : 0);
        }
    }
}
