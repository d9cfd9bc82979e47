/*
 * Lets the user choose one of three font size types (0, 1 or 2) with a seek bar, previews the
 * choice live on the screen's own text, and saves it when the fragment is destroyed. initParam
 * loads the stored type under "KEY_FONT_SIZE" into both fontSizeType and lastFontSizeType.
 * initView then applies that type to the text and moves the bar to its stop. While the user drags,
 * progress is mapped to a type and the text is restyled only when the type changes; on release the
 * thumb snaps to 0, 50 or 100. onDestroy saves and broadcasts the type only if it differs from the
 * one loaded.
 */
package com.valvolin.fq.pageui.setting.fragment

import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView

import com.valvolin.common.base.BaseSimpleFragment
import com.valvolin.common.ktex.removeTextBold
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setXbTextSize
import com.valvolin.common.model.FontSizeChangeViewModel
import com.valvolin.common.network.common.SpUtil
import com.valvolin.fq.R
import com.valvolin.common.utils.ColorHelper

class FontSizeSettingFragment : BaseSimpleFragment() {
    private val TAG = "FontSizeSettingFragment"

    /**
     * Type loaded at start; onDestroy compares against it so an unchanged choice writes and
     * broadcasts nothing.
     */
    private var lastFontSizeType = 1
    /**
     * Current selection, always one of the values calcFontSizeTypeByProgress returns once the user
     * drags, or the stored value before that.
     */
    private var fontSizeType = 1

    override fun getLayoutId(): Int {
        return 2131558599
    }

    /**
     * Rescales the title from a base of 22 and the description from a base of 16 for the given
     * type, then makes the label matching the type bold with one colour and the other two labels
     * plain with another. A type other than 0, 1 or 2 still rescales the text but leaves the
     * labels as they were.
     */
    private fun onFontSizeChange(fontSizeType: Int) {
        requireView().findViewById<AppCompatTextView>(R.id.tv_title)?.let {
            it.setXbTextSize(
                textSize =  22F,
                fontSizeType = fontSizeType
            )
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_desc)?.let {
            it.setXbTextSize(
                textSize = 16F,
                fontSizeType = fontSizeType
            )
        }

        // Each branch sets all three labels, so no highlight from an earlier type is left behind.
        when (fontSizeType) {
            0 -> {
                requireView().findViewById<AppCompatTextView>(R.id.tv_small)?.let { tv ->
                    tv.setTextBold()
                }
                requireView().findViewById<TextView>(R.id.tv_small)?.let{  tv ->
                    tv.setTextColor(ColorHelper.getColor(com.valvolin.txsdk.R.color.xbc_g1))
                }

                requireView().findViewById<AppCompatTextView>(R.id.tv_normal)?.let { tv ->
                    tv.removeTextBold()
                }
                requireView().findViewById<TextView>(R.id.tv_normal)?.let{  tv ->
                    tv.setTextColor(ColorHelper.getColor(cn.udesk.R.color.xbc_g3))
                }

                requireView().findViewById<AppCompatTextView>(R.id.tv_large)?.let { tv ->
                    tv.removeTextBold()
                }
                requireView().findViewById<TextView>(R.id.tv_large)?.let{  tv ->
                    tv.setTextColor(ColorHelper.getColor(cn.udesk.R.color.xbc_g3))
                }
            }

            1 -> {
                requireView().findViewById<AppCompatTextView>(R.id.tv_normal)?.let { tv ->
                    tv.setTextBold()
                }
                requireView().findViewById<TextView>(R.id.tv_normal)?.let{  tv ->
                    tv.setTextColor(ColorHelper.getColor(com.valvolin.txsdk.R.color.xbc_g1))
                }

                requireView().findViewById<AppCompatTextView>(R.id.tv_small)?.let { tv ->
                    tv.removeTextBold()
                }
                requireView().findViewById<TextView>(R.id.tv_small)?.let{  tv ->
                    tv.setTextColor(ColorHelper.getColor(cn.udesk.R.color.xbc_g3))
                }

                requireView().findViewById<AppCompatTextView>(R.id.tv_large)?.let { tv ->
                    tv.removeTextBold()
                }
                requireView().findViewById<TextView>(R.id.tv_large)?.let{  tv ->
                    tv.setTextColor(ColorHelper.getColor(cn.udesk.R.color.xbc_g3))
                }
            }

            2 -> {

                requireView().findViewById<AppCompatTextView>(R.id.tv_large)?.let { tv ->
                    tv.setTextBold()
                }
                requireView().findViewById<TextView>(R.id.tv_large)?.let{  tv ->
                    tv.setTextColor(ColorHelper.getColor(com.valvolin.txsdk.R.color.xbc_g1))
                }

                requireView().findViewById<AppCompatTextView>(R.id.tv_small)?.let { tv ->
                    tv.removeTextBold()
                }
                requireView().findViewById<TextView>(R.id.tv_small)?.let{  tv ->
                    tv.setTextColor(ColorHelper.getColor(cn.udesk.R.color.xbc_g3))
                }

                requireView().findViewById<AppCompatTextView>(R.id.tv_normal)?.let { tv ->
                    tv.removeTextBold()
                }
                requireView().findViewById<TextView>(R.id.tv_normal)?.let{  tv ->
                    tv.setTextColor(ColorHelper.getColor(cn.udesk.R.color.xbc_g3))
                }
            }
        }
    }

    override fun initListener() {
        requireView().findViewById<AppCompatSeekBar>(R.id.seek_bar)?.let {
            it.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // fromUser is not checked, so progress set in code also lands here. Comparing
                // against fontSizeType limits restyling to crossing a band edge: dragging from 40
                // to 70 restyles once, at 67, when the type goes from 1 to 2.
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    val newFontSizeType = calcFontSizeTypeByProgress(progress)
                    if (newFontSizeType != fontSizeType) {
                        fontSizeType = newFontSizeType
                        // 刷新界面文字大小
                        onFontSizeChange(fontSizeType)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    // nothing
                }

                // Snaps the thumb to the stop for the current type; releasing at 60 gives type 1
                // and moves it to 50. 50 maps back to type 1 in onProgressChanged, so the snap
                // causes no second restyle.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    when (fontSizeType) {
                        0 -> {
                            seekBar?.progress = 0
                        }

                        1 -> {
                            seekBar?.progress = 50
                        }

                        else -> {
                            seekBar?.progress = 100
                        }
                    }
                }
            })
        }

    }

    override fun initParam() {
        super.initParam()

        // Falls back to type 1 when nothing has been stored yet.
        fontSizeType = SpUtil.getIntValue1("KEY_FONT_SIZE", 1)
        lastFontSizeType = fontSizeType
    }

    override fun initView(view: View) {
        // The title is made bold only here; onFontSizeChange changes only its size.
        requireView().findViewById<AppCompatTextView>(R.id.tv_title)?.let{
            it.setTextBold()
        }

        onFontSizeChange(fontSizeType)

        // Moves the bar to the stop for the loaded type; any stored value other than 0 or 1 is
        // shown at 100.
        when (fontSizeType) {
            0 -> {
                requireView().findViewById<AppCompatSeekBar>(R.id.seek_bar)?.progress = 0
            }

            1 -> {
                requireView().findViewById<AppCompatSeekBar>(R.id.seek_bar)?.progress = 50
            }

            else -> {
                requireView().findViewById<AppCompatSeekBar>(R.id.seek_bar)?.progress = 100
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Only the final selection is saved, not the values passed through while dragging, and
        // listeners are told through FontSizeChangeViewModel after the new value is written.
        if (lastFontSizeType != fontSizeType) {
            SpUtil.setIntValue("KEY_FONT_SIZE", fontSizeType)
            FontSizeChangeViewModel.onFontSizeChange(fontSizeType)
        }
    }


    /**
     * 根据进度返回字体类型
     */
    private fun calcFontSizeTypeByProgress(progress: Int): Int {
        // Splits progress into three bands: up to 33 gives 0, 34 to 66 gives 1, above 66 gives 2;
        // for example 50 gives 1 and 67 gives 2.
        return when {
            progress > 66 -> 2
            progress > 33 -> 1
            else -> 0
        }
    }
}
