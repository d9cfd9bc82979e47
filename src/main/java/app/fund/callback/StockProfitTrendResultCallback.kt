/*
 * Receives profit-trend data as a raw Gson JsonObject, with a success flag and an optional
 * StatusError, where requestType defaults to LIST_INIT.
 */
package app.fund.callback

import com.google.gson.JsonObject
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * description：盈利趋势数据
 */
interface StockProfitTrendResultCallback {

    fun onGetStockProfitTrendResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        stockProfitTrendDataModel: JsonObject? = null,
        statusError: StatusError? = null
    )
}
