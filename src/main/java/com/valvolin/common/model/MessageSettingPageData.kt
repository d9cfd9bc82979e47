/*
 * Holds the WeChat subscription model and the message setting data for one settings page.
 */
package com.valvolin.common.model

import com.alibaba.fastjson.annotation.JSONField

class MessageSettingPageData(
    //微信订阅模型
    var wechatSubscribeModel: WechatSubscribeModel? = null,
    //消息设置数据
    var messageSettingData: MessageSettingDataModel? = null
) {
    /**
     * Success only requires an app section in the settings data; serialize=false keeps fastjson
     * from writing this as a property.
     */
    @JSONField(serialize = false)
    fun isDataSuccess(): Boolean {
        return messageSettingData?.app != null
    }
}
