/*
 * Fetches the detail of one article resource and reports it to the view. The optional
 * courseProductId and preview values add query params only when set, and requestType is passed
 * back unchanged.
 */
package app.article.presenter

import app.article.callback.ArticleResourceInfoCallback
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class ArticleResourceInfoPresenter(var view: ArticleResourceInfoCallback? = null): BasePresenter<ArticleResourceInfoCallback>() {

    fun loadArticleResourceDetail(requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
                                  resourceId: Long = 0, courseProductId: String? = null,preview:Boolean = false) {
        val params: MutableMap<String, String> = HashMap()
        params["resourceId"] = resourceId.toString()
        // isNullOrBlank also smart-casts courseProductId to String; a value that is null, empty or
        // whitespace only is left out of the query.
        if (!courseProductId.isNullOrBlank()) params["courseProductId"] = courseProductId
        // preview is only ever sent as "true"; false is expressed by leaving the param out rather
        // than sending "false".
        if (preview) params["preview"] = "true"
        RxRequestUtil.get(RequestUrls.getArticleResourceDetail, params, this.compositeDisposable,
            object : RxJsonHttpHandler<ArticleInfo>() {

                override fun onSuccess(info: ArticleInfo?) {
                    // A successful response with a null body is reported as a failure with no
                    // StatusError.
                    if (info == null) {
                        view?.onGetArticleResourceInfoResult(requestType, false)
                    } else {
                        view?.onGetArticleResourceInfoResult(requestType, true, info)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    view?.onGetArticleResourceInfoResult(requestType, false, statusError = statusError)
                }
            })
    }

}
