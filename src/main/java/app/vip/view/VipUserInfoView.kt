/*
 * Callback for VipUserInfoPresenter; model arrives only with isSuccess true, and statusError only
 * when the server reported an error.
 */
package app.vip.view

import com.valvolin.common.model.ContentMeterDataModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * 获取vip用户信息的回调
 */
interface VipUserInfoView {
    fun onGetVipPageUserInfoResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, model: ContentMeterDataModel? = null, statusError: StatusError? = null)
}
