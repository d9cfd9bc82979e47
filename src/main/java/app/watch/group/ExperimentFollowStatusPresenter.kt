/*
 * Asks the server whether the user follows a given experiment plan and passes the answer to the
 * optional view. loadFollowStatus sends planId as its only parameter. Every outcome goes through
 * onQueryExperimentFollowResult tagged with the caller's type, so one view can tell several kinds
 * of query apart.
 */
package app.watch.group

import com.valvolin.common.model.WatchListFollowData
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import deal.watch.callback.ExperimentFollowQueryCallback

class ExperimentFollowStatusPresenter(
    private val view: ExperimentFollowQueryCallback?
) : BasePresenter<ExperimentFollowQueryCallback>() {
    fun loadFollowStatus(
        type: HttpRequestType? = null,
        productCode: String? = null,
        productType: Int? = null,
        position: Int? = null
    ) {
        val params = HashMap<String, String>()
        // With the default arguments, planId is sent as the text "null".
        params["planId"] = productCode.toString()
        RxRequestUtil.get(
            RequestUrls.getExperimentFollowStatus,
            params,
            compositeDisposable,
            object : RxJsonHttpHandler<Boolean>() {
                override fun onSuccess(data: Boolean?) {
                    // Only a null body counts as a failure. A false body is still a success and is
                    // stored as isFollowing = false.
                    if (data != null) {
                        // productCode is stored in the result so the view knows which plan the
                        // answer belongs to.
                        val result = WatchListFollowData(productCode = productCode, isFollowing = data)
                        view?.onQueryExperimentFollowResult(type, true, result)
                    } else {
                        view?.onQueryExperimentFollowResult(type, false)
                    }
                }

                // Unlike the follow presenter, no error is shown here; the view gets a null result
                // and the StatusError.
                override fun onResponseError(statusError: StatusError?) {
                    view?.onQueryExperimentFollowResult(type, false, null, statusError)
                }
            },
        )
    }

}
