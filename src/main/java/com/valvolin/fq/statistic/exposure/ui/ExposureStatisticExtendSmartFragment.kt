/*
 * Gives BaseSmartListFragment the same lifecycle wiring of an exposure manager as the other base
 * fragment. onCreate chooses getExposureStaticManager or DefaultExposureManager, pause and
 * invisibility stop collection, resume and visibility restart it, and onDestroy resets it.
 * initListener binds the list's recyclerView and cardList itself. Unlike the other base fragment,
 * onVisible always starts collection and clears-and-reports straight through the manager without
 * checking isCanReport. afterAssembleCardListNotify here has no flag that turns its report off.
 */
package com.valvolin.fq.statistic.exposure.ui

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.exposure.manager.DefaultExposureManager
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.statistic.exposure.AbsExposureStatisticManager

/**
 * 这是一般业务fragment的基Fragment，曝光统计功能模块封装
 */
public abstract class ExposureStatisticExtendSmartFragment<T, V, P : BasePresenter<V>> : BaseSmartListFragment<T, V , P>() {

    private val LOG_TAG = "ExposureStatisticFragment_ExtendSmart"

    /**
     * Public, so it can switch off all exposure work from outside; isExposureValid reads it on
     * every call.
     */
    var isOpenStatistic = true

    /**
     * 曝光统计的Manager对象，可通过getExposureStaticManager拓展
     */
    private var absExposureStatisticManager: AbsExposureStatisticManager? = null
    fun isExposureValid(): Boolean {
        return isOpenStatistic && absExposureStatisticManager != null
    }

    override fun afterAssembleCardListNotify(isLoadMore : Boolean) {
        // The parent version runs first. Then the pause and isCanReport checks choose a
        // non-clearing report when isLoadMore is true and a clearing one otherwise.
        super.afterAssembleCardListNotify(isLoadMore)
        XbLog.v(LOG_TAG, "afterAssembleCardListNotify isFragmentPaused=${isFragmentPaused} isCanReport=${isCanReport()}")
        if (!isFragmentPaused && isCanReport()) {
            if (true == isLoadMore) { // 加载更多需要重点处理，不重置，只上报即可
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
        if (isExposureValid() && absExposureStatisticManager != null && mRecyclerView != null) {
            XbLog.v(LOG_TAG, "bindExposureStatisticRecyclerView")
            absExposureStatisticManager!!.bindRecyclerView(mRecyclerView, cardList)
        }
    }

    /**
     * Binding happens only if a manager already exists, which requires onCreate to have run. It
     * uses the recyclerView and cardList from the list base class.
     */
    override fun initListener() {
        super.initListener()
        if (isExposureValid()) {
            bindExposureStatisticRecyclerView(recyclerView, cardList)
        }
    }

    /**
     * 当下是否可上报
     */
    open fun isCanReport(): Boolean {
        return isVisibleInPager == true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 初始化曝光上报Manager
        val exposureStaticManager = getExposureStaticManager()
        // After this line isExposureValid depends only on isOpenStatistic.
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
            absExposureStatisticManager?.let {
                it.startStatistic()
                // Calls the manager directly instead of startClearAndReportStatistic, so
                // isCanReport is checked here in the condition.
                if (isFragmentPausedResume && isCanReport()) {
                    it.clearAndReportStatistic()
                }
            }
        }
    }

    override fun onVisible() {
        super.onVisible()
        XbLog.v(LOG_TAG, "onVisible")
        if (isExposureValid()) {
            absExposureStatisticManager?.let {
                it.startStatistic()
                // No isCanReport check, so whenever the fragment becomes visible with
                // isOpenStatistic true, it clears and reports.
                it.clearAndReportStatistic()
            }
        }
    }

    /**
     * Both helpers check isExposureValid and isCanReport again. This one ends in
     * scheduleReport(true), and startReportStatistic ends in scheduleReport(false).
     */
    fun startClearAndReportStatistic() {
        if (isExposureValid() && isCanReport()) {
            XbLog.v(LOG_TAG, "startClearAndReportStatistic")
            absExposureStatisticManager?.clearAndReportStatistic()
        }
    }

    fun startReportStatistic() {
        if (isExposureValid() && isCanReport()) {
            XbLog.v(LOG_TAG, "startReportStatistic")
            absExposureStatisticManager?.reportStatistic()
        }
    }

    /**
     * *******************************************可重写的*******************************************************
     */
    open fun getExposureStaticManager(): AbsExposureStatisticManager? = null
}
