/*
 * Asks the server to pin one product to the top of a watch group by posting the group id and
 * product code. It then reports back to the view with the original product data and its list
 * index, whether the call succeeded or failed.
 */
package app.watch.group

import com.alibaba.fastjson.JSONObject
import app.util.BusinessUtils
import com.valvolin.common.model.WatchProductCodeData
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import deal.watch.callback.OrderTopCallback

class OrderTopPresenter(var view: OrderTopCallback?) : BasePresenter<OrderTopCallback>() {

    /**
     * 置顶操作
     * @param groupId 分组ID
     * @param productCodeData 置顶的产品
     */
    fun dealOrderTop(groupId: Long, productCodeData: WatchProductCodeData?, index: Int) {
        val bodyJson = JSONObject()
        // groupId is sent as a string, so 42 becomes "42".
        bodyJson["groupId"] = "$groupId"
        // A null productCodeData leaves productCode null in the body, and the request is still
        // sent.
        bodyJson["productCode"] = productCodeData?.productCode
        RxRequestUtil.post(
            RequestUrls.postDealOrderTop,
            bodyJson.toString(),
            compositeDisposable,
            object : RxJsonHttpHandler<Any>() {
                override fun onSuccess(data: Any?) {
                    view?.onOrderTopResult(true, productCodeData, index)
                }

                override fun onResponseError(error: StatusError?) {
                    BusinessUtils.showError(error)
                    view?.onOrderTopResult(false, productCodeData, index, error)
                }
            })
    }
}
