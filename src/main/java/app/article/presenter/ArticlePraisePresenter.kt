/*
 * Sends a praise request for one article and reports back to the view with that same article
 * object. The request body is a JSON object holding the article's resourceId and a type taken from
 * its current liked state.
 */
package app.article.presenter

import app.article.callback.ArticlePraiseCallback
import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.NoneDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil

class ArticlePraisePresenter(var view: ArticlePraiseCallback?) : BasePresenter<ArticlePraiseCallback>() {

    fun praiseArticle(article: ArticleInfo?) {
        // A null article goes straight to a failure callback, with no network call and no error
        // object.
        if (article == null) {
            view?.onArticlePraiseResult(false, article)
            return
        }
        val jsonObject = JSONObject()
        jsonObject["articleId"] = article.resourceId
        // type is 1 when isLiked() is true before the request and 0 otherwise; this presenter
        // never changes the article's liked state itself.
        jsonObject["type"] = if (article.isLiked()) 1 else 0
        RxRequestUtil.post(RequestUrls.postArticlePraise, jsonObject.toString(),
            this.compositeDisposable, object : RxJsonHttpHandler<NoneDataModel>() {
                override fun onSuccess(model: NoneDataModel?) {
                    view?.onArticlePraiseResult(true, article)
                }

                override fun onResponseError(statusError: StatusError?) {
                    view?.onArticlePraiseResult(false, article, statusError)
                }
            })
    }
}
