/*
 * A base bottom sheet dialog that can shift its watched root view up when the soft keyboard opens.
 * If isCheckAddSoftKeyListenerChangePadding is true at onViewCreated, it saves the root's bottom
 * padding and attaches a SoftKeyNavigatorListener built around this fragment to the root's global
 * layouts. onSoftKeyShow sets the keyboard height as bottom padding, and onSoftKeyDismiss restores
 * the saved value. onDestroy detaches the listener.
 */
package com.valvolin.common.base

import android.os.Bundle
import android.view.View
import com.valvolin.common.bottomsheet.CustomBottomSheetDialogFragment
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.view.listener.ISoftKeyNavigatorView
import com.valvolin.common.view.listener.SoftKeyNavigatorListener
import com.valvolin.common.xblog.XbLog

abstract class BaseSoftKeyBottomSheetFragment : CustomBottomSheetDialogFragment(), ISoftKeyNavigatorView {

    private val TAG = "BaseSoftKeyFragment"

    private var mOnGlobalLayoutListener: SoftKeyNavigatorListener<BaseSoftKeyBottomSheetFragment>? = null
    /**
     * Captured once in onViewCreated and written back on every dismiss.
     */
    private var mOriPaddingBottom: Int = 0

    /**
     * Read only in onViewCreated and onDestroy, so it must be set before the view is created to
     * have any effect.
     */
    var isCheckAddSoftKeyListenerChangePadding = false

    private fun addGlobalLayoutListener() {
        getWatchRootView()?.viewTreeObserver?.addOnGlobalLayoutListener(mOnGlobalLayoutListener)
    }

    private fun removeGlobalLayoutListener() {
        try {
            if (getWatchRootView() != null) {
                getWatchRootView()?.viewTreeObserver?.removeOnGlobalLayoutListener(mOnGlobalLayoutListener)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A positive height difference stored on SoftKeyNavigatorListener wins; zero or negative falls
     * back to the DisplayUtils value.
     */
    private fun getKeyboardHeight(): Int {
        if (SoftKeyNavigatorListener.mHeightDiff <= 0) {
            return DisplayUtils.getKeyboardHeight(activity)
        } else {
            return SoftKeyNavigatorListener.mHeightDiff
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isCheckAddSoftKeyListenerChangePadding) {
            if (getWatchRootView() != null) {
                mOriPaddingBottom = getWatchRootView()?.paddingBottom!!
                // Keeps a single listener instance if the view is created again.
                if (mOnGlobalLayoutListener == null) {
                    mOnGlobalLayoutListener = SoftKeyNavigatorListener(this)
                }
                addGlobalLayoutListener()
            }
        }
    }

    override fun onSoftKeyShow() {
        XbLog.d(TAG, "onSoftKeyShow ori paddingbottom = ${getWatchRootView()?.paddingBottom}")
        if (getWatchRootView() != null) {
            // Padding is applied only from zero. If the root started with nonzero bottom padding,
            // the first show detaches the listener instead of padding.
            if (getWatchRootView()?.paddingBottom == 0) {
                getWatchRootView()?.setPadding(getWatchRootView()?.paddingLeft!!,
                        getWatchRootView()?.paddingTop!!,
                        getWatchRootView()?.paddingRight!!,
                        getKeyboardHeight())
            } else {
                removeGlobalLayoutListener()
            }
            XbLog.d(TAG, "onSoftKeyShow set paddingbottom = ${getWatchRootView()?.paddingBottom}")
        }
    }

    override fun onSoftKeyDismiss() {
        XbLog.d(TAG, "onSoftKeyDismiss")
        // Not gated by the flag or by whether show padded, so the saved value is always written
        // back here.
        getWatchRootView()?.setPadding(getWatchRootView()?.paddingLeft!!,
                getWatchRootView()?.paddingTop!!,
                getWatchRootView()?.paddingRight!!,
                mOriPaddingBottom)
    }

    override fun onBottomNavigatorChange(showNavigator: Boolean, navigatorHeight: Int) {
        XbLog.d(TAG, "onBottomNavigatorChange showNavigator=$showNavigator, navigatorHeight=$navigatorHeight")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Mirrors the flag check in onViewCreated, which is the only place the listener is
        // attached.
        if (isCheckAddSoftKeyListenerChangePadding) {
            removeGlobalLayoutListener()
            mOnGlobalLayoutListener = null
        }
    }
}
