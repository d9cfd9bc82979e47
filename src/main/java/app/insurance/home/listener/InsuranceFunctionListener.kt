/*
 * Callback that receives the function grid load result: the request type it began with, a success
 * flag, and either the grid or the error.
 */
package app.insurance.home.listener

import com.valvolin.common.model.XbGridFunctionListDataModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface InsuranceFunctionListener {
    fun onGetInsuranceFunctionResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        insuranceFunctionListDataModel: XbGridFunctionListDataModel? = null,
        statusError: StatusError? = null
    )
}
