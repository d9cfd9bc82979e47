/*
 * Receives two separate fund results: a list of FundProductNav entries and a FundPerformance
 * object. Both methods have the same shape, and each defaults requestType to LIST_INIT and its
 * payload and error to null.
 */
package app.fund.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.FundPerformance
import com.valvolin.model.FundProductNav

interface FundNavPerformanceListener {
    fun onGetFundNavDataResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        navList: List<FundProductNav>? = null,
        statusError: StatusError? = null
    )

    fun onGetFundPerformanceDataResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        fundPerformance: FundPerformance? = null,
        statusError: StatusError? = null
    )
}
