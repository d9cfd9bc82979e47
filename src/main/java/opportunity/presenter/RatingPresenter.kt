/*
 * Loads the rating list for one category with a GET request and reports the items, or a failure,
 * to the view along with the caller's request type.
 */
package opportunity.presenter

import com.valvolin.common.model.StockDailyReportValuationResult
import com.valvolin.common.model.StockDailyReportValuationResultDataList
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

import app.util.BusinessUtils

/**
 * @description 重磅评级
 */
class RatingPresenter(val view: RatingView):BasePresenter<RatingPresenter.RatingView>() {

    fun loadRatingList(type: HttpRequestType?,category:Int) {
        // The category number is sent as its decimal string, so 3 becomes "3".
        val params = HashMap<String, String>()
        params["category"]=category.toString()

        RxRequestUtil.get(RequestUrls.getChoicenessList, params, compositeDisposable, object : RxJsonHttpHandler<StockDailyReportValuationResultDataList>() {
            override fun onSuccess(resultDataList: StockDailyReportValuationResultDataList?) {
                val dataList = resultDataList?.items
                // A successful response without an item list is reported as a failure with a null
                // error, so the view cannot tell it from a server error by the error alone.
                if (dataList != null) {
                    view.onGetOpportunityRatingResult(type, true, dataList, null)
                } else {
                    view.onGetOpportunityRatingResult(type, false, null, null)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                // The error is shown through the shared helper first, and only then is the view
                // told.
                BusinessUtils.showError(statusError)
                view.onGetOpportunityRatingResult(type, false, null, statusError)
            }
        })
    }

    interface RatingView {
        fun onGetOpportunityRatingResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, dataList: List<StockDailyReportValuationResult>? = null, statusError: StatusError? = null)
    }
}
