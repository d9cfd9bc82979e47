/*
 * Receives a RelateFundModel result, where requestType defaults to LIST_INIT and the model and
 * error default to null, so a failure report can leave out the model.
 */
package app.fund.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.RelateFundModel

/**
 * description：关联基金Callback
 */
interface RelateFundResultCallback {
    fun onGetRelateFundModelDataResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        relateFundModel: RelateFundModel? = null,
        statusError: StatusError? = null
    )
}
