package deal.watch.callback

import com.valvolin.common.model.WatchListFollowData
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * position defaults to -1 when no list position is given. requestType defaults to LIST_INIT, which
 * forces isSuccess to be named when requestType is omitted.
 */
interface QuoteWatchFollowCallback {
    /**
     * 获取自选关注结果回调
     * @param requestType HttpRequestType
     * @param isSuccess Boolean
     * @param watchFollow WatchListFollowData
     * @param position Int
     * @param statusError StatusError?
     */
    fun onQueryQuoteWatchFollowResult(
        requestType:HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess:Boolean,
        watchFollow: WatchListFollowData? = null,
        position: Int = -1,
        statusError: StatusError? = null
    )
}
