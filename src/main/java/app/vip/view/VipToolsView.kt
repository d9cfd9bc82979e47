/*
 * Callback contract for the VipPageConfigInfo result, with the same requestType, isSuccess, data
 * and statusError shape as the other VIP views.
 */
package app.vip.view

import com.valvolin.common.model.VipPageConfigInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * 获取投资工具的回调
 */
interface VipToolsView {
    fun onGetVipToolsInfoResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, vipPageConfigInfo: VipPageConfigInfo? = null, statusError: StatusError? = null)
}
