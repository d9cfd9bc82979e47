/*
 * Requests the ETF industry list for a category and passes the whole response model to the view,
 * not only its items. Unlike the feature presenter, it does not call BusinessUtils.showError on
 * failure, so any error display is left to the view.
 */
package app.etf.page

import app.etf.page.EtfIndustryPresenter.EtfIndustryView
import com.valvolin.common.model.ETFListDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class EtfIndustryPresenter(private val iView: EtfIndustryView) : BasePresenter<EtfIndustryView?>() {
    interface EtfIndustryView {
        fun onGetETFIndustryResult(
            requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
            isSuccess: Boolean,
            etfList: ETFListDataModel? = null,
            statusError: StatusError? = null
        )
    }

    fun loadIndustryList(requestType: HttpRequestType?, category: String) {
        val params: MutableMap<String, String> = HashMap<String, String>()
        // The category goes under the key "param"; EtfPagePresenter passes "head" here.
        params.put("param", category)
        RxRequestUtil.get(
            RequestUrls.getETFIndustryList,
            params,
            compositeDisposable,
            object : RxJsonHttpHandler<ETFListDataModel?>() {
                override fun onSuccess(result: ETFListDataModel?) {
                    // The model is forwarded as is, so the receiver unwraps the items and must
                    // handle a null model.
                    iView.onGetETFIndustryResult(requestType, true, result)
                }

                override fun onResponseError(error: StatusError?) {
                    iView.onGetETFIndustryResult(requestType, false, null, error)
                }
            }
        )
    }
}
