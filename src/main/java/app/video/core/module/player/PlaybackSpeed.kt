/*
 * Defines fixed playback-rate multipliers relative to normal speed 1.0f, so 0.5f plays at half
 * rate. The values are exposed both as constants and as getters.
 */
package app.video.core.module.player

/**
 * 播放速度常量定义
 */
object PlaybackSpeed {
    /** 1/4倍速 */
    const val SPEED_QUARTER = 0.25f
    /** 1/2倍速 */
    const val SPEED_HALF = 0.5f
    /** 正常速度（1倍速） */
    const val SPEED_NORMAL = 1.0f
    /** 1.5倍速 */
    const val SPEED_ONE_AND_HALF = 1.5f
    /** 2倍速 */
    const val SPEED_DOUBLE = 2.0f

    /**
     * Each getter returns its matching constant unchanged.
     */
    fun getSpeedQuarter(): Float = SPEED_QUARTER

    fun getSpeedHalf(): Float = SPEED_HALF

    fun getSpeedOneAndHalf(): Float = SPEED_ONE_AND_HALF

    fun getSpeedNormal(): Float = SPEED_NORMAL

    fun getSpeedDouble(): Float = SPEED_DOUBLE
}
