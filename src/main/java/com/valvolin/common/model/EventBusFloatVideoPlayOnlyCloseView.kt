package com.valvolin.common.model

/**
 *  只关闭视频播放界面
 */
class EventBusFloatVideoPlayOnlyCloseView() {

    /**
     * Both arguments default, so liveSn stays null and the view type stays 0.
     */
    constructor(
        xbFloatVideoViewType: Int = 0,liveSn:String?=null
    ) : this() {
        this.xbFloatVideoViewType = xbFloatVideoViewType
        this.liveSn = liveSn
    }

    /**
     * 关闭播放的位置
     */
    var xbFloatVideoViewType: Int = 0

    /**
     * 播放关闭的视频sn
     */
    var liveSn:String?=null
}
