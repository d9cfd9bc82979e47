/*
 * Base for scrollable charts: it holds the horizontal scroll offset and its upper limit, which
 * subclasses clamp and add to their drawing positions, and declares the data and filter callbacks
 * each chart implements.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import com.google.gson.JsonObject

abstract class SimpleGestureChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BasePressView(context, attrs, defStyleAttr) {

    /**
     * This is the distance in pixels that the content is shifted right; 0 is the unscrolled
     * layout.
     */
    var translateOffset = 0f

    var maxTranslateOffset = 0f

    abstract fun updateCategoryAndClassify(reportPeriodCategory: Int = 4,chartClassify : String? = null)
    abstract fun onChartClassifyChanged(classify : String)
    abstract fun onPeriodChanged(period : Int)
    abstract fun initData(json: JsonObject? = null)
    abstract fun unzipBalanceSheetData(json: JsonObject? = null)
    abstract fun isDataEmpty() : Boolean

    var emptyBitmap : Bitmap? = null

    fun drawEmpty(canvas: Canvas) {
    }

    override fun doRelease() {

    }
}
