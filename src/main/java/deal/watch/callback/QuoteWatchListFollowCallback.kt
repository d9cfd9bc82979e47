package deal.watch.callback

import com.valvolin.common.model.WatchListFollowListDataModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * Omitting requestType reports LIST_INIT and requires passing isSuccess by name. model and
 * statusError default to null.
 */
interface QuoteWatchListFollowCallback {
    /**
     * 自选列表关注结果回调
     * @param requestType HttpRequestType
     * @param isSuccess Boolean
     * @param model WatchListFollowListDataModel
     * @param statusError StatusError?
     */
    fun onQueryQuoteWatchListFollowResult(
        requestType:HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess:Boolean,
        model: WatchListFollowListDataModel? = null,
        statusError: StatusError? = null
    )
}
