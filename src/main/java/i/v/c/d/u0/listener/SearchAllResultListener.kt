/*
 * Callback through which SearchAllPresenter reports the combined search. On failure allInfo stays
 * null, and statusError is set only for response errors.
 */
package i.v.c.d.u0.listener

import com.valvolin.common.model.SearchResultAllListDataModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface SearchAllResultListener {

    fun onGetSearchAllResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, allInfo: SearchResultAllListDataModel? = null, statusError: StatusError? = null)

}
