/*
 * Declares the callback for the VIP tab list, delivered as a HomeVipTabDataHolder. The request
 * type defaults to LIST_INIT.
 */
package home.vip.callback

import com.valvolin.common.model.HomeVipTabDataHolder
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface HomeVipTabListCallback {
    // 获取tab列表数据
    fun onGetHomeVipTabDatListResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, homeVipTabDataHolder: HomeVipTabDataHolder? = null, statusError: StatusError? = null);
}
