package com.valvolin.xbstatistic.logs

//统计日志基类
open class StatisticLogItem @JvmOverloads constructor(eventSn: String? = "", token: String? = ""){
    var eventSn:String? = eventSn//标识日志前缀类型
    private var token:String? = token//用户token
    val params = mutableMapOf<String,Any>()//请求参数
    /**
     * Created on first access, and clear2 touches it, so it always exists afterwards.
     */
    val eventVariables by lazy {
        mutableMapOf<String,Any>()
    }//业务参数

    fun getToken() = token

    /**
     * A null map is ignored and existing keys are overwritten. Returns this so calls can be
     * chained.
     */
    fun addParams(map: Map<String, Any?>?): StatisticLogItem {
        if (null != map) {
            params.putAll(map.filterNotNullValues())
        }
        return this
    }

    fun addEventVariables(map: Map<String, Any?>?): StatisticLogItem {
        if (null != map) {
            eventVariables.putAll(map.filterNotNullValues())
        }
        return this
    }

    fun clear2(){
        params.clear()
        eventVariables.clear()
    }

    fun setToken(value:String?):StatisticLogItem{
        this.token = value
        return this
    }

}

// Events are built with nullable values; a null value is left out (the upload JSON omits it too).
@Suppress("UNCHECKED_CAST")
private fun Map<String, Any?>.filterNotNullValues(): Map<String, Any> = filterValues { it != null } as Map<String, Any>
