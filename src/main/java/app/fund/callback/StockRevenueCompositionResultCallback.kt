/*
 * Receives revenue-composition data as a typed StockRevenueCompositionDataModel, with a success
 * flag and an optional StatusError, where requestType defaults to LIST_INIT and the model to null.
 */
package app.fund.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.StockRevenueCompositionDataModel

/**
 * description：收入构成数据
 */
interface StockRevenueCompositionResultCallback {
    fun onGetStockRevenueCompositionResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        stockRevenueCompositionData: StockRevenueCompositionDataModel? = null,
        statusError: StatusError? = null
    )
}
