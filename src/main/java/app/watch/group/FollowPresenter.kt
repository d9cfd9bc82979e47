/*
 * Follows or unfollows one product by posting its code and subtype, then hands the result back to
 * the view tagged with the same code and list index. The two methods differ only in endpoint and
 * callback. Each builds a fresh body per call, and on failure it shows the error through
 * BusinessUtils before notifying the view.
 */
package app.watch.group

import com.alibaba.fastjson.JSONObject
import app.util.BusinessUtils
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import deal.watch.callback.FollowResultCallback

class FollowPresenter(var view: FollowResultCallback?) : BasePresenter<FollowResultCallback>() {

    /**
     * 取消收藏操作
     * @param productCode 收藏ProductCode
     */
    fun dealFollowCancel(productCode: String?, productSubType: Int, index: Int) {
        var bodyJson = JSONObject()
        bodyJson["productCode"] = productCode
        // productSubType is sent as a string, so 2 becomes "2" in the body rather than a JSON
        // number.
        bodyJson["productSubType"] = "$productSubType"
        RxRequestUtil.post(
            RequestUrls.postDealFollowCancel,
            bodyJson.toString(),
            compositeDisposable,
            object : RxJsonHttpHandler<Any>() {
                override fun onSuccess(data: Any?) {
                    // index is not part of the request; it is only echoed back so the view can
                    // locate the row that started the call.
                    view?.onDealFollowCancelResult(true, productCode, index)
                }

                override fun onResponseError(error: StatusError?) {
                    BusinessUtils.showError(error)
                    view?.onDealFollowCancelResult(false, productCode, index, error)
                }
            })
    }

    /**
     * 收藏操作
     * @param productCode 收藏ProductCode
     */
    fun dealFollow(productCode: String?, productSubType: Int, index: Int) {
        var bodyJson = JSONObject()
        bodyJson["productCode"] = productCode
        bodyJson["productSubType"] = "$productSubType"
        RxRequestUtil.post(
            RequestUrls.postDealFollow,
            bodyJson.toString(),
            compositeDisposable,
            object : RxJsonHttpHandler<Any>() {
                override fun onSuccess(data: Any?) {
                    view?.onDealFollowResult(true, productCode, index)
                }

                override fun onResponseError(error: StatusError?) {
                    BusinessUtils.showError(error)
                    view?.onDealFollowResult(false, productCode, index, error)
                }
            })
    }
}
