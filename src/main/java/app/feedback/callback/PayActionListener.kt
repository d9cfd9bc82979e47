/*
 * Payment flow callbacks: dismiss, cancel, success-flagged confirm and state results, and pay
 * method or background taps whose models may be null.
 */
package app.feedback.callback

import com.valvolin.common.model.PayMethod
import com.valvolin.fq.model.LivePushActivityInfo

interface PayActionListener {

    fun onDismiss()

    fun onPayMethodChanged(payMethod: PayMethod?, model: LivePushActivityInfo?)

    fun onBgImageClick(model: LivePushActivityInfo? = null, payMethod: PayMethod? = null)

    fun onPayStateChanged(success: Boolean, canReloadPayOrder: Boolean)

    fun onPayConfirm(success: Boolean, payMethod: PayMethod?, model: LivePushActivityInfo?)

    fun onPayCancel()
}
