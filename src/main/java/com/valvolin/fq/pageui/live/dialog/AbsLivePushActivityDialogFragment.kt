/*
 * Shows a bottom-sheet payment dialog for a live push activity, where the user picks WeChat or
 * Alipay, sees prices and an optional countdown, and then creates and pays an order. display()
 * puts the arguments in place and adds the fragment. onCreateDialog then runs initParams, initView
 * and initListener in that order, since each step uses fields filled by the one before it.
 * Subclasses supply the layout, tag, request body and button handling, and start payment through
 * startPayProcess, which calls PayPresenter.createOrder. onPostCreateOrderResult passes the order
 * to a pay processor, and the result comes back through onPayResultEventBus or onResume, which
 * query the order status before paySuccAndFinish runs. The flags startPay and isPayResult, shared
 * by these paths, record whether a payment was launched and whether its result has arrived.
 */
package com.valvolin.fq.pageui.live.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import cn.udesk.R
import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.EnvUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.bottomsheet.CustomBottomSheetDialogFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.model.CheckGoodsTermTimeResult
import com.valvolin.common.model.CommodityInfo
import com.valvolin.common.model.LiveConfigInfo
import com.valvolin.common.model.PayMethod
import com.valvolin.common.model.PayOrderModel
import com.valvolin.common.model.PayOrderRequestInfo
import com.valvolin.common.model.PayResultEventBus
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.pay.AliPayProcessor
import com.valvolin.common.pay.WxPayProcessor
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.StringUtils
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.model.LivePushActivityInfo
import app.feedback.callback.PayActionListener
import app.util.BusinessUtils
import i.v.c.d.l0.callback.OrderCallback
import i.v.c.d.l0.presenter.PayPresenter
import java.util.concurrent.atomic.AtomicBoolean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also acts as the OrderCallback for its own PayPresenter, so order creation and status query
 * results come back into the overrides below.
 */
abstract class AbsLivePushActivityDialogFragment : CustomBottomSheetDialogFragment(), OrderCallback {

    companion object {
        const val TAG = "AbsLivePushActivityDialogFragment"
    }

    /**
     * Design width in dp, used with timeLanhuMarginBottom to scale the countdown text margin to
     * the real screen width in initParams.
     */
    val lanhuScreenWidth = 375 //蓝湖稿件上给的屏幕边缘宽度
    val timeLanhuMarginBottom = 120 //蓝湖稿件时间文案距离底部的距离

    var livePushActivityInfo: LivePushActivityInfo? = null
    var liveConfigInfo: LiveConfigInfo? = null

    val COUNT_DOWN_TIME_INTERVAL = 1000L
    /**
     * Countdown length in milliseconds. It stays 0 unless the activity's countdown is marked to
     * show, and 0 hides the countdown view and starts no timer.
     */
    var countDownTime = 0L
    var countDownTimer: CountDownTimer? = null

    /**
     * Read from the "EXTRA_BOOLEAN" argument, which display() never writes, so it is false unless
     * the caller sets that argument elsewhere. It is passed back to the listener when the dialog
     * is closed.
     */
    var isSecondFloat = false

    var MIN_PAUSE_RESUME_INTERVAL = 300L
    /**
     * Time of the last onPause in milliseconds. onResume compares against it to skip quick
     * pause/resume pairs.
     */
    var pauseResumeInterval = 0L

    var ivBottom: ImageView? = null
    var ivClose: ImageView? = null
    var tvCountDown: TextView? = null
    var buttonPay: TextView? = null
    var layoutPay: View? = null
    var viewWxPay: View? = null
    var viewAliPay: View? = null
    var checkBoxWxPay: ImageView? = null
    var checkBoxAliPay: ImageView? = null
    var tvSalePrice: TextView? = null
    var tvOriginalPrice: TextView? = null
    var btnNativePay: ImageView? = null

    /**
     * WeChat is the default choice, which matches initView marking checkBoxWxPay as selected.
     */
    var selectPayMethod: PayMethod = PayMethod.WECHAT

    /**
     * Set once any payment result arrives (success, cancel, unsupported or failure), so onResume
     * does not query the order again.
     */
    var isPayResult = AtomicBoolean(false)
    /**
     * Set only when a pay processor is actually launched. compareAndSet keeps a second
     * create-order callback from starting a second payment, and the flag is cleared when a new
     * order starts or a status query returns.
     */
    var startPay = AtomicBoolean(false)

    var wxPayProcessor: WxPayProcessor? = null
    var aliPayProcessor: AliPayProcessor? = null

    var payPresenter: PayPresenter? = null
    /**
     * Order number of the payment in progress. The success handler and onResume need it to query
     * the server.
     */
    var orderSn: String? = null

    var onLivePushActivityDialogListener: PayActionListener? = null
    /**
     * Scaled bottom margin for the countdown text, computed in initParams before initView applies
     * it.
     */
    var timeMarginBottom: Int = 0

    abstract fun dialogLayoutResId(): Int
    abstract fun dialogTAG(): String

    /**
     * Returning null makes startPayProcess do nothing, so no order is created.
     */
    abstract fun assemblePayOrderRequestInfo(): PayOrderRequestInfo?

    override fun getCustomTheme(): Int {
        return 0
    }

    override fun interceptBackEvent(): Boolean {
        return false
    }

    /**
     * Does nothing when fragmentManager is null. A failed commit, for example after state was
     * saved, is only printed, so the dialog simply does not appear.
     */
    fun display(
        fragmentManager: FragmentManager?,
        livePushActivityInfo: LivePushActivityInfo? = null,
        liveConfigInfo: LiveConfigInfo? = null,
        onLivePushActivityDialogListener: PayActionListener? = null
    ) {
        if (fragmentManager == null) {
            return
        }
        val bundle = Bundle().apply {
            putParcelable("EXTRA_PARCELABLE", livePushActivityInfo)
            // The config key is written only when a value is given, so initParams reads null for
            // it otherwise.
            liveConfigInfo?.let {
                putParcelable("EXTRA_LIVE_CONFIG_INFO", liveConfigInfo)
            }
        }
        arguments = bundle
        // The listener is kept in a field, not in the Bundle, so it is lost if the fragment is
        // recreated from saved state.
        this@AbsLivePushActivityDialogFragment.onLivePushActivityDialogListener = onLivePushActivityDialogListener
        try {
            fragmentManager.beginTransaction()
                .add(this@AbsLivePushActivityDialogFragment, dialogTAG())
                .commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Failure, unsupported and user-cancel end the same way: hide the loading view and mark a
     * result as received, and the dialog stays open.
     */
    private fun payFailAndFinish() {
        dismissLoadingView()
        isPayResult.set(true)
    }

    private fun payNotSupport() {
        dismissLoadingView()
        isPayResult.set(true)
    }

    private fun payUserCancel() {
        dismissLoadingView()
        isPayResult.set(true)
    }

    /**
     * Subclasses decide what happens on success. The default true is what onQueryOrderStatusResult
     * uses.
     */
    abstract fun paySuccAndFinish(isStartPaySuccPage: Boolean = true)

    /**
     * Any earlier timer is cancelled first, so only one timer updates the text.
     */
    private fun startCountDownLiveWait() {
        if (countDownTime > 0L) {
            countDownTimer?.cancel()
            countDownTimer = null
            countDownTimer = object : CountDownTimer(countDownTime, COUNT_DOWN_TIME_INTERVAL) {
                override fun onTick(millisUntilFinished: Long) {
                    updateCountDownText(millisUntilFinished)
                }

                // Nothing is done at the end, so the text keeps the last value shown by onTick.
                override fun onFinish() {
                }
            }
            countDownTimer?.cancel()
            countDownTimer?.start()
        }
    }

    private fun stopCountDownLiveWait() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * 更新倒计时文案
     */
    private fun updateCountDownText(millseconds: Long) {
        // Posting puts the update on the view's UI queue, and it does nothing if tvCountDown is
        // null.
        tvCountDown?.post {
            val timeString = XbFormatUtil.generateTime(millseconds)
            tvCountDown?.text = timeString
        }
    }

    open fun initListener(view: View) {
        // Registering delivers the last sticky PayResultEventBus right away, because the
        // subscriber is marked sticky. onDestroy removes the registration.
        EventBus.getDefault().register(this@AbsLivePushActivityDialogFragment)
        // The two payment rows act as a single choice: each click sets selectPayMethod and selects
        // only its own check box.
        viewWxPay?.click {
            selectPayMethod = PayMethod.WECHAT
            checkBoxWxPay?.isSelected = true
            checkBoxAliPay?.isSelected = false
        }
        viewAliPay?.click {
            selectPayMethod = PayMethod.ALIPAY
            checkBoxWxPay?.isSelected = false
            checkBoxAliPay?.isSelected = true
        }
        buttonPay?.click {
            onFirstButtonPayClick()
        }
        btnNativePay?.click {
            onBtnNativePayClick()
        }
        ivClose?.click {
            // The listener gets the float flag, the current method and the activity info before
            // the dialog is dismissed.
            onLivePushActivityDialogListener?.onPayConfirm(isSecondFloat, selectPayMethod, livePushActivityInfo)
            dismissAllowingStateLoss()
        }
    }

    abstract fun onBtnNativePayClick()

    abstract fun onFirstButtonPayClick()

    open fun initParams() {
        //商品信息
        livePushActivityInfo = arguments?.getParcelable("EXTRA_PARCELABLE")
        liveConfigInfo = arguments?.getParcelable("EXTRA_LIVE_CONFIG_INFO")
        // countDownTime comes from the countdown value only when its show flag is true. A missing
        // value is passed on as 0.
        livePushActivityInfo?.activityDataMap?.countdown?.let {
            if (it.show) {
                countDownTime = XbFormatUtil.getToBeforeDawnInterval(livePushActivityInfo?.activityDataMap?.countdown?.value ?: 0L)
            }
        }
        XbLog.d(TAG, "initParam countDownTime=${countDownTime}")

        isSecondFloat = arguments?.getBoolean("EXTRA_BOOLEAN") ?: false

        val screenWidth = DisplayUtils.getScreenWidth(context)
        // For example, a 1080-pixel-wide screen gives 1.0 * 120 * 1080 / 375 = 345.6, which is cut
        // down to 345.
        timeMarginBottom = (1.0f * timeLanhuMarginBottom * screenWidth / lanhuScreenWidth).toInt()

        // The presenter is created here, before any click can trigger createOrder, and onDestroy
        // detaches it.
        payPresenter = PayPresenter(this)
    }

    open fun initView(view: View) {
        ivBottom = view.findViewById(R.id.ivBottom)
        //顶部倒计时文案
        tvCountDown = view.findViewById(R.id.tvCountDown)
        (tvCountDown?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = timeMarginBottom
        //去支付按钮
        buttonPay = view.findViewById(R.id.buttonPay)
        // A blank or missing server text falls back to the default pay button label.
        val buttonText = livePushActivityInfo?.activityDataMap?.buttonText
        if (buttonText.isNullOrBlank()) {
            buttonPay?.setText(R.string.live_push_activity_pay_button_text)
        } else {
            buttonPay?.text = buttonText
        }
        //关闭按钮
        ivClose = view.findViewById(R.id.ivClose)
        //选择支付方式
        layoutPay =  view.findViewById(R.id.layoutPay)
        btnNativePay = view.findViewById(R.id.btnNativePay)
        viewWxPay = view.findViewById(R.id.viewWxPay)
        viewAliPay = view.findViewById(R.id.viewAliPay)
        checkBoxWxPay = view.findViewById(R.id.checkBoxWxPay)
        // Only the WeChat box is selected at start, to match the default selectPayMethod.
        checkBoxWxPay?.isSelected = true
        checkBoxAliPay = view.findViewById(R.id.checkBoxAliPay)
        tvSalePrice = view.findViewById(R.id.tvSalePrice)
        tvOriginalPrice = view.findViewById(R.id.tvOriginalPrice)
        tvOriginalPrice?.let { tvOriginalPrice ->
            tvOriginalPrice.getPaint().flags = Paint.STRIKE_THRU_TEXT_FLAG
            tvOriginalPrice.getPaint().isAntiAlias = true
        }

        // Depends on countDownTime set in initParams, which is why onCreateDialog calls initParams
        // before initView.
        if (countDownTime > 0L) {
            tvCountDown?.visibility = View.VISIBLE
            startCountDownLiveWait()
        } else {
            tvCountDown?.visibility = View.GONE
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        XbLog.d(TAG, "onCancel")
    }

    /**
     * The layout is filled and its listeners are bound before setContentView, then the peek height
     * is set from the same view.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        XbLog.d(TAG, "onCreateDialog")
        initParams()
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val view = View.inflate(context, dialogLayoutResId(), null)
        initView(view)
        initListener(view)
        bottomSheetDialog.setContentView(view)
        fixedPeekHeight(view)
        return bottomSheetDialog
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the registration from initListener. Timers, processors and the presenter are also
        // released here, so no callback reaches a destroyed fragment.
        EventBus.getDefault().unregister(this@AbsLivePushActivityDialogFragment)
        XbLog.d(TAG, "onDestroy")
        payPresenter?.detachView()
        payPresenter = null
        wxPayProcessor?.onDestroy()
        aliPayProcessor?.onDestroy()
        stopCountDownLiveWait()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XbLog.d(TAG, "onDestroyView")
        onLivePushActivityDialogListener = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        XbLog.d(TAG, "onDismiss")
        // The listener is told about the dismissal and then cleared, so later lifecycle calls
        // cannot notify it again.
        onLivePushActivityDialogListener?.onDismiss()
        onLivePushActivityDialogListener = null
    }

    override fun onPause() {
        super.onPause()
        XbLog.d(TAG, "onPause")
        dismissLoadingView()
        // This is the time that onResume compares against to spot a quick pause/resume pair.
        pauseResumeInterval = System.currentTimeMillis()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onPayResultEventBus(payResult: PayResultEventBus?) {
        XbLog.d(TAG, "onPayResultEventBus payResult.payResult=${payResult?.payResult}")
        if (payResult == null) {
            return
        }
        // Code 1 is treated as success. With a known orderSn the server is asked for the order
        // status, otherwise success is reported straight away.
        if (payResult.payResult == 1) {
            isPayResult.set(true)
            val currentOrderSn = orderSn
            if (currentOrderSn != null) {
                showLoadingView()
                payPresenter?.queryOrderStatus(currentOrderSn)
            } else {
                onQueryOrderStatusResult(true)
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

    override fun onGetOrderPageInfoResult(requestType: HttpRequestType?, isSucc: Boolean, model: CommodityInfo?, statusError: StatusError?) {

    }

    override fun onCheckGoodsTermTimeResult(isSucc: Boolean, checkResult: CheckGoodsTermTimeResult?, statusError: StatusError?) {

    }

    /**
     * Prices are in cents. A negative value hides its view, so the defaults hide both. For
     * example, updatePrice(9900) shows only the sale price, formatted from 9900 cents.
     */
    open fun updatePrice(salePrice: Int = -1, originPrice: Int = -1) {
        tvSalePrice?.visibility = if (salePrice >= 0) View.VISIBLE else View.GONE
        if (salePrice >= 0) {
            tvSalePrice?.text = XbBaseApplication.INSTANCE.getString(
                R.string.live_push_activity_product_sale_text,
                XbFormatUtil.formatCentPrice(salePrice)
            )
        }
        tvOriginalPrice?.visibility = if (originPrice >= 0) View.VISIBLE else View.GONE
        if (originPrice >= 0) {
            tvOriginalPrice?.text = XbFormatUtil.formatCentPrice(originPrice)
        }
    }

    override fun onPostCreateOrderResult(isSucc: Boolean, model: PayOrderModel?, statusError: StatusError?) {
        // Goes on only with a successful result that has a payment object. Any other case hides
        // loading and shows the error or a default pay-fail message.
        if (isSucc && model != null && model.payment != null) {
            val payment = model.payment ?: return
            if (model.isNeedPay()) {
                if (selectPayMethod == PayMethod.WECHAT) {
                    // In the debug test environment WeChat payment is simulated: a success event
                    // is sent after 2000 ms without calling WeChat.
                    if (SpUtil.isTestEnv && SpUtil.environment == "debug") {
                        showLoadingView()
                        ivClose?.postDelayed({
                            onPayResultEventBus(PayResultEventBus(1))
                        }, 2000L)
                        return
                    }
                    // A WeChat payment starts only when the trade info passes its own check.
                    // Otherwise a parameter-error toast is shown.
                    if (payment.tradeInfo?.isParamVailed() == true) {
                        if (startPay.compareAndSet(false, true)) {
                            orderSn = model.getOrderSn()
                            if (wxPayProcessor == null) {
                                wxPayProcessor = WxPayProcessor()
                            }
                            wxPayProcessor?.pay(model)
                        }
                        return
                    }
                    dismissLoadingView()
                    XbToast.normal(R.string.param_exception)
                    return
                }
                // Alipay needs a non-blank payment body, which is handed to the processor with the
                // current Activity.
                if (StringUtils.isNotBlank(payment.body)) {
                    if (startPay.compareAndSet(false, true)) {
                        orderSn = model.getOrderSn()
                        if (aliPayProcessor == null) {
                            aliPayProcessor = AliPayProcessor()
                        }
                        if (SpUtil.isTestEnv && SpUtil.environment == "debug") {
                            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX)
                        }
                        if (context != null && context is Activity) {
                            val activity = context as? Activity
                            // Nothing is launched when the Activity is finishing.
                            if (activity == null || activity.isFinishing) {
                                return
                            }
                            aliPayProcessor?.pay(payment.body, activity)
                            return
                        }
                    }
                    return
                }
                dismissLoadingView()
                XbToast.normal(R.string.param_exception)
                return
            }
            // The order does not need payment, so the code goes straight to the same success path
            // a code-1 result takes.
            onPayResultEventBus(PayResultEventBus(1))
            return
        }
        dismissLoadingView()
        BusinessUtils.showErrorWithDefault(statusError, R.string.pay_fail)
    }

    override fun onQueryOrderStatusResult(isSucc: Boolean, statusError: StatusError?) {
        XbLog.d(TAG, "onQueryOrderStatusResult isSucc=${isSucc}")
        dismissLoadingView()
        // Clearing startPay lets a later order launch a payment again. Nothing is done for a
        // failed query apart from hiding loading.
        startPay.set(false)
        if (isSucc) {
            paySuccAndFinish()
        }
    }

    override fun onResume() {
        super.onResume()
        // A resume within 300 ms of the last pause is skipped. Before the first pause the stored
        // time is 0, so the check always passes.
        if (System.currentTimeMillis() - pauseResumeInterval < MIN_PAUSE_RESUME_INTERVAL) {
            XbLog.d(TAG, "onPause onResume quick, do nothing")
            return
        }
        XbLog.d(TAG, "onResume isPayResult=${isPayResult.get()} startPay=${startPay} orderSn=${orderSn}")
        // For non-Alipay payments that were launched but have no result yet, the order status is
        // queried on return, since the app may come back without the event being posted.
        if (selectPayMethod != PayMethod.ALIPAY) {
            if (!isPayResult.get() && startPay.get()) {
                orderSn?.let {
                    showLoadingView()
                    payPresenter?.queryOrderStatus(it)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        //bottomSheet展开到最高
        val mBehavior = this.mBehavior
        // Opens the sheet fully instead of stopping at the peek height.
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun startPayProcess(isShowLoading: Boolean = false) {
        try {
            assemblePayOrderRequestInfo()?.let { orderInfo ->
                if (isShowLoading) {
                    showLoadingView()
                }
                // Both flags are reset before the new order, so results from an earlier attempt do
                // not block this one.
                startPay.set(false)
                isPayResult.set(false)
                payPresenter?.createOrder(JSON.toJSONString(orderInfo))
            }
        } catch (e: Exception) {

        }
    }
}
