/*
 * Fetches one topic's detail by id with a GET request tracked by compositeDisposable, and reports
 * the outcome through onGetTopicInfoResult along with the caller's requestType. A null body counts
 * as failure with no error object. A response error is shown to the user through
 * BusinessUtils.showError before the callback gets it.
 */
package app.topic.presenter

import app.topic.callback.TopicInfoCallback
import app.util.BusinessUtils
import com.valvolin.common.model.TopicDetailInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import java.util.HashMap

/**
 * 话题详情信息类
 */
class TopicDetailPresenter(private var callback: TopicInfoCallback?) : BasePresenter<TopicInfoCallback>() {

    /**
     * The no-argument constructor leaves callback null, so results are never delivered, though
     * response errors are still shown.
     */
    constructor() : this(null)

    /**
     * 加载话题详情
     *
     * @param requestType 请求类型
     * @param topicId 话题ID
     */
    fun loadTopicDetail(requestType: HttpRequestType?, topicId: Long) {
        val params = HashMap<String, String>()
        params["topicId"] = topicId.toString()
        RxRequestUtil.get(RequestUrls.getTopicDetailInfo, params, compositeDisposable, object : RxJsonHttpHandler<TopicDetailInfo>() {
            override fun onSuccess(data: TopicDetailInfo?) {
                if (data != null) {
                    callback?.onGetTopicInfoResult(requestType, true, data)
                } else {
                    callback?.onGetTopicInfoResult(requestType, false)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                BusinessUtils.showError(statusError)
                callback?.onGetTopicInfoResult(requestType, false, null, statusError)
            }
        })

    }

}
