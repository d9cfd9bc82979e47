/*
 * Holds the broadcaster's selected live session as a fastjson-mapped model, with helpers that
 * derive values from its fields. The push URL helper and the validity check both depend on the
 * same pair of path and query fields.
 */
package com.valvolin.common.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * description :主播端直播数据模型
 */
class LivePusherDetailInfo(
    var appId: Long = 0,
    var roomId: String? = null,
    var liveSn: String? = null,
    var liveTitle: String? = null,
    /**liveRoomId: 直播间ID*/
    var liveRoomId: String? = null,

    var liveStarType: Int = 1,

    var introduction: String? = null,
    var liveSummary: String? = null,
    /**用户信息*/
    var userInfo: XbUser? = null,
    /**计划开始时间:13位毫秒级时间戳*/
    var planStartTime: Long? = 0,
    /**显示的直播时间: 例:明日 11:00 开播*/
    var planStartTimeText: String? = null,
    /** 直播关联商品数量*/
    var liveStreamGoodsCount: Int = 0,
    /**当前主播账号的用户组ID*/
    var userGroupId: String? = null,
    /**当前主播账号的用户组名称*/
    var userGroupName: String? = null,
    var defaultCoverUrl: String? = null,
    /**主推流地址*/
    var mainStreamPushPath:String? = null,
    var mainStreamPushQuery:String? = null,

    /**直播流权限*/
    var liveStreamPermission:LiveStreamPermission? = null
) {
    /**推流地址*/
    @JSONField(serialize = false)
    fun assembleStreamPushUrl():String? {
        // If either part is missing or blank, this returns null instead of a partial URL. isValid
        // runs the same test, so isValid() is true exactly when this returns a URL.
        if(mainStreamPushPath.isNullOrBlank() || mainStreamPushQuery.isNullOrBlank()){
            return null
        }
        // The path and query are joined directly, with nothing added between them.
        return "${mainStreamPushPath}${mainStreamPushQuery}"
    }

    /**
     * serialize = false keeps fastjson from writing these helpers out as JSON properties.
     */
    @JSONField(serialize = false)
    fun isValid():Boolean{
        return !(mainStreamPushPath.isNullOrBlank() || mainStreamPushQuery.isNullOrBlank())
    }

    /**直播房间 room ID int 转换*/
    @JSONField(serialize = false)
    fun liveRoomIdInt():Int{
        var liveRoomIdInt = 0
        try {
            // A null id gives 0. A non-numeric or Int-overflowing string makes toInt throw, and
            // that also yields 0. For example, "42" gives 42 but "3000000000" gives 0.
            liveRoomIdInt = liveRoomId?.toInt()?:0
        }catch (e:Exception){}
        return liveRoomIdInt
    }



}
