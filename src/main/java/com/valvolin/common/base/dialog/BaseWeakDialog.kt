/*
 * Plain dialog counterpart of the weak bottom sheet dialog: cancel and dismiss listeners reach the
 * base class wrapped in weak forwarders. A listener with no other strong holder may be collected,
 * after which its callback is silently skipped.
 */
package com.valvolin.common.base.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface

open class BaseWeakDialog : Dialog {
    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)
    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        super.setOnCancelListener(WeakOnCancelListener(listener))
    }

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        super.setOnDismissListener(WeakOnDismissListener(listener))
    }
}
