/*
 * Fetches the holder-structure data for one fund symbol with a GET request and hands the outcome,
 * together with the requestType the caller supplied, to the listener passed in the constructor.
 * The request is tied to the presenter's compositeDisposable.
 */
package app.finance.presenter

import app.fund.callback.FundHolderStructureListener
import app.fund.callback.FundIndicatorListener
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.HolderStructureModel

class FundHolderStructurePresenter(val view: FundHolderStructureListener?): BasePresenter<FundIndicatorListener>() {

    fun loadHolderStructure(requestType : HttpRequestType? , symbol: String?) {
        val params: MutableMap<String, String> = HashMap()
        // A null symbol is sent as the text "null", because toString on a null reference yields
        // that string.
        params["symbol"] = symbol.toString()
        RxRequestUtil.get(RequestUrls.getFundHolderStructure , params , compositeDisposable, object :
            RxJsonHttpHandler<HolderStructureModel>() {

            override fun onSuccess(model: HolderStructureModel?) {
                // A successful response with no body is still reported as a failure, but without a
                // StatusError; only onResponseError passes one.
                model?.let {
                    view?.onGetFundHolderStructureDataResult(requestType , true , it)
                }?:run{
                    view?.onGetFundHolderStructureDataResult(requestType , false , null)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                view?.onGetFundHolderStructureDataResult(requestType , false , null , statusError)
            }

        })
    }
}
