/*
 * Receives top position results for a fund in two variants, bond and stock, both typed as
 * TopPositionModel. An implementer tells them apart only by which method is called, not by the
 * payload type.
 */
package app.fund.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.TopPositionModel

interface FundTopPositionListener {
    fun onGetFundBondTopPositionDataResult(
         requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
         isSuccess: Boolean,
         bondTopPosition: TopPositionModel? = null,
         statusError: StatusError? = null
    )

    fun onGetFundStockTopPositionDataResult(
         requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
         isSuccess: Boolean,
         stockTopPosition: TopPositionModel? = null,
         statusError: StatusError? = null
    )
}
