/*
 * Pairs one clip's StockDetailLiveClipInfo with a LiveListItemDataModel entry; either may be null.
 */
package com.valvolin.common.model

class StockDetailLiveClipModel(
    /**
     * 房间下精彩直播片段详情
     */
    var clipInfoDetail: StockDetailLiveClipInfo? = null,

    /**
     * 主播信息
     */
    var liveStreamStarInfo: LiveListItemDataModel? = null,

    )
