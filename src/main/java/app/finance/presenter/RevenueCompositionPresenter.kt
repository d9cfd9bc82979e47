/*
 * Loads a stock's revenue composition for a symbol and hands it to an optional
 * StockRevenueCompositionResultCallback. Before delivery, a non-null model is adjusted in place by
 * initRevenueCompositionOtherData. That call receives a count taken from the adapter's color list,
 * so the data is prepared against the same palette size the adapter holds. A null body and a
 * server error are both reported as failure without data.
 */
package app.finance.presenter

import app.fund.callback.StockRevenueCompositionResultCallback
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.pageui.stock.card.adapter.StockRevenueCompositionAdapter
import com.valvolin.model.StockRevenueCompositionDataModel

/**
 * @property view StockRevenueCompositionResultCallback?
 */
class RevenueCompositionPresenter(private var view: StockRevenueCompositionResultCallback?) : BasePresenter<StockRevenueCompositionResultCallback>() {

    /**
     * 获取股票收入构成
     * @param requestType HttpRequestType?
     * @param symbol String?
     */
    fun loadRevenueComposition(requestType: HttpRequestType?, symbol: String?) {
        val params = HashMap<String, String>()
        params.put("symbol", symbol.toString())
        RxRequestUtil.get(RequestUrls.getStockRevenueCompositionInfo, params, compositeDisposable
                , object : RxJsonHttpHandler<StockRevenueCompositionDataModel>() {
            override fun onSuccess(data: StockRevenueCompositionDataModel?) {
                if (data != null) {

                    data.run {
                        // The argument is one less than the size of
                        // StockRevenueCompositionAdapter.colorResIds. For example, a list of 6
                        // colors passes 5. The same data instance is then given to the callback.
                        initRevenueCompositionOtherData(StockRevenueCompositionAdapter.colorResIds.size - 1)
                    }

                    view?.onGetStockRevenueCompositionResult(requestType, true, data)
                } else {
                    // A null body counts as failure and carries no StatusError, which
                    // distinguishes it from the server-error path below.
                    view?.onGetStockRevenueCompositionResult(requestType, false, null)
                }
            }

            override fun onResponseError(error: StatusError?) {
                // Only this path passes the error object to the callback.
                view?.onGetStockRevenueCompositionResult(requestType, false, null, error)
            }
        })
    }
}
