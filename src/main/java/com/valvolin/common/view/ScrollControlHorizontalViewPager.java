/*
 * Wraps HorizontalViewPager with a switch that turns off paging by touch and a visibility check on
 * horizontal scrolling. While scrollble is false, both intercept and touch handling return false
 * without calling the superclass, so the pager neither steals touches from its children nor
 * consumes them. The flag can be flipped at any time and takes effect on the next event.
 */
package com.valvolin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valvolin.common.xblog.XbLog;

/**
 * 自定义水平ViewPager，可控制是否允许左右滑动切换
 */
public class ScrollControlHorizontalViewPager extends HorizontalViewPager {

    private static String TAG = ScrollControlHorizontalViewPager.class.getSimpleName();

    public ScrollControlHorizontalViewPager(Context context) {
        super(context);
    }

    public ScrollControlHorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reports no horizontal scrolling while the pager is INVISIBLE or GONE, so code that asks
     * whether this view can scroll does not treat a hidden pager as a target.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getVisibility() == View.VISIBLE) {
            XbLog.d(TAG, "canScrollVertically visible");
            return super.canScrollHorizontally(direction);
        } else {
            XbLog.d(TAG, "canScrollVertically unvisible");
            return false;
        }
    }

    /**
     * Starts true, so paging works until setScrollble(false) is called.
     */
    private boolean scrollble = true;

    public boolean isScrollble() {
        return scrollble;
    }

    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!scrollble) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Returning false when disabled leaves the event unconsumed, so it goes back up to the parent;
     * ScrollControlViewPager returns true here instead.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollble) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Only logs the request and then passes it on unchanged.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        XbLog.d(TAG, "requestDisallowInterceptTouchEvent disallowIntercept is : " + disallowIntercept);
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

}
