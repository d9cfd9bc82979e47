/*
 * Subclasses TableLayout so that, while compatToggle is true, a mostly horizontal drag is taken
 * over from its children. onInterceptTouchEvent stores the down position and, on each move,
 * compares horizontal with vertical travel from it. Returning true makes the children receive a
 * cancel and sends the rest of the gesture to this layout's onTouchEvent. setCompatToggle can
 * switch this off, which leaves every event to the TableLayout default.
 */
package com.valvolin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;

/**
 *
 * 对滑动手势进行优化：开关打开时拦截水平方向的滑动
 *
 */
public class HoriEventCompatTableLayout extends TableLayout {

    public static String TAG = HoriEventCompatTableLayout.class.getSimpleName();
    public int mActivePointerId;

    public int mInterceptX;
    public int mInterceptY;

    public boolean compatToggle = true;




    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent ev){
        // Read from pointer index 0, so the direction test uses the first finger in the event.
        int x = (int)ev.getX();
        int y = (int)ev.getY();
        int action = MotionEventCompat.getActionMasked(ev);
        int pointerIndex = MotionEventCompat.getActionIndex(ev);
        switch (action){
            case MotionEvent.ACTION_DOWN:{
                this.mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                mInterceptX = x;
                mInterceptY = y;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:{
                this.mActivePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                int deltaX = x - mInterceptX;
                int deltaY = y - mInterceptY;

                // Example: a down at (50,80) and a move to (90,95) give 40 against 15, so the move
                // is intercepted. Equal travel counts as vertical and falls through to the
                // superclass.
                if(compatToggle && (Math.abs(deltaX) > Math.abs(deltaY))){
                    // 拦截水平滑动，由当前控件处理
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP :
                this.onPointerUp(ev);
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * When the tracked pointer lifts, the id moves to index 1 if index 0 lifted, and to index 0
     * otherwise. ACTION_POINTER_UP leaves at least one other pointer down, so that index exists.
     */
    private void onPointerUp(@NonNull MotionEvent ev) {
        int pointerIndex = MotionEventCompat.getActionIndex(ev);
        if (MotionEventCompat.getPointerId(ev, pointerIndex) == this.mActivePointerId) {
            int newPointerIndex;
            boolean isPointerUp = pointerIndex == 0;
            if (isPointerUp) {
                newPointerIndex = 1;
            } else {
                newPointerIndex = 0;
            }

            this.mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }

    }

    public HoriEventCompatTableLayout(@NonNull Context context) {
        super(context);
    }

    public void setCompatToggle(boolean compatToggle) {
        this.compatToggle = compatToggle;
    }

    public HoriEventCompatTableLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
