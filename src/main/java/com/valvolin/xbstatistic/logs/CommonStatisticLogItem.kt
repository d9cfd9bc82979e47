/*
 * Builds one analytics event. Construction fills defaultVariable with app, device, network and
 * trigger data. Chainable setters then add event fields, the report type and the token.
 * toStatisticJsonString stamps the send time and serializes the item. businessParam is inherited
 * and holds the database ID, creation time, report type and real-time flag, but it is kept out of
 * the JSON.
 */
package com.valvolin.xbstatistic.logs

import android.os.Build
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONField
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.xbstatistic.StatisticsConstants.ReportType
import statistic.tracker.StatisticTracker
import xb.statistic.model.BaseStatisticLogItem
import xb.statistic.util.DeviceInfo
import java.io.Serializable

/**
 * As a data class, its equality and hashing cover only these five properties and not
 * businessParam, so two events with different IDs can compare equal.
 */
data class CommonStatisticLogItem @JvmOverloads constructor(
    /**  事件序列号 */
    var eventSn: String? = "",
    /**  用户登录凭证（可选） 	 */
    var token: String? = "",
    /** 上报时间 */
    var sendingTime: Long = 0,
    var defaultVariable: MutableMap<String, Any> = mutableMapOf(),
    var eventVariable: MutableMap<String, Any> = mutableMapOf(),

    ): BaseStatisticLogItem(), Serializable{


    @JSONField(serialize = false)
    private fun initDefaultHeaderVariable() {
        defaultVariable["sdk_version"] = "1.9.1"
        defaultVariable["app_version"] = DeviceInfo.getAppVersionName(StatisticTracker.getApplication())
        defaultVariable["domain"] = DeviceInfo.getAppPackageName(StatisticTracker.getApplication())

        defaultVariable["platform"] = DeviceInfo.getPlatformName()
        defaultVariable["manufacturer"] = Build.MANUFACTURER
        defaultVariable["model"] = DeviceInfo.getDeviceName() ?: ""
        defaultVariable["os"] = DeviceInfo.getPlatformLabel()
        defaultVariable["os_version"] = DeviceInfo.getOsVersion()
        defaultVariable["network_type"] = StatisticTracker.getApplication()?.let { NetworkUtils.getNetworkStringByType(NetworkUtils.getNetworkType(it)) } ?: ""

        // businessParam belongs to the base class, which is constructed before this init runs, so
        // its creation time and report type can already be read here.
        defaultVariable["triggerTime"] = businessParam.createTime

        defaultVariable["report_method"] = businessParam.reportType.reportTypeString

    }

    /**
     * Runs after the constructor arguments are stored, so a defaultVariable map passed in has
     * these keys overwritten.
     */
    init {
        initDefaultHeaderVariable()
    }

    ///////////// 针对上面字段的变量，下面是对外提供的方便的修改函数 /////////////


    @JSONField(serialize = false)
    fun addHeaderVariable(variable: Map<String, Any>? = null): CommonStatisticLogItem {
        // putAll overwrites matching keys, so callers can replace defaults such as network_type.
        variable?.let {
            defaultVariable.putAll(it)
        }
        return this
    }

    @JSONField(serialize = false)
    fun setNeedRealTimeReport(needRealTimeReport: Boolean = true): CommonStatisticLogItem {
        businessParam.isNeedRealTimeReport = needRealTimeReport
        return this
    }
    /**
     * 设置上报方式的字段
     */
    @JSONField(serialize = false)
    fun setReportType(willReportType: ReportType): CommonStatisticLogItem {
        // Updates both report_method and businessParam, so they stay consistent with each other.
        defaultVariable["report_method"] = willReportType.reportTypeString
        businessParam.reportType = willReportType
        return this
    }

    @JSONField(serialize = false)
    fun setUserToken(userToken: String? = null): CommonStatisticLogItem {
        token = userToken
        return this
    }






    @JSONField(serialize = false)
    fun addEventVariable(variable: Map<String, Any>? = null): CommonStatisticLogItem {
        variable?.let {
            this.eventVariable.putAll(it)
        }
        return this
    }


    /**
     * Kept out of serialization so fastjson does not treat this get-prefixed method as a property.
     */
    @JSONField(serialize = false)
    override fun getIdsForDB(): Array<String>? {
        return arrayOf(businessParam.id)
    }

    override fun toStatisticJsonString(): String? {
        return try {
            // Set again on every call, so serializing the same item twice gives two different send
            // times.
            sendingTime = System.currentTimeMillis()
            val filter = SimplePropertyPreFilter()
            filter.excludes.add("businessParam")
            JSON.toJSONString(this, filter)
        } catch (e: Exception) {
            null
        }
    }
}
