/*
 * Loads stock detail data for a watch list and keeps its real-time quotes fresh by polling.
 * queryStockDetails posts the codes once as JSON. refreshRealTime reads the current productList
 * from the view, joins it into one symbols parameter and fetches quotes. startTimer runs
 * refreshRealTime on a repeating RxJava interval until stopTimer is called. The timer Disposable
 * is kept apart from compositeDisposable, so only stopTimer, or a new startTimer, ends it.
 */
package app.watch.group

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.DealStockDetailData
import com.valvolin.common.model.PackedRealTime
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import deal.watch.callback.StockRealTimeCallback
import app.util.BusinessUtils
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import io.reactivex.Observable

class StockQuotePresenter(var view: StockRealTimeCallback?) : BasePresenter<StockRealTimeCallback>() {
    /**
     * Holds the polling subscription made by startTimer; it stays null until the first start.
     */
    private var timer: Disposable? = null

    fun refreshRealTime() {
        // The list is read from the view again on each call, so codes added or removed between
        // ticks are picked up on the next refresh.
        val productList = view?.productList
        // If the view is null or the list is empty, no request is sent at all.
        if (!productList.isNullOrEmpty()) {
            var productParam = ""
            // Builds a comma-separated list; for example, codes X1, X2 and X3 give "X1,X2,X3".
            for (i in productList) {
                if (productParam.isEmpty()) {
                    productParam = i
                } else {
                    productParam += ",$i"
                }
            }

            val params = HashMap<String, String>()
            params["symbols"] = productParam

            RxRequestUtil.get(
                RequestUrls.getStockRealTime,
                params,
                compositeDisposable,
                object : RxJsonHttpHandler<PackedRealTime?>() {
                    override fun onSuccess(time: PackedRealTime?) {
                        // Success needs a non-empty items list. If items are empty or missing,
                        // false is reported with no data.
                        if (!time?.items.isNullOrEmpty()) {
                            view?.onGetRealTimeResult(true, time)
                        } else {
                            view?.onGetRealTimeResult(false)
                        }
                    }

                    override fun onResponseError(statusError: StatusError?) {
                        view?.onGetRealTimeResult(false, null, statusError)
                    }
                }
            )
        }
    }

    fun queryStockDetails(type: HttpRequestType?, list: MutableList<String>?) {
        val body = JSONObject().apply {
            put("productCodes", list)
        }

        RxRequestUtil.post(
            RequestUrls.getWatchStockDetailData,
            body.toString(),
            compositeDisposable,
            object : RxJsonHttpHandler<DealStockDetailData?>() {
                override fun onSuccess(data: DealStockDetailData?) {
                    if (!data?.items.isNullOrEmpty()) {
                        view?.onGetStockListDetailDataResult(type, true, data)
                    } else {
                        view?.onGetStockListDetailDataResult(type, false)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    // The error is shown through BusinessUtils before the view is told.
                    BusinessUtils.showError(statusError)
                    view?.onGetStockListDetailDataResult(type, false, null, statusError)
                }
            }
        )

    }

    fun startTimer() {
        // Disposing any live timer first keeps a single interval running. Without this, calling
        // startTimer twice would poll at double the rate.
        if (timer != null && timer?.isDisposed == false) {
            timer?.dispose()
        }
        // Refreshes the real-time quotes every second, starting after three seconds
        timer = Observable.interval(3000L, 1000L, TimeUnit.MILLISECONDS).subscribe {
            refreshRealTime()
        }
    }

    fun stopTimer() {
        // Disposing leaves the field set; a later startTimer replaces it.
        if (timer != null && timer?.isDisposed == false) {
            timer?.dispose()
        }
    }
}
