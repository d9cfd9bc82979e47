/*
 * RecyclerView whose touch scrolling can be switched off through the scrollble flag, and which
 * reports that it cannot scroll vertically while it is not visible. When the flag is false,
 * touches are neither intercepted from child views nor turned into scrolling, but onTouchEvent
 * still consumes them. The flag is checked only in touch handling; canScrollVertically depends on
 * visibility alone.
 */
package com.valvolin.common.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valvolin.common.xblog.XbLog;

public class ScrollVerticalRecyclerView extends RecyclerView {

    private String TAG = "ScrollVerticalRecyclerView";
    private boolean scrollble = true;

    public ScrollVerticalRecyclerView(Context context) {
        super(context);
    }

    public ScrollVerticalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollVerticalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // For an INVISIBLE or GONE list this returns false in both directions, whatever its
        // content or scroll position.
        if (getVisibility() == View.VISIBLE) {
            XbLog.d(TAG, "canScrollVertically visible");
            return super.canScrollVertically(direction);
        } else {
            XbLog.d(TAG, "canScrollVertically unvisible");
            return false;
        }
    }

    public boolean isScrollble() {
        return scrollble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event){
        // With scrolling off, the list does not take the gesture from its children, so they still
        // get the touches.
        if(!scrollble){
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event){
        XbLog.d(TAG, "onTouchEvent scrollble is : " + scrollble);
        // Returning true consumes the event, so it is neither scrolled by the list nor passed on
        // to its parent.
        if(!scrollble){
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        XbLog.d(TAG, "requestDisallowInterceptTouchEvent disallowIntercept is : " + disallowIntercept);
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }
}
