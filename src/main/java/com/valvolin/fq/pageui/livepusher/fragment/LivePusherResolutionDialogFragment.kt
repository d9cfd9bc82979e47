/*
 * A bottom sheet that lets the user choose between 540p and 1080p push resolution. The caller
 * passes the current resolution and a listener to display, which stores both and adds the fragment
 * through a transaction. Later, onCreateDialog inflates the layout, colours the current option
 * orange and wires up the clicks. Picking a different option updates the stored value, notifies
 * the listener and dismisses the sheet. Picking the same option only dismisses it. The listener is
 * cleared in onDestroyView, and onStart expands the sheet fully each time.
 */
package com.valvolin.fq.pageui.livepusher.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ColorUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tencent.live2.V2TXLiveDef.V2TXLiveVideoResolution
import com.tencent.live2.V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1920x1080
import com.tencent.live2.V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution960x540
import com.valvolin.common.bottomsheet.CustomBottomSheetDialogFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setDinTTF
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R

class LivePusherResolutionDialogFragment : CustomBottomSheetDialogFragment() {
    override fun getCustomTheme(): Int {
        return 0
    }
    override fun interceptBackEvent(): Boolean {
        return false
    }

    private var onResolutionChangeListener: OnResolutionChangeListener? = null

    private val TAG = "LivePusherMenuDialogFragment"

    /**
     * Starts as 1080p. display overwrites it before the transaction runs, so initView reads the
     * caller's value when it builds the highlight.
     */
    private var resolution: V2TXLiveVideoResolution = V2TXLiveVideoResolution1920x1080

    private fun initListener(view: View) {
        // 关闭按钮
        view.findViewById<AppCompatImageView>(R.id.iv_close)?.click {
            this.dismissAllowingStateLoss()
        }
        // 540P
        view.findViewById<ConstraintLayout>(R.id.layout_540)?.click {
            onResolutionChangeClick(V2TXLiveVideoResolution960x540)
        }
        // 1080P
        view.findViewById<ConstraintLayout>(R.id.layout_1080)?.click {
            onResolutionChangeClick(V2TXLiveVideoResolution1920x1080)
        }
    }

    private fun initView(view: View) {
        // 标题
        view.findViewById<AppCompatTextView>(R.id.tv_title)?.setTextBold()
        view.findViewById<AppCompatTextView>(R.id.tv_540)?.setDinTTF()
        view.findViewById<AppCompatTextView>(R.id.tv_1080)?.setDinTTF()

        // Only 1920x1080 highlights the 1080 row. Any other value, for example 1280x720, falls
        // into the else branch and shows 540 as selected.
        if (resolution == V2TXLiveVideoResolution1920x1080) {
            view.findViewById<AppCompatTextView>(R.id.tv_1080)?.setTextColor(ColorUtils.getColor(cn.udesk.R.color.xbc_orange))
            view.findViewById<AppCompatTextView>(R.id.tv_1080_type)?.setTextColor(ColorUtils.getColor(cn.udesk.R.color.xbc_orange))
            view.findViewById<AppCompatTextView>(R.id.tv_540)?.setTextColor(ColorUtils.getColor(com.valvolin.txsdk.R.color.xbc_g1))
            view.findViewById<AppCompatTextView>(R.id.tv_540_type)?.setTextColor(ColorUtils.getColor(com.valvolin.txsdk.R.color.xbc_g1))
        } else {
            view.findViewById<AppCompatTextView>(R.id.tv_540)?.setTextColor(ColorUtils.getColor(cn.udesk.R.color.xbc_orange))
            view.findViewById<AppCompatTextView>(R.id.tv_540_type)?.setTextColor(ColorUtils.getColor(cn.udesk.R.color.xbc_orange))
            view.findViewById<AppCompatTextView>(R.id.tv_1080)?.setTextColor(ColorUtils.getColor(com.valvolin.txsdk.R.color.xbc_g1))
            view.findViewById<AppCompatTextView>(R.id.tv_1080_type)?.setTextColor(ColorUtils.getColor(com.valvolin.txsdk.R.color.xbc_g1))
        }
    }

    /**
     * Compares the click with the stored value. If the current value is 1080 and the user taps
     * 540, onResolutionChanged(960x540) fires and the sheet closes. Tapping 1080 again only closes
     * the sheet, with no callback.
     */
    private fun onResolutionChangeClick(clickResolution: V2TXLiveVideoResolution) {
        if (resolution != clickResolution) {
            resolution = clickResolution
            onResolutionChangeListener?.onResolutionChanged(clickResolution)
            this.dismissAllowingStateLoss()
        } else {
            this.dismissAllowingStateLoss()
        }
    }

    fun display(
        fragmentManager: FragmentManager?,
        resolution: V2TXLiveVideoResolution,
        listener: OnResolutionChangeListener
    ) {
        // With a null manager nothing is shown, and neither the resolution nor the listener is
        // stored.
        if (fragmentManager == null) return
        this.arguments = Bundle()
        this.resolution = resolution
        this.onResolutionChangeListener = listener
        // commit throws IllegalStateException if the host state has already been saved. That case
        // is caught and printed here, so the sheet simply does not appear.
        try {
            val transaction = fragmentManager.beginTransaction()
            // Added under TAG, which holds the text "LivePusherMenuDialogFragment". Any lookup by
            // tag must use that string.
            transaction.add(this, TAG)
            transaction.commit()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * The content is built here rather than in onCreateView. Its colours come from the resolution
     * that display stored before the fragment was added.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        XbLog.d(TAG, "onCreateDialog")
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val view = View.inflate(context, R.layout.fragment_pusher_resolution, null)
        initView(view)
        initListener(view)
        dialog.setContentView(view)
        fixedPeekHeight(view)
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XbLog.d(TAG, "onDestroyView")
        // The listener is assigned only in display. Once it is cleared here, a recreated fragment
        // delivers no callback until display is called again.
        onResolutionChangeListener = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume")
    }

    override fun onStart() {
        super.onStart()
        // mBehavior comes from the base class, and the safe call means nothing happens when it is
        // null. Otherwise the sheet opens fully expanded on every start.
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    interface OnResolutionChangeListener {
        fun onResolutionChanged(resolution: V2TXLiveVideoResolution)
    }
}
