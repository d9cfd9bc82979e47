/*
 * Holds the chosen PayMethod; it is mutable and starts from a fixed default constant.
 */
package order.card

import com.valvolin.common.model.PayMethod

class PayMethodSelection(var selectPayMethod: PayMethod = PayMethod.WECHAT) {
}
