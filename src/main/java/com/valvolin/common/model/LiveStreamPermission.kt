package com.valvolin.common.model

/**
 * @Package : com.valvolin.common.model
 * @About : <直播间权限管理相关>
 */
class LiveStreamPermission(
    /**
     * 明星类型可见性
     */
    var liveStarTypePermission: LiveStarTypePermission? = null,
    /**
     * 客单用户组可见性
     */
    var userGroupPermission: UserGroupPermission? = null,
    /**
     * 管理员要求的文案
     */
    var permissionText: String? = null
)
