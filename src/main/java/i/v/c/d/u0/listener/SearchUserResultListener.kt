/*
 * Callback for user search results. It carries the request type, a success flag, an optional user
 * list and an optional StatusError.
 */
package i.v.c.d.u0.listener

import com.valvolin.common.model.SearchResultUserInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface SearchUserResultListener {

    fun onGetSearchUserResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, userInfoList: List<SearchResultUserInfo>? = null, statusError: StatusError? = null)
}
