package com.valvolin.common.model

import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.fastjson.annotation.JSONField
import com.valvolin.common.R
import com.valvolin.common.base.XbBaseApplication

/**
 * 定投自选相关公共通用类
 */
class WatchModel {
    companion object {
        const val WATCH_TYPE_FUND: Int = 1;//基金
        const val WATCH_TYPE_STOCK: Int = 2;//股票
        const val NUMBER_STYLE_EQUAL: Int = 1;//数值类：0或-
        const val NUMBER_STYLE_UP: Int = 2;//数值类：涨
        const val NUMBER_STYLE_DOWN: Int = 3;//数值类：跌
        const val NUMBER_STYLE_NONE: Int = 4;//无数据
        const val DEFAULT_NO_DATA: String = "--";//默认无数据


        /**
         * 计算数值的涨跌样式。并设置文本加粗，设置文本颜色，设置标签
         * 备注：数值类型，大于0，为涨，小于0，为跌，等于0，为0，传null时，为无数据
         */
        @JSONField(serialize = false)
        fun calcNumberStyle(calcData: Double? = null, textView: TextView? = null,
                            tagIcon: ImageView? = null, isSetTextBold: Boolean = true,
                            reverseColor: Boolean = false): Int {
            //获取数值类数据的类型为1|2|3|4
            var calcNumberStyle: Int = NUMBER_STYLE_NONE
            //默认文本颜色
            var textColor: Int = R.color.xbc_g3
            //数值类标签默认为一横 -
            var tagIconId: Int = R.drawable.icon_product_tag_equal
            // Null returns NONE but gets the same grey colour and flat icon as EQUAL. Only the
            // return value tells them apart.
            if (calcData != null) {
                // -0.0 also counts as zero here. NaN fails all three comparisons, so it keeps NONE
                // with the grey colour and flat icon.
                if (calcData == 0.0) {
                    //数值类：0或-
                    calcNumberStyle = NUMBER_STYLE_EQUAL
                } else if (calcData > 0.0) {
                    //数值类：涨
                    calcNumberStyle = NUMBER_STYLE_UP
                    textColor = if (reverseColor) R.color.xbc_green else R.color.xbc_red
                    tagIconId = R.drawable.icon_product_tag_up
                } else if (calcData < 0.0) {
                    //数值类：跌
                    calcNumberStyle = NUMBER_STYLE_DOWN
                    textColor = if (reverseColor) R.color.xbc_red else R.color.xbc_green
                    tagIconId = R.drawable.icon_product_tag_down
                }
            }
            //字体是否加粗
            if (isSetTextBold) {
                // When isSetTextBold is false, any earlier bold setting on this paint stays as it
                // was.
                textView?.paint?.isFakeBoldText = true
            }
            // The colour is resolved through the application instance, so callers need not pass a
            // Context.
            textView?.setTextColor(ContextCompat.getColor(
                    XbBaseApplication.INSTANCE, textColor))
            tagIcon?.setImageResource(tagIconId)
            return calcNumberStyle
        }
    }

}
