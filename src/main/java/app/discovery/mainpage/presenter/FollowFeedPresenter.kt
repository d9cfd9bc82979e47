/*
 * Fetches one page of the follow feed over HTTP and reports the outcome to a
 * FeedListResultListener through onGetFeedDataListResult. The request is registered with the
 * inherited compositeDisposable, and both the success and the error handler report back through
 * the same listener method.
 */
package app.discovery.mainpage.presenter

import app.course.callback.FeedListResultListener
import com.valvolin.common.model.FeedDataInfoList
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class FollowFeedPresenter(var callback: FeedListResultListener?) : BasePresenter<FeedListResultListener?>() {

    fun loadFollowFeed(requestType: HttpRequestType?, lastFeedId: Long, size: Int) {
        val paramsMap: MutableMap<String, String> = HashMap()
        // Only a positive lastFeedId is sent, so with lastFeedId 0 and size 20 the query holds
        // just size=20.
        if (lastFeedId > 0) {
            paramsMap["lastFeedId"] = lastFeedId.toString()
        }
        paramsMap["size"] = size.toString()
        RxRequestUtil.get(RequestUrls.getFollowFeedList, paramsMap,
            compositeDisposable, object : RxJsonHttpHandler<FeedDataInfoList>() {
                override fun onSuccess(feedDataInfoList: FeedDataInfoList?) {
                    // A response without an items list is reported as a failure with no data and
                    // no StatusError.
                    if (feedDataInfoList?.items != null) {
                        callback?.onGetFeedDataListResult(requestType, true, feedDataInfoList)
                    } else {
                        callback?.onGetFeedDataListResult(requestType, false, null)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    callback?.onGetFeedDataListResult(requestType, false, null, statusError = statusError)
                }
            })
    }


}
