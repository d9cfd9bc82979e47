/*
 * Reports the current live replay position in seconds; the value is -1 when the caller passes
 * none.
 */
package com.valvolin.common.model

/**
 * 直播回放播放进度发生改变
 */
class EventBusLivePlayBackProgressChange() {

    constructor(
        currentDurationSecond: Long = -1
    ) : this() {
        this.currentDurationSecond = currentDurationSecond
    }

    var currentDurationSecond: Long = -1
}
