/*
 * Loads one page of a user's follow list with a GET request and passes the result to a
 * FollowListView. All parameters are sent as strings. The caller's requestType is returned with
 * every result so the view can match it to the load it started.
 */
package app.attention.model

import com.valvolin.common.model.FollowInfoModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class FollowListPresenter(private var mView: FollowListView? = null) : BasePresenter<FollowListView>() {

    /**
     *  获取关注列表
     */
    fun loadFollowList(requestType: HttpRequestType?, type: Int?,
                       userId: Long, offsetId: Long, size: Int) {
        val params = HashMap<String, String>()
        // A null type is sent as the text "null", since toString() works on a nullable value.
        params["type"] = type.toString()
        params["userId"] = userId.toString()
        params["size"] = size.toString()
        // Only a positive offsetId is sent; 0 or less leaves the parameter out entirely.
        if (offsetId > 0) {
            params["offsetId"] = offsetId.toString()
        }
        RxRequestUtil.get(RequestUrls.getFollowList,
            params,
            compositeDisposable,
            object : RxJsonHttpHandler<FollowInfoModel>() {
                override fun onSuccess(data: FollowInfoModel?) {
                    // A successful response with no body is reported as a failure with no
                    // statusError.
                    if (data != null) {
                        mView?.onGetFollowListResult(requestType, true, data)
                    } else {
                        mView?.onGetFollowListResult(requestType, false)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    mView?.onGetFollowListResult(requestType, false, null, statusError)
                }
            }
        )
    }
}
