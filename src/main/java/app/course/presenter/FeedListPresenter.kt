/*
 * Builds query maps for four feed list endpoints and sends each as a GET through RxRequestUtil
 * with the presenter's compositeDisposable. Each response ends in one call to
 * onGetFeedDataListResult. That call reports success only when the parsed list has non-null items,
 * failure without a list otherwise, and failure with the StatusError on a response error.
 * loadComponents checks bizCode and then delegates to requestComponentData, the only path that
 * forwards its sortType; the other three leave the listener's default of 0. The listener is a
 * nullable field, so with no listener every result is dropped.
 */
package app.course.presenter

import app.course.callback.FeedListResultListener
import com.valvolin.common.model.FeedDataInfoList
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

/**
 * 课程列表 请求
 */
class FeedListPresenter(private var view: FeedListResultListener? = null) : BasePresenter<FeedListResultListener>() {

    /**
     * 请求组件服务
     */
    fun loadComponents(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, bizCode: String? = null, bizType: Int = 6) {
        // A null or blank bizCode fails at once without a request; the fourth positional argument
        // is sortType, so the listener sees sortType 1, the same value the request path would
        // report.
        if (bizCode.isNullOrBlank()){
            view?.onGetFeedDataListResult(requestType,false,null,1)
            return
        }
        // Fixed component query: sortType 1, size 1, no topic or offset. Example: bizCode "abc"
        // with the default bizType sends sortType=1, bizType=6, bizCode=abc, offset=0, size=1.
        requestComponentData(requestType = requestType, sortType = 1, bizType = bizType, bizCode = bizCode, size = 1)
    }

    /**
     * 组件请求
     */
    fun requestComponentData(requestType: HttpRequestType?, sortType: Int = 0, bizType: Int = 0, bizCode: String? = null,
                             topicId: Long = 0, offset: Int = 0, offsetId: Long = 0, size: Int = 0) {
        // Optional filters are added only when positive or non-blank, so a default of 0 or null
        // leaves the key out; sortType, offset and size are always sent, even when 0.
        val params = HashMap<String, String>()
        params["sortType"] = "$sortType"
        if (bizType > 0){
            params["bizType"] = bizType.toString()
        }
        if (!bizCode.isNullOrBlank()){
            params["bizCode"] = bizCode
        }
        if (topicId > 0) {
            params["topicId"] = "$topicId"
        }
        if (offsetId > 0) {
            params["offsetId"] = "$offsetId"
        }
        params["offset"] = "$offset"
        params["size"] = "$size"
        // Both handlers pass this call's sortType back to the listener.
        RxRequestUtil.get(RequestUrls.getFeedComponentDataList, params, compositeDisposable, object : RxJsonHttpHandler<FeedDataInfoList>() {
            override fun onSuccess(data: FeedDataInfoList?) {
                // A response whose items are null counts as failure but carries no StatusError, so
                // a failure does not always come with statusError set.
                if (null != data?.items) {
                    view?.onGetFeedDataListResult(requestType, true, data, sortType = sortType)
                } else {
                    view?.onGetFeedDataListResult(requestType, false, null, sortType = sortType)
                }
            }

            override fun onResponseError(error: StatusError?) {
                view?.onGetFeedDataListResult(requestType, false, null, sortType = sortType, statusError = error)
            }
        })
    }

    /**
     * 查询 收藏列表
     */
    fun requestCollectionList(requestType: HttpRequestType?, offset: Int = 0, size: Int = 0) {
        val params = HashMap<String, String>()
        params["offset"] = "$offset"
        params["size"] = "$size"
        // Handling matches requestComponentData except that sortType is not passed, so the
        // listener receives 0.
        RxRequestUtil.get(RequestUrls.getFeedDataCollectionList, params, compositeDisposable, object : RxJsonHttpHandler<FeedDataInfoList>() {
            override fun onSuccess(data: FeedDataInfoList?) {
                if (null != data?.items) {
                    view?.onGetFeedDataListResult(requestType, true, data)
                } else {
                    view?.onGetFeedDataListResult(requestType, false, null)
                }
            }

            override fun onResponseError(error: StatusError?) {
                view?.onGetFeedDataListResult(requestType, false, null,statusError = error)
            }
        })
    }

    /**
     * 查询 课程列表
     */
    fun requestHotList(requestType: HttpRequestType?, topicId: Long = 0, offset: Int = 0, size: Int = 0) {
        // topicId is added only when positive; offset and size are always sent.
        val params = HashMap<String, String>()
        if (topicId > 0) {
            params["topicId"] = "$topicId"
        }
        params["offset"] = "$offset"
        params["size"] = "$size"
        RxRequestUtil.get(RequestUrls.getFeedDataHotList, params, compositeDisposable, object : RxJsonHttpHandler<FeedDataInfoList>() {
            override fun onSuccess(data: FeedDataInfoList?) {
                if (null != data?.items) {
                    view?.onGetFeedDataListResult(requestType, true, data)
                } else {
                    view?.onGetFeedDataListResult(requestType, false, null)
                }
            }

            override fun onResponseError(error: StatusError?) {
                view?.onGetFeedDataListResult(requestType, false, null,statusError = error)
            }
        })
    }

    /**
     * 查询课程列表 最新
     */
    fun requestNewestList(requestType: HttpRequestType?, topicId: Long = 0, offset: Int = 0, offsetId: Long = 0, size: Int = 0,isVip: Boolean = false) {
        // Like requestHotList, plus offsetId when positive and isVip sent as "1" only when true,
        // never as "0". Example: topicId 0, offsetId 12, offset 20, size 10 and isVip true send
        // offsetId=12, offset=20, isVip=1, size=10.
        val params = HashMap<String, String>()
        if (topicId > 0) {
            params["topicId"] = "$topicId"
        }
        if(offsetId>0){
            params["offsetId"]="$offsetId"
        }
        params["offset"] = "$offset"
        if (isVip) {
            params["isVip"] = "1"
        }
        params["size"] = "$size"

        RxRequestUtil.get(RequestUrls.getFeedDataNewestList, params, compositeDisposable, object : RxJsonHttpHandler<FeedDataInfoList>() {
            override fun onSuccess(data: FeedDataInfoList?) {
                if (null != data?.items) {
                    view?.onGetFeedDataListResult(requestType, true, data)
                } else {
                    view?.onGetFeedDataListResult(requestType, false, null)
                }
            }

            override fun onResponseError(error: StatusError?) {
                view?.onGetFeedDataListResult(requestType, false, null,statusError = error)
            }
        })
    }
}
