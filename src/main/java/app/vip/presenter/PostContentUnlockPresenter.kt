/*
 * Tells the server to unlock a piece of content and reports the outcome to a
 * PostContentUnlockView. The body is a JSON string POSTed through RxRequestUtil with the inherited
 * compositeDisposable. contentId and position are echoed back in the callback so the view can
 * match the reply to the item that triggered it.
 */
package app.vip.presenter

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.BooleanResultModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import app.util.BusinessUtils
import app.vip.view.PostContentUnlockView

/**
 * 访问服务器通知解锁内容的Presenter
 */

class PostContentUnlockPresenter(var view: PostContentUnlockView?) : BasePresenter<PostContentUnlockView>() {
    /**
     * 请求解锁内容
     */
    fun requestPostContentUnlock(contentId: String? = null, contentType: Int = -1, position: Int = -1, unlockType: Int = 1) {
        // contentType and unlockType go in as JSON numbers, while contentId is sent as text,
        // becoming "null" when absent.
        var json = JSONObject()
        json.put("contentId", contentId.toString())
        json.put("contentType", contentType)
        json.put("unlockType", unlockType)
        var jsonObjString = json.toJSONString()
        RxRequestUtil.post(RequestUrls.postContentUnlock,
                jsonObjString, compositeDisposable, object : RxJsonHttpHandler<BooleanResultModel>() {
            // Success depends only on this callback firing; the returned BooleanResultModel is not
            // read.
            override fun onSuccess(model: BooleanResultModel?) {
                view?.onPostContentUnlockResult(contentId, position, true)
            }

            override fun onResponseError(statusError: StatusError?) {
                /**
                 * 服务器出错信息提示
                 */
                BusinessUtils.showError(statusError)
                view?.onPostContentUnlockResult(contentId, position, false, statusError)
            }
        })
    }


}
