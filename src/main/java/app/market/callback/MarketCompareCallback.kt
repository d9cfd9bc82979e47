/*
 * Delivers a market compare load result to its implementer: a success flag with a
 * MarketCompareDataModel on success, or possibly a StatusError on failure.
 */
package app.market.callback

import com.valvolin.common.model.MarketCompareDataModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface MarketCompareCallback {
    fun onGetMarketCompareInfoResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean,
                                     marketBigSmallCompareDataModel: MarketCompareDataModel? = null,
                                     statusError: StatusError? = null)
}
