package app.watch.group

import com.valvolin.common.model.DealFundRecommendData
import com.valvolin.common.model.DealStockRecommendData
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import deal.watch.callback.EmptyRecommendCallback

/**
 * Reports empty-state fund and stock recommendations to the view passed in. With a null view,
 * results are dropped.
 */
class WatchRecommendPresenter(private var view: EmptyRecommendCallback?) : BasePresenter<EmptyRecommendCallback>() {

    fun requestRecommendFunds(requestType: HttpRequestType?) {
        RxRequestUtil.get(
            RequestUrls.getRecommendFundDataList,
            null,
            compositeDisposable,
            object : RxJsonHttpHandler<DealFundRecommendData>() {
                override fun onSuccess(data: DealFundRecommendData?) {
                    super.onSuccess(data)
                    val list = data?.items
                    // A present but empty item list still counts as success. Only missing data or
                    // missing items report failure, and then with no error.
                    if (list != null) {
                        view?.let { attachedView ->
                            attachedView.onGetFundEmptyRecommendResult(requestType, true, list)
                        }
                    } else {
                        view?.let { attachedView ->
                            attachedView.onGetFundEmptyRecommendResult(requestType, false)
                        }
                    }
                }

                override fun onResponseError(mError: StatusError?) {
                    super.onResponseError(mError)
                    // A response error passes a null list plus the error, unlike a missing body,
                    // which passes neither.
                    view?.let { view ->
                        view.onGetFundEmptyRecommendResult(requestType, false, null, mError)
                    }
                }
            })
    }

    fun requestRecommendStocks(requestType: HttpRequestType?) {
        RxRequestUtil.get(
            RequestUrls.getRecommendStockDataList,
            null,
            compositeDisposable,
            object : RxJsonHttpHandler<DealStockRecommendData>() {
                override fun onSuccess(data: DealStockRecommendData?) {
                    super.onSuccess(data)
                    val list = data?.items
                    // Same rule as for funds: an empty list is success, and missing items are
                    // failure without an error.
                    if (list != null) {
                        view?.let { attachedView ->
                            attachedView.onGetStockEmptyRecommendResult(requestType, true, list)
                        }
                    } else {
                        view?.let { attachedView ->
                            attachedView.onGetStockEmptyRecommendResult(requestType, false)
                        }
                    }
                }

                override fun onResponseError(mError: StatusError?) {
                    super.onResponseError(mError)
                    view?.let { view ->
                        view.onGetStockEmptyRecommendResult(requestType, false, null, mError)
                    }
                }
            })
    }
}
