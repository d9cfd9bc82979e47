package app.topic.callback

import com.valvolin.common.network.entity.StatusError

/**
 * 关注话题相关回调
 */
interface TopicFollowCallback {

    /**
     * 获取到关注话题结果
     *
     * @param isSuccess 是否成功
     * @param topicId 话题ID
     * @param position 话题列表位置
     * @param statusError 错误信息
     */
    fun onPostTopicFollowResult(isSuccess: Boolean, topicId: Long = 0, position: Int = 0, statusError: StatusError? = null)

    /**
     * 获取到取关关注话题结果
     *
     * @param isSuccess 是否成功
     * @param topicId 话题ID
     * @param position 话题列表位置
     * @param statusError 错误信息
     */
    fun onPostTopicFollowCancelResult(isSuccess: Boolean, topicId: Long = 0, position: Int = 0, statusError: StatusError? = null)
}
