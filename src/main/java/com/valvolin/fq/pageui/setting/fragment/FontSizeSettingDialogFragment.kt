/*
 * Bottom sheet for choosing one of three font size types (0 small, 1 standard, 2 large) with a
 * seek bar. When the dialog is created, the saved type is read to highlight its label and set the
 * thumb to 0, 50 or 100. Dragging maps progress to a type. Each change of type restyles the
 * labels, saves the type under "KEY_FONT_SIZE" and passes it to FontSizeChangeViewModel at once,
 * so confirm only dismisses. On release the thumb snaps to its band's set point; the sheet opens
 * expanded and dismisses itself when paused.
 */
package com.valvolin.fq.pageui.setting.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valvolin.common.bottomsheet.CustomBottomSheetDialogFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.removeTextBold
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.model.FontSizeChangeViewModel
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R

import androidx.fragment.app.FragmentManager

import com.blankj.utilcode.util.ColorUtils

class FontSizeSettingDialogFragment : CustomBottomSheetDialogFragment() {

    private val TAG = "FontSizeSettingDialogFragment"

    /**
     * The view references stay null until initView runs in onCreateDialog; calls through ?. before
     * that do nothing.
     */
    private var tv_small: TextView? = null

    private var tv_normal: TextView? = null

    private var tv_large: TextView? = null

    private var seek_bar: SeekBar? = null

    private var lastFontSizeType: Int = 1

    /**
     * 当前字体大小类型
     * 0-小
     * 1-标准
     * 2-大
     */
    private var fontSizeType: Int = 1


    override fun getCustomTheme(): Int {
        return 0
    }

    override fun interceptBackEvent(): Boolean {
        return false
    }

    /**
     * Does nothing when the manager is null. It replaces any existing arguments with a bundle
     * holding only the page name, and prints and swallows any exception thrown by the transaction.
     */
    fun display(fragmentManager: FragmentManager?, pageName: String? = null) {
        fragmentManager ?: return
        val bundle = Bundle()
        bundle.putString("EXTRA_XB_PAGE_NAME", pageName)
        arguments = bundle
        try {
            val ft = fragmentManager.beginTransaction()
            ft.add(this, TAG)
            // Allows the add to commit even after the host has saved its state.
            ft.commitAllowingStateLoss()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun initListener(rootView: View) {
        rootView.findViewById<AppCompatTextView>(R.id.btn_confirm)?.click {
            dismissAllowingStateLoss()
        }

        // Fires for both drags and programmatic progress changes; the type check below limits
        // restyling, saving and broadcasting to band crossings, e.g. 50 to 60 stays type 1, while
        // 60 to 70 switches to type 2.
        seek_bar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val newFontSizeType = calcFontSizeTypeByProgress(progress)
                if (newFontSizeType != fontSizeType) {
                    fontSizeType = newFontSizeType
                    onFontSizeChange(fontSizeType)
                    SpUtil.setIntValue("KEY_FONT_SIZE", fontSizeType)
                    FontSizeChangeViewModel.onFontSizeChange(fontSizeType)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Snaps the thumb to the set point of the current band; the resulting
                // onProgressChanged maps back to the same type and does nothing.
                when (fontSizeType) {
                    1 -> {
                        seekBar?.progress = 50
                    }
                    0 -> {
                        seekBar?.progress = 0
                    }
                    else -> {
                        seekBar?.progress = 100
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }

        })


    }

    private fun initParams() {
        fontSizeType =
            SpUtil.getIntValue1("KEY_FONT_SIZE", 1)
        lastFontSizeType = fontSizeType
    }

    private fun initView(rootView: View) {
        tv_small = rootView.findViewById<TextView>(R.id.tv_small)
        tv_normal = rootView.findViewById<TextView>(R.id.tv_normal)
        tv_large = rootView.findViewById<TextView>(R.id.tv_large)
        seek_bar = rootView.findViewById<SeekBar>(R.id.seek_bar)
        onFontSizeChange(fontSizeType)
        // Any value other than 0 or 1 puts the thumb at 100.
        when (fontSizeType) {
            1 -> {
                seek_bar?.progress = 50
            }
            0 -> {
                seek_bar?.progress = 0
            }
            else -> {
                seek_bar?.progress = 100
            }
        }
    }

    private fun onFontSizeChange(fontSizeType: Int) {
        // Makes one label bold in xbc_g1 and the other two plain in xbc_g3; a value outside 0..2
        // leaves all three as they were.
        when (fontSizeType) {
            0 -> {
                tv_small?.setTextBold()
                tv_small?.setTextColor(ColorUtils.getColor(com.valvolin.txsdk.R.color.xbc_g1))
                tv_normal?.removeTextBold()
                tv_normal?.setTextColor(ColorUtils.getColor(cn.udesk.R.color.xbc_g3))
                tv_large?.removeTextBold()
                tv_large?.setTextColor(ColorUtils.getColor(cn.udesk.R.color.xbc_g3))
            }
            1 -> {
                tv_normal?.setTextBold()
                tv_normal?.setTextColor(ColorUtils.getColor(com.valvolin.txsdk.R.color.xbc_g1))
                tv_small?.removeTextBold()
                tv_small?.setTextColor(ColorUtils.getColor(cn.udesk.R.color.xbc_g3))
                tv_large?.removeTextBold()
                tv_large?.setTextColor(ColorUtils.getColor(cn.udesk.R.color.xbc_g3))
            }
            2 -> {
                tv_large?.setTextBold()
                tv_large?.setTextColor(ColorUtils.getColor(com.valvolin.txsdk.R.color.xbc_g1))
                tv_small?.removeTextBold()
                tv_small?.setTextColor(ColorUtils.getColor(cn.udesk.R.color.xbc_g3))
                tv_normal?.removeTextBold()
                tv_normal?.setTextColor(ColorUtils.getColor(cn.udesk.R.color.xbc_g3))
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        XbLog.d(TAG, "onCreateDialog")
        initParams()
        // initParams must run before initView so the saved type is loaded. initView must run
        // before initListener so setting the starting progress does not trigger a save or
        // broadcast.
        with(super.onCreateDialog(savedInstanceState) as BottomSheetDialog) {
            val rootView = View.inflate(this@FontSizeSettingDialogFragment.context, 2131559280, null)
            initView(rootView)
            initListener(rootView)
            setContentView(rootView)
            fixedPeekHeight(rootView)
            return this
        }
    }

    override fun onStart() {
        super.onStart()
        // Expands the sheet fully each time the fragment starts.
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }


    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume")
    }

    override fun onPause() {
        super.onPause()
        // Dismissing on pause loses nothing, since each change was already saved.
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XbLog.d(TAG, "onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG, "onDestroy")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    /**
     * Progress 0..33 gives 0, 34..66 gives 1, 67 and above gives 2, so the set points 0, 50 and
     * 100 each fall in their own band.
     */
    private fun calcFontSizeTypeByProgress(progress: Int): Int {
        return when {
            progress > 66 -> 2
            progress > 33 -> 1
            else -> 0
        }
    }

}
