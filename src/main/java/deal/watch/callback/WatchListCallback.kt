package deal.watch.callback

import com.valvolin.common.model.QuariLixProductCodeData
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * requestType defaults to LIST_INIT. Because it comes before isSuccess, a caller that omits it
 * must name isSuccess. quariLixDataList may be null.
 */
interface WatchListCallback {
    /**
     * 获取自选列表数据结果回调
     * @param requestType HttpRequestType
     * @param isSuccess Boolean true or false
     * @param quariLixDataList List<QuariLixProductCodeData>
     * @param statusError StatusError?
     */
    fun onGetQuariLixListResult(
        requestType:HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess:Boolean,
        quariLixDataList: List<QuariLixProductCodeData>? = null,
        statusError: StatusError? = null
    )
}
