/*
 * Sends the network requests behind a live-room push activity: whether its dialog should be shown,
 * the activity's product data, and whether the listed products were already bought. Each method
 * builds its parameters, starts a request through RxRequestUtil tied to the compositeDisposable
 * inherited from BasePresenter, and reports back through one of the view's callbacks. The
 * callbacks carry a success flag and the data, or a StatusError when the request fails. When view
 * is null, results are dropped silently. Product data comes in two formats, picked by a version
 * number, and both formats report to the same callback.
 */
package app.live.presenter

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.BooleanIsShowModel
import com.valvolin.common.model.CommodityGoodsKeyModel
import com.valvolin.common.model.CommodityInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.model.LivePushActivityInfo
import com.valvolin.fq.model.LivePushActivityPurchasedStatusListDataModel
import app.live.callback2.LivePushActivityCallback

class LivePushActivityPresenter(private var view: LivePushActivityCallback?) : BasePresenter<LivePushActivityCallback>() {

    /**
     * Log tag, used only by the purchased-status request.
     */
    private val tag = "LivePushActivityPresenter"


    /**
     * 请求接口，获取是否需要弹出直播活动弹窗
     */
    fun fetchLivePushActivityDisplay(livePushActivityInfo: LivePushActivityInfo?, uuid: String?, userId: String?) {
        // All four keys are always sent; a null argument or field becomes the text "null" through
        // Kotlin's nullable toString.
        val map = HashMap<String, String>()
        map["liveSn"] = livePushActivityInfo?.liveSn.toString()
        map["activitySn"] = livePushActivityInfo?.activitySn.toString()
        map["uuid"] = uuid.toString()
        map["userId"] = userId.toString()
        RxRequestUtil.get(RequestUrls.getLivePushActivityDisplay, map, compositeDisposable, object : RxJsonHttpHandler<BooleanIsShowModel>() {
            override fun onSuccess(data: BooleanIsShowModel?) {
                // The second argument marks a completed request; the third is true only when
                // isShow is exactly true, so a null body or null isShow gives false.
                view?.onCheckLiveActivityTypeDialogEnableResult(
                        livePushActivityInfo, true, data?.isShow == true)
            }

            override fun onResponseError(status: StatusError?) {
                // On failure the dialog is reported as not to be shown, and the original activity
                // info is passed back with the error.
                view?.onCheckLiveActivityTypeDialogEnableResult(livePushActivityInfo, false, false, status)
            }
        })
    }

    /**
     * 请求商品信息数据
     *
     * @param flowId 商品数据业务Id
     * @param version 商品数据的版本号
     */
    fun fetchLivePushActivityProductInfo(flowId: Long, version: Int) {
        // Only version 2 uses the newer endpoint; any other value, such as 1 or 0, falls back to
        // the older one.
        if (version == 2) {
            fetchGoodsInfoV3(flowId)
        } else {
            fetchGoodsInfo(flowId)
        }
    }


    /**
     *  请求直播商品新版数据
     */
    fun fetchGoodsInfoV3(flowId: Long) {
        val map = HashMap<String, String>()
        map["flowId"] = flowId.toString()
        RxRequestUtil.get(RequestUrls.getLivePushActivityProductInfoV3, map, compositeDisposable, object : RxJsonHttpHandler<CommodityGoodsKeyModel>() {
            override fun onSuccess(data: CommodityGoodsKeyModel?) {
                // A response counts as success only when goodsInfo has at least one sonGoodsInfo
                // entry; for example, goodsInfo with an empty sonGoodsInfo list gives false.
                val isSuccess = (data != null) && data.goodsInfo?.sonGoodsInfo?.isNotEmpty() == true
                // The nested goodsInfo is passed on, not the whole response model, and null is
                // passed whenever the check fails.
                view?.onGetLivePushActivityProductInfoResult(isSuccess, if (isSuccess) data?.goodsInfo else null)
            }

            override fun onResponseError(status: StatusError?) {
                view?.onGetLivePushActivityProductInfoResult(false, null, status)
            }
        })
    }

    /**
     *  请求直播商品旧版数据
     */
    fun fetchGoodsInfo(flowId: Long) {
        val map = HashMap<String, String>()
        map["flowId"] = flowId.toString()
        RxRequestUtil.get(RequestUrls.getLivePushActivityProductInfo, map, compositeDisposable, object : RxJsonHttpHandler<CommodityInfo>() {
            override fun onSuccess(data: CommodityInfo?) {
                // The older format is judged by its goods list instead, and on success the whole
                // CommodityInfo is passed on.
                val isSuccess = (data != null) && data.goods?.isNotEmpty() == true
                view?.onGetLivePushActivityProductInfoResult(isSuccess, if (isSuccess) data else null)
            }

            override fun onResponseError(status: StatusError?) {
                view?.onGetLivePushActivityProductInfoResult(false, null, status)
            }
        })
    }

    /**
     * 请求直播活动商品是否已购买成功的数据
     *
     * @param productIds 业务商品Id列表
     */
    fun fetchPurchasedStatus(productIds: MutableList<String>?) {
        // The body is a JSON object whose single key, courseProductIdList, holds the given id
        // list.
        val postJson = JSONObject()
        postJson["courseProductIdList"] = productIds
        XbLog.d(tag, "startGetLivePushActivityPurchasedStatus postJson=${postJson.toJSONString()}")
        RxRequestUtil.post(RequestUrls.postLivePushActivityPurchasedStatus, postJson.toJSONString(), compositeDisposable, object : RxJsonHttpHandler<LivePushActivityPurchasedStatusListDataModel>() {
            override fun onSuccess(data: LivePushActivityPurchasedStatusListDataModel?) {
                when {
                    // Only a non-null items field is checked, so an empty items list still reports
                    // success with the data.
                    data?.items != null -> {
                        view?.onLivePushActivityPurchasedStatusResult(true, data)
                    }
                    else -> view?.onLivePushActivityPurchasedStatusResult(false)
                }
            }

            // Failure passes null data together with the error status.
            override fun onResponseError(status: StatusError?) {
                view?.onLivePushActivityPurchasedStatusResult(false, null, status)
            }
        })
    }
}
