/*
 * Loads one page of the user's collected posts and passes the result to a PostListCallback. The
 * request goes through RxRequestUtil.get and is tracked in the presenter's compositeDisposable.
 */
package app.collection.presenter

import app.collection.callback.PostListCallback
import com.valvolin.common.model.PostListModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class PostListPresenter(private var view: PostListCallback?=null): BasePresenter<PostListCallback>(){

    /**
     * page and size are sent as string query parameters; type is not sent and is only echoed back
     * to the callback.
     */
    fun loadCollectionPostList(type: HttpRequestType?, page: Int, size: Int) {
        val data = HashMap<String, String>()
        data["page"] = page.toString()
        data["size"] = size.toString()
        RxRequestUtil.get(
            RequestUrls.getCollectionPostList,
            data,
            compositeDisposable,
            object : RxJsonHttpHandler<PostListModel?>() {
                override fun onSuccess(followArticles: PostListModel?) {
                    // A success response with no model or with null items counts as a failure and
                    // is reported without a list or error; an empty items list still counts as
                    // success.
                    if (followArticles?.items == null) {
                        view?.onGetCollectionPostListResult(type, false)
                    } else {
                        view?.onGetCollectionPostListResult(type, true, followArticles.items)
                    }
                }

                // Network or server errors pass the StatusError through with a null list.
                override fun onResponseError(statusError: StatusError?) {
                    view?.onGetCollectionPostListResult(type, false, null, statusError)
                }


            })
    }
}
