/*
 * Gathers a shared string constant and integer status codes in one object, so callers compare
 * results against names rather than literals.
 */
package com.valvolin.xblive

object XbLiveConstants {

    const val CHAR_WHITE_SPACE: String = ""

    const val STATUS_OK: Int = 3001

    const val STATUS_SERVER_ERROR: Int = 3002

    const val STATUS_IM_ERROR: Int = 3003

    const val STATUS_IMROOM_QUIT_SUCC: Int = 4001

    const val STATUS_IMROOM_QUIT_FAIL: Int = 4002

    const val STATUS_ROOM_NOT_EXIST: Int = 10010

    const val STATUS_IS_ALREADY_MEMBER: Int = 10013

}
