/*
 * Receives batch stock results, either success with items or failure with null items and an
 * optional StatusError. requestType defaults to LIST_INIT.
 */
package app.deal.view

import com.valvolin.common.model.DealStockProductItemData
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * `StockDataPresenter` 回调接口。表示股票行情数据的批量加载。
 */
interface StockDataView {
    fun onGetStockDataBatchResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        success: Boolean,
        items: MutableList<DealStockProductItemData>? = null,
        statusError: StatusError? = null
    )
}
