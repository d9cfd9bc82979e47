/*
 * Fetches fund quotes for a string of fund codes and reports the outcome to FundDataView.
 * loadFundData checks the input, builds a query map and passes a handler to RxRequestUtil.get
 * along with the inherited compositeDisposable. Each handler callback makes one view call.
 */
package app.deal.presenter

import app.deal.view.FundDataView
import com.valvolin.common.model.DealFundDetailData
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

/**
 * 基金数据批量加载的 Presenter。通过 `RequestUrls.getFundDataBatch` 获取基金行情并交给视图处理。
 */
class FundDataPresenter(
    private var view: FundDataView?
) : BasePresenter<FundDataView>() {

    /**
     * The whole fundCodes string is sent unchanged as one parameter, and null, empty or
     * whitespace-only input such as "  " never reaches the network.
     */
    fun loadFundData(requestType: HttpRequestType?, fundCodes: String?) {
        // 参数校验：空白代码直接回调 null items
        if (fundCodes.isNullOrBlank()) {
            view?.onGetFundDataBatchResult(requestType, false, null, null)
            return
        }
        val params = HashMap<String, String>()
        params["codeList"] = fundCodes
        val rxJsonHttpHandler = object : RxJsonHttpHandler<DealFundDetailData>(){
            override fun onSuccess(data: DealFundDetailData?) {
                // A reply whose items is null counts as failure with no StatusError, the same
                // result as blank input, so the view cannot tell these cases apart.
                if (data?.items == null){
                    view?.onGetFundDataBatchResult(requestType, false, null, null)
                }else{
                    // toMutableList copies items into a new list, so the view can change it
                    // without altering the parsed response.
                    view?.onGetFundDataBatchResult(requestType, true, data.items?.toMutableList(), null)
                }
            }

            override fun onResponseError(error: StatusError?) {
                // Errors reported by the handler are passed through with success false and no
                // items.
                view?.onGetFundDataBatchResult(requestType, false, null, error)
            }
        }
        RxRequestUtil.get(RequestUrls.getFundDataBatch, params, compositeDisposable, rxJsonHttpHandler)
    }
}
