/*
 * Receives fund indicator results; the success flag, the nullable FundIndicator and the
 * StatusError are passed separately, and omitted values default to null.
 */
package app.fund.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.FundIndicator

interface FundIndicatorListener {
    fun onGetFundIndicatorDataResult(
         requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
         isSuccess: Boolean,
         fundIndicator: FundIndicator? = null,
         statusError: StatusError? = null
    )
}
