package app.topic.callback

import com.valvolin.common.model.TopicLiveInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * 话题直播相关回调
 */
interface TopicLiveCallback {

    /**
     * 获取到话题直播数据结果
     *
     * @param requestType 请求类型
     * @param isSuccess 是否成功
     * @param topicLiveInfo 话题直播信息
     * @param statusError 错误信息
     */
    fun onGetTopicLiveDataResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        topicLiveInfo: TopicLiveInfo? = null,
        statusError: StatusError? = null
    )
}
