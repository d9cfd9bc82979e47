/*
 * Groups the broadcaster's live sessions into ongoing and not-yet-started lists, alongside the
 * full detail of the currently selected session.
 */
package com.valvolin.common.model

/**
 * description : 主播端直播间列表数据基础模型
 */
class LivePusherModel(
    /**正在直播*/
    var livingLiveList: List<LivePusherLiveItemInfo>? = null,
    /**未开始直播*/
    var unStartLiveList: List<LivePusherLiveItemInfo>? = null,
    /**当前选中的直播间*/
    var selectLiveDetailInfo: LivePusherDetailInfo? = null
) {
    fun isDataSuccess(): Boolean {
        return true
    }
}
