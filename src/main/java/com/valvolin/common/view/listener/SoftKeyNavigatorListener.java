/*
 * Detects soft keyboard and bottom navigation bar changes by listening to global layout passes of
 * a watched root view. Each pass measures the gap between the real screen height and the bottom of
 * the window's visible frame. It classifies that gap against a 100dp threshold and the cached
 * navigation bar height, then reports through ISoftKeyNavigatorView callbacks on a weakly held
 * target. The previous gap in mPreHeightDiff carries state between passes, while the keyboard
 * height in static mHeightDiff is shared by all instances.
 */
package com.valvolin.common.view.listener;

import android.graphics.Rect;
import android.util.Log;
import android.view.ViewTreeObserver;

import com.valvolin.common.base.XbBaseApplication;
import com.valvolin.common.utils.DisplayUtils;

import java.lang.ref.WeakReference;

/**
 * 软键盘高度检测和底部虚拟导航检测
 */

public class SoftKeyNavigatorListener<T> implements ViewTreeObserver.OnGlobalLayoutListener {

    public static String TAG = SoftKeyNavigatorListener.class.getSimpleName();


    /**
     * Static, so every instance reads and overwrites the same keyboard height.
     */
    public static int mHeightDiff;
    private int mPreHeightDiff;
    private boolean isSoftKeyShow = false;
    /**
     * Held weakly so the listener does not keep its target alive; once it is collected, each pass
     * returns early.
     */
    private WeakReference<T> mReference;
    private int mNavigatorHeight;//虚拟按键高度
    private int mScreenRealHeight;


    public SoftKeyNavigatorListener(T reference) {
        this.mReference = new WeakReference<>(reference);
    }

    public int getHeightDiff() {
        return mHeightDiff;
    }

    public int getNavigatorHeight() {
        return mNavigatorHeight;
    }

    @Override
    public void onGlobalLayout() {
        T refSoftKeyNavigatorView = mReference.get();
        if (refSoftKeyNavigatorView == null) {
            Log.d(TAG, "onGlobalLayout refSoftKeyNavigatorView == null");
            return;
        }
        if (!(refSoftKeyNavigatorView instanceof ISoftKeyNavigatorView)) {
            Log.d(TAG, "onGlobalLayout refSoftKeyNavigatorView is not ISoftKeyNavigatorView");
            return;
        }
        ISoftKeyNavigatorView iSoftKeyNavigatorView = (ISoftKeyNavigatorView) refSoftKeyNavigatorView;

        if (iSoftKeyNavigatorView.getWatchRootView() == null) {
            Log.d(TAG, "onGlobalLayout getWatchRootView == null");
            return;
        }
        final Rect r = new Rect();
        iSoftKeyNavigatorView.getWatchRootView().getWindowVisibleDisplayFrame(r);
        // 100dp in pixels, e.g. 300 at density 3; gaps above it count as keyboard.
        final int heightThreshold = (int) (100 * iSoftKeyNavigatorView.getWatchRootView().getResources().getDisplayMetrics().density);
        // Cached lazily and re-queried only while not positive, as is mNavigatorHeight below.
        if (mScreenRealHeight <= 0) {
            mScreenRealHeight = DisplayUtils.getRealHeight(XbBaseApplication.INSTANCE);
        }
        // E.g. a real height of 2400 and a visible bottom of 2274 give 126, the navigation bar
        // alone.
        int heightDifference = Math.abs(mScreenRealHeight - r.bottom);
        if (mNavigatorHeight <= 0) {
            mNavigatorHeight = DisplayUtils.getBottomNavigatorHeight(XbBaseApplication.INSTANCE);
        }
        // A small gap larger than the reported bar height widens the cached bar height.
        if (heightDifference < heightThreshold && mNavigatorHeight > 0) {
            mNavigatorHeight = Math.max(mNavigatorHeight, heightDifference);
        }

        if (mPreHeightDiff == 0 && heightDifference == mNavigatorHeight) {//虚拟按键显示的处理
            iSoftKeyNavigatorView.onBottomNavigatorChange(true, mNavigatorHeight);
        } else if (mPreHeightDiff == mNavigatorHeight && heightDifference == 0) {//虚拟按键隐藏的处理
            iSoftKeyNavigatorView.onBottomNavigatorChange(false, mNavigatorHeight);
        }

        if (heightDifference > heightThreshold) {//键盘或者键盘同时也显示虚拟按键
            if (mPreHeightDiff == 0) {//首次进入，点击键盘
                mHeightDiff = heightDifference;
            } else if (mPreHeightDiff == mNavigatorHeight) {
                // Keyboard opened under a visible bar, so the bar is subtracted, e.g. 1000 - 126 =
                // 874.
                mHeightDiff = heightDifference - mNavigatorHeight;
            } else {//有可能一些手机不会有虚拟按键直接点击键盘有可能切换了虚拟按键跟键盘一同显示直接会走这条分支:大于上次高度
                // While the keyboard stays open, a change of exactly the bar height means only the
                // bar toggled, so mHeightDiff keeps its value.
                if (mPreHeightDiff > heightThreshold && Math.abs(heightDifference - mPreHeightDiff) == mNavigatorHeight) {
                    if (heightDifference > mPreHeightDiff) {
                        iSoftKeyNavigatorView.onBottomNavigatorChange(true, mNavigatorHeight);
                    } else {
                        iSoftKeyNavigatorView.onBottomNavigatorChange(false, mNavigatorHeight);
                    }

                } else if (Math.abs(mHeightDiff - heightDifference) != mNavigatorHeight) {
                    //有可能一些手机不会有虚拟按键直接点击键盘切换，直接走这条分支如果换了键盘或其它属于异常中的异常不做处理
                    mHeightDiff = heightDifference;
                }
            }
        }
        // Stored only after every transition check, which compares against the previous pass.
        mPreHeightDiff = heightDifference;

        // Callbacks fire only on a state change, and a gap exactly at the threshold changes
        // neither state.
        if (isSoftKeyShow) {
            if (heightDifference < heightThreshold) {
                isSoftKeyShow = false;
                iSoftKeyNavigatorView.onSoftKeyDismiss();
                Log.d(TAG, "onGlobalLayout onSoftKeyDismiss");
            }
        } else {
            if (heightDifference > heightThreshold) {
                isSoftKeyShow = true;
                iSoftKeyNavigatorView.onSoftKeyShow();
                Log.d(TAG, "onGlobalLayout onSoftKeyShow");
            }
        }
    }

}
