package app.minetab.callback

import com.valvolin.common.model.PersonalDataCountModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * 获取个人资料回调
 */
interface PersonalDataCountCallback {
    /**
     * 返回请求结果
     */
    fun onGetPersonalDataCountResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
                                     isSuccess: Boolean, personalDataCount: PersonalDataCountModel? = null,
                                     mStatusError: StatusError? = null)
}
