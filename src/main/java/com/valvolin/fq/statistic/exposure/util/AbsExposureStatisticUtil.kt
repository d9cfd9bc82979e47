/*
 * Reports which list items a user has actually seen: after a RecyclerView stops scrolling, it
 * waits 300 ms, finds the adapter positions that are on screen, and has the subclass collect
 * exposure models for each one into visibleItems through reportItemAt. Only models with a
 * non-blank id that are not already in sentItems go to the subclass's sendReport, and sentItems is
 * then replaced by the current visible set, so an item is reported again once it leaves the screen
 * and comes back. Call setRecyclerView and setCollect(true) before any pass can do work; reset
 * undoes both.
 */
package com.valvolin.fq.statistic.exposure.util

import android.graphics.Rect
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.valvolin.common.ktex.checkVisibilityViewHolderPosition
import com.valvolin.common.ktex.getVerticalFirstVisibilityViewHolderPosition
import com.valvolin.common.ktex.getVerticalLastVisibilityViewHolderPosition
import com.valvolin.common.ktex.isVerticalVisibilityViewHolderPosition
import com.valvolin.common.model.ExposureReportStatisticItemModel
import com.valvolin.common.xblog.XbLog
import com.valvolin.common.utils.WeakHandler2

/**
 * Listens to its own RecyclerView once setRecyclerView attaches it, and only the idle scroll state
 * starts a pass.
 */
abstract class AbsExposureStatisticUtil : RecyclerView.OnScrollListener() {


    /**
     * Stored only for subclasses to read through getExtraData; this class never inspects it, and
     * reset sets it back to null.
     */
    private var extraData: List<Any>? = null

    //存放曝光过的卡集合
    val sentItems = mutableListOf<ExposureReportStatisticItemModel>()

    //存放一次循环中曝光过的卡集合
    private val visibleItems = mutableListOf<ExposureReportStatisticItemModel>()

    /**
     * 滑动后延时默认300ms
     */
    val delayMillis = 300L
    /**
     * Every delayed pass runs through this one handler, so clearing its callbacks in
     * scheduleReport or reset also cancels single-column tasks that are still waiting.
     */
    val scheduler = WeakHandler2()

    /**
     * Read inside the delayed task rather than when the task is posted, so turning collection off
     * during the 300 ms delay still stops that pass.
     */
    private var isCollect = false//是否开启数据收集工作
    val tag = AbsExposureStatisticUtil::class.java.simpleName

    /**
     * 是否判断 view 有没有滑动出窗口
     */
    private var checkGlobalVisible = false
    /**
     * Kept so the delayed passes can find the list, and so setRecyclerView can detach from the
     * previous list.
     */
    private var recyclerView: RecyclerView? = null

    // 为 true 时跳过下一次滚动触发的上报
    var skipNextScroll: Boolean = false


    /**
     * 是否是纵向卡片
     */
    abstract fun isVerticalPosition(position: Int): Boolean;

    /**
     * 组装数据给上传处理
     */
    abstract fun sendReport(infos: MutableList<ExposureReportStatisticItemModel>?)

    /**
     * 收集指定位置的曝光数据
     */
    abstract fun reportItemAt(recyclerView: RecyclerView, position: Int)

    fun flushReports() {
        assembleAndSendReport()
    }

    /**
     * Compares the current visible set with sentItems and reports only the new entries. For
     * example, with sentItems {A, B} and visibleItems {B, C}, only C is sent and sentItems becomes
     * {B, C}. A card position of zero or more limits the sentItems replacement to entries with
     * that cardPosition, so records for other cards survive a single-card pass.
     */
    fun assembleAndSendReport(es_card_position: Int = -1) {
        // 加锁，保证assembleReportMap和sendStatisticLog的调用是同步
        synchronized(visibleItems) {
            XbLog.v(tag, "assembleReportDataMapAndSend")
            if (visibleItems.isNotEmpty()) {
                val reportDataMap = mutableListOf<ExposureReportStatisticItemModel>()
                for (model in visibleItems) {
                    // Entries with a null or blank id are never reported, and the contains check
                    // depends on how the model class defines equality.
                    if (model.id?.isNotBlank() == true && !sentItems.contains(model)) {
                        reportDataMap.add(model)
                    }
                }

                if (es_card_position >= 0) {
                    // 移除该卡片位置之前曝光过的数据
                    sentItems.removeAll { it.cardPosition == es_card_position }
                } else {
                    // 清理之前上传过的信息
                    sentItems.clear()
                }
                // Every visible entry is recorded, including ones just filtered out, so the next
                // pass treats them all as already seen.
                sentItems.addAll(visibleItems)
                sendStatisticLog(reportDataMap)
            } else if (es_card_position >= 0) {
                // 移除该卡片位置之前曝光过的数据
                sentItems.removeAll { it.cardPosition == es_card_position }
            } else {
                // 清理之前上传过的信息
                sentItems.clear()
            }
        }
    }

    fun getExtraData(): List<Any>? {
        return extraData
    }

    fun getVisibleItems(): MutableList<ExposureReportStatisticItemModel> {
        return visibleItems
    }

    fun isCheckGlobalVisible(): Boolean {
        return checkGlobalVisible
    }

    /**
     * Pending tasks are cancelled first so that no delayed pass runs against the cleared state.
     * The list is then detached and collection is switched off.
     */
    fun reset() {
        scheduler.removeCallbacksAndMessages(null)
        sentItems.clear()
        visibleItems.clear()
        setRecyclerView(null)
        extraData = null
        setCollect(false)
    }

    /**
     * 卡片卸载
     */
    fun removeByCardPosition(es_card_position: Int) {
        // Going through the iterator lets the loop drop matching entries from the same list it
        // walks.
        synchronized(sentItems) {
            XbLog.v(tag, "removeCardBinder es_card_position=$es_card_position")
            if (sentItems.isNotEmpty()) {
                val iterator = sentItems.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next().cardPosition == es_card_position) {
                        iterator.remove()
                    }
                }
            }
        }
    }

    fun clearSentItems() {
        sentItems.clear()
    }

    /**
     * The list is emptied right after sendReport returns, so a subclass that keeps the models for
     * later must copy them during that call.
     */
    fun sendStatisticLog(reportDataMap: MutableList<ExposureReportStatisticItemModel>) {
        XbLog.v(tag, "sendStatisticLog mReportDataMap=$reportDataMap")
        if (reportDataMap.isNotEmpty()) {
            sendReport(reportDataMap)
            reportDataMap.clear()
        }
    }

    fun setExtraData(extraData: List<Any>?) {
        this.extraData = extraData
    }

    fun setCollect(isCollect: Boolean) {
        this.isCollect = isCollect
    }


    /**
     * Intermediate scroll states are ignored, and each return to idle schedules a full pass
     * without clearing sentItems.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        XbLog.v(tag, "onScrollStateChanged newState : == $newState")
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            scheduleReport(false)
        }
    }

    /**
     * The listener is removed from the old list before it is added to the new one. Passing the
     * same list again therefore re-registers it once instead of twice.
     */
    fun setRecyclerView(rv: RecyclerView?) {
        val oldRecyclerView = recyclerView
        recyclerView = rv
        oldRecyclerView?.removeOnScrollListener(this)
        if (rv != null) {
            rv.addOnScrollListener(this)
        }
    }

    fun setCheckGlobalVisible(checkGlobalVisible: Boolean) {
        this.checkGlobalVisible = checkGlobalVisible
    }

    /**
     * skipNextScroll swallows exactly one call and is then reset. Otherwise, earlier pending tasks
     * are dropped, so a burst of calls produces a single pass 300 ms after the last call.
     */
    fun scheduleReport(force: Boolean) {
        if (skipNextScroll) {
            skipNextScroll = false; return
        }
        scheduler.removeCallbacksAndMessages(null)
        scheduler.postDelayed({ reportMultiColumnStatistic(this, force) }, delayMillis)
    }

    /**
     * Nothing is cancelled here, so several single-card passes can be queued at once, but a later
     * scheduleReport removes them.
     */
    fun scheduleSingleColumnReport(position: Int) {
        scheduler.postDelayed({ reportSingleColumnStatistic(this, position) }, delayMillis)
    }

    /**
     * The pass bodies take the instance explicitly and read its private state through that
     * reference.
     */
    companion object {
        private fun reportSingleColumnStatistic(
            outer: AbsExposureStatisticUtil, position: Int
        ) {
            if (outer.isCollect) {
                XbLog.v(
                    outer.tag, "startReportSingleColumnStatistic"
                )
                val rv = outer.recyclerView
                if (rv != null && rv.layoutManager is LinearLayoutManager) {
                    val lm = rv.layoutManager as LinearLayoutManager
                    val first = lm.findFirstVisibleItemPosition()
                    val last = lm.findLastVisibleItemPosition()
                    // Layout managers return a negative position when no item is visible. A
                    // negative target or range means nothing is reported.
                    val shouldReport = if (position < 0 || first < 0 || last < 0) {
                        false
                    } else if (position in first..last) {
                        // With the global-visibility check on, the view holder must exist and have
                        // some area inside the window. Vertical positions must also pass the
                        // vertical visibility extension check.
                        val viewVisible = if (outer.isCheckGlobalVisible()) {
                            val holder = rv.findViewHolderForAdapterPosition(position)
                            holder?.itemView?.getGlobalVisibleRect(Rect()) ?: false
                        } else {
                            true
                        }
                        // 对于纵向item，再做纵向可视判定
                        viewVisible && (!outer.isVerticalPosition(position) ||
                            rv.isVerticalVisibilityViewHolderPosition(position))
                    } else {
                        false
                    }

                    if (shouldReport) {
                        XbLog.v(outer.tag, "遍历栏目的子元素")
                        // Only this card's models are collected. Passing the position to
                        // assembleAndSendReport replaces only this card's entries in sentItems.
                        outer.getVisibleItems().clear()
                        outer.reportItemAt(rv, position)
                        outer.assembleAndSendReport(position)
                    }
                }
                XbLog.v(
                    outer.tag, "startReportSingleColumnStatistic end"
                )
            } else {
                XbLog.v(
                    outer.tag, "startReportSingleColumnStatistic mIsCollect false"
                )
            }
        }

        private fun reportMultiColumnStatistic(
            outer: AbsExposureStatisticUtil, force: Boolean
        ) {
            if (outer.isCollect) {
                XbLog.v(outer.tag, "startReportMultiColumnStatistic")
                val rv = outer.recyclerView
                if (rv != null) {
                    // Forcing empties sentItems first, so everything currently visible is reported
                    // again.
                    if (force) {
                        outer.clearSentItems()
                    }
                    if (rv.layoutManager is LinearLayoutManager) {
                        val layoutManager = rv.layoutManager as LinearLayoutManager
                        var firstVisibleItemPosition =
                            layoutManager.findFirstVisibleItemPosition()
                        var lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                        XbLog.v(
                            outer.tag,
                            "beforeCheckVerticalVisibility firstPosition=$firstVisibleItemPosition lastPosition=$lastVisibleItemPosition"
                        )
                        // When an edge position is vertical, the layout manager's bounds are
                        // replaced with the extension's vertical visibility results for the first
                        // and last positions.
                        if (firstVisibleItemPosition >= 0 && outer.isVerticalPosition(
                                firstVisibleItemPosition
                            )
                        ) {
                            firstVisibleItemPosition = rv.getVerticalFirstVisibilityViewHolderPosition()
                        }
                        if (lastVisibleItemPosition >= 0 && outer.isVerticalPosition(
                                lastVisibleItemPosition
                            )
                        ) {
                            lastVisibleItemPosition = rv.getVerticalLastVisibilityViewHolderPosition()
                        }

                        XbLog.v(
                            outer.tag,
                            "startReportMultiColumnStatistic firstPosition=$firstVisibleItemPosition lastPosition=$lastVisibleItemPosition"
                        )
                        // For example, with first 2 and last 5, positions 2 through 5 are each
                        // checked and collected. An inverted or negative range skips the pass and
                        // leaves visibleItems and sentItems untouched.
                        if (firstVisibleItemPosition >= 0 && lastVisibleItemPosition >= 0 && firstVisibleItemPosition <= lastVisibleItemPosition) {
                            outer.getVisibleItems().clear()
                            for (cardPosition in firstVisibleItemPosition..lastVisibleItemPosition) {
                                var isGlobalVisible = true
                                if (outer.isCheckGlobalVisible()) {
                                    val holder = rv.findViewHolderForAdapterPosition(cardPosition)

                                    isGlobalVisible = holder?.itemView?.getGlobalVisibleRect(Rect()) ?: false
                                    XbLog.v(
                                        outer.tag,
                                        "checkViewGlobalVisible cardPosition=$cardPosition isGlobalVisible=$isGlobalVisible"
                                    )
                                }
                                if (isGlobalVisible) {
                                    outer.reportItemAt(rv, cardPosition)
                                }
                            }
                            // flushReports passes no card position, so all of sentItems is
                            // replaced by this pass's visible set.
                            outer.flushReports()
                        }
                    } else if (rv.layoutManager is StaggeredGridLayoutManager) {
                        val layoutManager = rv.layoutManager as StaggeredGridLayoutManager
                        val startPositions = IntArray(layoutManager.spanCount)
                        layoutManager.findFirstVisibleItemPositions(startPositions)
                        // The range runs from the first span's first position to the last span's
                        // last position. For example, with two spans, firsts [4, 5] and lasts [10,
                        // 11] give the range 4..11. With zero spans, first becomes -1 and the
                        // range check skips the pass.
                        var firstVisibleItemPosition = startPositions.getOrNull(0) ?: -1
                        val endPosition = IntArray(layoutManager.spanCount)
                        layoutManager.findLastVisibleItemPositions(endPosition)
                        var lastVisibleItemPosition = endPosition.getOrNull(
                            layoutManager.spanCount - 1
                        ) ?: 0
                        XbLog.v(
                            outer.tag,
                            "beforeCheckVerticalVisibility firstPosition=$firstVisibleItemPosition lastPosition=$lastVisibleItemPosition"
                        )

                        XbLog.v(
                            outer.tag,
                            "startReportMultiColumnStatistic firstPosition=$firstVisibleItemPosition lastPosition=$lastVisibleItemPosition"
                        )
                        if (firstVisibleItemPosition >= 0 && lastVisibleItemPosition >= 0 && firstVisibleItemPosition <= lastVisibleItemPosition) {
                            XbLog.v(outer.tag, "遍历栏目, 处理子元素")
                            outer.getVisibleItems().clear()
                            for (cardPosition in firstVisibleItemPosition..lastVisibleItemPosition) {
                                // Each position in the staggered range is kept only if the
                                // visibility extension accepts it. The global-visibility setting
                                // is not consulted in this branch.
                                if (rv.checkVisibilityViewHolderPosition(cardPosition)) {
                                    outer.reportItemAt(rv, cardPosition)
                                }
                            }
                            outer.flushReports()
                        }
                    }
                }
                XbLog.v(
                    outer.tag,
                    "startReportMultiColumnStatistic end"
                )
            } else {
                XbLog.v(
                    outer.tag,
                    "startReportMultiColumnStatistic isCollect false"
                )
            }

        }
    }


}
