package com.valvolin.common.model

/**
 * description : 聚合直播间列表
 */
class LivePusherLiveListDataModel(
    var items: List<LivePusherLiveItemInfo>? = null
)
