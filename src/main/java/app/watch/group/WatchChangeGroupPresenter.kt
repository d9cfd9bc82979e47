/*
 * Assigns one product to a set of watch groups by posting the group ids, product code and subtype.
 * The action value never goes into the request. It is only passed back to the view alongside the
 * group ids and code, on success and on error alike.
 */
package app.watch.group

import com.alibaba.fastjson.JSONObject
import app.util.BusinessUtils
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import deal.watch.callback.WatchGroupChangeCallback

class WatchChangeGroupPresenter(var view: WatchGroupChangeCallback?) :
    BasePresenter<WatchGroupChangeCallback>() {

    /**
     * 修改分组操作
     * @param groupIds 目标分组ID
     */
    fun watchChangeGroup(
        action: Int,
        groupIds: MutableList<Long>?,
        productCode: String?,
        productSubType: Int
    ) {
        val bodyJson = JSONObject()
        // groupIds goes into the body as a JSON array, such as [3, 7]. It is not checked for null
        // or empty before posting.
        bodyJson["groupIds"] = groupIds
        bodyJson["productCode"] = productCode
        bodyJson["productSubType"] = "$productSubType"
        RxRequestUtil.post(
            RequestUrls.postWatchChangeGroup,
            bodyJson.toString(),
            compositeDisposable,
            object : RxJsonHttpHandler<Any>() {
                override fun onSuccess(data: Any?) {
                    view?.onWatchChangeGroupResult(true, action, groupIds, productCode)
                }

                override fun onResponseError(error: StatusError?) {
                    BusinessUtils.showError(error)
                    view?.onWatchChangeGroupResult(false, action, groupIds, productCode, error);
                }
            })
    }
}
