/*
 * Stops an AppBarLayout fling as soon as a new touch or nested scroll begins, and drops the rest
 * of a nested fling once a finger comes down during it. stopAppbarLayoutFling reaches the base
 * behavior's private fling runnable and scroller by reflection, and both onInterceptTouchEvent and
 * onStartNestedScroll call it. Two flags are shared across the callbacks. onNestedPreScroll marks
 * a non-touch scroll as a fling, the next intercepted touch copies that into the block flag, the
 * scroll callbacks skip super while blocked, and onStopNestedScroll clears both flags.
 */
package com.valvolin.common.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.valvolin.common.xblog.XbLog;

import java.lang.reflect.Field;

/**
 * 解决appbarlayout滚动过程中点击快速停止的问题
 */
public class AppBarLayoutBehavior extends AppBarLayout.Behavior {
    private static final String TAG = "CustomAppbarLayoutBehavior";

    /**
     * Nested scroll type value that androidx uses for non-touch scrolling, which is how a fling
     * reaches onNestedPreScroll.
     */
    private static final int TYPE_FLING = 1;

    private boolean isFlinging;

    /**
     * Recomputed on every intercepted touch from isFlinging; while true, the pre-scroll and scroll
     * callbacks never reach super, so the app bar does not move.
     */
    private boolean shouldBlockNestedScroll;

    public AppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Cancels the base behavior's own fling: the posted runnable is removed from the child's queue
     * and its field set to null, and a scroller still running is aborted. The two reflection
     * exceptions are printed and swallowed, so when the fields are not found nothing changes.
     */
    private void stopAppbarLayoutFling(AppBarLayout child) {
        try {
            // Three hops up from the runtime class to the ancestor whose private flingRunnable and
            // scroller fields are read below.
            Class clazz = getClass().getSuperclass().getSuperclass().getSuperclass();
            Field mField = clazz.getDeclaredField("flingRunnable");
            Field mField2 = clazz.getDeclaredField("scroller");

            mField.setAccessible(true);
            mField2.setAccessible(true);

            Runnable flingRunnable = (Runnable) mField.get(this);
            OverScroller overScroller = (OverScroller) mField2.get(this);
            if (flingRunnable != null) {
                XbLog.v(TAG, "存在flingRunnable");
                child.removeCallbacks(flingRunnable);
                // Clearing the field as well as removing the callback leaves the base class
                // holding no reference to the cancelled runnable.
                mField.set(this, null);
            }
            if (overScroller != null && !overScroller.isFinished()) {
                overScroller.abortAnimation();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public boolean isNestedScroll() {
        return isFlinging;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // The net effect is shouldBlockNestedScroll = isFlinging: a touch that lands while a fling
        // is being reported blocks that fling's remaining nested scrolls until onStopNestedScroll.
        shouldBlockNestedScroll = false;
        if (isFlinging) {
            shouldBlockNestedScroll = true;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // 当手快速滑动时，手指滑动appbarlayout触发了fling阻止其滑动
            stopAppbarLayoutFling(child);
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (type == TYPE_FLING) {
            // Stays true until onStopNestedScroll; only the next intercepted touch turns it into a
            // block.
            isFlinging = true;

        }

        if (!shouldBlockNestedScroll) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // 再次点击时fling还在，上面的Intercept还没执行
        stopAppbarLayoutFling(child);
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout abl, @NonNull View target, int type) {
        XbLog.v(TAG, "onStopNestedScroll");
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
        // Reset after super so the next gesture starts unblocked.
        isFlinging = false;
        shouldBlockNestedScroll = false;
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if (!shouldBlockNestedScroll) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }

    }


    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, @NonNull int[] consumed) {
        // Same gate as the overload above, so both onNestedScroll signatures are blocked together.
        if (!shouldBlockNestedScroll) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
        }
    }
}
