/*
 * Receives stock valuation results as a StockValuationDataModel; a caller can pass isSuccess
 * alone, leaving requestType as LIST_INIT and the model and error null.
 */
package app.fund.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.StockValuationDataModel

interface StockValuationListener {
    fun onGetStockValuationResult(
         requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
         isSuccess: Boolean,
         stockValuationDataModel: StockValuationDataModel? = null,
         statusError: StatusError? = null
    )
}
