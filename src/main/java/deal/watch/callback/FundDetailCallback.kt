package deal.watch.callback

import com.valvolin.common.model.DealFundDetailData
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * Both results default requestType to LIST_INIT ahead of isSuccess, so callers that omit it must
 * name isSuccess. The group result also takes productCode and a position that defaults to -1.
 */
interface FundDetailCallback {
    /**
     * 获取观察列表中基金详情
     * @param requestType HttpRequestType?
     * @param isSuccess Boolean
     * @param fundDetailData DealFundDetailData?
     * @param statusError StatusError?
     */
    fun onGetFundListDetailDataResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        fundDetailData: DealFundDetailData? = null,
        statusError: StatusError? = null
    )

    /**
     * 获取基金组合详情
     * @param requestType HttpRequestType?
     * @param isSuccess Boolean
     * @param productCode String?
     * @param position Int
     * @param fundGroupDetailData DealFundDetailData?
     * @param statusError StatusError?
     */
    fun onGetFundGroupDetailDataResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        productCode: String? = null,
        position: Int = -1,
        fundGroupDetailData: DealFundDetailData? = null,
        statusError: StatusError? = null
    )

}
