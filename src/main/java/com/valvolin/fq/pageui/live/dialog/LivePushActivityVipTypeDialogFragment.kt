/*
 * A push-activity dialog variant that sells a VIP commodity. Both pay buttons notify the listener
 * and call startQueryVipOrderInfo. On first use it fetches the order through LiveVipOrderPresenter
 * behind a loading view; later it reuses the cached commodity. The result opens the order
 * confirmation page. onActivityResult closes the dialog on a reported payment and retries the
 * query after an account bind succeeds. paySuccAndFinish shows a toast, sets the pay flag,
 * refreshes user info, notifies the listener and dismisses. The presenter lives from initParams
 * until onDestroy.
 */
package com.valvolin.fq.pageui.live.dialog

import android.content.Intent
import android.view.View
import com.bumptech.glide.Glide
import com.valvolin.common.model.CommodityInfo
import com.valvolin.common.model.PayOrderRequestInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import app.live.presenter.LiveVipOrderPresenter
import app.live.callback2.LiveVipOrderCallback
import app.util.BusinessUtils
import app.common.navigation.LoginManager
import app.common.navigation.orderConfirmIntent

class LivePushActivityVipTypeDialogFragment : AbsLivePushActivityDialogFragment(), LiveVipOrderCallback {
    companion object {
        const val TAG = "LivePushActivityVipTypeDialogFragment"
    }

    private var liveVipOrderProductionPresenter: LiveVipOrderPresenter? = null
    /**
     * Set only on a successful result and never cleared, so after one fetch every later click
     * skips the network.
     */
    private var vipOrderProductionInfo: CommodityInfo? = null

    override fun initParams() {
        super.initParams()
        // The presenter receives this fragment as its LiveVipOrderCallback, so fetch results
        // arrive in onGetLiveVipOrderResult.
        liveVipOrderProductionPresenter = LiveVipOrderPresenter(this)
    }

    override fun initView(view: View) {
        super.initView(view)
        // The picture loads only when the info, its data map, the url and ivBottom are all
        // non-null.
        livePushActivityInfo?.activityDataMap?.let { activityDataMap ->
            activityDataMap.activityPicUrl?.let { url ->
                ivBottom?.let { imageView ->
                    Glide.with(this)
                        .load(url)
                        .dontTransform()
                        .dontAnimate()
                        .placeholder(R.drawable.xbc_transparent)
                        .error(R.drawable.bg_rect_color_g7)
                        .into(imageView)
                }
            }
        }
    }

    override fun dialogTAG(): String = TAG

    override fun dialogLayoutResId(): Int = R.layout.layout_live_push_activity_vip_type_dialog_fragment

    /**
     * The cached path passes only isSuccess and the commodity, so requestType and statusError keep
     * their declared defaults there.
     */
    override fun onGetLiveVipOrderResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        liveVipOrderProductionInfo: CommodityInfo?,
        statusError: StatusError?
    ) {
        // Both branches dismiss the loading view; the failure branch then shows the error.
        if (isSuccess) {
            dismissLoadingView()
            // A success carrying a null commodity stores null, so the next click fetches again
            // instead of reusing the cache.
            vipOrderProductionInfo = liveVipOrderProductionInfo
            // 2201: request code of the vip order confirmation page
            startActivityForResult(
                orderConfirmIntent(requireContext(),
                    commodityInfo = vipOrderProductionInfo,
                    productId = livePushActivityInfo?.bizDataMap?.flowId ?: 0L,
                ),
                2201,
            )
        } else {
            dismissLoadingView()
            BusinessUtils.showError(statusError)
        }
    }

    override fun onFirstButtonPayClick() {
        // Both pay buttons do exactly the same thing: report the click with the current pay
        // method, then start the order query.
        onLivePushActivityDialogListener?.onBgImageClick(livePushActivityInfo, selectPayMethod)
        startQueryVipOrderInfo()
    }

    override fun onBtnNativePayClick() {
        onLivePushActivityDialogListener?.onBgImageClick(livePushActivityInfo, selectPayMethod)
        startQueryVipOrderInfo()
    }

    /**
     * If no order has been fetched yet, the commodity is null. flowId falls back to 0L, as in the
     * fetch.
     */
    override fun assemblePayOrderRequestInfo(): PayOrderRequestInfo = PayOrderRequestInfo.assembleVipPayOrderRequestInfo(
        selectPayMethod = selectPayMethod,
        commodityInfo = vipOrderProductionInfo,
        flowId = livePushActivityInfo?.bizDataMap?.flowId ?: 0L,
    )

    override fun paySuccAndFinish(isStartPaySuccPage: Boolean) {
        XbLog.d(dialogTAG(), "paySuccAndFinish")
        XbToast.success(R.string.pay_succ)
        // The shared pay-result flag is set before the listener hears of success.
        isPayResult.set(true)
        LoginManager.updateUserInfo()
        // canReloadPayOrder = false tells the listener not to load the order again after this
        // success.
        onLivePushActivityDialogListener?.onPayStateChanged(success = true, canReloadPayOrder = false)

        dismissAllowingStateLoss()
    }

    /**
     * Price updates are ignored by this variant.
     */
    override fun updatePrice(salePrice: Int, originPrice: Int) {}

    private fun startQueryVipOrderInfo() {
        // For example, the first click shows the loader and fetches. A second click after success
        // reopens the confirmation page at once, with no request.
        if (vipOrderProductionInfo == null) {
            showLoadingView()
            liveVipOrderProductionPresenter?.fetchVipOrder(
                flowId = livePushActivityInfo?.bizDataMap?.flowId ?: 0L,
                version = liveConfigInfo?.getLivePushActivityNewMode() ?: 1,
            )
        } else {
            onGetLiveVipOrderResult(
                isSuccess = true,
                liveVipOrderProductionInfo = vipOrderProductionInfo,
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        XbLog.d(TAG, "onActivityResult requestCode=$requestCode resultCode=$resultCode")
        when (requestCode) {
            // After an account bind succeeds, the query resumes so the user does not have to tap
            // again. Other result codes are ignored.
            XbUserManager.REQUEST_BIND_CODE -> {
                when (resultCode) {
                    XbUserManager.RESULT_BIND_SUCC -> {
                        XbLog.d(TAG, "onActivityResult bind succ, startGetVipReceivePermissionRequest")
                        startQueryVipOrderInfo()
                    }
                }
            }

            // Vip order confirmation page; 2202 reports a successful payment
            2201 -> {
                when (resultCode) {
                    // This path closes the dialog without calling paySuccAndFinish, so no toast is
                    // shown and no user info is refreshed. Any other result code leaves the dialog
                    // open.
                    2202 -> {
                        onLivePushActivityDialogListener?.onPayStateChanged(success = true, canReloadPayOrder = false)
                        dismissAllowingStateLoss()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Once the reference is cleared, a later startQueryVipOrderInfo reaches no presenter
        // through its safe call.
        liveVipOrderProductionPresenter?.detachView()
        liveVipOrderProductionPresenter = null
    }
}
