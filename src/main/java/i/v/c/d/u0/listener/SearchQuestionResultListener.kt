/*
 * Callback for question search results. Only isSuccess has no default, so callers may omit the
 * type, the list and the error.
 */
package i.v.c.d.u0.listener

import com.valvolin.common.model.SearchResultQuestionInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface SearchQuestionResultListener {

    fun onGetSearchQuestionResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, questionInfoList: List<SearchResultQuestionInfo>? = null, statusError: StatusError? = null)

}
