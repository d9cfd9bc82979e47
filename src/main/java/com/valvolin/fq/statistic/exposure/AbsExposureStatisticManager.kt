/*
 * Keeps one AbsExposureStatisticUtil and forwards every public call to it unchanged. A subclass
 * supplies that object through createExposureStatisticUtil. bindRecyclerView hands over the card
 * list and then the RecyclerView. startStatistic and stopStatistic switch collection on and off.
 * reportStatistic and clearAndReportStatistic both call scheduleReport and differ only in the flag
 * they pass.
 */
package com.valvolin.fq.statistic.exposure

import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.statistic.exposure.util.AbsExposureStatisticUtil

/**
 * 曝光上报的控制中心
 */
public abstract class AbsExposureStatisticManager {
    /**
     * Built at most once, on the first read of exposureStatisticUtil, so any state
     * createExposureStatisticUtil reads must already be set by then.
     */
    private val _exposureStatisticUtil by lazy { createExposureStatisticUtil() }

    /**
     * 绑定CardList对象
     */
    fun bindRecyclerView(recyclerView: RecyclerView, list: List<Any>?) {
        // The list may be null and is passed through as is; the data is set before the view.
        exposureStatisticUtil.setExtraData(list)
        exposureStatisticUtil.setRecyclerView(recyclerView)
    }


    abstract fun createExposureStatisticUtil(): AbsExposureStatisticUtil

    val exposureStatisticUtil: AbsExposureStatisticUtil
        get() = _exposureStatisticUtil

    /**
     * 停止曝光上报，并且重置相关资源
     */
    fun destroyStatistic() {
        exposureStatisticUtil.reset()
    }


    /**
     * 定向删除某个位置的与之关联的数据
     */
    fun reportAtPosition(position: Int) {
        // Only calls removeByCardPosition for that position; no report is scheduled here.
        exposureStatisticUtil.removeByCardPosition(position)
    }
    /**
     * 设置是否全局检查该view的显示状态
     */
    fun setCheckViewGlobalVisible(isCheckGlobalVisible: Boolean) {
        exposureStatisticUtil.setCheckGlobalVisible(isCheckGlobalVisible)
    }


    /**
     *
     * 停止收集，清空所有无效暴光数据，并上报有效暴光数据
     *
     */
    fun clearAndReportStatistic() {
        exposureStatisticUtil.scheduleReport(true)
    }


    /**
     * 开始曝光收集
     */
    fun startStatistic() {
        exposureStatisticUtil.setCollect(true)
    }

    /**
     * 设置需要暴光上报的列
     */
    fun setExposureIndex(exposureIndex: Int) {
        exposureStatisticUtil.scheduleSingleColumnReport(exposureIndex)
    }


    /**
     * 上报暴光数据，不清空
     */
    fun reportStatistic() {
        exposureStatisticUtil.scheduleReport(false)
    }


    fun stopStatistic() {
        exposureStatisticUtil.setCollect(false)
    }
}
