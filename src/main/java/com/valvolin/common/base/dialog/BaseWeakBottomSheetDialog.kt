/*
 * Bottom sheet dialog that hands cancel and dismiss listeners to its base class only through
 * weak-reference wrappers, so the dialog does not keep them alive. Both setters wrap whatever they
 * are given, including null. A wrapped listener fires only while some other object still holds it
 * strongly.
 */
package com.valvolin.common.base.dialog

import android.content.Context
import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetDialog

open class BaseWeakBottomSheetDialog : BottomSheetDialog {
    constructor(context: Context) : super(context)
    constructor(context: Context, theme: Int) : super(context, theme)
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
