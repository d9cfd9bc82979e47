/*
 * Wraps one SimulatedTransactionModel with an isGoneViewLine flag, false by default.
 */
package simulated.transaction

import com.valvolin.common.model.SimulatedTransactionModel

class SimulatedTransactionItem(var item: SimulatedTransactionModel? = null, var isGoneViewLine:Boolean = false) {
}
