/*
 * Kinds of retry that the controller view hands to its listener.
 */
package com.valvolin.fq.pageui.vod.mediacontoller

enum class RetryAction {
    ERROR_VIDEO_INFO,

    ERROR_VIDEO_PLAY_NET_BREAK,

    ERROR_VIDEO_PLAYING_COMPLETE
}
