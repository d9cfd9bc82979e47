/*
 * One listener for four kinds of market results: market info, real-time data, the Ipo calendar and
 * the market profile. Each arrives through its own method with a success flag and an optional
 * payload or StatusError. Every result method except the real-time one also echoes back a request
 * type, which defaults to LIST_INIT.
 */
package app.market.callback

import com.valvolin.common.model.IpoCalender
import com.valvolin.common.model.MarketPageDataModel
import com.valvolin.common.model.MarketProfileDataModel
import com.valvolin.common.model.PackedRealTime
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface MarketDataCallback {

    /**
     * This is the only method here that returns data to its caller instead of receiving a result.
     */
    fun getProductList(): List<String>

    fun onGetMarketInfoResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean,
                              marketInfo: MarketPageDataModel? = null,
                              statusError: StatusError? = null)

    fun onGetRealTimeResult(isSuccess: Boolean, packedRealTime: PackedRealTime? = null, statusError: StatusError? = null)

    fun onGetIpoCalenderResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean,
                                                      ipoCalender: IpoCalender? = null,
                                                      statusError: StatusError? = null)


    fun onGetMarketProfileInfoResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean,
                                     marketProfileDataModel: MarketProfileDataModel? = null,
                                     statusError: StatusError? = null)
}
