package app.topic.callback

import com.valvolin.common.model.TopicTabInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * 话题页面Tab数据相关回调
 */
interface TopicTabCallback {

    /**
     * 获取到话题页面Tab数据结果
     *
     * @param requestType 请求类型
     * @param isSuccess 是否成功
     * @param statusError 错误信息
     */
    fun onGetTopicTabDataResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        topicTabInfo: TopicTabInfo? = null,
        statusError: StatusError? = null
    )
}
