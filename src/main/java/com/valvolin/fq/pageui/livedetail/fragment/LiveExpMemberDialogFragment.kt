/*
 * Shows an image dialog whose tap asks GoodsReceivePresenter to receive the MEMBER goods type and
 * reports the outcome with toasts or an error. An atomic flag allows one request at a time: the
 * tap sets it, and the result callback and onDestroy clear it. On a successful receive the user
 * info is refreshed and the dialog closes.
 */
package com.valvolin.fq.pageui.livedetail.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import app.landing.presenter.GoodsReceivePresenter
import app.common.navigation.LoginManager
import app.util.BusinessUtils
import com.valvolin.common.model.LandingGoodsTypeEnum
import com.valvolin.common.model.XbGoodsReceiveResultModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.XbToast
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.dialog.ImageDialogFragment
import java.util.concurrent.atomic.AtomicBoolean

class LiveExpMemberDialogFragment : ImageDialogFragment(), GoodsReceivePresenter.GoodsReceiveView {

    private val TAG = "LiveExpMemberDialogFragment"

    private val goodsReceivePresenter: GoodsReceivePresenter = GoodsReceivePresenter(this)

    /**
     * True while a receive request is outstanding, so repeated taps do not send duplicate
     * requests.
     */
    private val goodsReceivePresenterBool: AtomicBoolean = AtomicBoolean(false)

    /**
     * Does nothing without a fragment manager; extraString is stored under EXTRA_STRING even when
     * null.
     */
    fun display(fragmentManager: FragmentManager?,  extraString: String? = null) {

        if (fragmentManager == null) {
            return
        }

        val bundle = Bundle().also {
            it.putString("EXTRA_STRING", extraString)
        }

        arguments = bundle
        // If the commit throws, for example after state has been saved, the error is only printed
        // and the dialog is not shown.
        try {
            fragmentManager
                .beginTransaction()
                .add(this, TAG)
                .commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initView(view: View?) {
        super.initView(view)

        StatisticManager.liveApPageReceiveVIPBulletShow()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from calling back into this destroyed view.
        goodsReceivePresenter.detachView()
        goodsReceivePresenterBool.set(false)
    }

    override fun onImageClick() {
        // Only the tap that moves the flag from false to true logs the click and sends the
        // request.
        if (goodsReceivePresenterBool.compareAndSet(false, true)) {
            StatisticManager.liveApPageReceiveVIPBulletClick()
            goodsReceivePresenter.receiveGoods(LandingGoodsTypeEnum.MEMBER.value)
        }
    }


    override fun onXbGoodsReceiveResult(
        isSuccess: Boolean,
        goodsType: Int?,
        xbReceiveResultModel: XbGoodsReceiveResultModel?,
        isAutoReceiveMember: Boolean,
        statusError: StatusError?
    ) {
        // Cleared before the branches so that any outcome allows another tap.
        goodsReceivePresenterBool.set(false)
        if (isSuccess) {
            // A successful call whose status is not true counts as a refusal and leaves the dialog
            // open.
            if (xbReceiveResultModel?.status == true) {
                LoginManager.updateUserInfo()

                // Server toast text is shown when not blank; otherwise the stock success string is
                // shown.
                xbReceiveResultModel.toastText
                    .takeIf { !it.isNullOrBlank() }
                    ?.also { XbToast.normal(it) }
                        ?: XbToast.normal(R.string.xb_app_goods_receive_success_toast)
                dismissAllowingStateLoss()
            }  else {
                xbReceiveResultModel?.toastText
                    .takeIf { !it.isNullOrBlank() }
                    ?.also { XbToast.normal(it) }
                        ?: XbToast.normal(R.string.xb_app_goods_receive_error_toast)
            }
        } else {
            BusinessUtils.showError(statusError)
        }

    }
}
