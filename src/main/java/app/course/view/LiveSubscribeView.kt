package app.course.view

import com.valvolin.common.network.entity.StatusError

/**
 * liveSn and position come back unchanged from postLiveSubscribe, so the caller can update that
 * row.
 */
interface LiveSubscribeView {

    /**
     * 提交直播间订阅请求结果
     * @param isSuccess 是否获取成功
     * @param liveSn 直播间唯一标识
     * @param position 在列表的位置
     * @param statusError 错误原始
     */
    fun onPostLiveSubscribeResult(isSuccess: Boolean, liveSn: String? = null, position: Int = -1, statusError: StatusError? = null)
}
