/*
 * Callback through which SearchDealPresenter reports a page of deals. The defaults let it omit the
 * list and the error on failure.
 */
package i.v.c.d.u0.listener

import com.valvolin.common.model.SearchResultDealInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface SearchDealResultListener {

    fun onGetSearchDealResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, dealInfoList: List<SearchResultDealInfo>? = null, statusError: StatusError? = null)
}
