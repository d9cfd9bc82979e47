package com.valvolin.common.model

/**
 * description : 直播场次类型权限
 */
class LiveStarTypePermission(
    val liveStarType: Int = 0,
    val courseProducts: List<CourseIntroductionModel>? = null
)
