package app.topic.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.TopicListData

/**
 * 话题列表相关回调
 */
interface TopicListCallback {

    /**
     * 获取到话题列表结果
     *
     * @param requestType 请求类型
     * @param isSuccess 是否加载成功
     * @param topicListModel 话题列表信息
     * @param statusError 信息
     */
    fun onGetTopicListResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        topicListModel: TopicListData? = null,
        statusError: StatusError? = null
    )
}
