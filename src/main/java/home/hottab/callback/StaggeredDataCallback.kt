/*
 * Declares the callback for a list of StaggeredInfo items. The request type defaults to LIST_INIT,
 * and the list and the error default to null.
 */
package home.hottab.callback

import com.valvolin.common.model.StaggeredInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface StaggeredDataCallback {
    fun onGetStaggeredDataResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, staggeredInfoList: List<StaggeredInfo>? = null, statusError: StatusError? = null);
}
