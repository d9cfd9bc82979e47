/*
 * Callback contract for the VIP page data result: requestType, a success flag, an optional
 * VipPageDataHolder and an optional StatusError.
 */
package app.vip.view

import com.valvolin.common.model.VipPageDataHolder
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * vip页面数据的回调
 */
interface VipPageDataView {
    fun onGetVipPageDataResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, vipPageData: VipPageDataHolder? = null, statusError: StatusError? = null)
}
