/*
 * Fetches a fund manager's investment-style data by personCode and hands the outcome to the
 * StyleView passed into the constructor. The request runs asynchronously under the presenter's
 * compositeDisposable. onGetFundManagerStyle then gets either the parsed FundManagerStyleModel
 * with isSuccess true, or isSuccess false and the StatusError.
 */
package app.finance.presenter

import app.finance.presenter.FundManagerStylePresenter.StyleView
import com.valvolin.common.model.FundManagerStyleModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class FundManagerStylePresenter(private val iView: StyleView) : BasePresenter<StyleView>() {

    interface StyleView {
        /**
         * Both calls in this file pass all four arguments, so this presenter never relies on these
         * defaults.
         */
        fun onGetFundManagerStyle(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean,
                                  fundManagerStyle: FundManagerStyleModel? = null, statusError: StatusError? = null)
    }

    //获取基金经理投资风格
    fun fetchFundManagerStyle(requestType: HttpRequestType?, personCode: String?) {
        val params = HashMap<String, String>()
        // A null personCode turns into the literal text "null" here.
        params["personCode"] = personCode.toString()
        RxRequestUtil.get(RequestUrls.getFundManagerStyle, params, compositeDisposable, object : RxJsonHttpHandler<FundManagerStyleModel>() {
            override fun onSuccess(result: FundManagerStyleModel?) {
                // A null result from a successful response is still reported with isSuccess true.
                iView.onGetFundManagerStyle(requestType, true, result, null)
            }

            override fun onResponseError(error: StatusError?) {
                iView.onGetFundManagerStyle(requestType, false, null, error)
            }
        })
    }
}
