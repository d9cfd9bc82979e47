/*
 * Shows an order-confirmation page for one SKU, lets the user pick course terms, applies a coupon,
 * creates the order and pays through WeChat or Alipay. Data flows from parseBundle (skuSn, flowId,
 * optional coupon) to fetchOrderPageInfo, then to the best-coupon request, and then to
 * assembleCardList, which rebuilds the RecyclerView cards. Paying runs startPayProcess, then
 * createOrder, then onPostCreateOrderResult, which starts an SDK payment; the result arrives as a
 * PayResultEventBus event or through the order-status query in onResume. A confirmed payment moves
 * through the VIP-benefit checks and ends in paySuccAndFinish. The flags startPay and isPayResult
 * are shared across these callbacks, so that each order starts at most one SDK payment and
 * onResume knows whether a result is still pending.
 */
package com.valvolin.fq.pageui.pay

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.EnvUtils
import com.valvolin.common.base.BaseActivity
import com.valvolin.common.base.adapter.binder.Blank16dpCard
import com.valvolin.common.base.adapter.binder.Blank16dpCardViewBinder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.CheckGoodsTermTimeResult
import com.valvolin.common.model.CheckTermList
import com.valvolin.common.model.CommodityGoodsInfo
import com.valvolin.common.model.CommodityInfo
import com.valvolin.common.model.CouponModel
import com.valvolin.common.model.PayMethod
import com.valvolin.common.model.PayOrderModel
import com.valvolin.common.model.PayOrderRequestCoupon
import com.valvolin.common.model.PayOrderRequestGoods
import com.valvolin.common.model.PayOrderRequestInfo
import com.valvolin.common.model.PayOrderRequestSku
import com.valvolin.common.model.PayResultEventBus
import com.valvolin.common.model.TermInfo
import com.valvolin.common.model.XbPageName
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.pay.AliPayProcessor
import com.valvolin.common.pay.WxPayProcessor
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.StringUtils
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.errormask.PullRefreshLayoutErrorMaskViewController
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.common.widgets.TitleBar
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.pay.card.OrderPayMethodCardViewBinder
import com.valvolin.fq.pageui.pay.fragment.DetainDialogFragment
import com.valvolin.fq.pageui.pay.termselect.CourseTermTimeFragment
import com.drakeet.multitype.MultiTypeAdapter
import i.v.c.d.l0.callback.CouponBestCallback
import i.v.c.d.l0.callback.OrderCallback
import i.v.c.d.l0.callback.PayMethodListener
import i.v.c.d.l0.callback.VipCallback
import i.v.c.d.l0.presenter.CouponBestInfoPresenter
import i.v.c.d.l0.presenter.PayPresenter
import i.v.c.d.l0.presenter.VipPresenter
import i.v.c.d.l0.termselect.TermInfoConfirmListener
import order.card.CommodityCardBinder
import order.card.PayMethodSelection
import order.card.PriceCalcCard
import order.card.PriceCalcCardAdapter
import order.card.ServiceDescCardBinder
import order.card.ServiceDescCardModel
import order.card.TopCommodityCard
import app.common.navigation.ServerSettingManager
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.openActionUrl
import app.common.navigation.paySuccIntent
import app.common.navigation.titledWebViewIntent
import app.util.BusinessUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 填写订单页面，包括所购商品信息、使用优惠券
 */
class OrderPayActivity : BaseActivity<OrderCallback, PayPresenter>(), OrderCallback, CouponBestCallback,
    ICardItemClickListener, TermInfoConfirmListener, DetainDialogFragment.DetainDialogClickListener,
    PayMethodListener, VipCallback {

    /**
     * Backed directly by cardList, so a card's adapter position is also its index in cardList,
     * which onTermInfoConfirm relies on.
     */
    private var adapter: MultiTypeAdapter? = null
    private var mViewController: PullRefreshLayoutErrorMaskViewController? = null

    //skuSn 必传
    private var skuSn: String? = null
    /**
     * Read from EXTRA_FLOW_ID with a default of 0, then passed to every statistics call, to the
     * pay-success page and to PayOrderRequestInfo.
     */
    private var flowId:Long = 0L
    /**
     * Set just before the SDK payment starts; onResume and onPayResultEventBus use it to query the
     * order status, and a null value skips the query.
     */
    private var orderSn: String? = null//创建订单完成后，保存订单编号
    private var orderCanceled:Boolean = false
    /**
     * May arrive preset through EXTRA_COUPON; while it is non-null, getCouponBestInfo never asks
     * the server for a best coupon.
     */
    private var couponModel: CouponModel? = null
    private var orderPageInfo: CommodityInfo? = null
    /**
     * Example: salePrice 9900 with a coupon price of 2000 gives 7900; a coupon larger than the
     * sale price is clamped to 0.
     */
    private var finallyPayPrice = 0//最终的支付价格 单位为分
    /**
     * Created in initPresenter; its callback is onGetCouponBestResult.
     */
    private var couponBestPresenter: CouponBestInfoPresenter? = null
    /**
     * Created lazily on the first WeChat payment and released in onDestroy, and the same for the
     * Alipay processor below.
     */
    private var wxPayProcessor: WxPayProcessor? = null
    private var aliPayProcessor: AliPayProcessor? = null

    //用户支付途中取消，弹出挽留框的次数
    private var userPayCancelDisplayDialogTime = 0
    /**
     * With a value of 1, the detain dialog after a payment cancel shows at most once per page
     * instance, while later cancels only dismiss the loading view.
     */
    private val MAX_USER_PAY_CANCEL_DISPLAY_DETAIN_DIALOG_TIME = 1

    /**
     * Rebuilt from scratch on every assembleCardList call in a fixed order: blank spacer, one card
     * per goods, price card, service card, pay-method card.
     */
    private var cardList: ArrayList<Any> = ArrayList()

    /**
     * Set true once any payment outcome arrives, and cleared only when a new order is created;
     * onResume queries the order status only while it is false.
     */
    private val isPayResult = AtomicBoolean(false)
    /**
     * compareAndSet(false, true) guards the SDK launch, so a repeated createOrder result cannot
     * start a second payment for the same request.
     */
    private val startPay = AtomicBoolean(false)
    private var vipReceivePresenter: VipPresenter? = null
    /**
     * Loaded in initParam; when blank, the whole VIP-benefit step is skipped and success finishes
     * the page directly.
     */
    private var vipReceiveH5Url: String? = null

    //用户点击页面返回按钮是否需要弹出召回弹窗
    private var isUserBackNeedDisplayDetainDialog = true

    /**
     * Called only after the coupon step, so finallyPayPrice and couponModel are already final when
     * the price card is built.
     */
    private fun assembleCardList() {
        cardList.clear()
        cardList.add(Blank16dpCard())

        orderPageInfo?.apply {
            goods?.apply {
                // Only the first goods card is marked as top; every later card gets false.
                var isTop = true
                for (goodsInfo in this) {
                    cardList.add(TopCommodityCard(goodsInfo, isTop))
                    isTop = false
                }
            }
        }

        cardList.add(assemblePriceCalcCard())
        cardList.add(ServiceDescCardModel())

        cardList.add(PayMethodSelection(selectPayMethod))
        // A full refresh is used because the list is replaced rather than edited item by item.
        adapter?.notifyDataSetChanged()

        // Fires on every rebuild, including coupon refreshes, not only on the first display.
        StatisticManager.courseOrderDetailPageView(orderPageInfo?.productId ?: 0,flowId,
            orderPageInfo?.goodsSn,skuSn,if (orderPageInfo?.isCombinationCourse() == true) "combine" else "general")
    }

    /**
     * discountPrice is originalPrice minus finallyPayPrice, clamped to the range 0 to
     * originalPrice. Example: original 19900 and final 7900 give 12000; final 25000 gives -5100,
     * which becomes 0.
     */
    private fun assemblePriceCalcCard(): PriceCalcCard {
        val isDiscount:Boolean = orderPageInfo?.isDiscount == true || couponModel != null
        var discountPrice:Int = (orderPageInfo?.originalPrice ?: 0) - finallyPayPrice
        if (discountPrice < 0) {
            discountPrice = 0
        } else if (discountPrice > (orderPageInfo?.originalPrice ?: 0)) {
            discountPrice = orderPageInfo?.originalPrice ?: 0
        }
        return PriceCalcCard(orderPageInfo?.discountPrice() ?: 0,couponModel,isDiscount,discountPrice,finallyPayPrice)
    }

    /**
     * Only the term-time click is handled; the position is passed on so onTermInfoConfirm can find
     * the same card again.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        if (which == CardItemClickWhich.ACTION_ORDER_PAY_OPEN_TIME_SELECT_CLICK) {
            (arg.getOrNull(0) as? CommodityGoodsInfo)?.apply {

                CourseTermTimeFragment().display(supportFragmentManager,this,position,this@OrderPayActivity)
            }
        }
    }

    /**
     * runCatching absorbs an out-of-range position or term index, so a stale callback leaves the
     * selection unchanged instead of crashing.
     */
    override fun onTermInfoConfirm(goodsInfoPosition: Int, selectPosition: Int,isChangeSelectTerm:Boolean) {
        kotlin.runCatching {
            if (cardList[goodsInfoPosition] is TopCommodityCard) {
                var selectGoodsInfo: CommodityGoodsInfo? =
                    (cardList[goodsInfoPosition] as? TopCommodityCard)?.goodsInfo
                var selectTermInfo: TermInfo? = selectGoodsInfo?.getSelectTerm()
                // The old term is deselected first, so at most one term per goods stays marked
                // selected.
                selectTermInfo?.isSelect = false

                selectTermInfo = selectGoodsInfo?.termList?.get(selectPosition)
                selectTermInfo?.isSelect = true

                // Confirming a changed term makes a later back press show the detain dialog again;
                // an unchanged confirm turns it off.
                isUserBackNeedDisplayDetainDialog = isChangeSelectTerm
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * With no goodsSn nothing happens, so the page stays in its loading state.
     */
    private fun getCouponBestInfo(isShowLoading:Boolean = false,beforeDiscountsPrice:Int = 0,goodsSn:String? = null) {
        goodsSn ?: return
        if (couponModel == null) {//可用，且未选中选项
            if (isShowLoading) {
                findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.showLoading()
            }
            couponBestPresenter?.requestCouponBestInfo(beforeDiscountsPrice = beforeDiscountsPrice, willBuyGoodsSn = goodsSn)
        } else {
            // A preset coupon skips the network and goes through the same result path as a
            // successful request, so the price calculation is shared.
            onGetCouponBestResult(false,true, couponModel)
        }
    }

    /**
     * setResult is called before finish so the caller receives RESULT_PAY_SUCC; the success page
     * starts afterwards as a new activity.
     */
    private fun paySuccAndFinish(isStartPaySuccPage:Boolean = true) {
        XbLog.d(TAG, "paySuccAndFinish")
        XbToast.success(R.string.pay_succ)
        setResult(RESULT_PAY_SUCC)
        isPayResult.set(true)

        StatisticManager.coursePurchaseSuccess(orderPageInfo?.productId ?: 0,
            chapterId = 0, resourceId = 0, contentName = null, flowId = flowId, goodsSn = orderPageInfo?.goodsSn, skuSn = skuSn,
            courseType = if (orderPageInfo?.isCombinationCourse() == true) "combine" else "general")
        finish()

        // Passed as false when the VIP H5 page opens instead of the success page.
        if (isStartPaySuccPage) {
            startActivity(paySuccIntent(this, skuSn, flowId, orderPageInfo?.productId ?: 0, orderPageInfo?.goodsSn, orderPageInfo?.getCourseType() ?: "general"))
        }
    }

    /**
     * Leaves the page open so the user can retry; the toast is shown by onPayResultEventBus.
     */
    private fun payFailAndFinish() {
        dismissLoadingView()
        isPayResult.set(true)
    }

    private fun payNotSupport() {
        dismissLoadingView()
        isPayResult.set(true)
    }

    /**
     * Offers the detain dialog with isUserPayCancel true, whose continue button retries the
     * payment.
     */
    private fun payUserCancel() {
        dismissLoadingView()
        isPayResult.set(true)
        if (userPayCancelDisplayDialogTime < MAX_USER_PAY_CANCEL_DISPLAY_DETAIN_DIALOG_TIME) {
            popDetainDialog(true)
            userPayCancelDisplayDialogTime++
        }
    }

    /**
     * Clears the back-press flag first, so the next back press finishes the page without a second
     * dialog.
     */
    private fun popDetainDialog(isUserPayCancel:Boolean = false) {
        isUserBackNeedDisplayDetainDialog = false

        StatisticManager.fqRetainBulleShow(orderPageInfo?.goodsSn)

        // The second flag marks the order as discounted when the product is discounted or a coupon
        // is applied.
        DetainDialogFragment().display(supportFragmentManager, isUserPayCancel, orderPageInfo?.isDiscount == true || couponModel != null,orderPageInfo?.isCombinationOrTrainingCamp ?: false,this)
    }

    /**
     * Only a dialog from a payment cancel retries the payment; a dialog raised by a back press
     * just closes and the page stays.
     */
    override fun onDetainDialogPayButtonClick(isUserPayCancel: Boolean) {
        StatisticManager.fqRetainBulletContinueButtonClick(orderPageInfo?.goodsSn)
        if (isUserPayCancel) {
            startPayProcess(true)
        }
    }

    /**
     * Cancelling a back-press dialog leaves the page, while cancelling after a payment cancel
     * keeps the user on it.
     */
    override fun onDetainDialogCancelButtonClick(isUserPayCancel: Boolean) {
        StatisticManager.fqRetainBulletCancelButtonClick(orderPageInfo?.goodsSn)
        if (!isUserPayCancel) {
            finish()
        }
    }

    override fun onCreateComplete() {
        startGetOrderPayInfo()
    }

    /**
     * A missing skuSn stops here; reuse of existing page info goes straight to the result handler
     * without a request.
     */
    private fun startGetOrderPayInfo() {
        val skuSn = this.skuSn ?: return
        if (orderPageInfo == null) {
            findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.showLoading()
            presenter?.fetchOrderPageInfo(skuSn = skuSn)
        } else {
            onGetOrderPageInfoResult(isSucc = true, model = orderPageInfo)
        }
    }

    /**
     * A blank goodsSn counts as failure and closes the page. isRefresh is computed before
     * orderPageInfo is replaced and is passed as isShowLoading, so only a repeat load shows the
     * loader again.
     */
    override fun onGetOrderPageInfoResult(requestType: HttpRequestType?, isSucc: Boolean, model: CommodityInfo?, statusError: StatusError?) {
        if (isSucc && model != null && !model.goodsSn.isNullOrBlank()) {
            val isRefresh = orderPageInfo != null
            orderPageInfo = model
            // Preselects default terms, so the pay-button check can pass without the user opening
            // the term picker.
            orderPageInfo?.setDefaultTermTimeSelect()

            getCouponBestInfo(isRefresh,orderPageInfo?.salePrice ?: 0,orderPageInfo?.goodsSn)
        } else {
            BusinessUtils.showErrorWithDefault(statusError, R.string.net_exception)
            finish()
        }
    }

    /**
     * A failed request keeps any earlier couponModel, and the price is recomputed and the cards
     * are rebuilt either way.
     */
    override fun onGetCouponBestResult(isPay: Boolean, isSucc: Boolean, model: CouponModel?, statusError: StatusError?) {
        findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.showContent()
        if (isSucc && model != null) {
            couponModel = model
        }
        finallyPayPrice = (orderPageInfo?.salePrice ?: 0) - (couponModel?.price ?: 0)
        if (finallyPayPrice < 0) {
            finallyPayPrice = 0
        }
        findViewById<View>(R.id.include_pay_ensure)?.findViewById<TextView>(R.id.tv_finally_pay_price)?.text =
            XbFormatUtil.formatCentPrice(finallyPayPrice)

        assembleCardList()
    }

    /**
     * WeChat is preselected, and the pay-method card shows this value when the cards are built.
     */
    private var selectPayMethod: PayMethod = PayMethod.WECHAT
    override fun onPayMethodSelected(selectedMethod: PayMethod) {
        selectPayMethod = selectedMethod
    }

    /**
     * Checks run in order: first, any open training camp that has terms but no selected term; then
     * getNoTermGoodsInfo, which must return null before payment starts.
     */
    private fun onPayButtonClick() {
        orderPageInfo ?: return

        StatisticManager.courseOrderDetailPayButtonClick(orderPageInfo?.productId ?: 0,flowId, orderPageInfo?.goodsSn, skuSn,if (orderPageInfo?.isCombinationCourse() == true) "combine" else "general")

        var termNoSelectedGoodsInfo: CommodityGoodsInfo? = null
        orderPageInfo?.goods?.apply {
            for (goodsInfo in this) {
                if (goodsInfo.isOpenTrainingCamp && !goodsInfo.termList.isNullOrEmpty() && goodsInfo.getSelectTerm() == null) {
                    termNoSelectedGoodsInfo = goodsInfo
                    break
                }
            }
        }

        if (termNoSelectedGoodsInfo != null) {
            XbToast.normal(R.string.toast_select_term_error)
        } else if (orderPageInfo?.getNoTermGoodsInfo() == null) {
            startPayProcess(true)
        } else {
            XbToast.normal(R.string.toast_goods_term_minus_error)
        }
    }

    /**
     * Collects the selected termId of each open training camp and asks the server to check them
     * only when more than one is collected; otherwise it starts payment directly.
     */
    private fun checkGoodsTermTime() {
        kotlin.runCatching {
            orderPageInfo?.goods?.apply {
                showLoadingView()

                val list = ArrayList<Long>()
                for (goodsInfo in this) {
                    if (goodsInfo.isOpenTrainingCamp) {//只有封闭训练营才去询问可提交的期次
                        val selectTerm = goodsInfo.getSelectTerm() ?: continue
                        list.add(selectTerm.termId)
                    }
                }
                if (list.size > 1) {
                    presenter?.checkGoodsTermTime(CheckTermList(list))
                } else {
                    startPayProcess(true)

                }
            }
        }.onFailure {
        }
    }

    /**
     * When purchase is not allowed and the server returns more than one term, it finds the goods
     * owning those terms and asks for confirmation before paying anyway.
     */
    override fun onCheckGoodsTermTimeResult(isSucc: Boolean, checkResult: CheckGoodsTermTimeResult?, statusError: StatusError?) {
        if (isSucc && checkResult != null) {
            if (!checkResult.isAllowPurchase) {//购买内容未全部包含
                if ((checkResult.termList?.size ?: 0) > 1) {
                    dismissLoadingView()

                    //根据不可出现的期次，找到对应的课程名称
                    val courseNames: ArrayList<CommodityGoodsInfo> = ArrayList()
                    orderPageInfo?.goods?.apply {
                        for (goodsInfo in this) {
                            if (goodsInfo.isOpenTrainingCamp && goodsInfo.termList?.isNotEmpty() == true) {
                                // The labelled break adds each goods at most once, on its first
                                // matching term.
                                termLoop@ for (commodityTermInfo in goodsInfo.termList!!) {
                                    checkResult.termList?.apply {
                                        for (term in this) {
                                            if (term != null && term == commodityTermInfo.termId) {
                                                courseNames.add(goodsInfo)
                                                break@termLoop
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The tip format takes two course titles, so the dialog is built only with at
                    // least two matches; otherwise the loading view is already dismissed and no
                    // payment starts.
                    if (courseNames.size >= 2) {
                        XbCustomAlertDialog.Builder(this)
                            .setCancelable(false)
                            .setCancelOutside(false)
                            .setDialogContent(getString(R.string.format_repeat_buy_goods_term_tip, courseNames[0].title, courseNames[1].title))
                            .setPositiveButton(getString(R.string.order_go_ahead_pay)) { _, _ -> startPayProcess(true) }
                            .create()
                    }
                } else {
                    startPayProcess(true)
                }
            } else {
                // No loading flag is needed here because checkGoodsTermTime already showed the
                // loading view.
                startPayProcess()
            }
        } else {
            dismissLoadingView()
            BusinessUtils.showError(statusError)
        }
    }

    /**
     * Builds a PayOrderRequestInfo from flowId, pay method, coupon and goods or SKUs, then sends
     * it to createOrder as fastjson text. Exceptions are absorbed by runCatching.
     */
    private fun startPayProcess(isShowLoading:Boolean = false) {
        kotlin.runCatching {
            orderPageInfo?.apply {
                val goodsSn = this.goodsSn ?: return@apply

                if (isShowLoading) {
                    showLoadingView()
                }

                val payRequestModel = PayOrderRequestInfo(this@OrderPayActivity.flowId)
                // tradePlatform is 1 for WeChat and 3 for any other method; it is only set when
                // the request already holds a wxPay object.
                if (selectPayMethod == PayMethod.WECHAT) {
                    payRequestModel.wxPay?.tradePlatform = 1
                } else {
                    payRequestModel.wxPay?.tradePlatform = 3
                }

                // A coupon without a couponSn is left out of the request.
                couponModel?.apply {
                    val couponSn = this.couponSn ?: return@apply
                    payRequestModel.coupon = arrayListOf(PayOrderRequestCoupon(couponSn))
                }

                val goods = PayOrderRequestGoods(goodsSn, this@OrderPayActivity.skuSn)
                // A combination course sends one SKU entry per goods, each with its selected
                // termId as a string, or null when no term is selected.
                if (isCombinationCourse() && !this.goods.isNullOrEmpty()) {
                    val skus = ArrayList<PayOrderRequestSku>()
                    for (goodsInfo in this.goods!!) {
                        skus.add(PayOrderRequestSku(goodsInfo.skuSn, goodsInfo.getSelectTerm()?.termId?.toString()))

                        goods.skus  = skus
                    }
                } else {
                    // A plain course sends only the first goods' selected term as skuBizNo.
                    goods.skuBizNo = this.goods?.get(0)?.getSelectTerm()?.termId?.toString()
                }
                payRequestModel.goods = arrayListOf(goods)

                // Cleared before each createOrder so the coming result can start a payment even if
                // an earlier attempt left the flags set.
                startPay.set(false)
                isPayResult.set(false)
                presenter?.createOrder(JSON.toJSONString(payRequestModel))

            }
        }
    }

    /**
     * Needs a payment object. WeChat needs valid tradeInfo and Alipay a non-blank body, and each
     * missing parameter ends in a param_exception toast.
     */
    override fun onPostCreateOrderResult(isSucc: Boolean, model: PayOrderModel?, statusError: StatusError?) {
        if (isSucc && model?.payment != null) {
            val payment = model.payment ?: return
            if (model.isNeedPay()) {
                if (selectPayMethod == PayMethod.WECHAT) {
                    // In the debug test environment, WeChat is not called; a success event is
                    // posted to the handler after 2000 ms.
                    if (SpUtil.isTestEnv && SpUtil.environment == "debug") {
                        showLoadingView()
                        findViewById<View>(R.id.include_pay_ensure)?.postDelayed(
                            { onPayResultEventBus(PayResultEventBus(1)) },
                            2000
                        )
                    } else {
                        if (payment.tradeInfo?.isParamVailed() == true) {
                            if (startPay.compareAndSet(false,true)) {
                                // Stored before the SDK call so onResume can query the order even
                                // if no result event arrives.
                                orderSn = model.getOrderSn()

                                if (wxPayProcessor == null) {
                                    wxPayProcessor = WxPayProcessor()
                                }
                                wxPayProcessor?.pay(model)
                            }
                        } else {
                            dismissLoadingView()
                            XbToast.normal(R.string.param_exception)
                        }
                    }
                } else if (StringUtils.isNotBlank(payment.body)) {
                    if (startPay.compareAndSet(false,true)) {
                        orderSn = model.getOrderSn()

                        if (aliPayProcessor == null) {
                            aliPayProcessor = AliPayProcessor()
                        }
                        // The Alipay SDK is switched to its sandbox only in the debug test
                        // environment.
                        if (SpUtil.isTestEnv && SpUtil.environment == "debug") {
                            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX)
                        }
                        aliPayProcessor?.pay(payment.body,this@OrderPayActivity)
                    }
                } else {
                    dismissLoadingView()
                    XbToast.normal(R.string.param_exception)
                }
            } else {//订单完成,如不需支付，则等同于费用为0,表示订单完成
                // An order that needs no payment is handled as a successful payment.
                onPayResultEventBus(PayResultEventBus(1))
            }
        } else {
            dismissLoadingView()
            BusinessUtils.showErrorWithDefault(statusError, R.string.pay_fail)
        }
    }

    /**
     * Being sticky, a result posted before registration is still delivered once initListener
     * registers; MAIN ensures UI calls run on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPayResultEventBus(payResult: PayResultEventBus?) {
        payResult ?: return

        // 1 is handled as success, 3 as user cancel, 4 as not supported, and any other value as
        // failure.
        if (payResult.payResult == 1) {
            isPayResult.set(true)

            // A local copy gives a stable non-null value for the query call.
            val orderSn = this.orderSn
            if (orderSn != null) {
                showLoadingView()
                presenter?.queryOrderStatus(orderSn)
            } else {
                // Without an order number, success is reported straight to the status handler,
                // which proceeds because isPayResult is now true.
                onQueryOrderStatusResult(true,null)
            }
        } else if (payResult.payResult == 3) {
            XbToast.normal(R.string.pay_cancel)
            payUserCancel()
        } else if (payResult.payResult == 4) {
            payNotSupport()
        } else {
            XbToast.error(R.string.pay_fail)
            payFailAndFinish()
        }
    }

    /**
     * A logged-out user gets a toast and the page closes before any request is made.
     */
    override fun initParam() {
        super.initParam()
        if (!XbUserManager.isLogin()) {
            XbToast.normal(cn.udesk.R.string.un_login_toast)
            finish()
            return
        }
        vipReceiveH5Url = ServerSettingManager.getVipReceiveH5Url()
    }

    /**
     * Returns false when skuSn is missing or blank, without consulting the base class.
     */
    override fun parseBundle(): Boolean {
        skuSn = intent?.getStringExtra("EXTRA_SKU_SN")
        flowId = intent?.getLongExtra("EXTRA_FLOW_ID",0) ?: 0L
        couponModel = intent?.getParcelableExtra("EXTRA_COUPON")

        if (skuSn.isNullOrBlank()) {
            return false
        }
        return super.parseBundle()
    }

    /**
     * Each card class placed into cardList is registered here with its binder.
     */
    override fun initView() {
        adapter = MultiTypeAdapter(cardList)
        adapter?.run {
            register(Blank16dpCard::class.java, Blank16dpCardViewBinder())
            register(TopCommodityCard::class.java, CommodityCardBinder(this@OrderPayActivity))
            register(PriceCalcCard::class.java, PriceCalcCardAdapter())
            register(ServiceDescCardModel::class.java, ServiceDescCardBinder())
            register(PayMethodSelection::class.java, OrderPayMethodCardViewBinder(this@OrderPayActivity))
        }
        findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view)?.adapter = adapter

        // The service agreement starts checked, so the pay button starts enabled.
        findViewById<AppCompatImageView>(R.id.iv_service_checkbox)?.isSelected = true
    }

    override fun initListener() {
        super.initListener()
        // Registration delivers pay results and any sticky event; onDestroy unregisters.
        EventBus.getDefault().register(this)
        findViewById<TitleBar>(R.id.title_bar)?.setTitleBarClickListener(object : TitleBar.ITitleBarClickListener {
            override fun onLeftButtonClick() {
                onBackPressed()
            }

            override fun onRightButtonClick() {

            }
        })
        findViewById<View>(R.id.include_pay_ensure)?.run {
            findViewById<AppCompatTextView>(R.id.btn_pay)?.click {
                onPayButtonClick()
            }
        }

        // Toggles the agreement checkbox, and the pay button's enabled state follows the new
        // value.
        findViewById<View>(R.id.view_service_bg)?.click {
            findViewById<AppCompatImageView>(R.id.iv_service_checkbox)?.apply {
                // A missing checkbox reads as true, so the toggle yields false.
                this.isSelected = !(this@OrderPayActivity.findViewById<AppCompatImageView>(R.id.iv_service_checkbox)?.isSelected ?: true)
            }
            findViewById<View>(R.id.include_pay_ensure)?.findViewById<TextView>(R.id.btn_pay)?.apply {
                this.isEnabled = this@OrderPayActivity.findViewById<AppCompatImageView>(R.id.iv_service_checkbox)?.isSelected ?: false
            }
        }

        findViewById<AppCompatTextView>(R.id.tv_service)?.click {
            startActivity(titledWebViewIntent(this,getString(R.string.order_page_service_title),ServerSettingManager.getPaymentServiceUrl()))
        }
    }

    /**
     * super is not called, so every back press, including the title-bar button, goes through
     * userBackClick.
     */
    override fun onBackPressed() {
        userBackClick()
    }

    /**
     * Shows the detain dialog only while the flag allows it; otherwise it finishes.
     */
    private fun userBackClick() {
        if (!orderCanceled && isUserBackNeedDisplayDetainDialog) {
            popDetainDialog()
            return
        }
        finish()
    }

    /**
     * A resume soon after onPause is ignored. For non-Alipay payments that started but have no
     * result yet, the order status is queried to learn the outcome.
     */
    override fun onResume() {
        super.onResume()

        if ((System.currentTimeMillis() - pauseResumeInterval) < MIN_PAUSE_RESUME_INTERVAL) {
            XbLog.d(TAG, "onPause onResume quick, do nothing")
            return
        }

        XbLog.d(TAG, "onResume isPayResult=${isPayResult.get()}")
        if (selectPayMethod != PayMethod.ALIPAY) {
            if (!isPayResult.get() && startPay.get()) {
                 orderSn?.apply {
                    showLoadingView()
                    presenter?.queryOrderStatus(this)
                }
            }
        }
    }

    /**
     * Reached only after permission was granted; an unclaimed benefit opens the H5 page, and any
     * other case finishes with the success page.
     */
    override fun onGetVipReceivedResult(isSuccess: Boolean, isVipReceived: Boolean, statusError: StatusError?) {
        XbLog.d(TAG, "onGetVipReceivedResult isSuccess=${isSuccess} isVipReceived=${isVipReceived}")
        dismissLoadingView()
        startPay.set(false)
        if (isSuccess && !isVipReceived) {
            startVipReceiveH5()
        } else {
            paySuccAndFinish()
        }

    }

    /**
     * Permission leads to checking whether the benefit was already claimed; no permission or a
     * failed request ends as a plain success.
     */
    override fun onGetVipReceivePermissionResult(
        isSuccess: Boolean,
        isVipReceivePermission: Boolean,
        statusError: StatusError?
    ) {
        XbLog.d(TAG, "onGetVipReceivedResult isSuccess=${isSuccess} isVipReceivePermission=${isVipReceivePermission}")
        if (isSuccess && isVipReceivePermission) {
            vipReceivePresenter?.fetchVipReceived()
        } else {
            dismissLoadingView()
            startPay.set(false)
            paySuccAndFinish()
        }
    }

    /**
     * A confirmed success event (isPayResult true) continues to the VIP step even when the status
     * query fails; otherwise startPay is cleared so payment can be retried.
     */
    override fun onQueryOrderStatusResult(isSucc: Boolean, statusError: StatusError?) {
        XbLog.d(TAG, "onQueryOrderStatusResult isSucc=$isSucc")
        if (isSucc || isPayResult.get()) {
            startCheckVipReceiveProcess()
        } else {
            dismissLoadingView()
            startPay.set(false)
        }
    }

    /**
     * A blank VIP URL skips the benefit checks entirely.
     */
    private fun startCheckVipReceiveProcess() {
        XbLog.d(TAG, "startCheckVipReceiveProcess vipReceiveH5Url=$vipReceiveH5Url")
        if (vipReceiveH5Url.isNullOrBlank()) {
            dismissLoadingView()
            startPay.set(false)
            paySuccAndFinish()
        } else {
            vipReceivePresenter?.fetchVipReceivePermission()
        }
    }

    /**
     * Without a bound phone it first opens the bind dialog; onActivityResult calls back here with
     * the check turned off.
     */
    private fun startVipReceiveH5(isCheckBindPhone:Boolean = true) {
        XbLog.d(TAG, "startVipReceiveH5 vipReceiveH5Url=$vipReceiveH5Url")
        if (vipReceiveH5Url.isNullOrBlank()) {
            paySuccAndFinish()
            return
        }
        if (isCheckBindPhone && !XbUserManager.isBoundMobile()) {
            startActivityForResult(bindPhoneLoginDialogIntent(this), XbUserManager.REQUEST_BIND_CODE)
            return
        }

        // The page finishes without the success page, and the VIP URL opens instead.
        paySuccAndFinish(false)
        vipReceiveH5Url?.let { openActionUrl(this, it) }
    }
    /**
     * Records the pause time that onResume compares against, and dismisses the loader so it does
     * not remain while the payment app is in front.
     */
    override fun onPause() {
        super.onPause()
        XbLog.d(TAG, "onPause")

        dismissLoadingView()
        pauseResumeInterval = System.currentTimeMillis()
    }

    /**
     * A failed or cancelled bind still counts the payment as successful and finishes with the
     * success page.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == XbUserManager.REQUEST_BIND_CODE) {
            if (resultCode == XbUserManager.RESULT_BIND_SUCC) {//绑定手机号成功，继续领取权益
                XbLog.d(TAG, "onActivityResult bind succ, startGetVipReceivePermissionRequest")
                startVipReceiveH5(false)
            } else {
                XbLog.d(TAG, "onActivityResult bind fail or cancel, so paySuccAndFinish")
                paySuccAndFinish()
            }
        }
    }

    /**
     * The coupon and VIP presenters are created alongside the main presenter and detached in
     * onDestroy.
     */
    override fun initPresenter(): PayPresenter {
        couponBestPresenter = CouponBestInfoPresenter(this)
        vipReceivePresenter = VipPresenter(this)
        return PayPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_pay_layout
    }

    /**
     * Returns the title-bar text while the page is not finishing.
     */
    override fun getPageTitleString(): String? {
        if (!isFinishing) {
            return findViewById<TitleBar>(R.id.title_bar)?.getMiddleTitleTextString()
        }
        return super.getPageTitleString()
    }

    override fun initXbPageName(): String? {
        return XbPageName.order_pay_page
    }

    /**
     * Releases both pay processors and detaches the extra presenters, which are set to null so
     * later callbacks find nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

        wxPayProcessor?.onDestroy()
        aliPayProcessor?.onDestroy()
        vipReceivePresenter?.detachView()
        vipReceivePresenter = null
        couponBestPresenter?.detachView()
        couponBestPresenter = null
    }

    companion object {
        const val TAG = "OrderPayActivity"
        /**
         * Sent through setResult when the payment succeeds.
         */
        const val RESULT_PAY_SUCC = 1001
        const val RESULT_PAY_FAIL = 1002
    }
}
