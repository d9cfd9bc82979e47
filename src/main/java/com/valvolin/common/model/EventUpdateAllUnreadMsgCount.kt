/*
 * Holds an unread message count, which is 0 unless passed in.
 */
package com.valvolin.common.model

class EventUpdateAllUnreadMsgCount() {
    var updateUnreadMsgCount = 0

    constructor(updateUnreadMsgCount: Int) : this() {
        this.updateUnreadMsgCount = updateUnreadMsgCount
    }
}
