/*
 * Declares the callback for the VIP page's shared data model. The request type defaults to
 * LIST_INIT, and the model and the error default to null.
 */
package home.vip.callback

import com.valvolin.common.model.VipPageCommonDataModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface VipPageCommonDataCallback {
    // 获取会员页公共数据
    fun onGetHomeVipPageCommonDataResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, model: VipPageCommonDataModel? = null, statusError: StatusError? = null);
}
