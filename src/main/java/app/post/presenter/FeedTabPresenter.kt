/*
 * Fetches one page of feed items for a tab with a GET request. It passes the result, tagged with
 * the caller's HttpRequestType, to the attached FeedListResultListener. Optional query parameters
 * are left out when their argument is negative, or zero in the case of bizId. A response with no
 * items counts as a failure, not as an empty success.
 */
package app.post.presenter

import app.course.callback.FeedListResultListener
import com.valvolin.common.model.FeedDataInfoList
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class FeedTabPresenter(var view: FeedListResultListener?) : BasePresenter<FeedListResultListener>() {
    fun loadFeedTabData(httpRequestType: HttpRequestType?, bizType: Int, bizId: Long, offset: Int, offsetId: Long, page: Int, size: Int){
        val params = HashMap<String, String>()
        params["bizType"] = bizType.toString()
        // bizId must be positive to be sent, but offset, offsetId and page also accept 0. For
        // example, page = 0 is sent as "0", while page = -1 leaves the key out entirely.
        if(bizId > 0) {
            params["bizId"] = bizId.toString()
        }
        if(offset >= 0){
            params["offset"] = offset.toString()
        }
        if(offsetId >= 0){
            params["offsetId"] = offsetId.toString()
        }
        if(page >= 0){
            params["page"] = page.toString()
        }
        params["size"] = size.toString()
        RxRequestUtil.get(RequestUrls.getFeedTabDataList, params, compositeDisposable, object :
            RxJsonHttpHandler<FeedDataInfoList>(){
            override fun onSuccess(data: FeedDataInfoList?) {
                // A null body or null items is reported as a failure without data, so a successful
                // callback always carries a list.
                if (data?.items == null) {
                    view?.onGetFeedDataListResult(httpRequestType, isSuccess = false)
                } else {
                    view?.onGetFeedDataListResult(httpRequestType, isSuccess = true, data)
                }
            }

            // No error message is shown here; the StatusError is only passed on to the listener.
            override fun onResponseError(error: StatusError?) {
                view?.onGetFeedDataListResult(httpRequestType, isSuccess = false, statusError = error)
            }
        })
    }
}
