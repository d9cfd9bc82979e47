/*
 * Receives the PayMethod chosen when a selection is made.
 */
package i.v.c.d.l0.callback

import com.valvolin.common.model.PayMethod

/**
 * 支付方式回调
 */
interface PayMethodListener {
    fun onPayMethodSelected(selectedMethod: PayMethod)
}
