/*
 * Groups single log items into one record, so the batch is stored and uploaded together.
 */
package com.valvolin.xbstatistic.logs

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter
import xb.statistic.model.BaseStatisticLogItem
import java.io.Serializable

class CommonStatisticBatchLogItem: BaseStatisticLogItem(), Serializable {
    val logItemList = mutableListOf<CommonStatisticLogItem>()

    override fun getIdsForDB(): Array<String>? {
        // Returns one ID per item, in list order; an empty list gives an empty array.
        return logItemList.map { it.businessParam.id }.toTypedArray()
    }

    override fun toStatisticJsonString(): String? {
        return try {
            val currentTime = System.currentTimeMillis()
            // Every item gets the same send time before serializing, businessParam is excluded
            // from the JSON, and any failure gives null.
            logItemList.forEach {
                it.sendingTime = currentTime
            }
            val filter = SimplePropertyPreFilter()
            filter.excludes.add("businessParam")
            JSON.toJSONString(logItemList, filter)
        } catch (e: Exception) {
            null
        }
    }

}
