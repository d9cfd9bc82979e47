/*
 * Holds tracker settings behind chainable setters that return the same instance. It also owns one
 * lifecycle listener that sends stored logs when the app enters the foreground or background.
 * StatisticTracker.init registers that listener and reads getTrackEnabled from this object.
 */
package statistic.tracker

import android.app.Activity
import app.statistic.ForegroundLifecycleCallbacks
import app.statistic.StatisticHelper
import com.valvolin.xbstatistic.StatisticsConstants
import xb.statistic.util.StatisticLog

class StatisticConfig {
    private var logEnabled: Boolean = false
    private var trackEnabled: Boolean = false
    /**
     * Only read through getReportInterval; this class has no setter, so it stays at 20.
     */
    private var reportInterval: Int = 20
    private val lifecycleListener: ForegroundLifecycleCallbacks = LifecycleCallback()

    fun setLogEnabled(logEnabled: Boolean): StatisticConfig {
        this.logEnabled = logEnabled
        // Also flips the process-wide StatisticLog flag, so the change reaches all logging, not
        // only this config.
        StatisticLog.enabled = logEnabled
        return this
    }

    fun setEncryptEnabled(encryptEnabled: Boolean): StatisticConfig {
        return this
    }

    fun setReportOnWifi(reportOnWifi: Boolean): StatisticConfig {
        return this
    }

    fun setTrackEnabled(trackEnabled: Boolean): StatisticConfig {
        this.trackEnabled = trackEnabled
        return this
    }

    fun getLogEnabled(): Boolean {
        return logEnabled
    }

    fun getTrackEnabled(): Boolean {
        return trackEnabled
    }

    fun getReportInterval(): Int {
        return reportInterval
    }

    fun getLifecycleListener(): ForegroundLifecycleCallbacks {
        return lifecycleListener
    }

    class LifecycleCallback : ForegroundLifecycleCallbacks() {
        override fun onAppForeground(activity: Activity) {
            StatisticLog.withTag(logTag).debug("onAppForeground")
            // Each transition passes its own ReportType to the same database send.
            StatisticHelper.sendLogsInDatabase(StatisticsConstants.ReportType.ENTER_FOREGROUND)
        }

        override fun onAppBackground(activity: Activity) {
            StatisticLog.withTag(logTag).debug("onAppBackground")
            StatisticHelper.sendLogsInDatabase(StatisticsConstants.ReportType.ENTER_BACKGROUND)
        }
    }
}
