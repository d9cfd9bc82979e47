/*
 * Holds the playback-speed values and the error-view type codes, and maps a speed to its icon
 * drawable and its label. Both mappings compare the Float with exact equality, so a computed value
 * such as 1.2499999f matches no case. Callers should pass one of these constants or the same
 * literals.
 */
package com.valvolin.txsdk.xbplay

import com.valvolin.txsdk.R

object XbVideoConstants {
    /**  几倍速播放 */
    const val VIDEO_SPEED_2x = 2.0f
    /**
     * The speed bottom sheet offers these same five values, so any speed picked there gets a known
     * icon and label.
     */
    const val VIDEO_SPEED_15x = 1.5f
    const val VIDEO_SPEED_125x = 1.25f
    const val VIDEO_SPEED_1x = 1.0f
    const val VIDEO_SPEED_075x = 0.75f


    /**  视频播放控制 */
    const val VIDEO_ERROR_VIEW_TYPE_NOT_WIFI = 1
    const val VIDEO_ERROR_VIEW_TYPE_PLAY_ERROR = 2
    const val VIDEO_ERROR_VIEW_TYPE_NOT_ONLINE = 3
    const val VIDEO_ERROR_VIEW_TYPE_LIVE_FLOAT_PLAY = 4
    const val VIDEO_ERROR_VIEW_TYPE_VIP_LOCK = 5
    const val VIDEO_ERROR_VIEW_TYPE_NO_PLAY_URL = 6
    const val VIDEO_ERROR_VIEW_TYPE_NO_PERMISSION = 7

    /**  根据播放速度  获得icon */
    fun getSpeedLivePlayBackIconResId(speed: Float): Int {
        // Any speed not listed, such as 3.0f or 0.0f, falls back to the 1x icon.
        return when (speed) {
            VIDEO_SPEED_075x -> {
                return R.drawable.icon_live_func_speed_075x
            }
            VIDEO_SPEED_1x -> {
                return R.drawable.icon_live_func_speed_1x
            }
            VIDEO_SPEED_125x -> {
                return R.drawable.icon_live_func_speed_125x
            }
            VIDEO_SPEED_15x -> {
                return R.drawable.icon_live_func_speed_15x
            }
            VIDEO_SPEED_2x -> {
                return R.drawable.icon_live_func_speed_2x
            }
            else -> {
                return R.drawable.icon_live_func_speed_1x
            }
        }
    }

    /**  根据播放速度  获得显示的字符串 */
    fun getSpeedString(speed: Float): String? {
        // 1x is shown with the general label 倍速 rather than 1.0X. Unknown speeds return null, so
        // callers must handle a missing label.
        return when (speed) {
            VIDEO_SPEED_075x -> {
                return "0.75X"
            }
            VIDEO_SPEED_1x -> {
                return "倍速"
            }
            VIDEO_SPEED_125x -> {
                return "1.25X"
            }
            VIDEO_SPEED_15x -> {
                return "1.5X"
            }
            VIDEO_SPEED_2x -> {
                return "2.0X"
            }
            else -> {
                return null
            }
        }
    }
}
