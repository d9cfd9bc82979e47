/*
 * Receives cash-flow data as a raw Gson JsonObject, with a success flag and an optional
 * StatusError, where requestType defaults to LIST_INIT.
 */
package app.fund.callback

import com.google.gson.JsonObject
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * description：现金流分析数据
 */
interface StockCashFlowResultCallback {

    fun onGetStockCashFlowDataResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        stockCashFlowData: JsonObject? = null,
        statusError: StatusError? = null
    )

}
