/*
 * Names the playback states: start, close causes, network type, resume and player error.
 */
package com.valvolin.fq.pageui.vod

enum class VideoStatus {

    /**
     * 初始状态
     */
    INIT_STATUS,


    /**
     * 网络异常关闭
     */
    NET_ERROR_CLOSE,

    /**
     * 服务器关闭
     */
    SERVER_CLOSE,

    NET_MOBILE,

    NET_UNAVAILABLE,

    NET_WIFI,

    /**
     * 恢复播放
     */
    PLAYER_RESUME,

    PLAYER_ERROR
}
