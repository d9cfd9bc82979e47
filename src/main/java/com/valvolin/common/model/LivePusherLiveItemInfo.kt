/*
 * Describes one live session entry in the broadcaster's lists. It repeats part of
 * LivePusherDetailInfo's fields and adds a stream state.
 */
package com.valvolin.common.model

import com.alibaba.fastjson.annotation.JSONField

class LivePusherLiveItemInfo(
    var appId: Long = 0,
    var roomId: String? = null,
    var liveSn: String? = null,
    var liveTitle: String? = null,
    /**liveRoomId: 直播间ID*/
    var liveRoomId: String? = null,
    /**liveStarType: 直播场次类型*/
    var liveStarType: Int = 1,
    /**introduction: 课程简介*/
    var introduction: String? = null,
    var liveSummary: String? = null,
    var defaultCoverUrl: String? = null,
    var planStartTips: String? = null,
    var planStartTime: Long = 0,
    /**直播流状态*/
    var liveStreamState: LiveStreamState? = null
) {
    /**直播房间 room ID int 转换*/
    @JSONField(serialize = false)
    fun liveRoomIdInt():Int{
        var liveRoomIdInt = 0
        try {
            // This uses the same conversion as the detail model: a null, non-numeric or
            // overflowing id becomes 0 instead of throwing.
            liveRoomIdInt = liveRoomId?.toInt()?:0
        }catch (e:Exception){}
        return liveRoomIdInt
    }

    /**
     * serialize = false keeps fastjson from emitting this check as a JSON property.
     */
    @JSONField(serialize = false)
    fun isLiveStreamStateActive():Boolean{
        return false
    }
}
