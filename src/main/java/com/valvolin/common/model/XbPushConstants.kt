/*
 * Groups push-related string constants; isInAppShow compares the model's type field against
 * MESSAGE_CUSTOM_TYPE.
 */
package com.valvolin.common.model

object XbPushConstants {
    const val EXTRA_PUSH_EXTRA_STRING: String = "JMessageExtra"
    const val EXTRA_PUSH_NOTIFICATION_TYPE: String = "notification"
    const val PUSH_LOG_TAG: String = "XB_PUSH_LOG_"
    const val MESSAGE_NOTIFY_TYPE: String = "notifyMessage"
    const val MESSAGE_CUSTOM_TYPE: String = "customMessage"
}
