/*
 * Adds to the androidx ViewPager a switch that turns off paging by touch, plus a check that
 * reports no horizontal scrolling while the pager is hidden. When scrollble is false, interception
 * is refused so children still get touches first. Touches that reach the pager itself are then
 * consumed without paging.
 */
package com.valvolin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.valvolin.common.xblog.XbLog;

public class ScrollControlViewPager extends ViewPager {

	private final String TAG = "ScrollControlViewPager";

	public ScrollControlViewPager(Context context) {
		super(context);
	}

	public ScrollControlViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * INVISIBLE or GONE makes this return false whatever the direction.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		if (getVisibility() == View.VISIBLE) {
			XbLog.d(TAG,"canScrollVertically visible");
			return super.canScrollHorizontally(direction);
		} else {
			XbLog.d(TAG,"canScrollVertically unvisible");
			return false;
		}
	}

	/**
	 * True by default; changed only through setScrollble.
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
	 * Returning true while disabled consumes the gesture here, so it does not travel on to the
	 * parent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		XbLog.d(TAG,"onTouchEvent scrollble is : " + scrollble);
		if (!scrollble) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		XbLog.d(TAG,"requestDisallowInterceptTouchEvent disallowIntercept is : " + disallowIntercept);
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

}
