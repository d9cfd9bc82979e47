package app.course.view

import com.valvolin.common.network.entity.StatusError

/**
 * liveSn and position identify the row to update; position defaults to -1.
 */
interface LiveSubscribeQueryView {

    /**
     * 查询直播间是否订阅结果
     * @param isSuccess 是否获取成功
     * @param liveSn 直播间唯一标识
     * @param position 在列表的位置
     * @param isSubscribed 是否已订阅
     * @param statusError 错误原始
     */
    fun onGetLiveSubscribeQueryResult(isSuccess: Boolean, liveSn: String? = null, position: Int = -1, isSubscribed: Boolean = false, statusError: StatusError? = null)
}
