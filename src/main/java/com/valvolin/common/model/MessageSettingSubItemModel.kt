/*
 * One sub-setting row with channel, message type and status, plus helpers that read and flip the
 * status; the companion constants give the status and channel codes.
 */
package com.valvolin.common.model

import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import kotlinx.parcelize.Parcelize

@Parcelize
data class MessageSettingSubItemModel (
    var pushChannel: Int? = null,
    var messageType: Int? = null,
    var name: String? = null,
    var describe: String? = null,
    var status: Int? = null
): Parcelable {
    companion object {
        //消息状态---开启
        const val STATUS_OPEN = 1
        //消息状态---关闭
        const val STATUS_CLOSE = 0
        //消息通道---App
        const val CHANNEL_APP = 1
        //消息通道---微信
        const val CHANNEL_WECHAT = 2
    }

    @JSONField(serialize = false)
    fun isSettingOpen(): Boolean {
        // Null, or any value other than 1, counts as closed.
        return status != null && status == STATUS_OPEN
    }

    @JSONField(serialize = false)
    fun revertSettingOpen() {
        // Null or any non-open value, for example 0 or 5, becomes 1; only 1 becomes 0, so two
        // calls can turn 5 into 0.
        status = if (status == null || status != STATUS_OPEN) {
            STATUS_OPEN
        } else {
            STATUS_CLOSE
        }
    }
}
