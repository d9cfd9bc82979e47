/*
 * Receives index yield results as an IndexDivYieldDataModel, with requestType defaulting to
 * LIST_INIT and the model and error defaulting to null.
 */
package app.fund.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.IndexDivYieldDataModel

interface IndexYieldListener {
    fun onGetIndexYieldResult(
         requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        indexDivYieldDataModel: IndexDivYieldDataModel? = null,
        statusError: StatusError? = null
    )
}
