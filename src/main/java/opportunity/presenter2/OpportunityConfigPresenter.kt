/*
 * Loads the opportunity page configuration with one GET call and reports it to the constructor's
 * view. Success delivers the model with isSuccess true. An error response delivers a null model,
 * isSuccess false and the status error. The request type given to loadPageConfig is echoed back
 * unchanged in either case.
 */
package opportunity.presenter2

import com.valvolin.common.model.OpportunityPageConfigModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class OpportunityConfigPresenter(val iView: OpportunityConfigView) : BasePresenter<OpportunityConfigPresenter.OpportunityConfigView?>() {
    fun loadPageConfig(requestType: HttpRequestType?) {
        // Sent without parameters and tracked in the inherited compositeDisposable.
        RxRequestUtil.get(RequestUrls.getOpportunityConfigData, null, compositeDisposable, object : RxJsonHttpHandler<OpportunityPageConfigModel?>() {
            override fun onSuccess(model: OpportunityPageConfigModel?) {
                iView.onGetOpportunityPageConfigResult(requestType, true, model)
            }

            override fun onResponseError(statusError: StatusError?) {
                iView.onGetOpportunityPageConfigResult(requestType, false, null, statusError)
            }
        })
    }

    interface OpportunityConfigView {
        fun onGetOpportunityPageConfigResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, model: OpportunityPageConfigModel? = null, statusError: StatusError? = null)
    }
}
