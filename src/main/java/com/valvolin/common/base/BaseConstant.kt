/*
 * String constants shared by the common module.
 */
package com.valvolin.common.base

object BaseConstant {
    const val ACTION_NET_STATE_CHANGE = "ACTION_NET_STATE_CHANGE"
    const val LOG_TAG_CARDVIEWBINDER = "CardViewBinder"
    const val PACKAGE_NAME = "com.valvolin.fq"
}
