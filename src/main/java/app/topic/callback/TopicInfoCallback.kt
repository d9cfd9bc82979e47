package app.topic.callback

import com.valvolin.common.model.TopicDetailInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * 话题详情信息回调
 */
interface TopicInfoCallback {

    /**
     * 获取到话题详情信息结果
     *
     * @param requestType 请求类型
     * @param isSuccess 是否成功
     * @param topicInfo 话题详情信息
     * @param statusError 错误信息
     */
    fun onGetTopicInfoResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        topicInfo: TopicDetailInfo? = null,
        statusError: StatusError? = null
    )
}
