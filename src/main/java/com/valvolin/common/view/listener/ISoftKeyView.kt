/*
 * Callbacks for soft keyboard show and dismiss, plus the root view to watch.
 */
package com.valvolin.common.view.listener

import android.view.View

interface ISoftKeyView {
    fun onSoftKeyDismiss()
    fun onSoftKeyShow()
    fun getWatchRootView(): View?
}
