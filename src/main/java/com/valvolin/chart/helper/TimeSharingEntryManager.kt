/*
 * Keeps a price series from a TimeSharing snapshot, the snapshot's range list and a vertical
 * display range. onTimeSharingChanged is the only writer: it replaces the entries, replaces the
 * ranges, then recomputes max and min. The getters read that shared state, so they reflect the
 * last snapshot passed in. Most branches make the bounds symmetric around the last close so it
 * sits mid-chart.
 */
package com.valvolin.chart.helper

import com.valvolin.chart.model.Range
import com.valvolin.chart.model.TimeSharing
import com.valvolin.chart.model.TimeSharingEntry
import com.valvolin.chart.model.highValue
import com.valvolin.chart.model.lastCloseValue
import com.valvolin.chart.model.lowValue
import kotlin.math.absoluteValue

class TimeSharingEntryManager(symbol: String, val type: Int?) : IDataProvider {

    private val items = ArrayList<TimeSharingEntry>()

    private val range: ArrayList<Range> = ArrayList()

    private var timeSharing: TimeSharing? = null

    /**
     * max and min both start at Double.MAX_VALUE, and getDisplayMaxMin returns that pair until
     * onTimeSharingChanged assigns them; some input shapes leave them unassigned.
     */
    private var max = Double.MAX_VALUE

    private var min = Double.MAX_VALUE

    fun getDisplayEntries(): ArrayList<TimeSharingEntry> {
        return items
    }

    override fun getDisplayMaxMin(): Pair<Double, Double> {
        return Pair(max, min)
    }

    override fun isRightToLeft(containerWidth: Float): Boolean {
        return false
    }

    override fun getQuoteFractionDigits(): Int {
        // Types 102 and 103 show three decimals; any other type, including null, shows two.
        return if (type == 102 || type == 103) 3 else 2
    }

    override fun initUnit(unit: String) {
        timeSharing?.volumeUnit
    }

    fun lastClose(): Double? {
        return timeSharing?.lastClose
    }

    /**
     * Entries are always replaced (emptied if data is null), but ranges are replaced only when the
     * snapshot carries a non-null range list, so a null list keeps the previous ranges.
     */
    fun onTimeSharingChanged(timeSharing: TimeSharing) {
        this.timeSharing = timeSharing
        items.clear()
        timeSharing.data?.let { this.items.addAll(it) }
        timeSharing.range?.let { range.clear(); range.addAll(it) }
        // This fallback runs when high or low is missing or zero, so bounds are rebuilt from the
        // entries themselves.
        if (timeSharing.high == null || timeSharing.low == null || timeSharing.highValue() == 0.0 || timeSharing.lowValue() == 0.0) {
            // Handles a single entry with matching (or both-null) high and low: its close is
            // mirrored around the last close, e.g. lastClose 10 and close 10.5 give max 10.5 and
            // min 9.5.
            if (timeSharing.high == timeSharing.low
                && timeSharing.lastClose != null
                && timeSharing.data?.size == 1
            ) {
                // A null close returns early after entries were already replaced, so the previous
                // bounds stay in effect.
                val n = timeSharing.data!![0].c
                    ?: return
                val doubleValue = n.toDouble()
                if (doubleValue > timeSharing.lastCloseValue()) {
                    max = doubleValue
                    min = 2 * timeSharing.lastCloseValue() - max
                } else {
                    min = doubleValue
                    max = 2 * timeSharing.lastCloseValue() - min
                }
            } else if ((timeSharing.data?.size
                    ?: 0) > 1
            ) {
                // Reached only with two or more entries; with zero entries, or one entry not
                // matching the case above, the bounds are left untouched. These locals shadow the
                // fields, and max starts at 0.0 while min starts at Double.MAX_VALUE.
                var max = 0.0
                var min = Double.MAX_VALUE
                timeSharing.data?.apply {
                    for (item in this) {
                        item.h?.let {
                            val doubleValue = it.toDouble()
                            if (doubleValue > max) {
                                max = doubleValue
                            }
                        }
                        item.l?.let {
                            val doubleValue = it.toDouble()
                            if (doubleValue < min) {
                                min = doubleValue
                            }
                        }
                    }
                }
                // When every high and low equals the last close, the range is widened by 1%, e.g.
                // 10 gives max 10.1 and min 9.9.
                if (max == timeSharing.lastClose && min == timeSharing.lastClose) {
                    // flat line: widen the range symmetrically around the last close
                    this.max = 1.01 * max
                    this.min = max * 2 - this.max
                } else {
                    this.max = max
                    this.min = min
                }
            }
        } else {
            // Uses whichever of high or low lies farther from the last close and mirrors it; ties
            // pick high. Example: lastClose 10, high 10.3, low 9.8 give max 10.3, min 9.7.
            if (timeSharing.highValue().minus(timeSharing.lastCloseValue()).absoluteValue >= timeSharing.lowValue().minus(
                    timeSharing.lastCloseValue()
                ).absoluteValue
            ) {
                max = timeSharing.highValue()
                min = 2 * timeSharing.lastCloseValue() - max
            } else {
                min = timeSharing.lowValue()
                max = 2 * timeSharing.lastCloseValue() - min
            }
        }
    }

    fun range(): ArrayList<Range> {
        return range
    }

    fun totalCount(): Int {
        // Falls back to 1 when there is no snapshot or no total.
        return this.timeSharing?.total ?: 1
    }

    fun unit(): String {
        return this.timeSharing?.volumeUnit ?: "--"
    }
}
