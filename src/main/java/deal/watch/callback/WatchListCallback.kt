package deal.watch.callback

import com.valvolin.common.model.WatchProductCodeData
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * requestType defaults to LIST_INIT. Because it comes before isSuccess, a caller that omits it
 * must name isSuccess. watchDataList may be null.
 */
interface WatchListCallback {
    /**
     * 获取自选列表数据结果回调
     * @param requestType HttpRequestType
     * @param isSuccess Boolean true or false
     * @param watchDataList List<WatchProductCodeData>
     * @param statusError StatusError?
     */
    fun onGetWatchListResult(
        requestType:HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess:Boolean,
        watchDataList: List<WatchProductCodeData>? = null,
        statusError: StatusError? = null
    )
}
