/*
 * Parcelable, JSON-mapped setting for one push channel and message type, holding an open or closed
 * status and optional sub-settings for that message.
 */
package com.valvolin.common.model

import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import kotlinx.parcelize.Parcelize

/**
 * As a body property, the WeChat flag is also left out of equals, hashCode, toString and copy.
 */
@Parcelize
data class MessageSettingModel(
    var pushChannel: Int? = null,
    var messageType: Int? = null,
    var name: String? = null,
    var describe: String? = null,
    var status: Int? = null,
    //子项
    var subConfig: MutableList<MessageSettingSubItemModel>? = null
): Parcelable {
    //微信是否订阅标签，不写入 Parcel
    @JSONField(serialize = false)
    var isWechatSubscribed: Boolean = false
}
