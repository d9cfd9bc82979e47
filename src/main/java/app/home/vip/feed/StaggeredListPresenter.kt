/*
 * Fetches one page of the staggered feed list with a GET and reports the result to a
 * StaggeredDataCallback. The request type from the caller is passed back unchanged, so the
 * callback can tell which kind of load the answer belongs to.
 */
package app.home.vip.feed

import com.valvolin.common.model.StaggeredDataListModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import home.hottab.callback.StaggeredDataCallback
import java.util.HashMap

class StaggeredListPresenter() : BasePresenter<StaggeredDataCallback>()  {

    private var view: StaggeredDataCallback ?= null

    constructor(view:StaggeredDataCallback?) : this() {
        this.view = view
    }

    /**
     * The offset and size are sent as string query parameters. For example, offSet 20 and size 10
     * give offset=20 and size=10.
     */
    fun loadStaggeredList(type: HttpRequestType?, offSet: Int, size: Int) {
        val map = HashMap<String, String>()
        map["offset"] = offSet.toString()
        map["size"] = size.toString()

        RxRequestUtil.get(
            RequestUrls.getStaggeredDataList, map, compositeDisposable,
            object : RxJsonHttpHandler<StaggeredDataListModel>() {
                override fun onSuccess(model: StaggeredDataListModel?) {

                    // A response whose items list is null counts as a failure, even though the
                    // model itself was parsed.
                    if (model?.items != null) {
                        view?.onGetStaggeredDataResult(type, true, model.items)
                    } else {
                        view?.onGetStaggeredDataResult(type, false)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {

                    // An error is reported as failure with no items, passing the StatusError by
                    // its named argument.
                    view?.onGetStaggeredDataResult(type, false, statusError = statusError)
                }
            })
    }



}
