/*
 * Issues a paged search of type "2" to the search-result endpoint and delivers the reply to an
 * optional SearchUserResultListener. searchUser maps its arguments into string query parameters
 * and runs the GET through RxRequestUtil with the presenter's compositeDisposable. The callback
 * reports success only when a result list is present, and it always passes back the caller's
 * reqType.
 */
package app.search.presenter

import com.valvolin.common.ktex.notNull
import com.valvolin.common.model.SearchResultUserListDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import i.v.c.d.u0.listener.SearchUserResultListener
import app.util.BusinessUtils

class SearchUserPresenter(private var view: SearchUserResultListener? = null) : BasePresenter<SearchUserResultListener>() {

    fun searchUser(reqType: HttpRequestType?, content: String?, page: Int, size: Int) {
        val request = hashMapOf<String, String>()
        request["type"] = "2"
        request["content"] = (content.notNull(""))
        // offset carries the raw page value, so page 1 with size 15 sends offset=1 and size=15.
        request["offset"] = page.toString()
        request["size"] = size.toString()

        RxRequestUtil.get(RequestUrls.getSearchResult, request, compositeDisposable,
                object : RxJsonHttpHandler<SearchResultUserListDataModel>() {
                    override fun onSuccess(data: SearchResultUserListDataModel?) {
                        // A null result counts as failure even when the request itself succeeded.
                        // In that case the view gets false with no StatusError.
                        if (data?.result != null) {
                            view?.onGetSearchUserResult(reqType, true, data.result)
                        } else {
                            view?.onGetSearchUserResult(reqType, false)
                        }
                    }

                    override fun onResponseError(statusError: StatusError?) {
                        // The message is shown before the view is told, and the view also receives
                        // the StatusError.
                        BusinessUtils.showError(statusError)
                        view?.onGetSearchUserResult(reqType, false, null, statusError)
                    }
                })

    }

}
