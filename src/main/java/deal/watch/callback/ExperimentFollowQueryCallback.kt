package deal.watch.callback

import com.valvolin.common.model.WatchListFollowData
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * Omitting requestType reports LIST_INIT, and isSuccess must then be passed by name. data stays
 * null unless it is supplied.
 */
interface ExperimentFollowQueryCallback {
    /**
     * 模拟关注列表数据结果回调
     * @param requestType HttpRequestType
     * @param isSuccess Boolean true or false
     * @param data WatchListFollowData
     * @param statusError StatusError?
     */
    fun onQueryExperimentFollowResult(
        requestType:HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess:Boolean,
        data: WatchListFollowData? = null,
        statusError: StatusError? = null
    )
}
