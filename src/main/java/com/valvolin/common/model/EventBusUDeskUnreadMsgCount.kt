/*
 * Carries an unread message count, which is -1 unless a value is passed to the constructor or
 * assigned later.
 */
package com.valvolin.common.model

/**
 * UDesk未读消息数
 */
class EventBusUDeskUnreadMsgCount() {

    /**
     * 未读消息数
     */
    var unreadCount: Int = -1

    constructor(unreadCount: Int = -1) : this() {
        this.unreadCount = unreadCount
    }
}
