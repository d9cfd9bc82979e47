/*
 * Fetches the responsibility data of one fund manager, chosen by personCode, and reports it to the
 * ResponsibleView given at construction. fetchFundManagerResponsible starts a GET through
 * RxRequestUtil and returns at once. The view hears later through onGetFundManagerResponsible:
 * isSuccess true with the parsed list, or false with the StatusError.
 */
package app.finance.presenter

import app.finance.presenter.FundManagerResponsiblePresenter.ResponsibleView
import com.valvolin.common.model.FundManagerResponsibleDataList
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class FundManagerResponsiblePresenter(private val iView: ResponsibleView) : BasePresenter<ResponsibleView>() {

    interface ResponsibleView {
        fun onGetFundManagerResponsible(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean,
                                        fundManagerResponsible: FundManagerResponsibleDataList? = null, statusError: StatusError? = null)
    }

    //获取基金经理责任
    fun fetchFundManagerResponsible(requestType: HttpRequestType?, personCode: String?) {
        val params = HashMap<String, String>()
        // A null personCode is sent as the text "null", because Kotlin's toString on a nullable
        // value gives that string.
        params["personCode"] = personCode.toString()
        RxRequestUtil.get(RequestUrls.getFundManagerResponsible, params, compositeDisposable, object : RxJsonHttpHandler<FundManagerResponsibleDataList>() {
            override fun onSuccess(result: FundManagerResponsibleDataList?) {
                // requestType is passed back unchanged so the view can tell which kind of load
                // this answer belongs to.
                iView.onGetFundManagerResponsible(requestType, true, result, null)
            }

            override fun onResponseError(error: StatusError?) {
                iView.onGetFundManagerResponsible(requestType, false, null, error)
            }
        })
    }
}
