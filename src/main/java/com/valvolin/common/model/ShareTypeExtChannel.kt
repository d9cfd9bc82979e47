/*
 * Holds the string key "vip" for a custom extra share channel.
 */
package com.valvolin.common.model

object ShareTypeExtChannel {
    /**
     * 自定义扩展渠道：VIP
     */
    const val CHANNEL_VIP = "vip"
}
