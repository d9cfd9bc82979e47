/*
 * Searches for funds by free-text content and passes the search model or the error to the view
 * through one callback, with the request registered on the inherited compositeDisposable.
 */
package app.finance.presenter

import com.valvolin.common.model.SearchStockInFundsDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class StockInFundSearchPresenter(private val iView: StockInFundView) : BasePresenter<StockInFundSearchPresenter.StockInFundView>() {

    fun searchStockInFunds(requestType: HttpRequestType?, content: String?) {
        val params = HashMap<String, String>().apply {
            // A null content is sent as the text "null", since toString on a null String? returns
            // that.
            put("content", content.toString())
            // The type parameter is always the fixed value "9" for this search.
            put("type","9")
        }

        RxRequestUtil.get(RequestUrls.getSearchResult, params, compositeDisposable, object : RxJsonHttpHandler<SearchStockInFundsDataModel>() {

            // A null model is still reported with isSuccess true, so the view must null-check the
            // result itself.
            override fun onSuccess(stockInFunds: SearchStockInFundsDataModel?) {
                iView.onGetStockInFundResult(requestType, true, stockInFunds, null)
            }

            override fun onResponseError(statusError: StatusError?) {
                iView.onGetStockInFundResult(requestType, false, null, statusError)
            }

        })
    }


    interface StockInFundView {
        fun onGetStockInFundResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess:Boolean, stockInFunds: SearchStockInFundsDataModel? = null, statusError: StatusError? = null)
    }

}
