/*
 * A base MVP fragment with the same keyboard padding behaviour as the bottom sheet variant,
 * started from BaseFragment's onViewCreatedComplete hook. Here the show and dismiss callbacks are
 * also gated by isCheckAddSoftKeyListenerChangePadding, and onSoftKeyShow may clear that flag for
 * good. isNeedCustomSoftKeyListener decides whether the layout listener stays attached after that.
 * onDestroy detaches whatever listener exists. It also offers a helper that hides the keyboard for
 * an EditText.
 */
package com.valvolin.common.base

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.view.listener.ISoftKeyNavigatorView
import com.valvolin.common.view.listener.SoftKeyNavigatorListener
import com.valvolin.common.xblog.XbLog

abstract class BaseSoftKeyFragment<V, T : BasePresenter<V>> : BaseFragment<V, T>(), ISoftKeyNavigatorView {

    private val TAG = "BaseSoftKeyFragment"

    //是否监听软键盘改变paddingBottom 值
    var isCheckAddSoftKeyListenerChangePadding = false
    /**
     * When true, a nonzero padding on show stops padding changes but leaves the layout listener
     * attached.
     */
    var isNeedCustomSoftKeyListener = false
    /**
     * Star projection lets the listener be typed for any presenter and view subclass.
     */
    private var mOnGlobalLayoutListener: SoftKeyNavigatorListener<BaseSoftKeyFragment<*, *>>? = null
    private var mOriPaddingBottom: Int = 0

    /**
     * Hides the input method using the EditText's window token. Flags 0 asks for no extra hide
     * conditions.
     */
    fun hideSoftKeyboard(editText: EditText?) {
        val imm: InputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText?.windowToken, 0)
    }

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
     * Same source order as the bottom sheet: a positive stored difference, otherwise the
     * DisplayUtils height.
     */
    private fun getKeyboardHeight(): Int {
        if (SoftKeyNavigatorListener.mHeightDiff <= 0) {
            return DisplayUtils.getKeyboardHeight(activity)
        } else {
            return SoftKeyNavigatorListener.mHeightDiff
        }
    }

    /**
     * Hooked after BaseFragment finishes view setup, so the flag must be set before that point.
     */
    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        if (isCheckAddSoftKeyListenerChangePadding) {
            if (getWatchRootView() != null) {
                mOriPaddingBottom = getWatchRootView()?.paddingBottom!!
                if (mOnGlobalLayoutListener == null) {
                    mOnGlobalLayoutListener = SoftKeyNavigatorListener(this)
                }
                addGlobalLayoutListener()
            }
        }
    }

    override fun onSoftKeyShow() {
        XbLog.d(TAG, "onSoftKeyShow ori paddingbottom = ${getWatchRootView()?.paddingBottom}")
        if (isCheckAddSoftKeyListenerChangePadding) {
            if (getWatchRootView() != null) {
                // Only a zero bottom padding is replaced. For example, a root with padding 16 is
                // left as is and the flag is cleared.
                if (getWatchRootView()?.paddingBottom == 0) {
                    getWatchRootView()?.setPadding(getWatchRootView()?.paddingLeft!!,
                            getWatchRootView()?.paddingTop!!,
                            getWatchRootView()?.paddingRight!!,
                            getKeyboardHeight())
                } else {
                    // Clearing the flag makes later show and dismiss callbacks
                    // leave padding and the listener alone.
                    isCheckAddSoftKeyListenerChangePadding = false
                    if (isNeedCustomSoftKeyListener == false) {
                        removeGlobalLayoutListener()
                    }
                }
                XbLog.d(TAG, "onSoftKeyShow set paddingbottom = ${getWatchRootView()?.paddingBottom}")
            }
        }
    }

    override fun onSoftKeyDismiss() {
        XbLog.d(TAG, "onSoftKeyDismiss")
        // Once show has cleared the flag, dismiss no longer restores the saved padding.
        if (isCheckAddSoftKeyListenerChangePadding) {
            getWatchRootView()?.setPadding(getWatchRootView()?.paddingLeft!!,
                    getWatchRootView()?.paddingTop!!,
                    getWatchRootView()?.paddingRight!!,
                    mOriPaddingBottom)
        }
    }

    override fun onBottomNavigatorChange(showNavigator: Boolean, navigatorHeight: Int) {
        XbLog.d(TAG, "onBottomNavigatorChange showNavigator=$showNavigator, navigatorHeight=$navigatorHeight")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Checks the listener rather than the flag. The flag may be cleared while the listener
        // stays attached because isNeedCustomSoftKeyListener is true.
        if (mOnGlobalLayoutListener != null) {
            removeGlobalLayoutListener()
            mOnGlobalLayoutListener = null
        }
    }
}
