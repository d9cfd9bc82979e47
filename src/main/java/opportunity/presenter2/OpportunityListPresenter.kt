/*
 * Fetches the opportunity list for a caller-supplied string and reports the items to the
 * constructor's view. The string is sent as the single query parameter named param, and the reply
 * is unwrapped to its items list. Error responses and replies without items both come back as
 * failures, with the request type echoed unchanged.
 */
package opportunity.presenter2

import app.util.BusinessUtils
import opportunity.presenter2.OpportunityListPresenter.OpportunityListView
import com.valvolin.common.model.StockDailyReportValuationResult
import com.valvolin.common.model.StockDailyReportValuationResultDataList
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class OpportunityListPresenter(val iView: OpportunityListView) : BasePresenter<OpportunityListView?>() {
    fun loadOpportunityList(requestType: HttpRequestType?, param: String) {
        val map: MutableMap<String, String> = HashMap()
        map["param"] = param
        RxRequestUtil.get(RequestUrls.getOpportunityList, map, compositeDisposable, object : RxJsonHttpHandler<StockDailyReportValuationResultDataList?>() {
            override fun onSuccess(list: StockDailyReportValuationResultDataList?) {
                // A null reply, or one whose items is null, counts as failure. It is reported with
                // no list and no status error, unlike a network error.
                if (list?.items != null) {
                    iView.onGetOpportunityListResult(requestType, true, list.items)
                } else {
                    iView.onGetOpportunityListResult(requestType, false)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                // Shows the error to the user before the view is told of the failure.
                BusinessUtils.showError(statusError)
                iView.onGetOpportunityListResult(requestType, false, null, statusError)
            }
        })
    }

    interface OpportunityListView {
        fun onGetOpportunityListResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, list: List<StockDailyReportValuationResult?>? = null, statusError: StatusError? = null)
    }
}
