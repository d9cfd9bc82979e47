/*
 * Requests the index valuation rating for one symbol and reports it through
 * IndexAnalysisResultView, either with the parsed result or with the StatusError from a failed
 * response.
 */
package app.finance.presenter

import com.valvolin.common.model.StockDailyReportValuationResult
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

/**
 * 指数分析
 */
class IndexAnalysisResultPresenter(private val presentedView: IndexAnalysisResultView) : BasePresenter<IndexAnalysisResultPresenter.IndexAnalysisResultView>() {

    fun loadIndexAnalysis(requestType: HttpRequestType?, symbol: String?) {
        val params = HashMap<String, String>()
        // A null symbol becomes the text "null" through toString, so the request is still sent.
        params["symbol"] = symbol.toString()

        // The request is added to compositeDisposable, so disposing that container stops this
        // answer from reaching the view.
        RxRequestUtil.get(RequestUrls.getIndexAnalysis, params, compositeDisposable, object : RxJsonHttpHandler<StockDailyReportValuationResult>() {

            // Success is reported even when data is null, so the caller gets true with a null
            // result.
            override fun onSuccess(data: StockDailyReportValuationResult?) {
                presentedView.onGetIndexAnalysisRatingResultV2(requestType, true, data, null)
            }

            override fun onResponseError(statusError: StatusError?) {
                // Named arguments leave result at its default of null, so a failure carries only
                // the error.
                presentedView.onGetIndexAnalysisRatingResultV2(requestType, false, statusError = statusError)
            }

        })
    }

    /**
     * Callers can omit the request type, result and error, which default to LIST_INIT, null and
     * null.
     */
    interface IndexAnalysisResultView {

        /**
         * 指数分析接口回调 v2 估值分析接口
         */
        fun onGetIndexAnalysisRatingResultV2(
            requestType: HttpRequestType?= HttpRequestType.LIST_INIT,
            success: Boolean,
            result: StockDailyReportValuationResult?= null,
            statusError: StatusError?= null
        )
    }
}
