/*
 * Pages through important notices from two sources, one fund's notices by symbol and the user's
 * watch-list notices by noticeType. Both filters are fixed when the presenter is built. Both fetch
 * methods report through the same onGetImportantNoticeDataResult. Only requestType and the
 * caller's own tracking tell the answers apart. A non-null model is success. A null body or
 * response error is failure, with the StatusError only in the latter case.
 */
package app.finance.presenter

import app.fund.callback.ImportantNoticeListener
import com.valvolin.common.model.ImportantNoticeModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

// 重要消息
class ImportantNoticePresenter(private val iView: ImportantNoticeListener, private val symbol: String?, private val noticeType: Int?) : BasePresenter<ImportantNoticeListener>() {

    // 基金重要消息
    fun fetchSymbolImportantNotice(requestType: HttpRequestType?, pageNum: Int, pageSize: Int) {
        val params = HashMap<String, String>()
        params["symbol"] = symbol.toString()
        // Paging values go out as decimal text, e.g. pageNum 2 and pageSize 20 become "2" and
        // "20".
        params["pageNum"] = pageNum.toString()
        params["pageSize"] = pageSize.toString()
        RxRequestUtil.get(RequestUrls.getSymbolImportantNotice, params, compositeDisposable, object : RxJsonHttpHandler<ImportantNoticeModel>() {
            override fun onSuccess(result: ImportantNoticeModel?) {
                if (result != null)
                    iView.onGetImportantNoticeDataResult(requestType, true, result, null)
                else {
                    iView.onGetImportantNoticeDataResult(requestType, false, null, null)
                }
            }

            override fun onResponseError(error: StatusError?) {
                iView.onGetImportantNoticeDataResult(requestType, false, null, error)
            }
        })
    }

    /**
     * Unlike the symbol query, this request carries no symbol and filters by the noticeType given
     * at construction.
     */
    fun fetchWatchListImportantNotice(requestType: HttpRequestType?, pageNum: Int, pageSize: Int) {
        val params = HashMap<String, String>()
        params["pageNum"] = pageNum.toString()
        params["pageSize"] = pageSize.toString()
        params["noticeType"] = noticeType.toString()
        RxRequestUtil.get(RequestUrls.getWatchListImportantNotice, params, compositeDisposable, object : RxJsonHttpHandler<ImportantNoticeModel>() {
            override fun onSuccess(result: ImportantNoticeModel?) {
                if (result != null)
                    iView.onGetImportantNoticeDataResult(requestType, true, result, null)
                else {
                    // An empty body is reported as failure with no StatusError, the same rule as
                    // the symbol query above.
                    iView.onGetImportantNoticeDataResult(requestType, false, null, null)
                }
            }

            override fun onResponseError(error: StatusError?) {
                iView.onGetImportantNoticeDataResult(requestType, false, null, error)
            }
        })
    }
}
