/*
 * Fetches live data for one topic with a GET request keyed by topicId and tracked by
 * compositeDisposable. The result goes to onGetTopicLiveDataResult together with the caller's
 * requestType.
 */
package app.topic.presenter

import app.topic.callback.TopicLiveCallback
import app.util.BusinessUtils
import com.valvolin.common.model.TopicLiveInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import java.util.HashMap

/**
 * 话题直播数据的Presenter类
 */
class TopicLivePresenter(private var callback: TopicLiveCallback?) : BasePresenter<TopicLiveCallback>() {

    /**
     * 加载话题直播数据
     *
     * @param requestType 请求类型
     * @param topicId 话题ID
     */
    fun loadTopicLive(requestType: HttpRequestType?, topicId: Long) {
        val params = HashMap<String, String>()
        params["topicId"] = topicId.toString()
        RxRequestUtil.get(RequestUrls.getTopicLiveData, params, compositeDisposable, object : RxJsonHttpHandler<TopicLiveInfo>() {
            override fun onSuccess(data: TopicLiveInfo?) {
                // Only a null body or null items means failure. An empty items list still counts
                // as success, unlike the topic list check.
                if (data?.items != null) {
                    callback?.onGetTopicLiveDataResult(requestType, true, data)
                } else {
                    callback?.onGetTopicLiveDataResult(requestType, false)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                // The error is shown to the user first, and then the failure and statusError go to
                // the callback.
                BusinessUtils.showError(statusError)
                callback?.onGetTopicLiveDataResult(requestType, false, null, statusError)
            }
        })
    }
}
