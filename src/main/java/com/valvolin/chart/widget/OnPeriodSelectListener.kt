package com.valvolin.chart.widget

import com.valvolin.chart.model.Period

/**
 * Fired on every item click, including periods flagged isHandleOutside.
 */
interface OnPeriodSelectListener {

    /**
     * 当 周期切换 选中时回调
     * @param period 被选中的周期
     * */
    fun onPeriodSelected(period: Period)

}
