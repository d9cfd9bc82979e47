/*
 * Loads the topic list with a GET request that sends no parameters, and reports it through
 * onGetTopicListResult together with the given requestType.
 */
package app.topic.presenter

import app.topic.callback.TopicListCallback
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.TopicListData

/**
 * 话题列表信息类
 */
class TopicListPresenter(private var callback: TopicListCallback?) : BasePresenter<TopicListCallback>() {

    constructor() : this(null)

    /**
     * 加载话题列表
     *
     * @param requestType 请求类型
     */
    fun loadTopicList(requestType: HttpRequestType? = HttpRequestType.LIST_INIT) {
        RxRequestUtil.get(RequestUrls.getTopicList, null, compositeDisposable, object : RxJsonHttpHandler<TopicListData>() {
            override fun onSuccess(data: TopicListData?) {
                // A missing body, or one whose items are null or empty, is reported as failure
                // with no error object, so statusError cannot tell an empty list apart from a
                // missing one.
                if (data != null && !data.items.isNullOrEmpty()) {
                    callback?.onGetTopicListResult(requestType, true, data)
                } else {
                    callback?.onGetTopicListResult(requestType, false)
                }
            }

            // Unlike the other topic presenters here, this does not show the error to the user, so
            // the callback alone must handle it.
            override fun onResponseError(statusError: StatusError?) {
                callback?.onGetTopicListResult(requestType, false, null, statusError)
            }
        })

    }

}
