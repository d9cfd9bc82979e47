/*
 * Requests how a fund's scale has changed for a given symbol and passes the outcome to a
 * FundScaleChangeListener. A non-null model is reported as success. A null body counts as failure
 * without an error object. A response error counts as failure and carries the StatusError. With a
 * null listener, results are dropped.
 */
package app.finance.presenter

import app.fund.callback.FundIndicatorListener
import app.fund.callback.FundScaleChangeListener
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.FundScaleChangeModel

/**基金规模变化Presenter*/
class FundScaleChangePresenter(private val iView: FundScaleChangeListener?) : BasePresenter<FundIndicatorListener>() {

    fun fetchFundScaleChange(requestType: HttpRequestType?, symbol: String?) {
        val params = HashMap<String, String>()
        // A null symbol is sent as the text "null".
        params["symbol"] = symbol.toString()
        RxRequestUtil.get(RequestUrls.getFundScaleChange, params, compositeDisposable, object : RxJsonHttpHandler<FundScaleChangeModel>() {
            override fun onSuccess(result: FundScaleChangeModel?) {
                if (result != null)
                    iView?.onGetFundScaleChangeDataResult(requestType, true, result, null)
                else {
                    // The null error here separates an empty reply from the onResponseError path
                    // below.
                    iView?.onGetFundScaleChangeDataResult(requestType, false, null, null)
                }
            }

            override fun onResponseError(error: StatusError?) {
                iView?.onGetFundScaleChangeDataResult(requestType, false, null, error)
            }
        })
    }

}
