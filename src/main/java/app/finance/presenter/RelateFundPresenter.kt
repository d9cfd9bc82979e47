/*
 * Pages through funds related to one symbol; the symbol and the type are fixed at construction,
 * and the paging values are given per call. loadRelateFunds sends one GET bound to
 * compositeDisposable, and each handler outcome becomes one onGetRelateFundModelDataResult call
 * that carries the caller's request type.
 */
package app.finance.presenter

import app.fund.callback.RelateFundResultCallback
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.RelateFundModel

class RelateFundPresenter(
    private val view: RelateFundResultCallback,
    private val symbol: String?,
    private val type: Int
) : BasePresenter<RelateFundResultCallback>() {

    fun loadRelateFunds(requestType: HttpRequestType?, num: Int, pageNum: Int) {
        val hashMap = hashMapOf<String, String>()
        // A null symbol is sent as an empty string here, unlike the presenters above, which send
        // "null".
        hashMap["symbol"] = symbol ?: ""
        hashMap["type"] = type.toString()
        // As in NoticePresenter, num fills pageNum and pageNum fills pageSize; for example,
        // loadRelateFunds(t, 2, 20) sends pageNum=2 and pageSize=20.
        hashMap["pageNum"] = "$num"
        hashMap["pageSize"] = "$pageNum"
        RxRequestUtil.get(
            url = RequestUrls.getRelateFundList,
            params = hashMap,
            compositeDisposable = compositeDisposable,
            callback = object : RxJsonHttpHandler<RelateFundModel>() {
                // A null body counts as failure with no StatusError; only onResponseError supplies
                // an error object.
                override fun onSuccess(result: RelateFundModel?) {
                    if (result != null) {
                        view.onGetRelateFundModelDataResult(
                            requestType,
                            true,
                            result
                        )
                    } else {
                        view.onGetRelateFundModelDataResult(
                            requestType,
                            false,
                            null
                        )
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    view.onGetRelateFundModelDataResult(
                        requestType = requestType,
                        isSuccess = false,
                        relateFundModel = null,
                        statusError = statusError
                    )
                }

            }
        )
    }
}
