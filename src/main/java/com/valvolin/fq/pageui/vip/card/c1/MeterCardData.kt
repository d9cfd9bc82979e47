/*
 * Holds one content meter model under the field name vipUserInfo and returns it unchanged from
 * getContentMeter.
 */
package com.valvolin.fq.pageui.vip.card.c1

import com.valvolin.common.model.ContentMeterDataModel

/**
 * 仪表卡片数据类
 */
class MeterCardData(
    @JvmField
    var vipUserInfo : ContentMeterDataModel? = null
) {
    /**
     * 获取内容仪表数据
     * @return 内容仪表数据
     */
    fun getContentMeter() : ContentMeterDataModel? {
        return vipUserInfo
    }
}
