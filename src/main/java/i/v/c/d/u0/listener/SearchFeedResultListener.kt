/*
 * Callback through which SearchFeedPresenter reports a page of feed results. On failure
 * feedInfoList stays null, and statusError may be set.
 */
package i.v.c.d.u0.listener

import com.valvolin.common.model.SearchResultFeedInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface SearchFeedResultListener {

    fun onGetSearchFeedResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, feedInfoList: List<SearchResultFeedInfo>? = null, statusError: StatusError? = null)

}
