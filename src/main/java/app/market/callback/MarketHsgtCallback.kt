/*
 * Receives Hsgt top-10 results from MarketHsgtPresenter: a success flag, the echoed request type,
 * and the data model or a StatusError, both null by default.
 */
package app.market.callback

import com.valvolin.common.model.MarketHsgtDataModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface MarketHsgtCallback {
    fun onGetMarketHsgtInfoResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean,
                                  marketHsgtDataModel: MarketHsgtDataModel? = null,
                                  statusError: StatusError? = null)
}
