/*
 * Shows a course offer as a dialog during a live push activity and runs its payment and VIP-claim
 * flow. `display` puts the inputs in the arguments and adds the fragment. `initParams` and
 * `initView` then read them, load up to three image layers and set the price. The first tap on the
 * first image swaps in the second image and the pay layout. Paying goes through the inherited pay
 * flow to `onQueryOrderStatusResult`, then through the presenter's permission and received checks,
 * then to an optional phone-binding step and the VIP-claim page. Every path ends in
 * `paySuccAndFinish`, and the `startPay` and `isPayResult` flags are shared with the inherited
 * code.
 */
package com.valvolin.fq.pageui.live.dialog

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.feedback.callback.PayActionListener
import i.v.c.d.l0.callback.VipCallback
import i.v.c.d.l0.presenter.VipPresenter
import app.common.navigation.LoginManager
import app.common.navigation.ServerSettingManager
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.openActionUrl
import com.bumptech.glide.Glide
import com.valvolin.common.model.CommodityInfo
import com.valvolin.common.model.LiveConfigInfo
import com.valvolin.common.model.PayOrderRequestInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.model.LivePushActivityInfo
import androidx.fragment.app.FragmentManager

class LivePushActivityCourseTypeDialogFragment : AbsLivePushActivityDialogFragment(),
    VipCallback {

    private var layoutMiddleImage: ViewGroup? = null
    private var ivInside: ImageView? = null

    private var livePopOperationCourseImageFirst: String? = null
    private var livePopOperationCourseImageSecond: String? = null
    private var livePopOperationCourseImageBottom: String? = null

    /**
     * Set to true by `showSecondImage` and never set back to false in this class, so
     * `onFirstButtonPayClick` acts only once.
     */
    private var isCurrentSecondImage = false

    private var pushActivityProductInfo: CommodityInfo? = null

    private var vipReceivePresenter: VipPresenter? = null

    private var vipReceiveH5Url: String? = null

    override fun dialogLayoutResId(): Int {
        return R.layout.dialog_fragment_live_course_type
    }

    override fun dialogTAG(): String {
        return TAG
    }

    private fun showSecondImage() {
        // The flag is set before the URL check, so with no second image a tap is still used up and
        // the pay layout stays hidden.
        isCurrentSecondImage = true
        if (!livePopOperationCourseImageSecond.isNullOrBlank() && ivInside != null) {
            //第二层图片加载
            Glide.with(this@LivePushActivityCourseTypeDialogFragment)
                .load(livePopOperationCourseImageSecond)
                .dontTransform()
                .dontAnimate()
                .placeholder(R.drawable.xbc_transparent)
                .error(R.drawable.bg_rect_color_g7)
                .into(ivInside!!)
            isSecondFloat = true
            buttonPay?.visibility = View.GONE
            layoutPay?.visibility = View.VISIBLE
        }
    }

    private fun startCheckVipReceiveProcess() {
        XbLog.d(TAG, "startCheckVipReceiveProcess vipReceiveH5Url=${vipReceiveH5Url}")
        // With no VIP-claim URL configured there is nothing to check, so loading and `startPay`
        // are cleared and the purchase finishes at once. Otherwise the answer arrives in
        // `onGetVipReceivePermissionResult`.
        if (vipReceiveH5Url.isNullOrBlank()) {
            dismissLoadingView()
            startPay.set(false)
            paySuccAndFinish()
        } else {
            vipReceivePresenter?.fetchVipReceivePermission()
        }
    }

    /**
     * `isCheckBindPhone` is false only when called back from `onActivityResult` after a successful
     * bind, so the bind prompt is not shown twice. With a null context nothing happens and the
     * dialog stays open.
     */
    private fun startVipReceiveH5(isCheckBindPhone: Boolean = true) {
        XbLog.d(TAG, "startVipReceiveH5 vipReceiveH5Url=${vipReceiveH5Url}")
        if (vipReceiveH5Url.isNullOrBlank()) {
            paySuccAndFinish()
        } else {
            context?.let { context ->
                if (isCheckBindPhone && !XbUserManager.isBoundMobile()) {
                    startActivityForResult(
                        bindPhoneLoginDialogIntent(context),
                        XbUserManager.REQUEST_BIND_CODE
                    )
                    return
                }
                // Passing false means the listener is told not to open the pay-success page,
                // because the claim URL is opened next instead.
                paySuccAndFinish(false)
                vipReceiveH5Url?.let { openActionUrl(context, it) }
            }
        }
    }

    override fun assemblePayOrderRequestInfo(): PayOrderRequestInfo? {
        // A missing activity info or biz data gives a `flowId` of 0.
        val flowId = livePushActivityInfo?.bizDataMap?.flowId ?: 0L
        return PayOrderRequestInfo.assembleCoursePayOrderRequestInfo(
            selectPayMethod,
            pushActivityProductInfo,
            flowId = flowId
        )
    }


    fun display(
        fm: FragmentManager?,
        livePushActivityInfo: LivePushActivityInfo? = null,
        liveConfigInfo: LiveConfigInfo? = null,
        isChange: Boolean = false,
        pushActivityProductInfo: CommodityInfo? = null,
        onLivePushActivityDialogListener: PayActionListener? = null
    ) {
        // With no FragmentManager nothing is stored and the dialog is not shown.
        if (fm == null) {
            return
        }
        // The arguments must be set before the transaction, because `initParams` reads
        // `EXTRA_ORDER_PAGE_INFO` from them. `livePushActivityInfo` is stored even when it is
        // null.
        arguments = Bundle().apply {
            putBoolean("EXTRA_BOOLEAN", isChange)
            pushActivityProductInfo?.let { productInfo ->
                putParcelable("EXTRA_ORDER_PAGE_INFO", productInfo)
            }
            liveConfigInfo?.let {
                putParcelable("EXTRA_LIVE_CONFIG_INFO", it)
            }
            putParcelable("EXTRA_PARCELABLE", livePushActivityInfo)
        }
        // The listener is kept only in a field, not in the arguments, so a fragment rebuilt by the
        // system from its arguments has no listener.
        this.onLivePushActivityDialogListener = onLivePushActivityDialogListener
        try {
            val ft = fm.beginTransaction()
            ft.add(this, dialogTAG())
            // `commitAllowingStateLoss` lets the add go through after the host saved its state,
            // and any other exception is caught and printed instead of thrown.
            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initParams() {
        super.initParams()
        pushActivityProductInfo =
            arguments?.getParcelable<CommodityInfo>("EXTRA_ORDER_PAGE_INFO")
        // The top cover URL fills the bottom layer, the background picture the first layer and the
        // detail picture the second layer.
        livePopOperationCourseImageBottom =
            livePushActivityInfo?.activityDataMap?.activityTopCoverUrl
        livePopOperationCourseImageFirst =
            livePushActivityInfo?.activityDataMap?.activityBackgroundPicUrl
        livePopOperationCourseImageSecond =
            livePushActivityInfo?.activityDataMap?.activityDetailPicUrl
        // The presenter reports back to this fragment through the `VipCallback` methods below and
        // is detached in `onDestroy`.
        vipReceivePresenter = VipPresenter(this)
        vipReceiveH5Url = ServerSettingManager.getVipReceiveH5Url()
    }

    override fun initView(view: View) {
        super.initView(view)
        layoutMiddleImage = view.findViewById(R.id.layout_middle_image)
        ivInside = view.findViewById(R.id.iv_inside)

        ivBottom?.let {
            //第三层图片加载
            Glide.with(this@LivePushActivityCourseTypeDialogFragment)
                .load(livePopOperationCourseImageBottom)
                .dontTransform()
                .dontAnimate()
                .placeholder(R.drawable.xbc_transparent)
                .error(R.drawable.bg_rect_color_g7)
                .into(it)
        }
        // A value of -1 means the price is unknown. For example, a product at 99/199 with mode 2
        // and activity goods at 49/-1 gives `updatePrice(49, 199)`. With no product and no
        // activity goods, both stay -1 and the price is left untouched.
        var fianlSalePrice = pushActivityProductInfo?.salePrice ?: -1
        var finalOriginalPrice = pushActivityProductInfo?.originalPrice ?: -1
        XbLog.d(
            TAG,
            "initView ProductInfo?.salePrice=${fianlSalePrice}" +
                    " ProductInfo?.originalPrice=${finalOriginalPrice}"
        )
        // Only mode 2 lets the activity goods override the product price, and each negative
        // activity price keeps the product value.
        if (liveConfigInfo?.getLivePushActivityNewMode() == 2) {
            livePushActivityInfo?.activityDataMap?.activityGoods?.let { activityGoods ->
                if (activityGoods.currentPrice >= 0) {
                    fianlSalePrice = activityGoods.currentPrice
                    XbLog.d(
                        TAG,
                        "initView activityGoods.salePrice=${fianlSalePrice} "
                    )
                }
                if (activityGoods.originPrice >= 0) {
                    finalOriginalPrice = activityGoods.originPrice
                    XbLog.d(
                        TAG, "initView activityGoods.originalPrice=$finalOriginalPrice"
                    )
                }
            }
        }
        if (fianlSalePrice >= 0 && finalOriginalPrice >= 0) {
            updatePrice(fianlSalePrice, finalOriginalPrice)
        }

        // When `isSecondFloat` is already true, a rebuilt view goes straight to the second image.
        // Otherwise the first image is loaded, and the early return just skips that load.
        if (isSecondFloat) {
            showSecondImage()
        } else {
            if (livePopOperationCourseImageFirst.isNullOrBlank() || ivInside == null) return
            //第一层图片加载
            Glide.with(this@LivePushActivityCourseTypeDialogFragment)
                .load(livePopOperationCourseImageFirst)
                .dontTransform()
                .dontAnimate()
                .placeholder(R.drawable.xbc_transparent)
                .error(R.drawable.bg_rect_color_g7)
                .into(ivInside!!)
        }
    }

    //是否绑定手机返回处理
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        XbLog.d(TAG, "onActivityResult requestCode=$requestCode resultCode=$resultCode")
        // Only the phone-binding request is handled here. Any other code gets only the super call.
        when (requestCode) {
            XbUserManager.REQUEST_BIND_CODE -> {
                if (resultCode == XbUserManager.RESULT_BIND_SUCC) {
                    XbLog.d(TAG, "onActivityResult bind succ, startGetVipReceivePermissionRequest")
                    startVipReceiveH5(false)
                } else {
                    XbLog.d(TAG, "onActivityResult bind fail or cancel, so paySuccAndFinish")
                    paySuccAndFinish()
                }
            }
        }
    }

    override fun onBtnNativePayClick() {
        onLivePushActivityDialogListener?.onPayMethodChanged(
            selectPayMethod,
            livePushActivityInfo
        )
        // A positive `flowId` means the product is bought through an order. No-term goods are
        // rejected with a toast. Otherwise the activity's jump URL is opened and the dialog
        // closes, though a null context skips both.
        if (pushActivityProductInfo?.flowId ?: 0L > 0) {
            //下单流程
            if (pushActivityProductInfo?.getNoTermGoodsInfo() != null) {
                XbToast.normal(R.string.not_support_timing_class)
            } else {
                startPayProcess(true)
            }
        } else {
            //直接跳转
            context?.let { context ->
                livePushActivityInfo?.activityDataMap?.activityJumpUrl?.let { jumpUrl ->
                    openActionUrl(context, jumpUrl)
                }
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG, "onDestroy")
        vipReceivePresenter?.detachView()
        vipReceivePresenter = null
    }

    override fun onFirstButtonPayClick() {
        // The background-click callback fires only on the first tap, and that same tap switches to
        // the second image.
        if (!isCurrentSecondImage) {
            onLivePushActivityDialogListener?.onBgImageClick(livePushActivityInfo)
            //第一张图上报 浮层出现
            showSecondImage()
        }
    }

    override fun onGetVipReceivePermissionResult(
        isSuccess: Boolean,
        isVipReceivePermission: Boolean,
        statusError: StatusError?
    ) {
        XbLog.d(
            TAG,
            "onGetVipReceivedResult isSuccess=$isSuccess isVipReceivePermission=$isVipReceivePermission"
        )
        // Only a successful call that grants permission goes on to ask whether the VIP was already
        // claimed. A failure or a denial finishes as a plain purchase.
        if (isSuccess && isVipReceivePermission) {
            vipReceivePresenter?.fetchVipReceived()
        } else {
            dismissLoadingView()
            startPay.set(false)
            paySuccAndFinish()
        }
    }

    override fun onGetVipReceivedResult(
        isSuccess: Boolean,
        isVipReceived: Boolean,
        statusError: StatusError?
    ) {
        XbLog.d(
            TAG,
            "onGetVipReceivedResult isSuccess=$isSuccess isVipReceived=$isVipReceived"
        )
        // Loading and `startPay` are cleared before branching, so both outcomes leave the pay
        // state reset.
        dismissLoadingView()
        startPay.set(false)
        // Only a successful call that reports the VIP as not yet claimed leads to the claim page.
        // An error or an earlier claim just finishes.
        if (isSuccess && !isVipReceived) {
            startVipReceiveH5()
        } else {
            paySuccAndFinish()
        }
    }

    override fun onQueryOrderStatusResult(isSucc: Boolean, statusError: StatusError?) {
        XbLog.d(
            TAG,
            "onQueryOrderStatusResult isSucc=$isSucc"
        )
        // Either a successful query or an `isPayResult` that is already true leads into the VIP
        // check. Otherwise only the loading view and `startPay` are reset, and the dialog stays
        // open.
        if (isSucc || isPayResult.get()) {
            startCheckVipReceiveProcess()
        } else {
            dismissLoadingView()
            startPay.set(false)
        }
    }

    /**
     * Reached from every end of the flow. Each call marks `isPayResult`, sends a purchase
     * statistic with 0 or null where product data is missing, refreshes the user info, tells the
     * listener and closes the dialog.
     */
    override fun paySuccAndFinish(isStartPaySuccPage: Boolean) {
        XbLog.d(TAG, "paySuccAndFinish")
        isPayResult.set(true)
        val productId = pushActivityProductInfo?.productId ?: 0L
        StatisticManager.coursePurchaseSuccess(
            productId,
            skuSn = pushActivityProductInfo?.skuSn,
            goodsSn = pushActivityProductInfo?.goodsSn,
            flowId = pushActivityProductInfo?.flowId ?: 0L,
            courseType = if (pushActivityProductInfo?.isCombinationCourse() == true) "combine" else "general",
            chapterId = 0L, resourceId = 0L, contentName = null
        )
        LoginManager.updateUserInfo()
        onLivePushActivityDialogListener?.onPayStateChanged(
            success = true,
            isStartPaySuccPage
        )
        dismissAllowingStateLoss()
    }

    companion object {
        const val TAG = "LivePushActivityCourseTypeDialogFragment"
    }
}
