/*
 * Loads a fund manager's detail info by person code and passes the answer or the error to the view
 * through one callback, with the request registered on the inherited compositeDisposable.
 */
package app.finance.presenter

import com.valvolin.common.model.FundManagerDetailInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class FundManagerDetailPresenter(private val iView: FundManagerDetailView) : BasePresenter<FundManagerDetailPresenter.FundManagerDetailView>() {
    interface FundManagerDetailView {
        fun onGetFundManagerDetailInfo(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, fundManagerDetailInfo: FundManagerDetailInfo? = null, statusError: StatusError? = null);
    }

    fun loadFundManagerDetail(requestType: HttpRequestType?, personCode: String?) {
        val params = HashMap<String, String>().apply {
            // A null personCode is sent as the text "null", since toString on a null String?
            // returns that.
            put("personCode", personCode.toString())
        }
        RxRequestUtil.get(RequestUrls.getFundManagerDetail, params, compositeDisposable, object : RxJsonHttpHandler<FundManagerDetailInfo>() {
            // A null body is still passed on with isSuccess true, so the view must null-check the
            // detail info itself.
            override fun onSuccess(data: FundManagerDetailInfo?) {
                iView.onGetFundManagerDetailInfo(requestType, true, data, null);
            }

            override fun onResponseError(statusError: StatusError?) {
                iView.onGetFundManagerDetailInfo(requestType, false, null, statusError);
            }
        })
    }

}
