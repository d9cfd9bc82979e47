/*
 * Pairs each push notification kind with its numeric code and label.
 */
package com.valvolin.common.model

enum class AppPushNotificationType(val value: Int, val s: String) {
    ALERT(1, "通知栏消息"),
    IN_APP_MESSAGE(3, "应用内提醒");
}
