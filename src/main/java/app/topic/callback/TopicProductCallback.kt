package app.topic.callback

import com.valvolin.common.model.TopicProductInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * 话题上架商品相关回调
 */
interface TopicProductCallback {

    /**
     * 获取到话题上架商品结果
     *
     * @param requestType 请求类型
     * @param isSuccess 是否成功
     * @param statusError 错误信息
     */
    fun onGetTopicProductResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        topicProductInfo: TopicProductInfo? = null,
        statusError: StatusError? = null
    )
}
