/*
 * Receives index ROE results as an IndexRoeDataModel, with requestType defaulting to LIST_INIT and
 * the model and StatusError defaulting to null.
 */
package app.fund.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.IndexRoeDataModel

interface IndexRoeListener {
    fun onGetIndexROEResult(
         requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        indexROEDataModel: IndexRoeDataModel? = null,
        statusError: StatusError? = null
    )
}
