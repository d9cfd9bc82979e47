/*
 * Pairs each push channel with its numeric code and a label.
 */
package com.valvolin.common.model

enum class AppPushChannel(val value: Int, val s: String) {
    NOTIFICATION(1, "通知"),
    INBOX(2, "站内信");
}
