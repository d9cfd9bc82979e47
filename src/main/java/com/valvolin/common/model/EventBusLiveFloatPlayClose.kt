/*
 * Signals that floating live playback has closed, with a flag for live content, an optional live
 * serial and a status code.
 */
package com.valvolin.common.model

/**
 *  直播悬浮播放关闭
 */
class EventBusLiveFloatPlayClose() {
    /**
     * The status codes are 2, 3 and 4, with no 0 or 1, so an unset or zero type is never one of
     * them.
     */
    companion object {

        /**
         * 未完成
         */
        const val TYPE_NOT_COMPLETE = 2

        /**
         * 预约
         */
        const val TYPE_SUBSCRIBE = 3

        /**
         * 完成
         */
        const val TYPE_COMPLETE = 4
    }

    constructor(
        isLiveType: Boolean = false,
        liveSn: String? = null,
        type: Int = TYPE_NOT_COMPLETE
    ) : this() {

        // Both the field initializer and the constructor default use TYPE_NOT_COMPLETE, so an
        // event built without arguments reports status 2.
        this.isLiveType = isLiveType
        this.liveSn = liveSn
        this.type = type
    }

    /**
     * 是否是直播
     */
    var isLiveType: Boolean = false

    /**
     * 直播sn
     */
    var liveSn: String? = null

    /**
     *状态
     */
    var type: Int = TYPE_NOT_COMPLETE
}
