/*
 * Receives batch fund results: success with an item list, or failure with null items and an
 * optional StatusError. A caller that omits requestType gets LIST_INIT.
 */
package app.deal.view

import com.valvolin.common.model.DealFundProductItemData
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * `FundDataPresenter` 回调界面。表示基金数据的批量加载；
 * view 层期望返回领域模型列表，其中每项是 `DealFundProductItemData`。
 */
interface FundDataView {
    fun onGetFundDataBatchResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        success: Boolean,
        items: MutableList<DealFundProductItemData>? = null,
        statusError: StatusError? = null
    )
}
