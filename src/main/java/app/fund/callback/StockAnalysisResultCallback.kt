/*
 * Receives stock analysis results as a StockAnalysisDataHolder, with a success flag, an optional
 * StatusError and a requestType that defaults to LIST_INIT.
 */
package app.fund.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.StockAnalysisDataHolder

interface StockAnalysisResultCallback {

    fun onGetStockAnalysisDataResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        stockAnalysisDataHolder: StockAnalysisDataHolder? = null,
        statusError: StatusError? = null
    )

}
