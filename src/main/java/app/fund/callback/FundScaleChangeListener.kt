/*
 * Receives fund scale change results as a FundScaleChangeModel; a caller can pass isSuccess alone,
 * leaving requestType as LIST_INIT and the rest null.
 */
package app.fund.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.FundScaleChangeModel

interface FundScaleChangeListener {
    fun onGetFundScaleChangeDataResult(
         requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        model: FundScaleChangeModel? = null,
        statusError: StatusError? = null
    )
}
