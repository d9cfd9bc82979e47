/*
 * Posts a delete request for an article id and tells the view whether the request succeeded,
 * passing the id back.
 */
package app.article.presenter

import app.article.callback.PostDeleteCallback
import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.BooleanResultModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil

class PostDeletePresenter(var view: PostDeleteCallback?): BasePresenter<PostDeleteCallback>() {

    fun deleteArticle(articleId:Long){
        val jsonObject = JSONObject()
        jsonObject["articleId"] = articleId
        RxRequestUtil.post(RequestUrls.postArticleDelete,jsonObject.toJSONString(),this.compositeDisposable,object: RxJsonHttpHandler<BooleanResultModel>(){
            override fun onSuccess(model: BooleanResultModel?) {
                // Success is reported whenever the request succeeds; the BooleanResultModel's
                // contents are not read, so a false result inside it still yields true.
                view?.onPostArticleDeleteResult(true,articleId)
            }

            override fun onResponseError(statusError: StatusError?) {
                // articleId is passed back on failure too, so the view knows which delete failed.
                view?.onPostArticleDeleteResult(false,articleId,statusError)
            }
        })
    }
}
