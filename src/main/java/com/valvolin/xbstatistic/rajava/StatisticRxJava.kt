/*
 * Routes one statistic log object either to an immediate upload or to database storage, and
 * settles the stored rows once the upload reports back. send checks the constructor's item: a
 * single CommonStatisticLogItem marked for real-time report is uploaded with status 2, otherwise
 * it is written to the database with status 1, and a batch item goes straight to upload.
 * sendStatistic serialises the item, prefers a gzip body and endpoint, and posts through
 * HttpClient with this instance as the callback, so the outcome arrives in onResult. onResult
 * applies that outcome to the item, or to every entry of a batch, through handleSendResult, and
 * database work is pushed onto BackgroundRunner.
 */
package com.valvolin.xbstatistic.rajava

import com.valvolin.xbstatistic.db.StatisticDBHandler
import com.valvolin.xbstatistic.logs.CommonStatisticBatchLogItem
import com.valvolin.xbstatistic.logs.CommonStatisticLogItem
import io.reactivex.disposables.CompositeDisposable
import app.statistic.StatisticHelper
import sdk.statistic.core.context.ContextHolder
import statistic.http.HttpClient
import xb.statistic.model.BaseStatisticLogItem
import xb.statistic.rx.BackgroundRunner
import xb.statistic.util.GzipUtils
import xb.statistic.util.NetworkUtil
import xb.statistic.util.StatisticLog
import kotlin.math.abs

/**
 * statisticLog is typed Any?, so only the two log types tested in send and onResult cause any
 * work; any other value is silently ignored.
 */
class StatisticRxJava(private val statisticLog:Any?) : HttpClient.ResponseCallback {
    private val tag = "StatisticRxJava"

    private var disposable: CompositeDisposable? = null

    init {
        initDisposable()
    }

    /**
     * Created once and then handed to every HttpClient.post call made by this instance.
     */
    private fun initDisposable(){
        if (disposable == null )
            disposable = CompositeDisposable()
    }

    fun send(){
        StatisticLog.withTag(tag).debug("send")
        // Exceptions from the synchronous part are logged and swallowed; the background database
        // work and the HTTP callback run outside this try.
        try {
            if (statisticLog is CommonStatisticLogItem){
                StatisticLog.withTag(tag).debug("send statisticLog is CommonStatisticLogItem")
                if(statisticLog.businessParam.isNeedRealTimeReport){// 实时上报
                    statisticLog.businessParam.sendStatus = 2
                    sendStatistic(statisticLog)
                }else{
                    StatisticLog.withTag(tag).debug("send isNeedRealTimeReport fasle, save to db")
                    statisticLog.businessParam.sendStatus = 1
                    save(statisticLog)
                }
            }
            if (statisticLog is CommonStatisticBatchLogItem){
                StatisticLog.withTag(tag).debug("send statisticLog is CommonStatisticBatchLogItem")
                sendStatistic(statisticLog)
            }
        }catch (e: Exception){
            StatisticLog.withTag(tag).error("send exception,e=${e.message}")
        }
    }

    fun save(item:CommonStatisticLogItem){
        BackgroundRunner.runInBackground{
            StatisticHelper.instance.updateLog(item)
        }
    }

    fun update(item:CommonStatisticLogItem){
        BackgroundRunner.runInBackground{
            StatisticHelper.instance.updateLog(item)
        }
    }

    fun deleteByIds(ids:Array<String>?) {
        ids ?: return
        BackgroundRunner.runInBackground{
            StatisticLog.withTag(tag).debug("delete, ids: ${ids.joinToString(",")}")
            StatisticDBHandler.delete2("_id=?", ids)
        }
    }

    fun sendStatistic(statisticLogItem: BaseStatisticLogItem?) {
        statisticLogItem ?: return
        StatisticLog.withTag(tag).debug("sendStatistic")
        // A single field per instance, so if sendStatistic runs again before the reply, the
        // elapsed time logged in onResult counts from the later call.
        sendStartTime = System.currentTimeMillis()
        // When serialisation yields null, no request is made and this call produces no onResult
        // callback.
        statisticLogItem.toStatisticJsonString()?.let {
            val compressString = GzipUtils.compress(it)
            val url: String
            val content: String
            // If compression returns null, the uncompressed JSON is posted to the plain report URL
            // instead of the gzip one.
            if (compressString != null) {
                url = StatisticHelper.instance.gzipReportUrl
                content = compressString
            } else {
                url = StatisticHelper.instance.reportUrl
                content = it
            }
            HttpClient.post(
                url,
                content, disposable,this
            )
        }
    }

    private var sendStartTime:Long = 0

    override fun onResult(isSuccess: Boolean, mspostString: String?) {
        StatisticLog.withTag(tag).debug("onPostResult isSuccess=$isSuccess elapsed=${System.currentTimeMillis() - sendStartTime} mspostString=$mspostString")
        when (statisticLog) {
            is CommonStatisticBatchLogItem -> {
                statisticLog.logItemList.forEach {
                    handleSendResult(it, isSuccess)
                }
            }
            is CommonStatisticLogItem -> {
                handleSendResult(statisticLog,isSuccess)
            }
        }
    }

    private fun handleSendResult(item:CommonStatisticLogItem,isSuccess:Boolean) {
        var createTime = 0L
        try {
            // An unparsable createTime leaves 0, so the age equals the current epoch millis, far
            // over the limit, and the entry is deleted as expired.
            createTime = item.businessParam.createTime.toLong()
        } catch (e: NumberFormatException) {
        }

        StatisticLog.withTag(tag).debug("fetchStatisticLogSended success=$isSuccess")
        // 5天
        if (abs(System.currentTimeMillis() - createTime) > 432000000L){
            StatisticLog.withTag(tag).debug("fetchStatisticLogSended createTime > EXPIRE_TIME to delete id=${item.businessParam.id}")
            deleteByIds(item.getIdsForDB())
        }else{ // 未超时
            if (isSuccess) {
                StatisticLog.withTag(tag).debug("fetchStatisticLogSended send success to delete id=${item.businessParam.id}")
                deleteByIds(item.getIdsForDB())
            } else {
                // A failure is counted only while the network is up, so offline failures do not
                // use up the limit: at 99 failures an online failure makes 100 and deletes the
                // row, while an offline one keeps 99 and updates it.
                if (NetworkUtil.isNetworkAvailable(ContextHolder.instance.application))
                    item.businessParam.sendFailTimes++
                item.businessParam.sendStatus = 1
                if (item.businessParam.sendFailTimes >= 100){ // 发送失败超过100次
                    StatisticLog.withTag(tag).debug("fetchStatisticLogSended mSendFailTimes > MAX_SEND_FAIL_TIMES to delete id=${item.businessParam.id}")
                    deleteByIds(item.getIdsForDB())
                }else{
                    item.getIdsForDB().let {
                        StatisticLog.withTag(tag).debug("fetchStatisticLogSended send fail to update db ids=${it?.joinToString(",")}")
                        update(item)
                    }
                }
            }
        }
    }
}
