/*
 * Receives balance-sheet data as a raw Gson JsonObject, with a success flag and an optional
 * StatusError, where requestType defaults to LIST_INIT.
 */
package app.fund.callback

import com.google.gson.JsonObject
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface StockBalanceSheetResultCallback {
    fun onGetStockBalanceSheetDataResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        stockBalanceSheetData: JsonObject? = null,
        statusError: StatusError? = null
    )
}
