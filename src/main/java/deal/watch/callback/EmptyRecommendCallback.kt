package deal.watch.callback

import com.valvolin.common.model.DealFundProductItemData
import com.valvolin.common.model.DealStockProductItemData
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * Both recommendation results default requestType to HttpRequestType.LIST_INIT. Because
 * requestType comes before the required isSuccess, a caller that omits requestType must pass
 * isSuccess by name. Each list defaults to null.
 */
interface EmptyRecommendCallback {
    /**
     * 股票空状态推荐
     * @param requestType HttpRequestType?
     * @param isSuccess Boolean
     * @param stockRecommendDataList List<DealStockProductItemData>?
     * @param statusError StatusError?
     */
    fun onGetStockEmptyRecommendResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        stockRecommendDataList: List<DealStockProductItemData>? = null,
        statusError: StatusError? = null
    )

    /**
     * 基金空状态推荐
     * @param requestType HttpRequestType?
     * @param isSuccess Boolean
     * @param fundRecommendDataList List<DealFundProductItemData>?
     * @param statusError StatusError?
     */
    fun onGetFundEmptyRecommendResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        fundRecommendDataList: List<DealFundProductItemData>? = null,
        statusError: StatusError? = null
    )
}
