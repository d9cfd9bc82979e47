/*
 * Receives the outcome of a bond rate load: the request type, a success flag, and optionally the
 * page data or a status error.
 */
package app.market.callback

import com.valvolin.common.model.BoundRatePageData
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface BondRateCallback {
    fun onGetBondRateResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean,
                            bondRateDataModel: BoundRatePageData? = null,
                            statusError: StatusError? = null)
}
