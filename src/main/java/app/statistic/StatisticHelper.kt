package app.statistic

import android.database.Cursor
import com.alibaba.fastjson.JSON
import com.valvolin.common.network.domain.Domain
import com.valvolin.xbstatistic.StatisticsConstants
import com.valvolin.xbstatistic.db.StatisticDBHandler
import com.valvolin.xbstatistic.logs.CommonStatisticBatchLogItem
import com.valvolin.xbstatistic.logs.CommonStatisticLogItem
import com.valvolin.xbstatistic.logs.StatisticLogItem
import com.valvolin.xbstatistic.rajava.StatisticRxJava
import xb.statistic.model.CommonStatisticLogItemBusinessParam
import xb.statistic.rx.BackgroundRunner
import xb.statistic.util.StatisticLog

/**
 * Builds the upload items from the app's StatisticLogItems, keeps them in the xbstatistic store
 * (StatisticDBHandler) and sends them, one at a time or as batches read back from the store.
 * Send status in the store: 1 = waiting, 2 = being sent.
 */
object StatisticHelper {
    private const val TAG = "StatisticHelper"

    /** Rows read back per batch upload. */
    private const val BATCH_SIZE = 50

    /** Rows older than this (5 days, as the senders use) are dropped. */
    private const val EXPIRE_TIME = 432000000L

    val instance: StatisticHelper
        get() = this

    /** Endpoint for plain JSON uploads, on the app's API host. */
    val reportUrl: String
        get() = Domain.touziApiBaseUrl + "/statistic/report"

    /** Endpoint for gzip + Base64 uploads. */
    val gzipReportUrl: String
        get() = Domain.touziApiBaseUrl + "/statistic/report/gzip"

    /**
     * Run at start: rows past the expiry time are deleted, and rows left "being sent" by an
     * earlier run go back to waiting.
     */
    fun clearDatabase() {
        BackgroundRunner.runInBackground {
            val expireBefore = (System.currentTimeMillis() - EXPIRE_TIME).toString()
            StatisticDBHandler.delete2("CAST(create_time AS INTEGER) < CAST(? AS INTEGER)", arrayOf(expireBefore))
            StatisticDBHandler.update2(android.content.ContentValues().apply { put("send_status", 1) }, "send_status=?", arrayOf("2"))
        }
    }

    /**
     * The upload item for one event: event sn, token, header params and event variables of the
     * app's item. A persistent item is stored and sent later with the others; otherwise it is
     * sent at once.
     */
    fun buildLogItem(logItem: StatisticLogItem, persistent: Boolean): CommonStatisticLogItem {
        val item = CommonStatisticLogItem(logItem.eventSn, logItem.getToken())
        item.addHeaderVariable(logItem.params)
        item.addEventVariable(logItem.eventVariables)
        item.setNeedRealTimeReport(!persistent)
        return item
    }

    fun sendLog(item: CommonStatisticLogItem?) {
        item ?: return
        StatisticRxJava(item).send()
    }

    /** Null for an empty list. The items of a batch are sent together, at once. */
    fun buildBatchLogItem(logItemList: List<StatisticLogItem>): CommonStatisticBatchLogItem? {
        if (logItemList.isEmpty()) {
            return null
        }
        val batch = CommonStatisticBatchLogItem()
        logItemList.forEach { batch.logItemList.add(buildLogItem(it, false)) }
        return batch
    }

    fun sendBatchLog(batchLogItem: CommonStatisticBatchLogItem?) {
        batchLogItem ?: return
        StatisticRxJava(batchLogItem).send()
    }

    fun insertLog(item: CommonStatisticLogItem): Boolean {
        return StatisticDBHandler.insert2(null, StatisticDBHandler.getDbHelper().toContentValues(item)) != -1L
    }

    /** Writes the item's current state, adding the row if it is not stored yet. */
    fun updateLog(item: CommonStatisticLogItem): Boolean {
        return StatisticDBHandler.updateOrInsert2(null, StatisticDBHandler.getDbHelper().toContentValues(item)) > 0
    }

    fun deleteLog(item: CommonStatisticLogItem): Int {
        return StatisticDBHandler.delete2("_id=?", item.getIdsForDB())
    }

    /** The waiting rows, oldest first, as upload items (at most BATCH_SIZE). */
    fun readWaitingLogs(): List<CommonStatisticLogItem> {
        val items = mutableListOf<CommonStatisticLogItem>()
        val cursor: Cursor = StatisticDBHandler.query2(
            "SELECT statistic_json FROM xb_statistics_table WHERE send_status=? ORDER BY create_time LIMIT ?",
            arrayOf("1", BATCH_SIZE.toString())
        ) ?: return items
        cursor.use {
            while (it.moveToNext()) {
                try {
                    items.add(parseStoredLog(it.getString(0)))
                } catch (e: Exception) {
                    StatisticLog.withTag(TAG).error("readWaitingLogs parse exception, e=${e.message}")
                }
            }
        }
        return items
    }

    /**
     * Rebuilds an item from its stored JSON (fastjson can't construct the Kotlin class itself
     * without kotlin-reflect). The maps are set after construction so the stored header fields
     * are not overwritten by the constructor's defaults.
     */
    private fun parseStoredLog(json: String): CommonStatisticLogItem {
        val logJson = JSON.parseObject(json)
        val item = CommonStatisticLogItem(logJson.getString("eventSn"), logJson.getString("token"), logJson.getLongValue("sendingTime"))
        logJson.getJSONObject("businessParam")?.let { paramJson ->
            item.businessParam = CommonStatisticLogItemBusinessParam(
                paramJson.getString("id") ?: item.businessParam.id,
                paramJson.getString("createTime") ?: item.businessParam.createTime,
                paramJson.getIntValue("sendFailTimes"),
                paramJson.getIntValue("sendStatus"),
                StatisticsConstants.ReportType.entries.firstOrNull { it.name == paramJson.getString("reportType") }
                    ?: StatisticsConstants.ReportType.REAL_TIME,
                paramJson.getBooleanValue("needRealTimeReport")
            )
        }
        item.defaultVariable = logJson.getJSONObject("defaultVariable") ?: mutableMapOf()
        item.eventVariable = logJson.getJSONObject("eventVariable") ?: mutableMapOf()
        return item
    }

    /**
     * Sends the stored waiting rows as one batch, tagged with the report type. They are marked
     * as being sent first; the sender deletes them on success and puts them back to waiting on
     * failure.
     */
    fun sendLogsInDatabase(reportType: StatisticsConstants.ReportType) {
        BackgroundRunner.runInBackground {
            val items = readWaitingLogs()
            StatisticLog.withTag(TAG).debug("sendLogsInDatabase reportType=$reportType count=${items.size}")
            if (items.isNotEmpty()) {
                val batch = CommonStatisticBatchLogItem()
                items.forEach {
                    it.setReportType(reportType)
                    it.businessParam.sendStatus = 2
                    updateLog(it)
                    batch.logItemList.add(it)
                }
                StatisticRxJava(batch).send()
            }
        }
    }
}
