/*
 * Unfollows a list of products in one request. The list is wrapped under a "codes" key, serialised
 * with fastjson and posted. The view receives the same list back with the result, so it can update
 * those rows however the call ends.
 */
package app.watch.group

import com.alibaba.fastjson.JSONObject
import app.util.BusinessUtils
import com.valvolin.common.model.ProductRequestInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import deal.watch.callback.FollowCancelBatchCallback

class DealFollowCancelBatchPresenter(var view: FollowCancelBatchCallback?) :
    BasePresenter<FollowCancelBatchCallback>() {

    //提交代码
    fun dealFollowCancelBatch(productCodes: List<ProductRequestInfo>?) {
        // A null or empty list never reaches the network, and the view gets false without the list
        // or an error.
        if (productCodes.isNullOrEmpty()) {
            BusinessUtils.showError(null)
            view?.onDealFollowCancelBatchResult(false)
            return
        }
        val json = JSONObject();
        // The body takes the form {"codes": [...]}, with each ProductRequestInfo serialised by
        // fastjson.
        json["codes"] = productCodes
       val  dejsonString=json.toJSONString()
        RxRequestUtil.post(
            RequestUrls.postWatchFollowCancelBatch,
            dejsonString,
            compositeDisposable,
            object : RxJsonHttpHandler<Any>() {
                override fun onSuccess(data: Any?) {
                    view?.onDealFollowCancelBatchResult(true, productCodes)
                }

                override fun onResponseError(error: StatusError?) {
                    BusinessUtils.showError(error)
                    view?.onDealFollowCancelBatchResult(false, productCodes, error)
                }

            })

    }
}
