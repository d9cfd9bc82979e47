/*
 * Receives fund holding results; the FundHoldingDataHolder is non-null and has no default, so a
 * caller must pass one even when isSuccess is false.
 */
package app.fund.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.FundHoldingDataHolder

interface FundHoldingListener {
    fun onGetFundHoldingDataResult(
         requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        fundHoldingDataHolder: FundHoldingDataHolder,
        statusError: StatusError? = null
    )
}
