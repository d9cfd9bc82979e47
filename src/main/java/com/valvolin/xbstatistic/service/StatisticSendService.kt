/*
 * Uploads one log item carried in EXTRA_STATISTIC_LOG and then settles its database row.
 * handleIntent extracts the item, makes one attempt through sendItem only when the network is
 * available, and hands the outcome to handleSendResult, which deletes the row when it is expired,
 * sent, or has failed 100 times, and otherwise counts the failure and writes the item back. Unlike
 * the RxJava path, the body is plain JSON posted to the plain report URL, the post result is
 * returned directly, and database calls run on the calling thread.
 */
package com.valvolin.xbstatistic.service

import android.content.Intent
import com.valvolin.xbstatistic.db.StatisticDBHandler
import com.valvolin.xbstatistic.logs.CommonStatisticLogItem
import app.statistic.StatisticHelper
import sdk.statistic.core.http.HttpSender
import sdk.statistic.core.service.BaseIntentService
import xb.statistic.util.NetworkUtil
import xb.statistic.util.StatisticLog
import kotlin.math.abs

@Deprecated("change to StatisticSendWorker")
class StatisticSendService : BaseIntentService(StatisticSendService::class.java.name) {
    private val tag = "StatisticSendService"
    override fun getLogTag(): String = tag
    override fun handleIntent(intent: Intent?) {
        try {
            intent?.let {
                var statisticLog: CommonStatisticLogItem? = null
                if (it.extras?.containsKey("EXTRA_STATISTIC_LOG") == true){
                    val log = intent.getSerializableExtra("EXTRA_STATISTIC_LOG")
                    if (log is CommonStatisticLogItem){
                        statisticLog = log
                    }
                }
                // Returns when the extra is missing or holds another type; nothing is sent, logged
                // or stored in that case.
                statisticLog ?: return
                var success = false
                // With no network success stays false, so handleSendResult still runs and records
                // a failure, but without raising the failure count.
                if (NetworkUtil.isNetworkAvailable(applicationContext)) {
                    var retry = 0
                    // try to send once
                    while (!success && retry < 1) {
                        success = sendItem(statisticLog)
                        retry++
                    }
                }
                handleSendResult(statisticLog,success)
            }
        } catch (e: Exception) {
            StatisticLog.withTag(tag).error("onHandleIntent exception,e=${e.message}")
        }
    }

    /**
     * Returns false for a null item or null JSON, otherwise the result of HttpSender.post; the
     * logged elapsed time covers serialisation and the post.
     */
    private fun sendItem(item: CommonStatisticLogItem?): Boolean {
        if (null == item) {
            return false
        }
        val start = System.currentTimeMillis()
        var success = false
        StatisticLog.withTag(tag).debug("StatisticHelper.buildUrl()=${StatisticHelper.instance.reportUrl}")
        val json = item.toStatisticJsonString()
        if (json != null) {
            StatisticLog.withTag(tag).debug("StatisticHelper statisticLogItem json=$json")
            success = HttpSender.post(StatisticHelper.instance.reportUrl,json)
        }
        val elapsed = System.currentTimeMillis() - start
        StatisticLog.withTag(tag).debug("onSend, ret:$success,url:${StatisticHelper.instance.reportUrl}"+
                ", elapsed:$elapsed")
        return success
    }

    /**
     * Same rules as the RxJava path: a row older than 5 days (432000000 ms) or with an unparsable
     * createTime, which becomes 0, is deleted first; otherwise success deletes it and failure
     * either deletes or updates it.
     */
    private fun handleSendResult(item:CommonStatisticLogItem,isSuccess:Boolean) {
        var createTime = 0L
        try {
            createTime = item.businessParam.createTime.toLong()
        } catch (e: NumberFormatException) {
        }

        StatisticLog.withTag(tag).debug("fetchStatisticLogSended success=$isSuccess")
        // 5天
        if (abs(System.currentTimeMillis() - createTime) > 432000000L){ //已经超时
            StatisticLog.withTag(tag).debug("fetchStatisticLogSended createTime > EXPIRE_TIME to delete id=${item.businessParam.id}")
            deleteByIds(item.getIdsForDB())
        }else{ // 未超时
            if (isSuccess) {
                StatisticLog.withTag(tag).debug("fetchStatisticLogSended send success to delete id=${item.businessParam.id}")
                deleteByIds(item.getIdsForDB())
            } else {
                // Only online failures count: an item at 99 that fails with network reaches 100
                // and is deleted, while an offline failure leaves 99 and the item is updated with
                // status 1.
                if (NetworkUtil.isNetworkAvailable(applicationContext))
                    item.businessParam.sendFailTimes++
                item.businessParam.sendStatus = 1
                if (item.businessParam.sendFailTimes >= 100){ // 发送失败超过100次
                    StatisticLog.withTag(tag).debug("fetchStatisticLogSended mSendFailTimes > MAX_SEND_FAIL_TIMES to delete id=${item.businessParam.id}")
                    deleteByIds(item.getIdsForDB())
                }else{
                    item.getIdsForDB().let {
                        StatisticLog.withTag(tag).debug("fetchStatisticLogSended send fail to update db ids=${it?.joinToString(",")}")
                        StatisticHelper.instance.updateLog(item)
                    }
                }
            }
        }
    }
    /**
     * Runs the delete inline on the calling thread; a null array skips it.
     */
    fun deleteByIds(ids:Array<String>?) {
        ids ?: return
        StatisticLog.withTag(tag).debug("delete, ids: ${ids.joinToString(",")}")
        StatisticDBHandler.delete2("_id=?", ids)
    }
}
