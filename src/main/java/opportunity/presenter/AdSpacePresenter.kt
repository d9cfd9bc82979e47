/*
 * Fetches the ad space list with a GET request and hands the view only its first item, along with
 * the request type passed in, a success flag and any error.
 */
package opportunity.presenter

import com.valvolin.common.model.OpportunityOperationListModel
import com.valvolin.common.model.OpportunityOperationModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

/**
 * @description 机会操作逻辑
 */
class AdSpacePresenter(private val view: AdSpaceView) : BasePresenter<AdSpacePresenter.AdSpaceView>() {

    /**
     * The type is not sent with the request; it only travels back to the view so the caller can
     * tell which load answered.
     */
    fun loadAdSpace(type: HttpRequestType?) {
        RxRequestUtil.get(RequestUrls.getAdSpace, null, compositeDisposable, object : RxJsonHttpHandler<OpportunityOperationListModel>() {
            override fun onSuccess(model: OpportunityOperationListModel?) {
                // An empty or missing item list still counts as success here, with a null model.
                val adModel = model?.items?.firstOrNull()
                view.onGetOpportunityOperation(type, true, adModel, null)
            }

            override fun onResponseError(statusError: StatusError?) {
                // On failure the model is null and the error is passed on unchanged.
                view.onGetOpportunityOperation(type, false, null, statusError)
            }
        })
    }

    interface AdSpaceView {
        fun onGetOpportunityOperation(type: HttpRequestType? = null, isSuccess:Boolean, model: OpportunityOperationModel? = null, statusError: StatusError? = null)
    }

}
