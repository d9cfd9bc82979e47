/*
 * Delivers WatchCardDataModel results with a success flag and optional StatusError; callers that
 * skip requestType, defaulting to LIST_INIT, must name isSuccess.
 */
package deal.watch.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.WatchCardDataModel

interface WatchIndexCardCallback {
    /**
     * 首页自选卡片结果回调
     * @param requestType HttpRequestType?
     * @param isSuccess Boolean
     * @param statusError StatusError?
     */
    fun onGetWatchIndexCardResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        watchCardDataModel: WatchCardDataModel? = null,
        statusError: StatusError? = null
    )
}
