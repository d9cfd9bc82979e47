/*
 * Base activity that pads a watched root view by the soft keyboard's height while the keyboard is
 * up. Subclasses return that view from getWatchRootView and set
 * isCheckAddSoftKeyListenerChangePadding before onCreateComplete, which records the original
 * bottom padding and attaches a SoftKeyNavigatorListener to the view tree. onSoftKeyShow and
 * onSoftKeyDismiss apply and restore the padding, and onDestroy detaches the listener.
 */
package com.valvolin.common.base

import android.view.View
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.view.listener.ISoftKeyNavigatorView
import com.valvolin.common.view.listener.SoftKeyNavigatorListener
import com.valvolin.common.xblog.XbLog

abstract class BaseSoftKeyActivity<V, T : BasePresenter<V>> : BaseActivity<V, T>(), ISoftKeyNavigatorView {

    private val TAG = "BaseSoftKeyActivity"

    /**
     * Keeps the listener attached when onSoftKeyShow stops adjusting padding, and makes onDestroy
     * detach it.
     */
    var isNeedCustomSoftKeyListener = false;

    var isCheckAddSoftKeyListenerChangePadding = false;

    /**
     * Null by default, which makes every padding step a no-op.
     */
    override fun getWatchRootView(): View? {
        return null
    }

    private var mOnGlobalLayoutListener: SoftKeyNavigatorListener<BaseSoftKeyActivity<*,*>>? = null;

    private var mOriPaddingBottom = 0;

    override fun onCreateComplete() {
        if (isCheckAddSoftKeyListenerChangePadding) {
            getWatchRootView()?.let {
                mOriPaddingBottom = it.paddingBottom
                if (this.mOnGlobalLayoutListener == null) {
                    this.mOnGlobalLayoutListener = SoftKeyNavigatorListener(this)
                }
                addGlobalLayoutListener()
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        if (isCheckAddSoftKeyListenerChangePadding || isNeedCustomSoftKeyListener) {
            removeGlobalLayoutListener()
            mOnGlobalLayoutListener = null
        }
    }

    private fun addGlobalLayoutListener() {
        getWatchRootView()?.let {

            it.viewTreeObserver?.apply {
                addOnGlobalLayoutListener(mOnGlobalLayoutListener)
            }
        }

    }

    /**
     * Prefers the last height difference measured by SoftKeyNavigatorListener and falls back to
     * DisplayUtils when that is zero or negative.
     */
    private fun getKeyboardHeight(): Int {
        var diff = SoftKeyNavigatorListener.mHeightDiff;
        if (diff <= 0) {
            diff = DisplayUtils.getKeyboardHeight(this)
        }
        return diff;
    }

    private fun removeGlobalLayoutListener() {
        try {
            if (getWatchRootView() != null) {
                getWatchRootView()?.apply {
                    viewTreeObserver?.removeOnGlobalLayoutListener(mOnGlobalLayoutListener)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBottomNavigatorChange(showNavigator: Boolean,navigatorHeight : Int) {
        XbLog.d(TAG,"onBottomNavigatorChange showNavigator=$showNavigator, navigatorHeight=$navigatorHeight")
    }

    override fun onSoftKeyDismiss() {
        XbLog.d(TAG,"onSoftKeyDismiss")
        if (isCheckAddSoftKeyListenerChangePadding) {
            getWatchRootView()?.apply {
                setPadding(paddingLeft, paddingTop, paddingRight, mOriPaddingBottom)
            }
        }
    }

    override fun onSoftKeyShow() {
        XbLog.d(TAG,"onSoftKeyShow ori paddingbottom = ${getWatchRootView()?.paddingBottom}")
        if (isCheckAddSoftKeyListenerChangePadding) {
            getWatchRootView()?.apply {
                // Example: with original padding 0 and a measured height of 800, the padding
                // becomes 800 and dismissal restores 0. A nonzero padding here, from the layout or
                // an earlier show, turns adjusting off for good and detaches the listener unless a
                // custom one is needed.
                if (paddingBottom == 0) {
                    setPadding(paddingLeft, paddingTop, paddingRight, getKeyboardHeight())
                } else {
                    isCheckAddSoftKeyListenerChangePadding = false
                    if (!isNeedCustomSoftKeyListener) {
                        removeGlobalLayoutListener()
                    }
                }
                XbLog.d(TAG,"onSoftKeyShow set paddingbottom = $paddingBottom")
            }
        }
    }

}
