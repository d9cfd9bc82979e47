/*
 * Collects shared user constants: permission strings, certification types, integer statuses for
 * VIP and AI VIP, and the Chinese labels used when VIP status is reported to statistics.
 */
package com.valvolin.common.model

object XbUserConstants {
    
    const val AUTHORITY_PUBLISH_POST = "PUBLISH_POST"
    const val AUTHORITY_PUBLISH_COMMENT = "PUBLISH_COMMENT"
    const val AUTHORITY_VIEW_PROFILE = "VIEW_PROFILE"
    
    //用户认证类型
    const val CERTIFICATION_TYPE_NORMAL = "NORMAL"
    const val CERTIFICATION_TYPE_TEACHER = "TEACHER"
    const val CERTIFICATION_TYPE_CEO = "CEO"
    
    
    /**
     * vip状态(-1:未知， 0:非会员， 1:正式会员  2:过期会员)
     */
    const val XB_VIP_UNKNOWN: Int = -1
    const val XB_NOT_VIP: Int = 0
    const val XB_VIP: Int = 1
    const val XB_VIP_EXPIRE: Int = 2
    
    //VIP状态对应的统计名称
    const val VIP_STATUS_STATISTIC_NOT_VIP = "非会员"
    const val VIP_STATUS_STATISTIC_EXPIRE_VIP = "过期会员"
    /**
     * This experience-member label has no matching integer status among the VIP codes.
     */
    const val VIP_STATUS_STATISTIC_EXPERIENCE_VIP = "体验会员"
    const val VIP_STATUS_STATISTIC_VIP = "正式会员"


    /**
     * AI会员状态
     */
    const val XB_AI_VIP_UNKNOWN: Int = -1
    const val XB_AI_NOT_VIP: Int = 0
    const val XB_AI_VIP: Int = 1
    
}
