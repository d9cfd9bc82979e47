/*
 * Receives fund asset allocation results, with requestType defaulting to LIST_INIT and the
 * AssetAllocationModel and StatusError defaulting to null when omitted.
 */
package app.fund.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.AssetAllocationModel

interface FundAssetAllocationListener {
    fun onGetFundAssetAllocationDataResult(
         requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        fundAssetAllocation: AssetAllocationModel? = null,
        statusError: StatusError? = null
    )
}
