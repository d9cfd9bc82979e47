/*
 * Sends follow and unfollow requests for an experiment plan and reports each outcome to the
 * optional view. Both methods call the same endpoint and differ only in the subscribeFlag value,
 * true or false, and in which view callback they invoke. The productCode and position given by the
 * caller are passed back to the view unchanged, so the view can match a result to the row that
 * started it.
 */
package app.watch.group

import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import app.util.BusinessUtils
import deal.watch.callback.ExperimentFollowCallback

class ExperimentFollowPresenter(
    private val view: ExperimentFollowCallback?
) : BasePresenter<ExperimentFollowCallback>() {
    fun follow(productCode: String?, productType: Int, position: Int) {
        val params = HashMap<String, String>()
        // A null productCode is sent as the text "null", because toString on a null String?
        // returns that.
        params["planId"] = productCode.toString()
        params["subscribeFlag"] = true.toString()
        RxRequestUtil.get(
            RequestUrls.postExperimentFollow,
            params,
            compositeDisposable,
            object : RxJsonHttpHandler<Any?>() {
                override fun onSuccess(data: Any?) {
                    view?.onExperimentFollowResult(true, productCode, position)
                }

                // The error is shown to the user first, then the view gets false plus the
                // StatusError so it can undo any optimistic change.
                override fun onResponseError(statusError: StatusError?) {
                    BusinessUtils.showError(statusError)
                    view?.onExperimentFollowResult(false, productCode, position, statusError)
                }
            },
        )
    }

    fun cancelFollow(productCode: String?, productType: Int, position: Int) {
        val params = HashMap<String, String>()
        params["planId"] = productCode.toString()
        params["subscribeFlag"] = false.toString()
        RxRequestUtil.get(
            RequestUrls.postExperimentFollow,
            params,
            compositeDisposable,
            object : RxJsonHttpHandler<Any?>() {
                // Success means only that the request completed; the response body is ignored.
                override fun onSuccess(data: Any?) {
                    view?.onExperimentFollowCancelResult(true, productCode, position)
                }

                override fun onResponseError(statusError: StatusError?) {
                    BusinessUtils.showError(statusError)
                    view?.onExperimentFollowCancelResult(false, productCode, position, statusError)
                }
            },
        )
    }

}
