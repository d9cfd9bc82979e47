/*
 * Reports a change in a post's insurance planner button. It names the post, the planner's userId
 * and the page type. When no arguments are given, the event holds postId 0, a null userId and
 * pageType 0.
 */
package com.valvolin.common.model

/**
 * 帖子内容中保险经纪人按钮的状态修改
 */

class EventBusPostInsuranceReserved() {
    /**
     * pageType is declared without a type, so Kotlin infers Int from its initializer 0.
     */
    constructor(
        postId: Long = 0,
        insurancePlannerUserId: String? = null,
        pageType: Int = 0
    ) : this() {
        this.postId = postId
        this.insurancePlannerUserId = insurancePlannerUserId
        this.pageType = pageType
    }

    /**
     * 帖子id
     */
    var postId: Long = 0

    /**
     * 保险经纪人的userId
     */
    var insurancePlannerUserId: String? = null

    /**
     * 页面类型
     */
    var pageType = 0

}
