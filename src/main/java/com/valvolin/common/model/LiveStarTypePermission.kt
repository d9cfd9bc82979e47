package com.valvolin.common.model

/**
 * description : 直播场次类型权限
 */
class LiveStarTypePermission(
    liveStarType: Int = 0,
    courseProducts: List<CourseIntroductionModel>? = null
)
