/*
 * Base fragment that ties an exposure statistic manager to the fragment lifecycle. onCreate takes
 * the manager from getExposureStaticManager, or DefaultExposureManager when that returns null, and
 * starts collection. onPause and onInVisible stop collection, onResume and onVisible restart it,
 * and onDestroy resets it. Reports go through startClearAndReportStatistic or
 * startReportStatistic, and both check isExposureValid and isCanReport. Subclasses call
 * bindExposureStatisticRecyclerView with their list. They call afterAssembleCardListNotify after
 * each batch of cards, and isLoadMore then picks the clearing or the non-clearing report.
 */
package com.valvolin.fq.statistic.exposure.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.exposure.manager.DefaultExposureManager
import com.valvolin.common.base.BaseSoftKeyFragment
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.statistic.exposure.AbsExposureStatisticManager

/**
 * 这是基Fragment，封装了分批组装卡片列表的曝光统计上报业务
 */
public abstract class ExposureStatisticExtendFragment<V, P : BasePresenter<V>> : BaseSoftKeyFragment<V , P>() {

    private val LOG_TAG = "ExposureStatisticExtendFragment"

    /**
     * 当前fragment中，是否可开启曝光运营统计模块
     */
    private var isOpenStatistic = true

    /**
     * Fragment切换为可见时，是否直接触发暴光上报
     */
    var isFirstVisibleReport = true

    /**
     * 让组装完数据的block回调数据变更后再触发暴光上报
     */
    var isAfterAssembleCardReport = true

    /**
     * 曝光统计的Manager对象，可通过getExposureStaticManager拓展
     */
    private var absExposureStatisticManager: AbsExposureStatisticManager? = null
    /**
     * Before onCreate the manager is null, so every hook below that checks this does nothing until
     * then. After onCreate it depends only on isOpenStatistic.
     */
    fun isExposureValid(): Boolean {
        return isOpenStatistic && absExposureStatisticManager != null
    }

    /**
     * 是否需要检查出当前的fragment不可见状态
     */
    fun setNeedCheckViewGlobalVisible(needCheckViewGlobalVisible: Boolean = true) {
        if (isExposureValid()) {
            absExposureStatisticManager?.setCheckViewGlobalVisible(needCheckViewGlobalVisible)
        }
    }

    open fun afterAssembleCardListNotify(isLoadMore : Boolean) {
        XbLog.v(LOG_TAG, "afterAssembleCardListNotify isAfterAssembleCardReport=$isAfterAssembleCardReport isFragmentPaused=${isFragmentPaused} isCanReport=${isCanReport()}")
        // All three must hold: the subclass flag, not paused, and isCanReport. For example,
        // isLoadMore true leads to startReportStatistic, which reaches scheduleReport(false) and
        // keeps the collected data. isLoadMore false clears and reports.
        if (isAfterAssembleCardReport && !isFragmentPaused && isCanReport()) {
            if (isLoadMore) { // 加载更多需要重点处理，不重置，只上报即可
                startReportStatistic()
            } else {
                startClearAndReportStatistic()
            }
        }
    }

    /**
     * 绑定RecyclerView
     */
    fun bindExposureStatisticRecyclerView(mRecyclerView: RecyclerView?, cardList: List<Any>?) {
        // The manager check is repeated so that the !! below cannot fail when isExposureValid is
        // true. A null RecyclerView skips binding silently.
        if (isExposureValid() && absExposureStatisticManager != null && mRecyclerView != null) {
            XbLog.v(LOG_TAG, "bindExposureStatisticRecyclerView")
            absExposureStatisticManager!!.bindRecyclerView(mRecyclerView, cardList)
        }
    }

    /**
     * 当下是否可上报
     */
    open fun isCanReport(): Boolean {
        // Compared with == true, so any value other than true blocks every report from this
        // fragment.
        return isVisibleInPager == true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 初始化曝光上报Manager
        val exposureStaticManager = getExposureStaticManager()
        // From here on the manager is never null, because a subclass that returns null gets
        // DefaultExposureManager instead.
        this.absExposureStatisticManager = exposureStaticManager ?: DefaultExposureManager()
        XbLog.v(LOG_TAG, "onCreate")
        if (isExposureValid()) {
            absExposureStatisticManager?.startStatistic()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        XbLog.v(LOG_TAG, "onDestroy")
        if (isExposureValid()) {
            absExposureStatisticManager?.destroyStatistic()
        }
    }

    override fun onInVisible() {
        super.onInVisible()
        XbLog.v(LOG_TAG, "onInVisible")
        if (isExposureValid()) {
            absExposureStatisticManager?.stopStatistic()
        }
    }

    override fun onPause() {
        super.onPause()
        XbLog.v(LOG_TAG, "onPause")
        if (isExposureValid()) {
            absExposureStatisticManager?.stopStatistic()
        }
    }

    override fun onResume() {
        super.onResume()
        XbLog.v(LOG_TAG, "onResume")
        if (isExposureValid()) {
            absExposureStatisticManager?.startStatistic()
            // A report is sent only when the fragment comes back from a pause and is still
            // reportable. Otherwise collection restarts without reporting.
            if (isFragmentPausedResume && isCanReport()) {
                startClearAndReportStatistic()
            }
        }
    }

    override fun onVisible() {
        super.onVisible()
        XbLog.v(LOG_TAG, "onVisible")

        if (isExposureValid()) {
            // 关闭时跳过这一次上报，交给cardList数据更新后触发
            if (!isFirstVisibleReport) {
                // A false flag skips exactly one visible report and is then reset to true, so the
                // next onVisible reports as usual. The skipped report is left to
                // afterAssembleCardListNotify.
                isFirstVisibleReport = true
            } else absExposureStatisticManager?.let {
                it.startStatistic()
                startClearAndReportStatistic()
            }
        }
    }

    /**
     * Checks isExposureValid and isCanReport again, so callers such as onVisible can call it
     * without checking first.
     */
    open fun startClearAndReportStatistic() {
        if (isExposureValid() && isCanReport()) {
            XbLog.v(LOG_TAG, "startClearAndReportStatistic")
            absExposureStatisticManager?.clearAndReportStatistic()
        }
    }

    open fun startReportStatistic() {
        if (isExposureValid() && isCanReport()) {
            XbLog.v(LOG_TAG, "startReportStatistic")
            absExposureStatisticManager?.reportStatistic()
        }
    }

    override fun getWatchRootView(): View? = null

    /**
     * *******************************************可重写的*******************************************************
     */
    open fun getExposureStaticManager(): AbsExposureStatisticManager? = null
}
