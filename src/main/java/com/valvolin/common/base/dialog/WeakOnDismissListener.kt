/*
 * Relays dismiss callbacks to a listener kept only by weak reference, and drops the call if the
 * listener is gone or null.
 */
package com.valvolin.common.base.dialog

import android.content.DialogInterface
import java.lang.ref.WeakReference

class WeakOnDismissListener(real: DialogInterface.OnDismissListener?): DialogInterface.OnDismissListener {
    private val mRef = WeakReference(real)

    override fun onDismiss(dialog: DialogInterface?) {
        mRef.get()?.onDismiss(dialog)
    }
}
