/*
 * Receives one serialised log in the EXTRA_STATISTIC_LOG extra and picks its route: items marked
 * for real-time report are forwarded in a new intent to StatisticSendService, all others are
 * inserted into the database through StatisticHelper with status 1. Intents without that extra, or
 * carrying another payload type, are ignored.
 */
package com.valvolin.xbstatistic.service

import android.content.Intent
import com.valvolin.xbstatistic.logs.CommonStatisticLogItem
import app.statistic.StatisticHelper
import sdk.statistic.core.service.BaseIntentService
import xb.statistic.util.StatisticLog

@Deprecated("change to StatisticSaveWorker")
class StatisticSaveService:BaseIntentService(StatisticSaveService::class.java.name) {
    val tag = "StatisticSaveService"
    override fun getLogTag(): String = tag
    override fun handleIntent(intent: Intent?) {
        intent?.let {
            if (it.extras?.containsKey("EXTRA_STATISTIC_LOG") == true) {
                intent.getSerializableExtra("EXTRA_STATISTIC_LOG")?.let { log ->
                    if (log is CommonStatisticLogItem) {
                        // Status 2 is set before branching, so the forwarded item carries 2 while
                        // the storing branch overwrites it with 1.
                        log.businessParam.sendStatus = 2

                        if (log.businessParam.isNeedRealTimeReport) {//实时上报
                            StatisticLog.withTag(tag).debug("isNeedRealTimeReport true, start send service")
                            Intent(this, StatisticSendService::class.java).let { sendIntent ->
                                sendIntent.putExtra("EXTRA_STATISTIC_LOG", log)
                                try {
                                    // If the send service cannot be started the error is only
                                    // logged, and this branch neither sends nor stores the item.
                                    startService(sendIntent)
                                }catch (e:Exception){
                                    e.printStackTrace()
                                    StatisticLog.withTag(tag).error("exception e=${e.message}")
                                }
                            }
                        } else {//保存到数据库
                            log.businessParam.sendStatus = 1
                            val isInserted = StatisticHelper.instance.insertLog(log)
                            StatisticLog.withTag(tag).debug("isNeedRealTimeReport false, start insert to db result=$isInserted")
                        }
                    }
                }
            }

        }
    }
}
