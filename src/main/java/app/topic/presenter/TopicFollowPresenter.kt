/*
 * Follows or unfollows a topic by posting a JSON body, and routes the reply to one of two callback
 * methods chosen by the operation. followTopic and unfollowTopic both go through postFollow, which
 * builds the body. It then hands the request a FollowRequestHandler that keeps the operation,
 * topic id and list position, so the callback can tell which row to update. Errors are shown
 * through BusinessUtils.showError before the failure reaches the callback.
 */
package app.topic.presenter

import app.topic.callback.TopicFollowCallback
import app.util.BusinessUtils
import com.alibaba.fastjson.JSONObject
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil

/**
 * 关注话题相关Presenter
 */
class TopicFollowPresenter(private var callback: TopicFollowCallback?) : BasePresenter<TopicFollowCallback>() {

    /**
     * 关注话题
     *
     * @param topicId 话题ID
     * @param position 点击的话题位置
     */
    fun followTopic(topicId: Long = 0, position: Int = 0) {
        postFollow(topicId, position, true)
    }

    /**
     * 取消关注话题
     *
     * @param topicId 话题ID
     * @param position 点击的话题位置
     */
    fun unfollowTopic(topicId: Long = 0, position: Int = 0) {
        postFollow(topicId, position, false)
    }

    /**
     * 关注/取关话题
     *
     * @param topicId 话题ID
     * @param position 点击的话题位置
     * @param follow 是否关注
     */
    fun postFollow(topicId: Long, position: Int, follow: Boolean) {
        val jsonObject = JSONObject()
        jsonObject["followTopicId"] = topicId.toString()
        // opType encodes the operation as 0 to follow and 1 to unfollow. For example, follow =
        // false with topicId 7 posts followTopicId "7" with opType 1.
        jsonObject["opType"] = if (follow) 0 else 1
        RxRequestUtil.post(RequestUrls.postTopicFollow, jsonObject.toString(), compositeDisposable, FollowRequestHandler(follow, this, topicId, position))
    }

    /**
     * 关注接口请求的处理
     *
     * @param follow 是否关注的操作
     * @param presenter 对应的presenter数据
     * @param topicId 话题ID
     * @param position 点击的话题位置
     */
    class FollowRequestHandler(private val follow: Boolean, private val presenter: TopicFollowPresenter, private val topicId: Long, private val position: Int) :
        RxJsonHttpHandler<Any>() {

        /**
         * Any response body counts as success: the data is ignored, and only the follow flag picks
         * which callback fires.
         */
        override fun onSuccess(data: Any?) {
            if (!follow) {
                presenter.callback?.onPostTopicFollowCancelResult(true, topicId, position)
            } else {
                presenter.callback?.onPostTopicFollowResult(true, topicId, position)
            }
        }

        override fun onResponseError(statusError: StatusError?) {
            BusinessUtils.showError(statusError)
            if (!follow) {
                presenter.callback?.onPostTopicFollowCancelResult(false, topicId, position, statusError)
            } else {
                presenter.callback?.onPostTopicFollowResult(false, topicId, position, statusError)
            }
        }
    }

}
