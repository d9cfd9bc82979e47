package app.watch.group

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.ProductRequestInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import app.util.BusinessUtils
import deal.watch.callback.WatchRemoveFromGroupCallback

class WatchRemoveFromGroupPresenter(private val view: WatchRemoveFromGroupCallback?) :
    BasePresenter<WatchRemoveFromGroupCallback>() {
    fun removeFromGroup(groupId: Long, productCode: String?, productType: Int, position: Int){
        // A single product is wrapped in a one-element list and uses the same endpoint as a batch
        // removal. productCode may be null.
        removeProductsFromGroup(groupId, listOf(ProductRequestInfo(productCode, productType = productType)), position)
    }

    /**
     * position never goes to the server and is only handed back to the view. The defaults (0,
     * null, -1) are sent or returned as they are.
     */
    fun removeProductsFromGroup(
        groupId: Long = 0,
        productInfos: List<ProductRequestInfo>? = null,
        position: Int = -1,
    ) {
        val params = JSONObject()
        // groupId goes in as a number here, while the sort calls send it as text.
        params["groupId"] = groupId
        params["codes"] = productInfos
        RxRequestUtil.post(
            RequestUrls.postWatchRemoveFromGroup,
            params.toString(),
            compositeDisposable,
            object : RxJsonHttpHandler<Any>() {
                override fun onSuccess(data: Any?) {
                    view?.onWatchRemoveFromGroupResult(true, productInfos, position)
                }

                override fun onResponseError(statusError: StatusError?) {
                    BusinessUtils.showError(statusError)
                    view?.onWatchRemoveFromGroupResult(false, productInfos, position, statusError)
                }
            },
        )
    }


}
