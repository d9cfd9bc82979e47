/*
 * Runs an order confirmation screen, first getting the commodity, then the user's coupons for it,
 * then a server-side price calculation. The commodity comes from the arguments, by flowId for
 * member orders, or by skuSn for other orders. The results fill a fixed card list (label, coupons
 * or an empty card, payment method) and a bottom bar showing the total and the coupon discount.
 * Tapping pay creates the order through PayPresenter, then opens the WeChat or Alipay processor.
 * The outcome arrives as a sticky PayResultEventBus, which leads to an order status query and
 * finishes the activity with RESULT_PAY_SUCC. startPay, isPayResult and orderSn are shared by the
 * launch code, the event handler and onResume, which queries status again after the user returns
 * from a non-Alipay payment app without a result.
 */
package com.valvolin.fq.pageui.pay.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.EnvUtils
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.CheckGoodsTermTimeResult
import com.valvolin.common.model.CommodityCalcPriceModel
import com.valvolin.common.model.CommodityInfo
import com.valvolin.common.model.CouponListDataModel
import com.valvolin.common.model.CouponModel
import com.valvolin.common.model.PayMethod
import com.valvolin.common.model.PayOrderModel
import com.valvolin.common.model.PayOrderRequestGoods
import com.valvolin.common.model.PayOrderRequestInfo
import com.valvolin.common.model.PayResultEventBus
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.pay.AliPayProcessor
import com.valvolin.common.pay.WxPayProcessor
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.SpanUtils
import com.valvolin.common.utils.StringUtils
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.pay.card.OrderCouponCardViewBinder
import com.valvolin.fq.pageui.pay.card.OrderPayMethodCardViewBinder
import app.client.core.event.PaySuccessNotifier
import app.live.presenter.LiveVipOrderPresenter
import app.live.callback2.LiveVipOrderCallback
import order.card.CouponCardModel
import order.card.EmptyCardBinder
import order.card.EmptyCardModel
import order.card.LabelCardBinder
import order.card.LabelCardModel
import order.card.PayMethodSelection
import i.v.c.d.l0.presenter.CouponListPresenter
import i.v.c.d.l0.presenter.OrderCalcPricePresenter
import i.v.c.d.l0.presenter.PayPresenter
import i.v.c.d.l0.callback.CalcPriceCallback
import i.v.c.d.l0.callback.CouponListCallback
import i.v.c.d.l0.callback.OrderCallback
import i.v.c.d.l0.callback.PayMethodListener
import app.util.BusinessUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 订单确认页面
 */
class OrderConfirmFragment : BaseSmartListFragment<Any, OrderCallback, PayPresenter>(),
    OrderCallback, LiveVipOrderCallback,
    CouponListCallback,
    CalcPriceCallback,
    PayMethodListener, ICardItemClickListener {

    /**
     * Log tag for the XbLog calls that trace the payment flow.
     */
    private val TAG = "OrderConfirmFragment"
    //课程sku编码
    private var skuSn: String? = null
    //课程信息对象
    private var commodityInfo: CommodityInfo? = null
    //优惠券列表信息
    private var couponInfoList : CouponListDataModel? = null
    //流程id
    private var flowId : Long = 0
    //订单类型：2为会员，其它为课程
    private var orderType = 2
    //会员订单信息请求
    private var vipOrderProductionPresenter: LiveVipOrderPresenter? = null
    /**
     * Owned by this fragment, created in initPresenter and detached and cleared in onDestroy, like
     * the other two extra presenters.
     */
    private var couponPresenter: CouponListPresenter? = null
    private var commodityCalcPricePresenter : OrderCalcPricePresenter? = null
    //底部价格显示
    private var tvPrice: TextView? = null
    //优惠券减免显示
    private var tvCouponPrice: TextView? = null
    //选择的支付方式
    private var selectPayMethod = PayMethod.WECHAT
    //底部支付按钮
    private var btnPay: TextView? = null
    //商品计价相关对象
    private var commodityCalcPriceModel : CommodityCalcPriceModel?= null
    //微信支付
    private var wxPayProcessor: WxPayProcessor? = null
    //订单编号
    private var orderSn: String? = null
    //阿里支付
    private var aliPayProcessor: AliPayProcessor? = null
    //是否已得到支付结果
    private var isPayResult = AtomicBoolean(false)
    //开始支付
    private var startPay = AtomicBoolean(false)

    /**
     * The coupon and pay-method binders receive this fragment, which implements
     * ICardItemClickListener and PayMethodListener.
     */
    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(LabelCardModel::class.java, LabelCardBinder())
        multiTypeAdapter.register(CouponCardModel::class.java, OrderCouponCardViewBinder(this))
        multiTypeAdapter.register(EmptyCardModel::class.java, EmptyCardBinder())
        multiTypeAdapter.register(PayMethodSelection::class.java, OrderPayMethodCardViewBinder(this))
    }

    /**
     * Only the PayPresenter is returned, and the code below reaches it as presenter
     * (fetchOrderPageInfo, createOrder, queryOrderStatus). The other three presenters are kept in
     * fields.
     */
    override fun initPresenter(): PayPresenter {
        //1.会员订单信息请求
        vipOrderProductionPresenter = LiveVipOrderPresenter(this)
        // 2.获取某商品我的可用优惠券列表
        couponPresenter = CouponListPresenter(this)
        // 3.会员/课程 订单计算
        commodityCalcPricePresenter = OrderCalcPricePresenter(this)
        // 4.创建订单和查询支付状态
        return PayPresenter(this)
    }

    /**
     * orderType falls back to 2 (member order) when the argument is missing, and flowId falls back
     * to 0.
     */
    override fun initParam() {
        super.initParam()
        skuSn = arguments?.getString("EXTRA_SKU_SN")
        flowId = arguments?.getLong("EXTRA_FLOW_ID",0)?:0
        commodityInfo =  arguments?.getParcelable("EXTRA_COMMODITY")
        orderType = arguments?.getInt("EXTRA_TYPE",2)?:2
        // Rejects only when all three sources are missing. For example, a member order with flowId
        // 5 and no skuSn or commodity passes, while blank skuSn, no commodity and flowId 0 shows a
        // toast and closes.
        if((skuSn.isNullOrBlank() && commodityInfo ==null) && flowId ==0L){
            XbToast.normal(R.string.param_exception)
            finishActivity()
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        mTitleBar?.run {
            visibility =View.VISIBLE
            setMiddleText(R.string.confirm_order)
            setHasDivider(true)
        }

        // Paints the root with a grey page colour behind the cards.
        mRootView?.setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.xbc_g7))
        // The list is built once from fixed cards, so pull refresh and load more are both off.
        enablePullRefreshAndLoadMore(false,false)
        // 添加底部支付地方view
        bottomContainerbar?.run {
            // Inflates with attachToRoot true into the bottom bar, so the findViewById calls below
            // find the price views and the pay button inside it.
            LayoutInflater.from(context).inflate(R.layout.fragment_order_confirm_bottom_bar,this,true)
            tvPrice = findViewById(R.id.tv_price_pay)
            tvCouponPrice = findViewById(R.id.tv_coupon_price)
            btnPay = findViewById(R.id.btn_pay)
        }
        setViewCreatedDataLoading(true)
    }

    override fun initListener() {
        super.initListener()
        // The subscription is sticky, so a PayResultEventBus posted before this registration is
        // still delivered once registered. It is unregistered in onDestroy.
        EventBus.getDefault().register(this)
        // The pay button always shows the loading dialog while the order is created.
        btnPay?.click { startPayProcess(true) }
    }

    /**
     * position is the adapter position of the tapped card, and it travels through the price
     * calculation so that on success that card becomes the selected one.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        //我的优惠券模块子项被点击
        if(which == CardItemClickWhich.ACTION_ORDER_CONFIRM_COUPON_CLICK){
            val item = arg.getOrNull(0) as? CouponCardModel
            item?.run {
                // 已选中的优惠券，或已选中的“不使用优惠券”项（类型2）不再重新计算
                if (couponModel?.isSelected == true
                    || (isUnUserTypeSelected
                            && cardType == 2)) {
                    return
                }
                // The "no coupon" card has no couponModel, so the price is calculated without a
                // coupon. For example, with cards [label, A, B, none, pay], tapping B sends B's
                // model and position 2.
                startGetOrderCalcPrice(HttpRequestType.LIST_OTHER_REFRESH, item.couponModel, position)
            }
        }
    }

    /**
     * 没有商品信息时先请求商品信息，否则直接请求优惠券列表
     */
    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        //1.请求商品详情，skuSn
        //commodityInfo==null 走请求流程
        if(commodityInfo == null){
            // Entry point for both the first load and any reload. Every path ends in
            // processDataList, either directly on an error or after the price calculation.
            startGetOrderPayInfo(requestType)
        } else {
            //2.commodityInfo!= null 就走优惠券列表
            startGetCoupon(requestType)
        }
    }

    /**
     * 开始进行 订单中 优惠券列表的请求
     * 网络请求#4
     */
    private fun startGetCoupon(requestType: HttpRequestType?) {
        // The coupon query needs the commodity's goodsSn. A blank one ends the load as a failure
        // with an error shown.
        val goodsSn = commodityInfo?.goodsSn
        if (goodsSn.isNullOrBlank()) {
            BusinessUtils.showError(null)
            processDataList(requestType, false, null)
            return
        }
        couponPresenter?.requestCouponInfoList(requestType, listOf(goodsSn))
    }
    /**
     * 获取支付页商品信息
     * 网络请求#1
     */
    private fun startGetOrderPayInfo(requestType: HttpRequestType?) {
        // The local copy lets the null check smart-cast for the course request below.
        val skuSn = this.skuSn
        // Nothing is requested when skuSn is null, except on the member path, which itself sends
        // only flowId.
        if (skuSn != null || orderType == 2) {
            // 如果为 null，则使用订单的方式获取 支付页信息
            if (commodityInfo == null) {
                // Member orders are fetched by flowId with a fixed type of 2, and their result
                // comes back through onGetLiveVipOrderResult.
                if(orderType == 2){
                    //会员走此流程
                    vipOrderProductionPresenter?.fetchVipOrder(requestType, flowId, 2)
                }else{
                    //获取商品在支付页页面的信息
                    presenter?.fetchOrderPageInfo(requestType, skuSn ?: return)
                }
            } else {
                //已传入商品信息，直接按成功处理
                onGetOrderPageInfoResult(requestType, true, commodityInfo)
            }
        }
    }


    /**
     * 当获取商品详情信息数据返回成功
     * 网络请求#3
     */
    override fun onGetOrderPageInfoResult(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        model: CommodityInfo?,
        statusError: StatusError?,
    ) {
        // model may still be null on success. startGetCoupon then finds no goodsSn and ends the
        // load with an error.
        if (isSucc) {
            commodityInfo = model
            //再请求优惠券列表
            startGetCoupon(requestType)
        } else {
            //error
            BusinessUtils.showError(statusError)
            processDataList(requestType, false, null)
        }
    }

    override fun onGetLiveVipOrderResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        liveVipOrderProductionInfo: CommodityInfo?,
        statusError: StatusError?,
    ) {
        // Member results take the same route as course results, so both continue to the coupon
        // request.
        onGetOrderPageInfoResult(requestType, isSuccess, liveVipOrderProductionInfo, statusError)
    }

    override fun onCheckGoodsTermTimeResult(
        isSucc: Boolean,
        checkResult: CheckGoodsTermTimeResult?,
        statusError: StatusError?,
    ) {
    }

    /**
     * The list argument is not read. The cards come from couponInfoList and selectPayMethod. For
     * example, two coupons give five cards: label, A, B, "no coupon" and the payment method. No
     * coupons give three cards: label, empty and the payment method.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        cardList.add(LabelCardModel())
        val couponList = couponInfoList?.couponList
        when {
            couponList.isNullOrEmpty() -> {
                //空优惠券
                cardList.add(EmptyCardModel())
            }
            else -> {
                couponList.forEach {
                    //构造 优惠券列表对象数据（类型1）
                    val card = CouponCardModel()
                    card.isLastCard = false
                    card.cardType = 1
                    card.couponModel = it
                    cardList.add(card)
                }
                //添加 不使用优惠券对象（类型2）
                val card = CouponCardModel()
                card.isLastCard = true
                card.cardType = 2
                cardList.add(card)
            }
        }
        //支付方式
        cardList.add(PayMethodSelection(selectPayMethod))
    }
    /**
     * The event is delivered on the main thread. It is also posted directly by this class: after a
     * simulated debug payment and when no payment is needed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onPayResultEventBus(payResult: PayResultEventBus?) {
        XbLog.d(TAG, "onPayResultEventBus payResult.payResult=${payResult?.payResult}")
        payResult?.let {
            // 1:成功 3:取消 4:不支持 其它:失败
            if (payResult.payResult == 1) {
                // Marked first, so that onResume does not start a second status query while this
                // one runs.
                isPayResult.set(true)
                //成功需要查询状态
                val orderSn = this.orderSn
                // orderSn is saved only when a pay processor is launched, and cleared when no
                // payment is needed, so that path goes straight to success. The debug simulation
                // reaches here without it too, unless an earlier order set it.
                if(orderSn != null){
                    showLoadingView()
                    // The server status, not the SDK callback, decides success.
                    // onQueryOrderStatusResult finishes the page only if the query succeeds.
                    presenter?.queryOrderStatus(orderSn)
                }else{
                    onQueryOrderStatusResult(true)
                }
            } else if(payResult.payResult == 3){
                // Cancel, unsupported and failure results each only dismiss loading and set
                // isPayResult. The page stays open, so the user can tap pay again.
                XbToast.normal(R.string.pay_cancel)
                payUserCancel()
            } else if(payResult.payResult == 4){
                payNotSupport()
            } else {
                XbToast.error(R.string.pay_fail)
                payFailAndFinish()
            }
        }
    }

    /**
     * Clearing startPay lets a later tap launch a processor again. On a failed query, only the
     * loading dialog is dismissed.
     */
    override fun onQueryOrderStatusResult(isSucc: Boolean, statusError: StatusError?) {
        XbLog.d(TAG, "onQueryOrderStatusResult isSucc=$isSucc")
        dismissLoadingView()
        startPay.set(false)
        if (isSucc) {
            paySuccAndFinish()
        }
    }

    override fun onPostCreateOrderResult(
        isSucc: Boolean,
        model: PayOrderModel?,
        statusError: StatusError?,
    ) {
        // The payment block is required for all three outcomes. Without it, or when creation
        // fails, control drops to the error toast at the end.
        if (isSucc && model != null && model.payment != null) {
            val payment = model.payment ?: return
            // isNeedPay false means, for example, a coupon covering the whole price. The processor
            // is skipped and the result goes straight to success.
            if (model.isNeedPay()) {
                //如果需要付款
                if(selectPayMethod == PayMethod.WECHAT){
                    //测试环境模拟微信支付返回成功
                    if (SpUtil.isTestEnv && SpUtil.environment == "debug") {
                        // In the debug test environment, WeChat is skipped and a success event is
                        // posted after 2000 ms. orderSn is not saved on this path.
                        showLoadingView()
                        btnPay?.postDelayed({ onPayResultEventBus(PayResultEventBus(1)) }, 2000)
                        return
                    }
                    val tradeInfo = payment.tradeInfo
                    // 判断支付参数
                    if (tradeInfo != null && tradeInfo.isParamVailed()) {
                        // compareAndSet lets only one WeChat launch happen per attempt. startPay
                        // stays true until a status query returns, which is what lets onResume
                        // query after returning from WeChat.
                        if (startPay.compareAndSet(false, true)) {
                            //保存订单号
                            orderSn = model.getOrderSn()
                            if (wxPayProcessor == null) {
                                wxPayProcessor = WxPayProcessor()
                            }
                            wxPayProcessor?.pay(model)
                        }
                        return
                    }
                    // Trade info that is missing or rejected by isParamVailed stops the attempt
                    // with a parameter toast, and the order is not paid.
                    dismissLoadingView()
                    XbToast.normal(R.string.param_exception)
                    return
                } else {
                    // The Alipay order string is payment.body. It goes to the SDK as is.
                    if (StringUtils.isNotBlank(payment.body)) {
                        if (startPay.compareAndSet(false, true)) {
                            //保存订单号
                            orderSn = model.getOrderSn()
                            if (aliPayProcessor == null) {
                                aliPayProcessor = AliPayProcessor()
                            }
                            //测试环境使用支付宝沙箱
                            if (SpUtil.isTestEnv && SpUtil.environment == "debug") {
                                // Switches the Alipay SDK to its sandbox, and only for the debug
                                // test environment.
                                EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX)
                            }
                            // The Alipay processor needs a live Activity. A missing or finishing
                            // host stops here without launching.
                            val ac = context as? Activity
                            if (ac == null || ac.isFinishing) {
                                return
                            }
                            aliPayProcessor?.pay(payment.body.toString(), ac)
                        }
                        return
                    }
                    dismissLoadingView()
                    XbToast.normal(R.string.param_exception)
                    return
                }
            } else {
                //如果不需要支付直接走查询支付成功
                orderSn = null
                onPayResultEventBus(PayResultEventBus(1))
                return
            }

        }
        // Reached when creation failed or returned no payment. pay_fail is the fallback message
        // when statusError gives none.
        dismissLoadingView()
        BusinessUtils.showErrorWithDefault(statusError, R.string.pay_fail)
    }


    /**
     * pauseResumeInterval is stamped in onPause. A resume sooner than MIN_PAUSE_RESUME_INTERVAL
     * after it is treated as a brief interruption and ignored.
     */
    override fun onResume() {
        super.onResume()
        //短暂地onPause onResume时不重复查询支付状态
        if (System.currentTimeMillis() - pauseResumeInterval < MIN_PAUSE_RESUME_INTERVAL) {
            XbLog.d(TAG, "onPause onResume quick, do nothing")
            return
        }
        XbLog.d(TAG, "onResume isPayResult=${isPayResult.get()} startPay=$startPay orderSn=$orderSn")
        // Alipay is left out of this check. For WeChat, if a processor was launched and no result
        // event arrived, returning to the page queries the saved orderSn. For example, this
        // happens when the user switches back from WeChat by hand.
        if (selectPayMethod != PayMethod.ALIPAY
            && !isPayResult.get() && startPay.get()) {
            orderSn?.let {
                showLoadingView()
                presenter?.queryOrderStatus(it)
            }
        }
    }

    /**
     * The processors and the three extra presenters are released here together with the EventBus
     * registration.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        wxPayProcessor?.onDestroy()
        aliPayProcessor?.onDestroy()
        couponPresenter?.detachView()
        couponPresenter = null
        vipOrderProductionPresenter?.detachView()
        vipOrderProductionPresenter = null
        commodityCalcPricePresenter?.detachView()
        commodityCalcPricePresenter = null
    }

    /**
     * Hides any dialog left over while another app is in front, and records the time for the
     * quick-resume check in onResume.
     */
    override fun onPause() {
        super.onPause()
        XbLog.d(TAG, "onPause")
        dismissLoadingView()
        pauseResumeInterval = System.currentTimeMillis()
    }

    //-------------------优惠券模块逻辑Start--------------------
    /**
     * 获取优惠券列表回调
     * 先设置默认选中的优惠券，再用选中的优惠券计算订单价格
     */
    override fun onGetCouponInfoListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        couponList: CouponListDataModel?,
        statusError: StatusError?,
    ) {
        // Stored even when isSuccess is false. A null list then gives the empty coupon card and a
        // price calculated without a coupon.
        couponInfoList = couponList
        // assembleDefaultSelect marks the default coupon, and the first coupon marked as selected
        // is sent to the price calculation.
        couponList?.assembleDefaultSelect()
        val selectCoupon =  couponInfoList?.couponList?.firstOrNull { it.isSelected}
        //获取优惠券之后再获取订单详情
        //网络请求#5
        startGetOrderCalcPrice(requestType, selectCoupon)
    }
    //-------------------优惠券模块逻辑End-------------------

    //-------------------支付方式模块逻辑Start--------------------
    /**
     * 切换支付类型
     */
    override fun onPayMethodSelected(selectedMethod: PayMethod) {
        // Only stored. The card list is not rebuilt, and the choice is read when the order is
        // assembled and in onResume.
        selectPayMethod = selectedMethod
    }
    //-------------------支付方式模块逻辑End--------------------

    //-------------------订单计算金额部分逻辑Start--------------------

    /**
     * 网络请求#5
     * @param requestType 请求类型
     * @param couponModel 优惠券对象
     * @param couponCardPosition 优惠券Position
     */
    private fun startGetOrderCalcPrice(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        couponModel: CouponModel? = null,
        couponCardPosition: Int = -1,
    ) {
        // Only coupon taps, which use LIST_OTHER_REFRESH, show the dialog. The first load relies
        // on the list's own loading state.
        if(requestType == HttpRequestType.LIST_OTHER_REFRESH) {
            showLoadingView()
        }
        val goodsRequestList = PayOrderRequestGoods(commodityInfo?.goodsSn,commodityInfo?.skuSn)
        // A null coupon sends no coupon list, so the server prices the order without one.
        val coupon = if(couponModel == null)null else listOf(couponModel)
        commodityCalcPricePresenter?.requestOrderCalcPrice(requestType, couponCardPosition,
            flowId,coupon, listOf(goodsRequestList))
    }

    /**
     * 订单计算金额结果
     * 网络请求#5
     */
    override fun onGetCommodityCalcPriceResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        couponCardPosition: Int, //当前选中优惠券Position
        orderCalcPrice: CommodityCalcPriceModel?,
        statusError: StatusError?,
    ) {
        // Coupon taps only update the selection and the bar. The first load instead builds the
        // whole card list.
        if(requestType == HttpRequestType.LIST_OTHER_REFRESH) {
            dismissLoadingView()
            // A failed calculation keeps the current selection and price.
            if (!isSuccess) {
                BusinessUtils.showError(statusError)
                return
            }
            commodityCalcPriceModel = orderCalcPrice
            updateCouponSelectAndPrice(couponCardPosition)
        } else {
            // On the first load, the result is stored even if it failed, and the list is built as
            // a success either way. A null result makes the bar fall back to salePrice.
            commodityCalcPriceModel = orderCalcPrice
            updateBottomPrice()
            processDataList(requestType, true, listOf(LabelCardModel()))
        }
    }

    /**
     * 更新选中的优惠券
     * @param couponCardPosition list.Item的Position
     */
    private fun updateCouponSelectAndPrice(couponCardPosition: Int = -1) {
        // A negative position leaves the selection unchanged and refreshes only the price.
        XbLog.d(TAG, "updateCouponSelectAndPrice couponCardPosition=$couponCardPosition")
        if (couponCardPosition >= 0) {
            cardList?.forEachIndexed { index, data ->
                if (data is CouponCardModel) {
                    // Exactly the card at couponCardPosition becomes selected, and every other
                    // coupon card is cleared. For example, tapping "no coupon" at position 3
                    // deselects A and B and sets isUnUserTypeSelected on that card only.
                    data.couponModel?.isSelected = index == couponCardPosition
                    data.isUnUserTypeSelected = index == couponCardPosition
                }
            }
            multiTypeAdapter.notifyDataSetChanged()
        }
        updateBottomPrice()
    }

    /**
     * 更新底部的计算金额和选中优惠券的优惠价格
     */
    private fun updateBottomPrice() {
        XbLog.d(TAG, "updateBottomPrice")
        val bar = bottomContainerbar
        // The bar and its shadow are first shown when a price is available.
        if (bar != null && bar.visibility != View.VISIBLE) {
            bottomContainerbar?.visibility = View.VISIBLE
            bottomContainerbarTopShadow?.visibility = View.VISIBLE
        }
        val ssb = SpanUtils()
        // The ¥ sign is 20 dp. The amount is formatted from cents, taking totalCost, then
        // salePrice, then 0.
        ssb.append("¥").setFontSize(DisplayUtils.dipToPx(20F), false)
            .append(
                XbFormatUtil.formatCentPriceNoCurrency(
                    commodityCalcPriceModel?.totalCost ?: commodityInfo?.salePrice ?: 0
                )
            )
        tvPrice?.text = ssb.create()

        val selected = couponInfoList?.couponList?.firstOrNull { it.isSelected }
        // The coupon line needs both a selected coupon and a calculation result. It shows the
        // selected coupon's price, not a figure from the calculation.
        if(selected == null || commodityCalcPriceModel == null) {
            tvCouponPrice?.visibility = View.GONE
        } else {
            tvCouponPrice?.visibility = View.VISIBLE
            tvCouponPrice?.text =
                getString(
                    R.string.coupon_price,
                    XbFormatUtil.formatCentPriceNoCurrency(selected.price)
                )
        }
    }

    /**
     * Sets RESULT_PAY_SUCC on the host activity, marks the result, tells PaySuccessNotifier, then
     * closes the page.
     */
    private fun paySuccAndFinish(isStartPaySuccPage: Boolean = true) {
        XbLog.d(TAG, "paySuccAndFinish")
        XbToast.success(R.string.pay_succ)
        activity?.run {
            setResult(RESULT_PAY_SUCC)
        }
        isPayResult.set(true)
        PaySuccessNotifier.notifyPaySuccess()
        finishActivity()
    }

    private fun payFailAndFinish() {
        dismissLoadingView()
        isPayResult.set(true)
    }
    private fun payUserCancel() {
        dismissLoadingView()
        isPayResult.set(true)
    }
    private fun payNotSupport() {
        dismissLoadingView()
        isPayResult.set(true)
    }

    /**
     * 开始进行支付的请求的地方
     * @param isNeedShowLoading 是否显示加载框
     */
    private fun startPayProcess(isNeedShowLoading: Boolean = false) {
        // Both flags are reset before each order creation, so a new attempt can launch a processor
        // even after an earlier one.
        try {
            //1.按当前选择的支付方式和优惠券组装下单参数
            val requestInfo = assemblePayOrderRequestInfo()
            if (requestInfo != null) {
                if (isNeedShowLoading) {
                    showLoadingView()
                }
                startPay.set(false)
                isPayResult.set(false)
                //2.进行订单支付状态请求#6
                presenter?.createOrder(JSON.toJSONString(requestInfo))
            }
        } catch (e: Exception) {
        }
    }
    /**
     * Member orders (orderType 2) and course orders use separate builders. Both receive the
     * payment method, the commodity, the selected coupons and flowId.
     */
    private fun assemblePayOrderRequestInfo(): PayOrderRequestInfo? {
        //会员与课程分别组装
        return if (orderType == 2){
            PayOrderRequestInfo.assembleVipPayOrderRequestInfo(
                selectPayMethod, commodityInfo, couponInfoList?.getSelectedCouponList()?.toMutableList(), flowId
            )
        } else {
            PayOrderRequestInfo.assembleCoursePayOrderRequestInfo(
                selectPayMethod, commodityInfo, couponInfoList?.getSelectedCouponList()?.toMutableList(), flowId
            )
        }
    }

    /**
     * RESULT_PAY_SUCC is the activity result set on successful payment.
     */
    companion object {
        const val REQUEST_CODE = 2201
        const val RESULT_PAY_SUCC = 2202
        /**
         * The bundle is expected to carry the EXTRA_SKU_SN, EXTRA_FLOW_ID, EXTRA_COMMODITY and
         * EXTRA_TYPE keys that initParam reads.
         */
        fun newInstance(bundle: Bundle?): OrderConfirmFragment {
            val fragment = OrderConfirmFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
