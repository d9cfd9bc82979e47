/*
 * Fetches basic market data for one symbol and reports each outcome to an optional
 * BasicInfoListener. The data covers the real-time quote, bond info, exchange fund info, index
 * info, stock info and an important notice. Each loader is a one-shot GET registered on the
 * inherited compositeDisposable. Each one reports success with data, failure with null data, or
 * failure with a StatusError. Real-time quotes can also be polled: startPolling runs
 * loadRealTimeInfo once per second until stopPolling. That interval subscription is kept in its
 * own field, apart from compositeDisposable.
 */
package app.finance.presenter

import app.fund.callback.BasicInfoListener
import com.valvolin.common.model.PackedRealTime
import com.valvolin.common.model.RealTime
import com.valvolin.common.model.SingleNotice
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import com.valvolin.model.BondInfo
import com.valvolin.model.FundInfo
import com.valvolin.model.IndexInfo
import com.valvolin.model.StockInfo
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 股票基本信息获取接口
 * @property view BasicInfoListener?
 */
class StockPresenter(private var view: BasicInfoListener? = null) : BasePresenter<BasicInfoListener>() {

    /**
     * 轮询订阅
     */
    private var disposable: Disposable? = null

    /**
     * 获取实时行情
     * @param symbol String
     */
    fun loadRealTimeInfo(symbol: String) {
        val params = HashMap<String, String>()
        // The key is plural, but exactly one symbol is sent, which matches the single-item check
        // on the reply.
        params.put("symbols", symbol)
        RxRequestUtil.get(RequestUrls.getStockRealTime, params, compositeDisposable
                , object : RxJsonHttpHandler<PackedRealTime>() {
            override fun onSuccess(packedRealTime: PackedRealTime?) {
                // Success requires exactly one item. Zero items or two or more items are both
                // reported as failure without an error.
                if (packedRealTime != null && packedRealTime.items.size == 1) {
                    // The single item is cast to RealTime; the callback never receives the
                    // wrapper.
                    view?.onGetRealTimeInfo(true, packedRealTime.items[0] as RealTime, null)
                } else {
                    view?.onGetRealTimeInfo(false, null, null)
                }
            }

            override fun onResponseError(error: StatusError?) {
                view?.onGetRealTimeInfo(false, null, error)
            }
        })
    }

    /**
     * 获取债券信息
     * @param symbol String
     */
    fun loadBondInfo(requestType: HttpRequestType?, symbol: String?) {
        val params = HashMap<String, String>()
        params.put("symbol", symbol.toString())
        RxRequestUtil.get(RequestUrls.getBondInfo, params, compositeDisposable
                , object : RxJsonHttpHandler<BondInfo>() {
            override fun onSuccess(bondInfo: BondInfo?) {
                // Bond data counts as valid only if quoteResult is present. A body without it is
                // reported the same way as a null body.
                if (bondInfo?.quoteResult != null) {
                    view?.onGetBondInfoResult(requestType, true, bondInfo)
                } else {
                    view?.onGetBondInfoResult(requestType, false, null)
                }
            }

            override fun onResponseError(error: StatusError?) {
                view?.onGetBondInfoResult(requestType, false, null, error)
            }
        })
    }

    /**
     * 获取交易所基金信息
     * @param symbol String
     */
    fun loadFundInfo(requestType: HttpRequestType?, symbol: String?) {
        val params = HashMap<String, String>()
        params.put("symbol", symbol.toString())
        RxRequestUtil.get(RequestUrls.getFloorFundInfo, params, compositeDisposable
                , object : RxJsonHttpHandler<FundInfo>() {
            override fun onSuccess(fundInfo: FundInfo?) {
                // The fund loader uses the same validity rule as the bond loader: a missing
                // quoteResult means failure.
                if (fundInfo?.quoteResult != null) {
                    view?.onGetFundInfoResult(requestType, true, fundInfo)
                } else {
                    view?.onGetFundInfoResult(requestType, false, null)
                }
            }

            override fun onResponseError(error: StatusError?) {
                view?.onGetFundInfoResult(requestType, false, null, error)
            }
        })
    }

    /**
     * 获取指数基本信息
     * @param symbol String
     */
    fun loadIndexInfo(requestType: HttpRequestType?, symbol: String?) {
        val params = HashMap<String, String>()
        params.put("symbol", symbol.toString())
        RxRequestUtil.get(RequestUrls.getIndexInfo, params, compositeDisposable
                , object : RxJsonHttpHandler<IndexInfo>() {
            override fun onSuccess(indexInfo: IndexInfo?) {
                // Index info is likewise rejected when quoteResult is null.
                if (indexInfo?.quoteResult != null) {
                    view?.onGetIndexInfoResult(requestType, true, indexInfo)
                } else {
                    view?.onGetIndexInfoResult(requestType, false, null)
                }
            }

            override fun onResponseError(error: StatusError?) {
                view?.onGetIndexInfoResult(requestType, false, null, error)
            }
        })
    }

    /**
     * 获取重要提示
     * @param symbol String?
     * @param requestType HttpRequestType?
     */
    fun loadImportantNotice(requestType: HttpRequestType?, symbol: String?) {
        val params = HashMap<String, String>()
        params.put("symbol", symbol.toString())
        RxRequestUtil.get(RequestUrls.getSymbolImportantNoticePage, params, compositeDisposable
                , object : RxJsonHttpHandler<SingleNotice>() {
            override fun onSuccess(data: SingleNotice?) {
                if (data != null) {
                    // Any non-null notice counts as success, and the error slot is passed
                    // explicitly as null.
                    view?.onGetImportantNotice(requestType, true, data, null)
                } else {
                    view?.onGetImportantNotice(requestType, false, null, null)
                }
            }

            override fun onResponseError(error: StatusError?) {
                view?.onGetImportantNotice(requestType, false, null, error)
            }

        })
    }

    /**
     * 获取股票基本信息
     * @param symbol String
     */
    fun loadStockInfo(requestType: HttpRequestType?, symbol:String?) {
        val params = HashMap<String, String>()
        params.put("symbol", symbol.toString())
        RxRequestUtil.get(RequestUrls.getStockInfo, params, compositeDisposable
                , object : RxJsonHttpHandler<StockInfo?>() {
            override fun onSuccess(stockInfo: StockInfo?) {
                // Stock info follows the quoteResult rule. The handler's type argument is nullable
                // here, unlike the other loaders.
                if (stockInfo?.quoteResult != null) {
                    view?.onGetStockInfoResult(requestType, true, stockInfo)
                } else {
                    view?.onGetStockInfoResult(requestType, false, null)
                }
            }

            override fun onResponseError(error: StatusError?) {
                view?.onGetStockInfoResult(requestType, false, null, error)
            }
        })
    }

    //===============================轮询部分代码[start]====================================//
    /**
     * 开始轮询
     */
    fun startPolling(symbol: String) {
        // The earlier stream is disposed first, so only one polling stream runs at a time. Calling
        // startPolling again with a new symbol replaces the old symbol's polling.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        // The first tick fires with no delay and later ticks follow every 1000 ms, so after 3
        // seconds four requests have been issued. Each tick sends a new request whether or not the
        // previous one has finished. By default in RxJava, interval emits on the computation
        // scheduler.
        disposable = Observable.interval(0, 1 * 1000, TimeUnit.MILLISECONDS)
                .subscribe {
                    loadRealTimeInfo(symbol)
                }
    }

    /**
     * 停止轮训
     */
    fun stopPolling() {
        // The field is not cleared after disposal, but isDisposed then returns true. So repeated
        // calls, or a call before startPolling, only write the log line.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        XbLog.d("StockPresenter", "停止轮训")
    }
    //===============================轮询部分代码[end]======================================//
}
