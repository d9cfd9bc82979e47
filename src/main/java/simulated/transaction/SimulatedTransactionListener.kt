/*
 * Declares the two callbacks a simulated trading contest screen receives: one for a join request
 * and one for the contest list.
 */
package simulated.transaction

import com.valvolin.common.model.SimulatedTransactionJoinModel
import com.valvolin.common.model.SimulatedTransactionModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * ClassName:      SimulatedTransactionListener
 * Description:    模拟交易比赛活动回调接口
 */
interface SimulatedTransactionListener {
    /**
     * Carries no requestType, and resultInfo may be null even when isSuccess is true.
     */
    fun onGetSimulatedTransactionJoinResult(isSuccess: Boolean, resultInfo: SimulatedTransactionJoinModel? = null, statusError: StatusError? = null)

    /**
     * dataList is a MutableList, so the receiver may change it.
     */
    fun onGetSimulatedTransactionListResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, dataList: MutableList<SimulatedTransactionModel>? = null, statusError: StatusError? = null)
}
