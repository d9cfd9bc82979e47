/*
 * Receives fund industry results as an IndustryAllocationModel, with requestType defaulting to
 * LIST_INIT and the model and error defaulting to null.
 */
package app.fund.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.IndustryAllocationModel

interface FundIndustryListener {
    fun onGetFundIndustryDataResult(
         requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        model: IndustryAllocationModel? = null,
        statusError: StatusError? = null
    )
}
