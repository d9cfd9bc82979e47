/*
 * Fetches industry allocation data for one symbol and reports the outcome through a single
 * listener callback that carries the request type, a success flag, the model and any error. The
 * request is registered with the inherited compositeDisposable, and a null listener makes every
 * answer be dropped silently.
 */
package app.finance.presenter

import app.fund.callback.FundIndustryListener
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.IndustryAllocationModel

class FundIndustryAllocationPresenter(private val view: FundIndustryListener?) : BasePresenter<FundIndustryListener>() {

    fun loadIndustryAllocation(requestType: HttpRequestType?, symbol : String?){
        val params = HashMap<String, String>().apply {
            // A null symbol is sent as the text "null", because toString on a null String? returns
            // that.
            put("symbol", symbol.toString())
        }
        RxRequestUtil.get(RequestUrls.getFundIndustryAllocation, params, compositeDisposable,
                object : RxJsonHttpHandler<IndustryAllocationModel>() {

                    // A missing model is reported as failure with both model and error null, so
                    // the listener has to handle that pair as well as a real error.
                    override fun onSuccess(model: IndustryAllocationModel?) {
                        view?.let { listener ->
                            model?.let {
                                listener.onGetFundIndustryDataResult(requestType, true, model, null)
                            } ?: kotlin.run {
                                listener.onGetFundIndustryDataResult(requestType, false, null, null)
                            }
                        }
                    }


                    override fun onResponseError(statusError: StatusError?) {
                        view?.let {
                            it.onGetFundIndustryDataResult(requestType, false, null, statusError)
                        }
                    }

                })

    }
}
