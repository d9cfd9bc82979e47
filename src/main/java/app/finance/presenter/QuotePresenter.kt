/*
 * Fetches a quote for one stock code and hands it to the QuoteView interface declared inside the
 * presenter, sending a success flag with either the quote or the error.
 */
package app.finance.presenter

import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.model.QuoteResult
import app.util.BusinessUtils
import app.finance.presenter.QuotePresenter.QuoteView

class QuotePresenter(private val view: QuoteView) : BasePresenter<QuoteView>() {
    fun loadQuoteByCode(stockCode: String?) {
        val hashMap = HashMap<String, String>()
        // A null code is sent as the text "null" through Kotlin's nullable toString.
        hashMap["stockCode"] = stockCode.toString()
        RxRequestUtil.get(
            url = RequestUrls.getQuoteByStockCode,
            params = hashMap,
            compositeDisposable = compositeDisposable,
            callback = object : RxJsonHttpHandler<QuoteResult>() {
                // Success is reported even when the body is null, so the view can receive
                // isSuccess true together with a null quoteResult.
                override fun onSuccess(result: QuoteResult?) {
                    view.onGetQuoteResultByCode(
                        true,
                        result
                    )
                }

                override fun onResponseError(statusError: StatusError?) {
                    // The error is shown through BusinessUtils before the view is told, and
                    // quoteResult is left at its default of null.
                    BusinessUtils.showError(statusError)
                    view.onGetQuoteResultByCode(false, statusError = statusError)
                }
            }
        )
    }

    /**
     * The default nulls on quoteResult and statusError let each handler pass only the value it
     * has.
     */
    interface QuoteView {
        fun onGetQuoteResultByCode(
            isSuccess: Boolean,
            quoteResult: QuoteResult? = null,
            statusError: StatusError? = null
        )
    }
}
