package app.publish.callback

import com.valvolin.common.network.entity.StatusError

/**
 * 发布帖子结果监听接口
 */
interface PostPublishCallback {
    /**
     * 发布帖子结果
     * @param isSuccess 是否成功
     * @param postId 帖子id
     * @param statusError 失败原因
     */
    fun onPostPublishResult(isSuccess: Boolean, postId: Long = 0, statusError: StatusError? = null)
}
