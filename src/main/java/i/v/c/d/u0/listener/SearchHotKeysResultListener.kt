/*
 * Callback for hot-key search results. It carries the request type, a success flag, an optional
 * SearchWordListDataModel and an optional StatusError, and every parameter except isSuccess has a
 * default.
 */
package i.v.c.d.u0.listener

import com.valvolin.common.model.SearchWordListDataModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface SearchHotKeysResultListener {

    fun onGetSearchHotKeysResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, searchWordListDataModel: SearchWordListDataModel? = null, statusError: StatusError? = null)
}
