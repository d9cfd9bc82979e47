/*
 * Fetches stock market data for a MarketDataCallback view: real-time quotes, the IPO calendar,
 * index info and a market profile. Each request goes through RxRequestUtil.get and is tied to the
 * base presenter's compositeDisposable. Every loader reports back through a view callback with a
 * success flag, and those that take an HttpRequestType pass it back unchanged. Real-time quotes
 * are also polled: startTimer runs loadRealTimeQuotes once a second until stopTimer disposes the
 * timer, and loadRealTimeQuotes sends nothing unless its own conditions hold.
 */
package app.market.presenter

import app.market.callback.MarketDataCallback
import app.util.BusinessUtils
import com.valvolin.common.model.IpoCalender
import com.valvolin.common.model.MarketPageDataModel
import com.valvolin.common.model.MarketProfileDataModel
import com.valvolin.common.model.PackedRealTime
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.QuotePeriodUtil
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 股票行情 - 请求还要控制时间
 */
class MarketOverviewPresenter(var view: MarketDataCallback? = null) :
    BasePresenter<MarketDataCallback>() {

    /**
     * Handle of the polling subscription made by startTimer. It is kept apart from
     * compositeDisposable, so only stopTimer or a later startTimer ends it. It stays non-null
     * after disposal, which is why both methods check isDisposed as well as null.
     */
    private var timer: Disposable? = null

    /**
     * 获取实时行情
     */
    fun loadRealTimeQuotes() {
        // The product list is read anew on each call, so a changed list takes effect on the next
        // timer tick. The call returns without a request or any callback if the list is null or
        // empty, or if isCnRealTime() returns false.
        view?.getProductList()?.let {
            //遍历所有股票产品
            if (QuotePeriodUtil.isCnRealTime() && it.isNotEmpty()) {
                //加载实时行情
                var symbols = ""
                // Joins the products with commas and no spaces: for ["A", "B", "C"] the passes
                // give "A", then "A,B", then "A,B,C". Entries are used as given, so duplicates are
                // sent too.
                for (productTitle in it) {
                    symbols = if (symbols.isEmpty()) {
                        productTitle
                    } else {
                        "$symbols,$productTitle"
                    }
                }
                val params = HashMap<String, String>()
                // All products go into one request under the single symbols key.
                params["symbols"] = symbols
                RxRequestUtil.get(
                    RequestUrls.getStockRealTime,
                    params,
                    compositeDisposable,
                    object : RxJsonHttpHandler<PackedRealTime>() {
                        // A response with null or empty items is reported as failure with neither
                        // data nor StatusError. Otherwise the whole PackedRealTime, not just its
                        // items, goes to the view.
                        override fun onSuccess(realTime: PackedRealTime?) {
                            val realTimeList = realTime?.items
                            //成功
                            if (realTimeList.isNullOrEmpty()) {
                                //失败
                                view?.onGetRealTimeResult(false)
                            } else {
                                //成功
                                view?.onGetRealTimeResult(
                                    true,
                                    realTime
                                )
                            }
                        }

                        // Unlike the other loaders, this error path does not call
                        // BusinessUtils.showError, so failed polls reach only the view callback.
                        override fun onResponseError(statusError: StatusError?) {
                            //失败
                            view?.onGetRealTimeResult(
                                false,
                                null,
                                statusError
                            )
                        }
                    })
            }
        }
    }

    /**
     * 获取ipo数据
     */
    fun loadIpoCalendar(requestType: HttpRequestType?) {
        // Sent with no query parameters. requestType is not sent; it is only handed back to the
        // view with the result.
        RxRequestUtil.get(
            RequestUrls.getIpoCalender, null,
            compositeDisposable,
            object : RxJsonHttpHandler<IpoCalender>() {
                // A non-null body is success; a null body is failure with no StatusError.
                override fun onSuccess(ipoCalender: IpoCalender?) {
                    //成功
                    if (ipoCalender != null) {
                        view?.onGetIpoCalenderResult(requestType, true, ipoCalender)
                    } else {
                        view?.onGetIpoCalenderResult(requestType, false, null)
                    }
                }

                // Errors go both to BusinessUtils.showError and to the view, with null data and
                // the StatusError as a fourth argument.
                override fun onResponseError(statusError: StatusError?) {
                    //失败
                    BusinessUtils.showError(statusError)
                    view?.onGetIpoCalenderResult(
                        requestType,
                        false,
                        null,
                        statusError
                    )
                }
            })
    }

    /**
     * 获取投资品大盘指数
     */
    fun loadMarketInfo(requestType: HttpRequestType?) {
        RxRequestUtil.get(
            RequestUrls.getMarketInfo, null,
            compositeDisposable,
            object : RxJsonHttpHandler<MarketPageDataModel>() {
                // Same rule as the IPO calendar: only a non-null body counts as success.
                override fun onSuccess(marketPageDataModel: MarketPageDataModel?) {
                    //成功
                    if (marketPageDataModel != null) {
                        view?.onGetMarketInfoResult(requestType, true, marketPageDataModel)
                    } else {
                        view?.onGetMarketInfoResult(requestType, false, null)
                    }
                }

                // Shows the error and then reports failure with the StatusError, as
                // loadIpoCalendar does.
                override fun onResponseError(statusError: StatusError?) {
                    //失败
                    BusinessUtils.showError(statusError)
                    view?.onGetMarketInfoResult(
                        requestType,
                        false,
                        null,
                        statusError
                    )
                }
            })
    }

    /**
     * 获取投资品市场概况
     */
    fun loadMarketProfile(requestType: HttpRequestType?) {
        RxRequestUtil.get(
            RequestUrls.getMarketProfile, null,
            compositeDisposable,
            object : RxJsonHttpHandler<MarketProfileDataModel>() {
                // A null profile body is reported as failure without a StatusError.
                override fun onSuccess(marketProfileDataModel: MarketProfileDataModel?) {
                    //成功
                    if (marketProfileDataModel != null) {
                        view?.onGetMarketProfileInfoResult(requestType, true, marketProfileDataModel)
                    } else {
                        view?.onGetMarketProfileInfoResult(requestType, false, null)
                    }
                }

                // Error handling matches the other non-polling loaders: show the error, then pass
                // it to the view.
                override fun onResponseError(statusError: StatusError?) {
                    //失败
                    BusinessUtils.showError(statusError)
                    view?.onGetMarketProfileInfoResult(
                        requestType,
                        false,
                        null,
                        statusError
                    )
                }
            })
    }

    /**
     * 开启定时任务
     */
    fun startTimer() {
        // A running timer is disposed first, so repeated calls restart the schedule rather than
        // stacking a second poller.
        if (timer == null || timer?.isDisposed == true) {
            //未开始
        } else {
            //进行中
            timer?.dispose()
        }
        // loadRealTimeQuotes runs from the block passed to subscribe; the arguments 0 and 1000 are in
        // milliseconds.
        timer = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
            .subscribe {
                // interval emits on RxJava's computation scheduler by default. So each tick,
                // including the first at zero delay, calls loadRealTimeQuotes, and with it
                // view?.getProductList(), off the main thread.
                loadRealTimeQuotes()
            }
    }

    /**
     * 取消定时任务
     */
    fun stopTimer() {
        // Calling this twice, or before startTimer, does nothing. timer is not reset to null, so a
        // later startTimer sees isDisposed and starts a fresh one.
        if (timer == null || timer?.isDisposed == true) {
            return
        }
        //定时器没被取消时才取消
        timer?.dispose()
    }
}
