/*
 * Loads paged article lists from two endpoints, the collection list and a given user's profile
 * list, and reports both through the same onGetArticleListResult callback. Each method builds page
 * and size query params and issues a GET. Each maps a null items list to failure with no error
 * object and forwards a response error with its StatusError. The callback has no field naming
 * which endpoint answered; the view only gets back the requestType it passed in.
 */
package app.article.presenter

import app.article.callback.ArticleListCallback
import com.valvolin.common.model.ArticleRecourseListDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class ArticleListPresenter(var view: ArticleListCallback? = null) : BasePresenter<ArticleListCallback>() {

    /**
     * page and size are sent as given; no range check is done here.
     */
    fun loadCollectionArticleList(requestType: HttpRequestType?, page: Int, size: Int) {
        val param: MutableMap<String, String> = HashMap()
        param["page"] = page.toString()
        param["size"] = size.toString()
        RxRequestUtil.get(
            RequestUrls.getCollectionArticleList, param,
            this.compositeDisposable, object : RxJsonHttpHandler<ArticleRecourseListDataModel>() {
                override fun onSuccess(model: ArticleRecourseListDataModel?) {
                    // Only a null items list fails; an empty list is still delivered as a success
                    // with zero articles.
                    if (model?.items == null) {
                        view?.onGetArticleListResult(requestType, false)
                    } else {
                        view?.onGetArticleListResult(requestType, true, model.items)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    view?.onGetArticleListResult(requestType, false, statusError = statusError)
                }
            })
    }

    /**
     * Same flow as loadCollectionArticleList, with a userId param added to choose whose articles
     * are listed.
     */
    fun loadProfileArticleList(requestType: HttpRequestType?, userId: Long, page: Int, size: Int) {
        val param: MutableMap<String, String> = HashMap()
        param["userId"] = userId.toString()
        param["page"] = page.toString()
        param["size"] = size.toString()

        RxRequestUtil.get(RequestUrls.getProfileArticleList, param,
            this.compositeDisposable, object : RxJsonHttpHandler<ArticleRecourseListDataModel>() {
                override fun onSuccess(model: ArticleRecourseListDataModel?) {
                    if (model?.items == null) {
                        view?.onGetArticleListResult(requestType, false)
                    } else {
                        view?.onGetArticleListResult(requestType, true, model.items)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    view?.onGetArticleListResult(requestType, false, statusError = statusError)
                }
            })
    }
}
