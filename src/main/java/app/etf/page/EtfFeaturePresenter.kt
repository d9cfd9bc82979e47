/*
 * Requests the ETF feature list for a given type code and hands the items, or the error, to the
 * view passed in at construction. On failure the error goes to BusinessUtils.showError before the
 * view callback. A null result still counts as a success with a null list.
 */
package app.etf.page

import app.etf.page.EtfFeaturePresenter.EtfFeatureView
import app.util.BusinessUtils
import com.valvolin.common.model.ETFListDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.model.ETFDataInfo
import com.valvolin.common.system.HttpRequestType

class EtfFeaturePresenter(private val iView: EtfFeatureView) : BasePresenter<EtfFeatureView>() {
    interface EtfFeatureView {
        /**
         * Callers may omit the request type, which then defaults to LIST_INIT.
         */
        fun onGetETFFeatureResult(
            requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
            isSuccess: Boolean,
            etfList: List<ETFDataInfo>? = null,
            statusError: StatusError? = null
        )
    }

    fun loadFeatureList(requestType: HttpRequestType?, code: String?) {
        val params: MutableMap<String, String> = HashMap<String, String>()
        // A null code is sent as the text "null", since toString on a null String? yields that.
        params.put("type", code.toString())
        RxRequestUtil.get(
            RequestUrls.getETFFeatureList,
            params,
            compositeDisposable,
            object : RxJsonHttpHandler<ETFListDataModel?>() {
                override fun onSuccess(result: ETFListDataModel?) {
                    iView.onGetETFFeatureResult(requestType, true, result?.items)
                }

                override fun onResponseError(error: StatusError?) {
                    BusinessUtils.showError(error)
                    iView.onGetETFFeatureResult(requestType, false, null, error)
                }
            }
        )
    }
}
