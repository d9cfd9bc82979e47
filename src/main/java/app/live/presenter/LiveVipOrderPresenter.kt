/*
 * Fetches product data for a live VIP order and reports it to the view's callback together with
 * the caller's requestType. fetchVipOrder picks one of two endpoints by the version number. Each
 * loader sends the flowId as its only parameter and decides success by checking its own product
 * list. The view then receives either the data or a StatusError. Requests are tracked by the
 * compositeDisposable inherited from BasePresenter.
 */
package app.live.presenter

import com.valvolin.common.model.CommodityGoodsKeyModel
import com.valvolin.common.model.CommodityInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import app.live.callback2.LiveVipOrderCallback

import java.util.HashMap

class LiveVipOrderPresenter(private var view: LiveVipOrderCallback?) : BasePresenter<LiveVipOrderCallback>() {

    /**
     * 请求数据
     *
     * @param requestType 请求数据的类型
     * @param flowId 请求的数据业务ID
     * @param version 商品数据的版本号
     */
    fun fetchVipOrder(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, flowId: Long = 0L, version: Int = 1) {
        // Called with no arguments, this uses LIST_INIT, flowId 0 and version 1, and so takes the
        // older endpoint.
        if (version == 2) {
            fetchVipOrderProductInfoV3(requestType, flowId)
        } else {
            fetchVipOrderProductionInfo(requestType, flowId)
        }
    }

    /**
     * 请求直播商品新版数据
     */
    fun fetchVipOrderProductInfoV3(requestType: HttpRequestType?, flowId: Long) {
        val map = HashMap<String, String>()
        map["flowId"] = flowId.toString()
        // Uses the same newer product endpoint as LivePushActivityPresenter but reports to the VIP
        // order callback.
        RxRequestUtil.get(RequestUrls.getLivePushActivityProductInfoV3, map, compositeDisposable, object : RxJsonHttpHandler<CommodityGoodsKeyModel>() {
            override fun onSuccess(data: CommodityGoodsKeyModel?) {
                // Success requires at least one sonGoodsInfo entry; only goodsInfo is passed on,
                // and null is passed when the check fails.
                val isSuccess = (data != null) && data.goodsInfo?.sonGoodsInfo?.isNotEmpty() == true
                view?.onGetLiveVipOrderResult(requestType, isSuccess, if (isSuccess) data?.goodsInfo else null)
            }

            override fun onResponseError(status: StatusError?) {
                view?.onGetLiveVipOrderResult(requestType, false, null, status)
            }
        })
    }


    /**
     * 请求直播商品旧版数据
     */
    fun fetchVipOrderProductionInfo(requestType: HttpRequestType?, flowId: Long) {
        val map = HashMap<String, String>()
        map["flowId"] = flowId.toString()
        RxRequestUtil.get(RequestUrls.getVipOrderProductionInfo, map, compositeDisposable, object : RxJsonHttpHandler<CommodityInfo>() {
            override fun onSuccess(data: CommodityInfo?) {
                // Unlike the push-activity version, success here depends on vipGoodsSkuList being
                // non-empty rather than on goods.
                val isSuccess = (data != null) && data.vipGoodsSkuList?.isNotEmpty() == true
                view?.onGetLiveVipOrderResult(requestType, isSuccess, if (isSuccess) data else null)
            }

            override fun onResponseError(status: StatusError?) {
                // Failure passes null data and the error status, along with the original
                // requestType.
                view?.onGetLiveVipOrderResult(requestType, false, null, status)
            }
        })
    }
}
