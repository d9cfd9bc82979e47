package deal.watch.callback

import com.valvolin.common.model.DealProductNormalDataInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * requestType defaults to LIST_INIT before the required isSuccess, so isSuccess must be named when
 * requestType is omitted. productList may be null.
 */
interface QuoteProductsCallback {
    /**
     * 查询产品行情列表结果回调
     * @param requestType HttpRequestType?
     * @param isSuccess Boolean
     * @param productList List<DealProductNormalDataInfo>?
     * @param statusError StatusError?
     */
    fun onQueryQuoteProductsResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        productList: List<DealProductNormalDataInfo>? = null,
        statusError: StatusError? = null
    )
}
