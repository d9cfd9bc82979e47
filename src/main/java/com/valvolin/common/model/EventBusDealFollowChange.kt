/*
 * Carries a follow status code for a trade page, which is -1 when none is given.
 */
package com.valvolin.common.model

/**
 * 交易页关注状态改变
 */
class EventBusDealFollowChange() {

    constructor(
        followStatus: Int = -1
    ) : this() {
        this.followStatus = followStatus
    }

    var followStatus: Int = -1
}
