/*
 * Delivers watch group data as a WatchGroupDataModel; requestType defaults to LIST_INIT, so
 * omitting it means isSuccess must be named.
 */
package deal.watch.callback

import com.valvolin.common.model.WatchGroupDataModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface WatchGroupDataCallback {

    fun onGetWatchGroupResult(
            requestType:HttpRequestType? = HttpRequestType.LIST_INIT,
            isSuccess:Boolean,
            watchGroupDataModel: WatchGroupDataModel? = null,
            statusError: StatusError? = null
    )
}
