/*
 * Sends the checkout requests and passes each result to the OrderCallback view, tying every
 * request to the presenter's compositeDisposable. Empty or unexpected responses become failures
 * without a StatusError. Order status is polled: failed or unpaid answers schedule retries on a
 * shared Timer until a timeout, counted from the first query, has passed. Then one result is
 * reported and the run is reset. detachView cancels the Timer.
 */
package i.v.c.d.l0.presenter

import com.alibaba.fastjson.JSON
import com.valvolin.common.model.CheckGoodsTermTimeResult
import com.valvolin.common.model.CheckTermList
import com.valvolin.common.model.CommodityInfo
import com.valvolin.common.model.OrderQueryStatus
import com.valvolin.common.model.PayOrderModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import i.v.c.d.l0.callback.OrderCallback
import java.util.Timer
import java.util.TimerTask

class PayPresenter(val view: OrderCallback?): BasePresenter<OrderCallback>() {

    private val TAG = "PayPresenter"
    /**
     * Start of the current polling run in epoch milliseconds; 0 means no run is active, so the
     * next query starts a new one.
     */
    private var queryStartTime = 0L
    private var retryTimer: Timer? = null
    private val QUERY_TIMEOUT_MS = 3000L
    private val RETRY_INTERVAL_MS = 1000L

    /**
     * 获取订单页面信息
     */
    fun fetchOrderPageInfo(type: HttpRequestType?= HttpRequestType.LIST_INIT, skuSn: String) {
        val paramsMaps: MutableMap<String, String> = HashMap()
        paramsMaps["skuSn"] = skuSn
        RxRequestUtil.get(RequestUrls.getOrderPageInfo, paramsMaps, compositeDisposable, object :
            RxJsonHttpHandler<CommodityInfo>(){
            override fun onSuccess(model: CommodityInfo?) {
                val goodsList = model?.goods
                // Success needs a model with at least one goods entry; a null model or an empty
                // goods list reports failure without an error.
                if (model != null && !goodsList.isNullOrEmpty()) {
                    view?.onGetOrderPageInfoResult(type, true, model, null)
                } else {
                    view?.onGetOrderPageInfoResult(type, false)
                }
            }

            override fun onResponseError(error: StatusError?) {
                view?.onGetOrderPageInfoResult(type, false, null, error)
            }
        })
    }

    /**
     * 核验课程开课时间
     */
    fun checkGoodsTermTime(checkTermList: CheckTermList?) {
        // A null term list is sent as an empty request body.
        RxRequestUtil.post(RequestUrls.postCheckGoodsTermTime, if (checkTermList != null) JSON.toJSONString(checkTermList) else "", compositeDisposable, object :
            RxJsonHttpHandler<CheckGoodsTermTimeResult>(){
            override fun onSuccess(model: CheckGoodsTermTimeResult?) {
                model?.let { view?.onCheckGoodsTermTimeResult(true, it) } ?: view?.onCheckGoodsTermTimeResult(false)
            }
            override fun onResponseError(error: StatusError?) {
                view?.onCheckGoodsTermTimeResult(false, null, error)
            }
        })
    }

    /**
     * 创建订单
     */
    fun createOrder(orderRequestJsonString: String) {
        RxRequestUtil.post(RequestUrls.getCreateOrder, orderRequestJsonString, compositeDisposable, object :
            RxJsonHttpHandler<PayOrderModel>(){
            override fun onSuccess(model: PayOrderModel?) {
                // The order counts as created only when the payment appId equals this literal; a
                // missing payment or any other appId reports failure without an error.
                if (model?.payment?.appId == "YOUR_WECHAT_APP_ID") {
                    view?.onPostCreateOrderResult(true, model)
                } else {
                    view?.onPostCreateOrderResult(false)
                }
            }
            override fun onResponseError(error: StatusError?) {
                view?.onPostCreateOrderResult(false, null, error)
            }
        })
    }

    /**
     * 查询订单状态
     */
    fun queryOrderStatus(orderSn: String) {
        // Only the first call of a run sets the start time, and retries keep it, so the timeout
        // counts from the first query rather than the latest one.
        if (queryStartTime == 0L) {
            queryStartTime = System.currentTimeMillis()
        }

        XbLog.d(TAG, "queryOrderStatus orderSn=$orderSn")
        val paramsMaps: MutableMap<String, String> = HashMap()
        paramsMaps["orderSn"] = orderSn
        RxRequestUtil.get(RequestUrls.getOrderSnStatus, paramsMaps, compositeDisposable, object:
            RxJsonHttpHandler<OrderQueryStatus>(){
            override fun onSuccess(model: OrderQueryStatus?) {
                // Example: the first call is at t=0 and an unpaid answer at 400 ms schedules a
                // retry at 1400 ms; if the answers stay unpaid, the first one arriving at or after
                // 3000 ms ends the run with failure.
                if (model != null && model.isPaySucc()) {
                    notifyOrderStatusResult(true)
                } else if (isWithinQueryTimeout()) {
                    scheduleQueryRetry(orderSn)
                } else {
                    notifyOrderStatusResult(false)
                }
            }

            override fun onResponseError(error: StatusError?) {
                // Errors retry the same way as unpaid answers; only an error arriving after the
                // window has passed reaches the view.
                if (isWithinQueryTimeout()) {
                    scheduleQueryRetry(orderSn)
                } else {
                    notifyOrderStatusResult(false, error)
                }
            }
        })
    }

    /**
     * 延迟后重新查询订单状态
     */
    private fun scheduleQueryRetry(orderSn: String) {
        XbLog.d(TAG, "doQueryOrderRetry")
        // The task runs on the Timer's background thread, so the retried request is started from
        // that thread, not from the caller's thread.
        val task = object : TimerTask() {
            override fun run() {
                queryOrderStatus(orderSn)
            }
        }
        // One Timer is created lazily and reused for all retries, and it is created again after
        // detachView clears it.
        if (retryTimer == null) {
            retryTimer = Timer()
        }
        retryTimer?.schedule(task, RETRY_INTERVAL_MS)
    }

    private fun isWithinQueryTimeout(): Boolean {
        return System.currentTimeMillis() - queryStartTime < QUERY_TIMEOUT_MS
    }

    private fun notifyOrderStatusResult(isSucc: Boolean, error: StatusError? = null) {
        queryStartTime = 0L
        if (isSucc) {
            view?.onQueryOrderStatusResult(isSucc, error)
        } else {
            view?.onQueryOrderStatusResult(isSucc, error)
        }
    }

    override fun detachView() {
        super.detachView()
        // Cancelling discards retries that have not yet run, so no new status queries start from
        // them after detach.
        retryTimer?.cancel()
        retryTimer = null
    }
}
