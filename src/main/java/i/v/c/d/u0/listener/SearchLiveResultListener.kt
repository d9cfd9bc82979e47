/*
 * Callback for live search results. It carries the request type, a success flag, an optional list
 * and an optional error.
 */
package i.v.c.d.u0.listener

import com.valvolin.common.model.SearchResultLiveInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface SearchLiveResultListener {

    fun onGetSearchLiveResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, liveInfoList: List<SearchResultLiveInfo>? = null, statusError: StatusError? = null)

}
