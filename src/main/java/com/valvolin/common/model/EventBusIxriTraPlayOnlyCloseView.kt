package com.valvolin.common.model

/**
 *  只关闭视频播放界面
 */
class EventBusIxriTraPlayOnlyCloseView() {

    /**
     * Both arguments default, so liveSn stays null and the view type stays 0.
     */
    constructor(
        xbIxriTraViewType: Int = 0,liveSn:String?=null
    ) : this() {
        this.xbIxriTraViewType = xbIxriTraViewType
        this.liveSn = liveSn
    }

    /**
     * 关闭播放的位置
     */
    var xbIxriTraViewType: Int = 0

    /**
     * 播放关闭的视频sn
     */
    var liveSn:String?=null
}
