/*
 * A push-activity dialog variant whose main button opens the activity's link instead of paying. It
 * shows the activity picture on ivBottom. On click it clears the pay method with the listener,
 * tries the scheme url through ActionManager, falls back to the jump url, then dismisses. Order
 * assembly returns null, and the native-pay and pay-success hooks do nothing, so this variant
 * never builds a payment request.
 */
package com.valvolin.fq.pageui.live.dialog

import android.view.View
import com.bumptech.glide.Glide
import com.valvolin.common.model.PayOrderRequestInfo
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import app.common.navigation.openActionUrl

class LivePushActivityLinkTypeDialogFragment : AbsLivePushActivityDialogFragment() {
    companion object {
        const val TAG = "LivePushActivityLinkTypeDialogFragment"
    }

    override fun dialogTAG(): String = TAG

    override fun initView(view: View) {
        super.initView(view)
        // The picture loads only when the info, its data map, the url and ivBottom are all
        // non-null. It is shown without transforms or animation, uses the transparent placeholder
        // while loading and the error drawable on failure.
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

    override fun dialogLayoutResId(): Int = R.layout.layout_live_push_activity_link_type_dialog_fragment

    override fun onFirstButtonPayClick() {
        // When the fragment has no context, the whole click is skipped, including the dismiss.
        context?.let { mContext ->
            onLivePushActivityDialogListener?.let {
                // A null pay method tells the listener that no payment method is selected for this
                // link-type activity.
                it.onPayMethodChanged(null, livePushActivityInfo)
            }
            val activitySchemeUrl = livePushActivityInfo?.activityDataMap?.activitySchemeUrl
            // The scheme url takes precedence; the jump url is only opened when it is blank or not handled
            val isProcessSchemeUrl = activitySchemeUrl?.isNotBlank() == true
            && ActionManager(mContext).processActionLinkOrSchemeUrl(activitySchemeUrl)
            // The listener hears onPayCancel in both branches, but only when a link is actually
            // handed off. If the scheme is not handled and the jump url is null, nothing opens and
            // no cancel is reported, yet the dialog still closes.
            if (isProcessSchemeUrl) {
                onLivePushActivityDialogListener?.onPayCancel()
            } else {
                livePushActivityInfo?.activityDataMap?.activityJumpUrl?.let {
                    onLivePushActivityDialogListener?.onPayCancel()

                    openActionUrl(mContext, it)
                }
            }

            dismissAllowingStateLoss()
        }
    }

    /**
     * With no order to assemble, the base class gets null.
     */
    override fun assemblePayOrderRequestInfo(): PayOrderRequestInfo? = null

    override fun onBtnNativePayClick() {}

    override fun paySuccAndFinish(isStartPaySuccPage: Boolean) {}
}
