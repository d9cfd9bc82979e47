/*
 * Subclasses CoordinatorLayout so that horizontal drags are left to its children, while other
 * drags go through the normal CoordinatorLayout interception. onInterceptTouchEvent records the
 * down position and, on each move, compares horizontal travel against vertical travel from that
 * point. A mostly horizontal move returns false before the superclass sees that event. The
 * active-pointer id and last touch position are tracked across pointer down and up events, and
 * onPointerUp hands them to another finger when the tracked one lifts.
 */
package com.valvolin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MotionEventCompat;

/**
 *
 * 对滑动手势进行优化：水平方向的滑动不拦截
 *
 */
public class HoriCompatCoordinatorLayout extends CoordinatorLayout {

    private int mActivePointerId;
    private int mLastTouchX;
    private int mLastTouchY;

    private int mInterceptX;
    private int mInterceptY;

    /**
     * Rounds by adding 0.5 and truncating, so 12.6 becomes 13. Truncation is toward zero, so -0.7
     * becomes 0.
     */
    private int getMotionEventX(@NonNull MotionEvent event, int pointerIndex) {
        return (int)(MotionEventCompat.getX(event, pointerIndex) + 0.5F);
    }

    private int getMotionEventY(@NonNull MotionEvent event, int pointerIndex) {
        return (int)(MotionEventCompat.getY(event, pointerIndex) + 0.5F);
    }

    private void onPointerUp(@NonNull MotionEvent ev) {
        int pointerIndex = MotionEventCompat.getActionIndex(ev);
        if (MotionEventCompat.getPointerId(ev, pointerIndex) == this.mActivePointerId) {
            int newPointerIndex;
            // ACTION_POINTER_UP only occurs while another pointer remains. So when index 0 lifts,
            // index 1 exists, and otherwise index 0 is a remaining pointer.
            boolean isPointerUp = pointerIndex == 0;
            if (isPointerUp) {
                newPointerIndex = 1;
            } else {
                newPointerIndex = 0;
            }

            this.mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
            this.mLastTouchX = this.getMotionEventX(ev, newPointerIndex);
            this.mLastTouchY = this.getMotionEventY(ev, newPointerIndex);
        }

    }


    public HoriCompatCoordinatorLayout(@NonNull Context context) {
        super(context);
    }

    public HoriCompatCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HoriCompatCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){
        // getX and getY read pointer index 0, so the direction test follows the first finger in
        // the event, not the tracked active pointer.
        int x = (int)ev.getX();
        int y = (int)ev.getY();
        int action = MotionEventCompat.getActionMasked(ev);
        int pointerIndex = MotionEventCompat.getActionIndex(ev);
        switch (action){
            case MotionEvent.ACTION_DOWN:{
                this.mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                this.mLastTouchX = (int)(MotionEventCompat.getX(ev, pointerIndex) + 0.5F);
                this.mLastTouchY = (int)(MotionEventCompat.getY(ev, pointerIndex) + 0.5F);
                mInterceptX = x;
                mInterceptY = y;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:{
                this.mActivePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                this.mLastTouchX = (int)(MotionEventCompat.getX(ev, pointerIndex) + 0.5F);
                this.mLastTouchY = (int)(MotionEventCompat.getY(ev, pointerIndex) + 0.5F);
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                int deltaX = x - mInterceptX;
                int deltaY = y - mInterceptY;

                // Example: a down at (100,100) and a move to (130,110) give 30 against 10, so the
                // move is horizontal and is not intercepted. Equal travel counts as vertical and
                // goes to the superclass.
                if(Math.abs(deltaX) > Math.abs(deltaY)){
                    return false;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP :
                this.onPointerUp(ev);
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
