/*
 * Two results arrive here, real-time quotes and stock detail, each with a success flag and
 * optional error; implementers must also provide productList.
 */
package deal.watch.callback

import com.valvolin.common.model.DealStockDetailData
import com.valvolin.common.model.PackedRealTime
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface StockRealTimeCallback {
    /**
     * 获取正股行情数据回调
     * @param isSuccess Boolean
     * @param packedRealTime PackedRealTime?
     * @param statusError StatusError?
     */
    fun onGetRealTimeResult(
        isSuccess: Boolean,
        packedRealTime: PackedRealTime? = null,
        statusError: StatusError? = null
    )

    /**
     * 需要行情数据的股票列表
     * @return List<String>
     */
    val productList: List<String>

    /**
     * Omitting requestType, which defaults to LIST_INIT, forces isSuccess to be passed by name.
     */
    fun onGetStockListDetailDataResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        stockDetailData: DealStockDetailData? = null,
        statusError: StatusError? = null
    )
}
