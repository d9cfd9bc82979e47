/*
 * Fetches a user's decorations with a GET request keyed by userId and reports the outcome to a
 * nullable view through one callback. The request is handed the presenter's compositeDisposable.
 * Every branch reaches the view through a safe call, so results are dropped when the view is null.
 */
package app.profile.presenter

import app.profile.view.DecorationListView
import com.valvolin.common.model.DecorationListDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class DecorationPresenter(private var view: DecorationListView?) : BasePresenter<DecorationListView>() {

    fun loadDecorationList(requestType: HttpRequestType?, userId: Long) {
        val map = hashMapOf<String, String>()
        map["userId"] = userId.toString()
        RxRequestUtil.get(
            RequestUrls.getDecorationList,
            map,
            compositeDisposable,
            object : RxJsonHttpHandler<DecorationListDataModel>() {
                override fun onSuccess(model: DecorationListDataModel?) {
                    val decorationModel = model?.items?.firstOrNull()
                    // Success depends on items being present, not on how many there are. An empty
                    // list is still reported as success, while a null model or null items becomes
                    // a failure with no error.
                    if (model?.items != null) {
                        view?.onGetDecorationListResult(requestType, true, model.items)
                    } else {
                        view?.onGetDecorationListResult(requestType, false)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    // Server errors pass the StatusError as a named argument and leave the list at
                    // its null default.
                    view?.onGetDecorationListResult(requestType, false, statusError = statusError)
                }
            }
        )
    }
}
