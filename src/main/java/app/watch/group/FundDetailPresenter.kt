/*
 * Fetches fund data for a watch list and hands every outcome back to the view callback.
 * queryFundDetails posts a batch of product codes as JSON, while queryFundGroupDetail gets the
 * holdings of one product by its code. Both register their request with the inherited
 * compositeDisposable and pass the caller's request type back unchanged. A reply counts as success
 * only when its relevant list is non-empty; otherwise the view gets false. On a response error,
 * the error is first shown through BusinessUtils and then passed to the view.
 */
package app.watch.group

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.DealFundDetailData
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import deal.watch.callback.FundDetailCallback
import app.util.BusinessUtils

class FundDetailPresenter(var view: FundDetailCallback?) : BasePresenter<FundDetailCallback>() {

    fun queryFundDetails(
        type: HttpRequestType?,
        productList: MutableList<String>?,
    ) {
        val paramsObject = JSONObject()
        // The list is put as-is under productCodes, so codes A and B give a body like
        // {"productCodes":["A","B"]}.
        paramsObject["productCodes"] = productList

        RxRequestUtil.post(
            RequestUrls.getWatchFundDetailData,
            paramsObject.toString(),
            compositeDisposable,
            object : RxJsonHttpHandler<DealFundDetailData?>() {
                override fun onSuccess(data: DealFundDetailData?) {
                    // Success needs items to be non-null and non-empty. A null data object and an
                    // empty items list both take the false branch, and no data is passed on.
                    if (!data?.items.isNullOrEmpty()) {
                        view?.onGetFundListDetailDataResult(type, true, data)
                    } else {
                        view?.onGetFundListDetailDataResult(type, false)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    BusinessUtils.showError(statusError)
                    view?.onGetFundListDetailDataResult(type, false, null, statusError)
                }
            }
        )
    }

    fun queryFundGroupDetail(
        type: HttpRequestType? = HttpRequestType.LIST_INIT,
        productCode: String? = null,
        index: Int = -1
    ) {
        val params = HashMap<String, String>()
        // A null productCode becomes the text "null" through Kotlin's nullable toString, so the
        // parameter is always present.
        params["productCode"] = productCode.toString()
        RxRequestUtil.get(
            RequestUrls.getWatchFundGroupDetailData,
            params,
            compositeDisposable,
            object : RxJsonHttpHandler<DealFundDetailData?>() {
                override fun onSuccess(data: DealFundDetailData?) {
                    // Here success is judged by compositions, not items. productCode and index go
                    // back unchanged in every branch, letting the view match the reply to the
                    // request it made.
                    if (!data?.compositions.isNullOrEmpty()) {
                        view?.onGetFundGroupDetailDataResult(
                            type,
                            true,
                            productCode,
                            index,
                            data
                        )
                    } else {
                        view?.onGetFundGroupDetailDataResult(
                            type,
                            false,
                            productCode,
                            index
                        )
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    BusinessUtils.showError(statusError)
                    // statusError is passed by name because the data argument is skipped, leaving
                    // it at its default.
                    view?.onGetFundGroupDetailDataResult(type, false, productCode, index, statusError = statusError)
                }
            }
        )
    }

}
