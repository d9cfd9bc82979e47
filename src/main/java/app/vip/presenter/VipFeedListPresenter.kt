/*
 * Loads a page of VIP feed items and delivers them to the nested VipFeedListView. loadVipFeedList
 * sends type, offset and size as query strings through RxRequestUtil with the inherited
 * compositeDisposable. The handler turns each response into one onGetVipFeedListResult call,
 * passing requestType through unchanged so the view can tell an initial load from later ones.
 */
package app.vip.presenter

import com.valvolin.common.model.FeedDataInfo
import com.valvolin.common.model.FeedDataInfoList
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import app.util.BusinessUtils
import app.vip.presenter.VipFeedListPresenter.VipFeedListView

class VipFeedListPresenter(val iView: VipFeedListView) : BasePresenter<VipFeedListView>() {

    /**
     * 获取 Vip Feed 的列表
     */
    fun loadVipFeedList(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, type: Int = 0, offset: Int = 0, size: Int = 0) {
        var map = HashMap<String, String>() // 参数集合
        // Values are turned into strings by templates: type 2, offset 20 and size 10 become "2",
        // "20" and "10", while the defaults send "0" for all three.
        map.put("type", "$type")
        map.put("offset", "$offset")
        map.put("size", "$size")
        RxRequestUtil.get(url = RequestUrls.getVipPageFeedList, params = map, compositeDisposable = compositeDisposable,
                callback = object : RxJsonHttpHandler<FeedDataInfoList>() {
                    override fun onSuccess(list: FeedDataInfoList?) {
                        // Only whether items is null decides success, so an empty but non-null
                        // list still counts as success.
                        if (list?.items != null) {
                            iView.onGetVipFeedListResult(requestType, true, list.items)
                        } else {
                            // A missing list yields failure with no statusError, unlike the
                            // server-error path below, which also shows a message.
                            iView.onGetVipFeedListResult(requestType, false)
                        }

                    }

                    override fun onResponseError(statusError: StatusError?) {
                        /**
                         * 服务器出错信息提示
                         */
                        BusinessUtils.showError(statusError)
                        iView.onGetVipFeedListResult(requestType, false, null, statusError)
                    }
                })
    }

    interface VipFeedListView {
        fun onGetVipFeedListResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, vipFeedList: List<FeedDataInfo>? = null, statusError: StatusError? = null)
    }
}
