/*
 * Declares the VIP-order result callback, which returns the product as a CommodityInfo; the
 * request type defaults to LIST_INIT.
 */
package app.live.callback2

import com.valvolin.common.model.CommodityInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface LiveVipOrderCallback {
    fun onGetLiveVipOrderResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        liveVipOrderProductionInfo: CommodityInfo? = null,
        statusError: StatusError? = null
    )
}
