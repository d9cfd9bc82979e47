/*
 * Lists the string keys for each VIP page template type as compile-time constants.
 */
package com.valvolin.common.model

/**
 * @description : 模板类型
 */
class VipTemplateType {
    /**
     * Each const val is inlined wherever it is used.
     */
    companion object{
        //优护视频
        const val VIDEO = "VIDEO"
        //工具推荐
        const val TOOLS_INTRODUCTION = "TOOLS_INTRODUCTION"
        //福利介绍
        const val WELFARE_INTRODUCTION = "WELFARE_INTRODUCTION"
        //直播介绍
        const val LIVE_INTRODUCTION = "LIVE_INTRODUCTION"
        //我的优护专家团队
        const val SERVICE_TEAM = "SERVICE_TEAM"
        //优护说课
        const val COURSE = "COURSE"
    }
}
