/*
 * Loads announcement lists and announcement types for either a stock or a fund, choosing the
 * endpoint by which of stockInfo and fundInfo was supplied at construction. The two public methods
 * only dispatch. The four private loaders build the query map, issue a GET bound to
 * compositeDisposable and report to the NoticeResultCallback, sending lists through
 * onGetNoticeListDataResult and types through onGetNoticeTypeDataResult. The stock loaders and the
 * fund loaders differ only in the URL they call.
 */
package app.finance.presenter

import app.fund.callback.NoticeResultCallback
import com.google.gson.JsonObject
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.FundInfo
import com.valvolin.model.StockInfo

class NoticePresenter(
    private val view: NoticeResultCallback,
    private val stockInfo: StockInfo?,
    private val fundInfo: FundInfo?
) : BasePresenter<NoticeResultCallback>() {

    /**
     * stockInfo wins when both are set; when neither is set, no request is made and the callback
     * is never invoked.
     */
    fun loadNotices(
        httpRequestType: HttpRequestType?,
        num: Int,
        pageNum: Int,
        symbol: String,
        sort: Int?
    ) {
        if (stockInfo != null) {
            loadStockNoticeList(httpRequestType, num, pageNum, symbol, sort)
        } else if (fundInfo != null) {
            loadFundNoticeList(httpRequestType, num, pageNum, symbol, sort)
        }
    }

    /**
     * Called without arguments, it uses HttpRequestType.LIST_INIT and the market "CN".
     */
    fun loadNoticeType(
        httpRequestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        market: String = "CN"
    ) {
        if (stockInfo != null) {
            loadStockNoticeType(httpRequestType, market)
        } else if (fundInfo != null) {
            loadFundNoticeType(httpRequestType, market)
        }
    }

    private fun loadStockNoticeList(
        requestType: HttpRequestType?,
        num: Int,
        pageNum: Int,
        symbol: String,
        sort: Int?
    ) {
        val hashMap = hashMapOf<String, String>()
        // num is sent as pageNum and pageNum as pageSize, so callers pass the page index first and
        // the page size second.
        hashMap["pageNum"] = "$num"
        hashMap["pageSize"] = "$pageNum"
        // Only sort == 1 turns details on. For example, sort 1 gives showDetail "1" and noticeType
        // "1", and sort 3 gives showDetail "0" and noticeType "3". A null sort gives showDetail
        // "0" and sends noticeType as the text "null".
        if (sort == null || sort != 1) {
            hashMap["showDetail"] = "0"  // 1 看详情，0不看
        } else {
            hashMap["showDetail"] = "1"
        }
        hashMap["symbol"] = symbol
        hashMap["noticeType"] = "$sort"
        RxRequestUtil.get(
            url = RequestUrls.getNoticeList,
            params = hashMap,
            compositeDisposable = compositeDisposable,
            callback = object : RxJsonHttpHandler<JsonObject?>() {

                override fun onResponseError(statusError: StatusError?) {
                    view.onGetNoticeListDataResult(requestType, false, null, statusError)
                }

                override fun onSuccess(result: JsonObject?) {
                    // A null body on success is reported as a failure with no StatusError.
                    result?.let {
                        result.get("item")
                        view.onGetNoticeListDataResult(
                            requestType,
                            true,
                            result
                        )
                    } ?: view.onGetNoticeListDataResult(requestType, false, null)
                }
            }
        )
    }

    /**
     * Only the market is sent. A null body is reported as failure without a StatusError, and
     * errors pass theirs through.
     */
    private fun loadStockNoticeType(requestType: HttpRequestType?, market: String) {
        val hashMap = hashMapOf<String, String>()
        hashMap["market"] = market
        RxRequestUtil.get(RequestUrls.getNoticeType,
            hashMap,
            compositeDisposable,
            object : RxJsonHttpHandler<JsonObject>() {

                override fun onResponseError(statusError: StatusError?) {
                    view.onGetNoticeTypeDataResult(requestType, false, null, statusError)
                }

                override fun onSuccess(result: JsonObject?) {
                    if (result != null) {
                        view.onGetNoticeTypeDataResult(requestType, true, result)
                    } else {
                        view.onGetNoticeTypeDataResult(requestType, false, null)
                    }
                }
            })
    }

    private fun loadFundNoticeList(
        requestType: HttpRequestType?,
        num: Int,
        pageNum: Int,
        symbol: String,
        sort: Int?
    ) {
        // Builds the same query as loadStockNoticeList, with the same swapped paging keys and
        // showDetail rule; only the URL differs.
        val hashMap = hashMapOf<String, String>()
        hashMap["pageNum"] = "$num"
        hashMap["pageSize"] = "$pageNum"
        if (sort == null || sort != 1) {
            hashMap["showDetail"] = "0"  // 1 看详情，0不看
        } else {
            hashMap["showDetail"] = "1"
        }
        hashMap["symbol"] = symbol
        hashMap["noticeType"] = "$sort"
        RxRequestUtil.get(
            url = RequestUrls.getFundNoticeList,
            params = hashMap,
            compositeDisposable = compositeDisposable,
            callback = object : RxJsonHttpHandler<JsonObject?>() {

                override fun onResponseError(statusError: StatusError?) {
                    view.onGetNoticeListDataResult(requestType, false, null, statusError)
                }

                // Maps outcomes as the stock list handler does: a body means success, an empty
                // body means failure without an error object.
                override fun onSuccess(result: JsonObject?) {
                    result?.let {
                        result.get("item")
                        view.onGetNoticeListDataResult(
                            requestType,
                            true,
                            result
                        )
                    } ?: view.onGetNoticeListDataResult(requestType, false, null)
                }
            }
        )
    }

    /**
     * Fund counterpart of loadStockNoticeType, calling the fund notice type URL with the same
     * market parameter and outcome mapping.
     */
    private fun loadFundNoticeType(requestType: HttpRequestType?, market: String) {
        val hashMap = hashMapOf<String, String>()
        hashMap["market"] = market
        RxRequestUtil.get(RequestUrls.getFundNoticeType,
            hashMap,
            compositeDisposable,
            object : RxJsonHttpHandler<JsonObject>() {

                override fun onResponseError(statusError: StatusError?) {
                    view.onGetNoticeTypeDataResult(requestType, false, null, statusError)
                }

                override fun onSuccess(result: JsonObject?) {
                    if (result != null) {
                        view.onGetNoticeTypeDataResult(requestType, true, result)
                    } else {
                        view.onGetNoticeTypeDataResult(requestType, false, null)
                    }
                }
            })
    }
}
