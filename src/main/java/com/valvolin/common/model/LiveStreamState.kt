/*
 * Holds a live room's stream state string and on-air flag; isLiveStreamStateActive is true only
 * when streamState equals STREAM_STATE_ACTIVE, and fastjson skips it when serializing.
 */
package com.valvolin.common.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * @Package : com.valvolin.common.model
 * @About : <直播间流/ 开播状态>
 *
 */
class LiveStreamState(
    /**
     *有效active | 已封禁forbid | 已失效inactive
     */
    var streamState: String? = null,
    /**
     * 0：下直播， 1：直播中
     */
    var liveState: Int = -1
) {
    /**
     * 直播状态是否有效
     */
    @get:JSONField(serialize = false)
    val isLiveStreamStateActive: Boolean
        get() = streamState == STREAM_STATE_ACTIVE

    /**
     * Raw streamState strings are compared against these constants; liveState defaults to -1,
     * which is neither 0 nor 1.
     */
    companion object {
        /**
         * 流状态有效
         */
        const val STREAM_STATE_ACTIVE = "active"

        /**
         * 已封禁
         */
        const val STREAM_STATE_FORBID = "forbid"

        /**
         * 已失效
         */
        const val STREAM_STATE_INACTIVE = "inactive"
    }
}
