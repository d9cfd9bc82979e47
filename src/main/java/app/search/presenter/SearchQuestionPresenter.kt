/*
 * Runs a paged search of type "3" against the same search-result endpoint and reports the result
 * to an optional SearchQuestionResultListener. searchQuestion fills a string query map and issues
 * the GET through RxRequestUtil, tied to the presenter's compositeDisposable. The handler always
 * echoes reqType, so the view can tell which request, such as a refresh or a page load, the answer
 * belongs to.
 */
package app.search.presenter

import com.valvolin.common.ktex.notNull
import com.valvolin.common.model.SearchResultQuestionListDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import i.v.c.d.u0.listener.SearchQuestionResultListener
import app.util.BusinessUtils

class SearchQuestionPresenter(private var view: SearchQuestionResultListener? = null) : BasePresenter<SearchQuestionResultListener>() {

    fun searchQuestion(reqType: HttpRequestType?, content: String?, page: Int, size: Int) {
        val request = hashMapOf<String, String>()
        request["type"] = "3"
        request["content"] = (content.notNull(""))
        // The page number goes out as offset unchanged. For example, page 3 with size 10 sends
        // offset=3 and size=10.
        request["offset"] = page.toString()
        request["size"] = size.toString()

        RxRequestUtil.get(RequestUrls.getSearchResult, request, compositeDisposable,
                object : RxJsonHttpHandler<SearchResultQuestionListDataModel>() {
                    override fun onSuccess(data: SearchResultQuestionListDataModel?) {
                        // Both a null body and a body whose result is null fall into the failure
                        // branch. That branch passes neither data nor an error.
                        if (data?.result != null) {
                            view?.onGetSearchQuestionResult(reqType, true, data.result)
                        } else {
                            view?.onGetSearchQuestionResult(reqType, false)
                        }
                    }

                    override fun onResponseError(statusError: StatusError?) {
                        // The error is displayed here first and then forwarded as the fourth
                        // argument. A view can therefore react to it without showing it twice.
                        BusinessUtils.showError(statusError)
                        view?.onGetSearchQuestionResult(reqType, false, null, statusError)
                    }
                })
    }

}
