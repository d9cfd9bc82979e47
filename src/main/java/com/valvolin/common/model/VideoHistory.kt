package com.valvolin.common.model

/**
 * 用户播放信息
 */
data class VideoHistory(
    var l: String? = null,//视频地址
    var lt: String? = null,//视频标题
    var c: String? = null,//视频封面
    var v: String? = null,//视频vid
    var cp: String? = null,//视频第一帧图片
    var h: Long = 0,//视频点击当前播放时间
    var t: Long = 0//视频最后一次更新时间
)
