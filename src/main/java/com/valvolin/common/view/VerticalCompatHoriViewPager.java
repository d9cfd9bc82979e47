/*
 * Lets vertical drags inside this horizontal pager go to other handlers, while horizontal drags
 * still page through the superclass. onInterceptTouchEvent records where the finger went down and
 * judges each move by its offset from that point. A mostly vertical move sets mBlocked, which
 * stops any further interception until the gesture ends. A horizontal move of more than 100 pixels
 * sets mBlockedClick, so the final up or cancel is intercepted and the click the children would
 * see is swallowed. Both flags are cleared on the next down.
 */
package com.valvolin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.valvolin.common.xblog.XbLog;

/**
 * 水平竖直viewpager混合滑动
 */
public class VerticalCompatHoriViewPager extends ScrollControlHorizontalViewPager {

	public static String TAG = VerticalCompatHoriViewPager.class.getSimpleName() ;

	//拦截的x，y
	private int mInterceptX;
	private int mInterceptY;
	//区分点击与滑动的临界值
	private final int MIN_MOVE_OFFSET = 100;

	//是否拦截
	private boolean mBlocked = false;
	//是否拦截点击事件
	private boolean mBlockedClick = false;

	public VerticalCompatHoriViewPager(Context context) {
		super(context);
	}

	public VerticalCompatHoriViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent eve) {
		int x = (int) eve.getX();
		int y = (int) eve.getY();
		boolean result = false;
		switch (eve.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mBlockedClick = false;
				mBlocked = false;
				mInterceptX = x;
				mInterceptY = y;
				// mBlocked has just been cleared, so this always asks the superclass; doing so on
				// down lets it record its own start point.
				result = !mBlocked && super.onInterceptTouchEvent(eve);
				break;
			case MotionEvent.ACTION_MOVE:
				int dealtX = x - mInterceptX;
				int dealtY = y - mInterceptY;

				// Example: a down at (0,0) and a move to (30,40) gives |40| > |30|, so the move
				// counts as vertical and is not intercepted. A later move to (150,40) is still not
				// intercepted, because mBlocked stays true.
				if(Math.abs(dealtY) > Math.abs(dealtX)){//上下
					XbLog.d(TAG,"dealtY > dealtX mBlocked set true, return" );
					mBlocked = true;
					//竖直方向滑动不拦截，让事件继续传递。
					return false;

				}else if(Math.abs(dealtY) > MIN_MOVE_OFFSET ||
						Math.abs(dealtX) > MIN_MOVE_OFFSET){//两方大于点击临界值
					// This branch is reached only when |dealtY| is no more than |dealtX|, so in
					// effect it fires once |dealtX| exceeds 100, for example a move to (120,10).
					XbLog.d(TAG,"dealtY || dealtX > MIN_MOVE_OFFSET mBlockedClick set true, return" );
					mBlockedClick = true;
					result = !mBlocked && super.onInterceptTouchEvent(eve);

				}else {//滑动小于临界值的情况下交给父类判断
					result = !mBlocked && super.onInterceptTouchEvent(eve);
				}

				break;
			case MotionEvent.ACTION_CANCEL:
				// mBlockedClick is not cleared here; it lasts until the next down.
				mBlocked = false;
				// Intercepting the end of a long horizontal drag makes the child receive a cancel
				// instead of an up, so no click fires there.
				if (mBlockedClick) {
					return true;
				}
				result = !mBlocked && super.onInterceptTouchEvent(eve);
				break;
			case MotionEvent.ACTION_UP:
				mBlocked = false;
				if (mBlockedClick) {
					return true;
				}
				result = !mBlocked && super.onInterceptTouchEvent(eve);
				break;
			// Multi-touch actions land here and follow the same mBlocked rule.
			default:
				result = !mBlocked && super.onInterceptTouchEvent(eve);
				break;
		}
		return result;
	}

}
