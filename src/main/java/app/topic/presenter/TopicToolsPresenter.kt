/*
 * Fetches a topic's tool tab data with one GET request and reports it to the view. The request is
 * registered with the presenter's compositeDisposable. Both handlers report through
 * onGetTopicTabDataResult with the original requestType: true with the data, or false with an
 * optional error.
 */
package app.topic.presenter

import app.topic.callback.TopicTabCallback
import app.util.BusinessUtils
import com.valvolin.common.model.TopicTabInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import java.util.HashMap

class TopicToolsPresenter(
    var view: TopicTabCallback? = null
) : BasePresenter<TopicTabCallback>() {
    fun loadTopicTools(requestType: HttpRequestType?, topicId: Long, tabId: String?) {
        // Both values go in as text through string templates, so a null tabId is sent as the text
        // "null".
        val params = HashMap<String, String>()
        //topic id
        params["topicId"] = "$topicId"
        //tool tab id
        params["tabId"] = "$tabId"
        RxRequestUtil.get(
            RequestUrls.getTopicToolsInfo,
            params,
            compositeDisposable,
            object : RxJsonHttpHandler<TopicTabInfo>() {
                override fun onSuccess(info: TopicTabInfo?) {
                    if (info != null) {
                        view?.onGetTopicTabDataResult(
                            requestType,
                            true,
                            info
                        )
                    } else {
                        // A successful reply with no body is reported as a failure without an
                        // error object.
                        view?.onGetTopicTabDataResult(requestType, false)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    // The error is shown to the user before the view hears of the failure.
                    BusinessUtils.showError(statusError)
                    view?.onGetTopicTabDataResult(
                        requestType,
                        false,
                        null,
                        statusError
                    )
                }
            }
        )
    }
}
