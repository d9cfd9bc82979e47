/*
 * Fetches a fund's asset allocation for one symbol and reports the outcome to an optional
 * FundAssetAllocationListener. loadAssetAllocation sends a GET whose only parameter is the symbol,
 * and ties it to the presenter's compositeDisposable. The anonymous handler turns each of its
 * outcomes (a body, an empty body, an error) into one call of onGetFundAssetAllocationDataResult,
 * which carries the caller's request type.
 */
package app.finance.presenter

import app.fund.callback.FundAssetAllocationListener
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.AssetAllocationModel

class AssetAllocationPresenter(private val view: FundAssetAllocationListener?) :
    BasePresenter<FundAssetAllocationListener>() {
    fun loadAssetAllocation(httpRequestType: HttpRequestType?, symbol: String?) {
        val hashMap = hashMapOf<String, String>()
        // toString on a nullable String turns a null symbol into the text "null", so the symbol
        // parameter is always present in the query.
        hashMap["symbol"] = symbol.toString()
        RxRequestUtil.get(
            url = RequestUrls.getFundAssetAllocation,
            params = hashMap,
            compositeDisposable = compositeDisposable,
            callback = object : RxJsonHttpHandler<AssetAllocationModel?>() {
                // A non-null body is reported as success with the model; a null body is reported
                // as failure with no data and no StatusError. When view is null, neither branch
                // calls anything.
                override fun onSuccess(result: AssetAllocationModel?) {
                    result?.let {
                        view?.let {
                            view.onGetFundAssetAllocationDataResult(
                                httpRequestType,
                                true,
                                result
                            )
                        }
                    } ?: kotlin.run {
                        view?.let {
                            view.onGetFundAssetAllocationDataResult(
                                httpRequestType,
                                false,
                                null
                            )
                        }
                    }
                }

                // Server or transport errors pass their StatusError through, which lets the
                // listener tell them apart from an empty successful body.
                override fun onResponseError(statusError: StatusError?) {
                    view?.onGetFundAssetAllocationDataResult(
                        requestType = httpRequestType,
                        isSuccess = false,
                        fundAssetAllocation = null,
                        statusError = statusError
                    )
                }
            }
        )
    }
}
