/*
 * Forwards cancel events to a weakly held listener, and does nothing once that listener is
 * collected or if it was null.
 */
package com.valvolin.common.base.dialog

import android.content.DialogInterface
import java.lang.ref.WeakReference

class WeakOnCancelListener(real: DialogInterface.OnCancelListener?) : DialogInterface.OnCancelListener {
    private val mRef = WeakReference(real)

    override fun onCancel(dialog: DialogInterface) {
        mRef.get()?.onCancel(dialog)
    }
}
