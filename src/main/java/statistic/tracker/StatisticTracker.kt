/*
 * Keeps the Application and configuration in one process-wide object and records events. init must
 * come first: it stores both, clears the log database through StatisticHelper, and registers the
 * config's lifecycle listener. track2 and trackBatch build items through StatisticHelper and send
 * them. When both the call's shouldTrackSA and the config's track flag allow it, they also report
 * each event to Sensors Data, with its variables as JSON properties.
 */
package statistic.tracker

import android.app.Application
import app.statistic.StatisticHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.valvolin.xbstatistic.logs.StatisticLogItem
import org.json.JSONObject
import xb.statistic.util.StatisticLog

object StatisticTracker {
    private const val TAG = "StatisticTracker"

    /**
     * 项目的Application
     */
    private var application: Application? = null


    private var lifecycleListener: StatisticConfig? = null


    /**
     * Null until init; StatisticDbHelper uses it as its context.
     */
    fun getApplication(): Application? {
        return application
    }

    fun getLifecycleListener(): StatisticConfig? {
        return lifecycleListener
    }

    fun init(application: Application, lifecycleListener: StatisticConfig?) {
        StatisticTracker.application = application
        StatisticTracker.lifecycleListener = lifecycleListener
        StatisticHelper.clearDatabase()

        // With a null config, no lifecycle listener is registered. SA tracking also stays off,
        // because getTrackEnabled is read through this config.
        lifecycleListener?.let { getApplication()?.registerActivityLifecycleCallbacks(it.getLifecycleListener()) }
    }

    fun release() {}


    /**
     * JvmStatic and JvmOverloads let Java call this as a static method and leave out trailing
     * arguments, which then take their defaults.
     */
    @JvmStatic
    @JvmOverloads
    fun track2(
        logItem: StatisticLogItem? = null,
        persistent: Boolean = true,
        shouldTrackSA: Boolean = true,
    ) {
        // A null item is dropped silently, while a blank eventSn is logged before returning.
        if (logItem == null) {
            return
        }
        if (logItem.eventSn.isNullOrBlank()) {
            StatisticLog.withTag(TAG).debug("track fail, eventSn isNullOrBlank")
            return
        }

        // persistent goes to buildLogItem, and this send happens before, and regardless of, the SA
        // step.
        StatisticHelper.sendLog(StatisticHelper.buildLogItem(logItem, persistent))

        // Exceptions from building the JSON or from the SA call are caught and logged, so they
        // neither reach the caller nor skip clear2.
        try {
            if (shouldTrackSA && getLifecycleListener()?.getTrackEnabled() == true) {
                val jsonObject = JSONObject()
                for (mutableEntry in logItem.eventVariables.entries) {
                    jsonObject.put(mutableEntry.key, mutableEntry.value)
                }
                if (shouldTrackSA) {
                    if (getLifecycleListener()?.getTrackEnabled() == true) {
                        SensorsDataAPI.sharedInstance().track(logItem.eventSn, jsonObject)
                        StatisticLog.withTag(TAG).debug("SA. track finish, jsonString=${jsonObject}")
                    } else {
                        StatisticLog.withTag(TAG).debug("SA. not track")
                    }
                } else {
                    StatisticLog.withTag(TAG).debug("SA. not track")
                }
            }
        } catch (e: Exception) {
            StatisticLog.withTag(TAG).debug("SA. track exception, e=${e.message}")
        }
        // Runs last, after both the log send and the SA step have read logItem.
        logItem.clear2()
    }


    @JvmStatic
    @JvmOverloads
    fun trackBatch(
        logItemList: List<StatisticLogItem>? = null,
        persistent: Boolean = true,
        shouldTrackSA: Boolean = true,
    ) {
        if (logItemList == null) {
            return
        }
        if (logItemList.isEmpty()) {
            StatisticLog.withTag(TAG).debug("track fail, eventSn isNullOrBlank")
            return
        }
        // SA properties come from the items in the built batch, read through eventVariable, not
        // from the input list. A null batch skips the SA step, and unlike track2 nothing is
        // cleared afterwards.
        val batchLogItem = StatisticHelper.buildBatchLogItem(logItemList)
        StatisticHelper.sendBatchLog(batchLogItem)
        try {
            if (shouldTrackSA && getLifecycleListener()?.getTrackEnabled() == true) {
                batchLogItem?.logItemList?.forEach { logItem ->
                    val jsonObject = JSONObject()
                    for (mutableEntry in logItem.eventVariable.entries) {
                        jsonObject.put(mutableEntry.key, mutableEntry.value)
                    }
                    if (shouldTrackSA) {
                        if (getLifecycleListener()?.getTrackEnabled() == true) {
                            SensorsDataAPI.sharedInstance().track(logItem.eventSn, jsonObject)
                            StatisticLog.withTag(TAG).debug("SA. track finish, jsonString=${jsonObject}")
                        } else {
                            StatisticLog.withTag(TAG).debug("SA. not track")
                        }
                    } else {
                        StatisticLog.withTag(TAG).debug("SA. not track")
                    }
                }
            }
        } catch (e: Exception) {
            StatisticLog.withTag(TAG).debug("SA. or GrowingIO trackBatch exception, e=${e.message}")
        }
    }
}
