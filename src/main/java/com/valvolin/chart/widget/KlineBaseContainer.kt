/*
 * Holds the shared state of a kline chart container: a header mode taken from the setting
 * manager's list, the entry manager that supplies the displayed entries, and a load-more flag. A
 * long press is mapped to a displayed entry by walking fixed-width cells across the viewport, from
 * the right edge or from the left margin depending on the manager's layout direction, and the
 * matching entry goes to the change listener. A single tap that is not part of a long press moves
 * to the next header mode, redraws and notifies the listener.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.valvolin.chart.helper.KlineEntryManager
import com.valvolin.chart.helper.QuoteChartSettingManager
import com.valvolin.chart.model.KlineEntry
import com.valvolin.chart.model.QuoteResult

/**
 * description: k线窗口
 */
abstract class KlineBaseContainer constructor(
    var quote: QuoteResult? = null,
    context: Context,
    attributeSet: AttributeSet?,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : BaseContainer(context, attributeSet, defStyleAttr, defStyleRes) {
    /**
     * Starts at the first header mode; elementAt(0) throws if the settings list is empty.
     */
    private var headerCategory = QuoteChartSettingManager.headerModes.elementAt(0)

    var klineEntryManager: KlineEntryManager? = null

    var isLoadingMore: Boolean = false

    fun calculateHeaderCategory() {
        // Resets the mode to the first entry when the settings list no longer contains the current
        // one, so provideKlineMode never returns a stale mode.
        if (QuoteChartSettingManager.headerModes.indexOf(headerCategory) == -1) {
            headerCategory = QuoteChartSettingManager.headerModes.get(0)
        }
    }

    /**
     * Maps the long-press x position to an entry. When no cell matches, no entry is reported.
     */
    override fun calculatePressEntry() {
        val klineEntries = klineEntryManager?.displayEntries ?: return
        if (klineEntries.isEmpty()) return
        // In right-to-left layout, cells are counted leftwards from this right edge.
        val xMax = viewPortHandler.width() + QuoteChartSettingManager.defaultChartMargin
        val leftMargin = QuoteChartSettingManager.defaultChartMargin
        val cellWidth = getCellWidth()
        val touchX = getLongPressPoint()?.first ?: return
        var touchEntryIndex = -1
        touchEntryIndex = if (klineEntryManager?.isRightToLeft(viewPortHandler.width()) == true) {
            for (index in 0 until klineEntries.size) {
                // Cell index covers (xMax-(index+1)*w, xMax-index*w]; with xMax 1010, width 10 and
                // touchX 995, index 1 matches.
                if (xMax - index * cellWidth >= touchX && xMax - (index + 1) * cellWidth < touchX) {
                    touchEntryIndex = index
                    break
                }
            }
            // Converts the count from the right edge into a list index, so index 1 becomes size -
            // 2.
            if (touchEntryIndex < 0) -1 else klineEntries.size - 1 - touchEntryIndex
        } else {
            for (index in 0 until klineEntries.size) {
                // Cell index covers [margin+index*w, margin+(index+1)*w), counted from the left
                // margin.
                if (index * cellWidth + leftMargin <= touchX && (index + 1) * cellWidth + leftMargin > touchX) {
                    touchEntryIndex = index
                    break
                }
            }
            touchEntryIndex
        }
        // A touch outside every cell leaves the index at -1, and nothing is reported.
        if (touchEntryIndex >= 0) {
            onKlineChartChangedListener?.onLongPressed(klineEntries[touchEntryIndex])
        }
    }

    override fun getCellWidth(): Float {
        // Without a manager the width is 1; otherwise the viewport is split evenly over all
        // entries.
        val visibleKlineEntries = klineEntryManager?.getAllEntries() ?: return 1f
        return viewPortHandler.width() / visibleKlineEntries.size
    }

    override fun isCached(period: String): Boolean {
        return klineEntryManager?.isCached(period) ?: false
    }

    override fun onChartSingleTapped(me: MotionEvent?) {
        super.onChartSingleTapped(me)
        if (!isLongPressed) {
            val indexOfKlineMode =
                QuoteChartSettingManager.headerModes.indexOf(headerCategory)
            val modeArr = QuoteChartSettingManager.headerModes
            val klineModeSize = modeArr.size
            if (indexOfKlineMode == -1) {
                headerCategory = QuoteChartSettingManager.headerModes.get(0)
            } else {
                // The modulo wraps around the list, so with three modes index 2 goes back to 0.
                val newIndex = (indexOfKlineMode + 1) % klineModeSize
                val newKlineMode = QuoteChartSettingManager.headerModes.elementAt(newIndex)
                headerCategory = newKlineMode
            }
            doInvalidate()
            onKlineChartChangedListener?.onKlineEntryComputed()
        }
    }

    override fun provideKlineMode(): Int {
        return headerCategory
    }

    fun provideLastKlineEntry(): ArrayList<KlineEntry> {
        // Falls back to a new empty list when there is no manager.
        return klineEntryManager?.displayEntries ?: ArrayList()
    }

    override fun provideDataProvider(): KlineEntryManager? {
        return klineEntryManager
    }
}
