/*
 * Tab title view for a MagicIndicator navigator that inflates a layout holding a transition title
 * text and a Space slot. Color transitions on enter and leave are passed to the inner text, and
 * the text is drawn bold while its tab is selected. The content bounds it reports place the text
 * centered inside the Space slot, whose right edge sits marginRight in from the view's right edge,
 * and vertically centered by font height, so the indicator fits the text rather than the whole
 * view.
 */
package com.valvolin.fq.pageui.note

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.Space
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.fq.R
import com.valvolin.fq.view.PaddingTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class NoteMineTab: ConstraintLayout , IPagerTitleView, IMeasurablePagerTitleView {
    /**
     * Distance in pixels from the view's right edge to the right edge of the Space slot; it is set
     * from 26 dp in init.
     */
    var marginRight = 0;
    constructor(context: Context) : super(context) {
        init(context)
    }

    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.fq_drv_magic_mine_tab, this, true)
        findViewById<PaddingTransitionPagerTitleView>(R.id.tv_name).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
        marginRight = DisplayUtils.dipToPx(context,26.toFloat())

        findViewById<PaddingTransitionPagerTitleView>(R.id.tv_name).setPadding(0,0,0,0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Vertical center plus half the font height. For example, a height of 120 and a font height of
     * 40 give 60 + 20 = 80.
     */
    override fun getContentBottom(): Int {
        val metrics = findViewById<PaddingTransitionPagerTitleView>(R.id.tv_name).paint.fontMetrics
        val fontHeight = metrics.bottom - metrics.top
        return (height / 2 + fontHeight / 2).toInt()
    }

    /**
     * Centers the measured text width inside the Space slot. For example, with left 300, width
     * 200, marginRight 78, slot width 100 and text width 60: right = 422, and the result is 422 -
     * 100 + 20 = 342.
     */
    override fun getContentLeft(): Int {

        var cacheRect = Rect()
        findViewById<PaddingTransitionPagerTitleView>(R.id.tv_name).paint.getTextBounds(findViewById<PaddingTransitionPagerTitleView>(R.id.tv_name).text.toString(),0,findViewById<PaddingTransitionPagerTitleView>(R.id.tv_name).text.length,cacheRect);
        var textWid = cacheRect.width();


        // Here left is the view's own left position, because the local left is declared only
        // further down.
        var right = left + width - marginRight;
        var contentWidth = findViewById<Space>(R.id.space).width;
        var left = right - contentWidth + ((contentWidth-textWid)/2);
        return left.toInt();
    }

    /**
     * With the same numbers as getContentLeft, this gives 300 + 200 - 78 - 20 = 402, so the
     * content spans the 60 pixels of text.
     */
    override fun getContentRight(): Int {

        var cacheRect = Rect()
        findViewById<PaddingTransitionPagerTitleView>(R.id.tv_name).paint.getTextBounds(findViewById<PaddingTransitionPagerTitleView>(R.id.tv_name).text.toString(),0,findViewById<PaddingTransitionPagerTitleView>(R.id.tv_name).text.length,cacheRect);
        var textWid = cacheRect.width();

        var contentWidth = findViewById<Space>(R.id.space).width;
        var right = left + width - marginRight - ((contentWidth-textWid)/2);
        return right.toInt()
    }

    /**
     * Vertical center minus half the font height. For example, a height of 120 and a font height
     * of 40 give 40.
     */
    override fun getContentTop(): Int {
        val metrics = findViewById<PaddingTransitionPagerTitleView>(R.id.tv_name).paint.fontMetrics
        val fontHeight = metrics.bottom - metrics.top
        return (height / 2 - fontHeight / 2).toInt()
    }

    /**
     * Selection state is shown by a fake bold paint flag rather than a different typeface.
     */
    override fun onDeselected(index: Int, totalCount: Int) {
        findViewById<PaddingTransitionPagerTitleView>(R.id.tv_name)?.paint?.setFakeBoldText(false)
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        findViewById<PaddingTransitionPagerTitleView>(R.id.tv_name).onEnter(index, totalCount, enterPercent, leftToRight)
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        findViewById<PaddingTransitionPagerTitleView>(R.id.tv_name).onLeave(index, totalCount, leavePercent, leftToRight)
    }

    override fun onSelected(index: Int, totalCount: Int) {
        findViewById<PaddingTransitionPagerTitleView>(R.id.tv_name)?.paint?.setFakeBoldText(true)
    }

    fun setNormalColor(color: Int) {
        findViewById<PaddingTransitionPagerTitleView>(R.id.tv_name).setNormalColor(color)
    }

    fun setSelectedColor(selectedColor: Int) {
        findViewById<PaddingTransitionPagerTitleView>(R.id.tv_name).setSelectedColor(selectedColor)
    }

    fun setText(text: String?) {
        findViewById<PaddingTransitionPagerTitleView>(R.id.tv_name).setText(text)
    }
}
