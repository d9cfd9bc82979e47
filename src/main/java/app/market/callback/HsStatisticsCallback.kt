/*
 * Reports the result of loading Hs statistics back to a view; requestType defaults to LIST_INIT
 * and the model and error default to null, so failures can omit them.
 */
package app.market.callback

import com.valvolin.common.model.MarketHsStatisticsDataModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface HsStatisticsCallback {
    fun onGetHsStatisticsInfoResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean,
                            marketHsStatisticsDataModel: MarketHsStatisticsDataModel? = null,
                            statusError: StatusError? = null)
}
