/*
 * Fetches share info from the server for a piece of content and routes the outcome to a
 * ShareInfoCallback. Both request methods build the same JSON body and post to the same endpoint.
 * They differ only in which callback they call and which value they pass back: a site id or a
 * FragmentManager. Each request is registered with the presenter's compositeDisposable.
 */
package app.share

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.ShareRequestInfoResult
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import androidx.fragment.app.FragmentManager
import java.util.HashMap

/**
 * Results go to the listener passed here; if it is null, requests still run and their outcomes are
 * dropped.
 */
class ShareInfoPresenter(private var listener: ShareInfoCallback?) : BasePresenter<ShareInfoCallback>() {

    fun requestShareInfo(siteId: Int = 0, contentId: String? = null, contentType: Int = -1, appShareKey: Int = 0, extras: HashMap<String, String>? = null
    ) {
        val requestBody = JSONObject().apply {
            // Every value is sent as a string: a null contentId becomes the text "null", and the
            // default contentType of -1 becomes "-1".
            put("contentId", contentId.toString())
            put("contentType", contentType.toString())
            put("appShareKey", appShareKey.toString())
            // The extras key is left out for both a null map and an empty one.
            if(!extras.isNullOrEmpty()) {
                put("extras", extras)
            }
        }
        RxRequestUtil.post(
            RequestUrls.getShareInfo,
            requestBody.toString(),
            compositeDisposable,
            object : RxJsonHttpHandler<ShareRequestInfoResult?>() {
                override fun onSuccess(result: ShareRequestInfoResult?) {
                    if(result != null) {
                        listener?.onGetShareInfoResult(true,siteId, result)
                    } else {
                        // A successful response with no body is reported as a failure with
                        // statusError left null, so a failure callback does not always carry an
                        // error.
                        listener?.onGetShareInfoResult(false, siteId)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    listener?.onGetShareInfoResult(false, siteId, statusError = statusError)
                }
            })
    }

    /**
     * 预加载分享信息，结果通过 onPreloadShareInfoResult 回调
     */
    fun requestPreloadShareInfo(fragmentManager: FragmentManager?, contentId: String?, contentType: Int, appShareKey: Int, extras: HashMap<String, String>?) {
        val requestBody = JSONObject().apply {
            put("contentId", contentId.toString())
            put("contentType", contentType.toString())
            put("appShareKey", appShareKey.toString())
            if(!extras.isNullOrEmpty()) {
                put("extras", extras)
            }
        }
        RxRequestUtil.post(
            RequestUrls.getShareInfo,
            requestBody.toString(),
            compositeDisposable,
            object : RxJsonHttpHandler<ShareRequestInfoResult?>() {
                override fun onSuccess(result: ShareRequestInfoResult?) {
                    if(result != null) {
                        // The FragmentManager given to the request comes back unchanged in every
                        // outcome, success or failure.
                        listener?.onPreloadShareInfoResult(true, fragmentManager, result)
                    } else {
                        listener?.onPreloadShareInfoResult(false, fragmentManager)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    listener?.onPreloadShareInfoResult(false, fragmentManager, statusError = statusError)
                }
            })
    }
}
