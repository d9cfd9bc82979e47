/*
 * Fetches one page of an article's comment posts and reports the result to the view callback. The
 * caller supplies offset and size for paging and an orderType that picks the endpoint. requestType
 * and isSwitchOrder are not sent to the server. They are only passed back, so the view can tell
 * which load produced the result and whether it came from an order change.
 */
package app.article.presenter

import app.article.callback.ArticleCommentPostListCallback
import com.valvolin.common.model.PostListModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class ArticleCommentPostListPresenter(var view: ArticleCommentPostListCallback?) : BasePresenter<ArticleCommentPostListCallback>() {

    fun loadArticleCommentPostList(
        requestType: HttpRequestType?, articleId: Long, offset: Int,
        size: Int, orderType: Int, isSwitchOrder: Boolean
    ) {
        val params: MutableMap<String, String> = HashMap()
        params["articleId"] = articleId.toString()
        params["offset"] = offset.toString()
        params["size"] = size.toString()

        // An orderType of 1 selects the hot-ordered URL; any other value, such as 0 or -1, selects
        // the default comment list.
        RxRequestUtil.get(
            if (orderType == 1) RequestUrls.getArticleCommentListOrderByHot else RequestUrls.getArticleCommentPostList,
            params, this.compositeDisposable, object : RxJsonHttpHandler<PostListModel>() {
                override fun onSuccess(model: PostListModel?) {
                    if (model?.items == null) {
                        // A response with null items counts as a failure; orderType is not passed
                        // on this path, so the view receives the default of -1.
                        view?.onGetArticleCommentPostListResult(requestType, false, isSwitchOrder = isSwitchOrder)
                    } else {
                        view?.onGetArticleCommentPostListResult(
                            requestType, true, model.items,
                            orderType, isSwitchOrder
                        )
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    view?.onGetArticleCommentPostListResult(
                        requestType, false, orderType = orderType,
                        isSwitchOrder = isSwitchOrder, statusError = statusError
                    )
                }
            })
    }
}
