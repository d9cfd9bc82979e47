/*
 * Fetches the fund manager list for one symbol with a GET request and reports the outcome to the
 * listener given in the constructor. Success is reported only when the response model holds a
 * non-empty items collection. A null body and an empty list are both reported as failure with no
 * data. A server error is also reported as failure, and it carries the StatusError.
 */
package app.finance.presenter

import app.fund.callback.FundManagerListener
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.FundManagerModel

/**
 * @property view FundManagerListener
 */
class FundManagerPresenter(private val view: FundManagerListener?) : BasePresenter<FundManagerListener>() {

    /**
     * 获取基金经理列表
     * @param requestType HttpRequestType?
     * @param symbol String?
     */
    fun loadFundManagerInfo(requestType: HttpRequestType?, symbol: String?) {
        val params = HashMap<String, String>()
        // Kotlin's toString on a null symbol yields the text "null", so a request is still sent
        // for a null symbol.
        params.put("symbol", symbol.toString())
        RxRequestUtil.get(RequestUrls.getFundManagerInfo, params, compositeDisposable
                , object : RxJsonHttpHandler<FundManagerModel>() {
            override fun onSuccess(dataRoot: FundManagerModel?) {
                //数据有效性判断
                if (dataRoot?.items.isNullOrEmpty()) {
                    // This covers both a null dataRoot and a null or empty items collection,
                    // because the safe call turns a null dataRoot into a null items value.
                    view?.onGetFundManagerDataResult(requestType, false, null)
                    return
                }
                view?.onGetFundManagerDataResult(requestType, true, dataRoot)
            }

            override fun onResponseError(error: StatusError?) {
                // The four-argument form is used only here, so the listener can tell a server
                // error apart from an empty reply.
                view?.onGetFundManagerDataResult(requestType, false, null, error)
            }
        })
    }
}
