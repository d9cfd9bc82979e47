/*
 * Fetches stock quotes for a string of stock codes and reports the outcome to StockDataView.
 * loadStockData checks the input, puts the codes in a query map and passes a handler to
 * RxRequestUtil.get along with the inherited compositeDisposable. Each handler callback makes one
 * view call.
 */
package app.deal.presenter

import app.deal.view.StockDataView
import com.valvolin.common.model.DealStockDetailData
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

/**
 * 股票数据批量加载的 Presenter。通过 `RequestUrls.getStockDataBatch` 获取股票行情，并通过 `StockDataView` 抛出结果。
 */
class StockDataPresenter(
    private var view: StockDataView?
) : BasePresenter<StockDataView>() {

    /**
     * The whole stockCodes string is sent unchanged under the symbols key, and null, empty or
     * whitespace-only input such as "  " never reaches the network.
     */
    fun loadStockData(requestType: HttpRequestType?, stockCodes: String?) {
        // 参数校验：空白代码直接回调 null items
        if (stockCodes.isNullOrBlank()) {
            view?.onGetStockDataBatchResult(requestType, false, null, null)
            return
        }
        val params = HashMap<String, String>()
        params["symbols"] = stockCodes
        val rxJsonHttpHandler = object : RxJsonHttpHandler<DealStockDetailData>(){
            override fun onSuccess(data: DealStockDetailData?) {
                // A null items list counts as failure with no StatusError, the same result as
                // blank input, so the view cannot tell these cases apart.
                if (data?.items == null){
                    view?.onGetStockDataBatchResult(requestType, false, null, null)
                }else{
                    // toMutableList copies items into a new list, so the view can change it
                    // without altering the parsed response.
                    view?.onGetStockDataBatchResult(requestType, true, data.items?.toMutableList(), null)
                }
            }

            override fun onResponseError(error: StatusError?) {
                // Errors reported by the handler are passed through with success false and no
                // items.
                view?.onGetStockDataBatchResult(requestType, false, null, error)
            }
        }
        RxRequestUtil.get(RequestUrls.getStockDataBatch, params, compositeDisposable, rxJsonHttpHandler)
    }
}
