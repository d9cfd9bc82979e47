/*
 * Loads a stock valuation list for one category and hands the result to the ValuationView given at
 * construction. loadValuationList sends the category as a query parameter through
 * RxRequestUtil.get, tied to compositeDisposable. On success or on a response error it calls
 * onGetValuationListResult with the flag, list and error set to match.
 */
package app.market.presenter

import app.util.BusinessUtils
import com.valvolin.common.model.StockDailyReportValuationResult
import com.valvolin.common.model.StockDailyReportValuationResultDataList
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

/**
 * 股票估值 Presenter
 */
class ValuationPresenter(val iView: ValuationPresenter.ValuationView) :
    BasePresenter<ValuationPresenter.ValuationView>() {

    /**
     * 获取估值列表
     */
    fun loadValuationList(
        requestType: HttpRequestType?,
        category: Int
    ) {
        val params = HashMap<String, String>()
        // The category Int is sent in its decimal string form, e.g. 2 becomes "2".
        params["category"] = category.toString()
        RxRequestUtil.get(
            RequestUrls.getValuationList,
            params,
            compositeDisposable,
            object : RxJsonHttpHandler<StockDailyReportValuationResultDataList>() {
                // Any successful response counts as success, even a null body or null items; the
                // view then gets isSuccess true with a null list. This differs from
                // MarketOverviewPresenter, which treats a null body as failure.
                override fun onSuccess(valuationDataList: StockDailyReportValuationResultDataList?) {
                    //成功
                    iView.onGetValuationListResult(
                        requestType = requestType,
                        isSuccess = true,
                        valuationList = valuationDataList?.items,
                        statusError = null
                    )
                }

                // The error is shown to the user first, then the view gets isSuccess false, no
                // list and the StatusError.
                override fun onResponseError(statusError: StatusError?) {
                    //失败
                    BusinessUtils.showError(statusError)
                    iView.onGetValuationListResult(
                        requestType = requestType,
                        isSuccess = false,
                        valuationList = null,
                        statusError = statusError
                    )
                }
            })
    }

    /**
     * The defaults let callers omit requestType, the list and the error; an omitted requestType
     * becomes LIST_INIT.
     */
    interface ValuationView {
        fun onGetValuationListResult(
            requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
            isSuccess: Boolean,
            valuationList: List<StockDailyReportValuationResult>? = null,
            statusError: StatusError? = null
        )
    }
}
