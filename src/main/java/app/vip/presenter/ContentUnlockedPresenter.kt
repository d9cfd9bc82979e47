/*
 * Fetches the unlock state of one piece of content and hands the outcome to a ContentUnlockedView.
 * loadContentUnlocked builds query parameters and issues a GET through RxRequestUtil, tied to the
 * inherited compositeDisposable. The handler turns each response into a single view callback
 * carrying requestType, a success flag, the model and any StatusError.
 */
package app.vip.presenter

import com.valvolin.common.model.ContentUnlockedModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import app.util.BusinessUtils
import app.vip.view.ContentUnlockedView

/**
 * 访问服务器获取vip页面解锁项目的Presenter
 */

class ContentUnlockedPresenter(var view: ContentUnlockedView?) : BasePresenter<ContentUnlockedView>() {
    /**
     * 获取解锁内容
     */
    fun loadContentUnlocked(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, contentId: String? = null, contentType: Int = 0) {
        var map = HashMap<String, String>() // 参数集合
        // A null contentId becomes the text "null" through toString, so this parameter is always
        // present.
        map.put("contentId", contentId.toString())
        map.put("contentType", contentType.toString())
        RxRequestUtil.get(RequestUrls.getContentUnlocked,
                map, compositeDisposable, object : RxJsonHttpHandler<ContentUnlockedModel>() {
            override fun onSuccess(model: ContentUnlockedModel?) {
                if (model != null) {
                    // Because view is a nullable var, the result is silently dropped whenever view
                    // is null at the time the response arrives.
                    view?.onGetContentUnlockedResult(requestType, true, model, null)
                } else {
                    // A response with no body counts as a failure with a null error, which lets
                    // the view tell it apart from the server-error path below.
                    view?.onGetContentUnlockedResult(requestType, false, null, null)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                /**
                 * 服务器出错信息提示
                 */
                BusinessUtils.showError(statusError)
                view?.onGetContentUnlockedResult(requestType, false, null, statusError)
            }
        })
    }


}
