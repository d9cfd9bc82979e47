/*
 * Intent service whose only work is asking StatisticHelper to send the logs stored in the
 * database, tagged with the loop-check report type.
 */
package com.valvolin.xbstatistic.service

import android.content.Intent
import com.valvolin.xbstatistic.StatisticsConstants
import app.statistic.StatisticHelper
import sdk.statistic.core.service.BaseIntentService
import xb.statistic.util.StatisticLog

@Deprecated("change to StatisticLoopWorker")
class StatisticLoopService:BaseIntentService(StatisticLoopService::class.java.name) {
    val tag = "StatisticLoopService"
    override fun getLogTag(): String = tag
    override fun handleIntent(intent: Intent?) {
        StatisticLog.withTag(tag).debug("start check statistic log in db")
        StatisticHelper.instance.sendLogsInDatabase(StatisticsConstants.ReportType.LOOP_CHECK)//轮询从数据库取数据
    }
}
