package app.course.view

import com.valvolin.common.model.LiveStateModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * A false result without a statusError means the request succeeded but returned no model.
 */
interface LiveStateView {

    /**
     * 直播状态请求结果
     * @param requestType http请求类型
     * @param isSuccess 是否获取成功
     * @param liveStateModel liveStateModel
     */
    fun onGetLiveStateResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, liveStateModel: LiveStateModel? = null, statusError: StatusError? = null)
}
