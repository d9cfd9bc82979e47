/*
 * Groups playback speed multipliers as float constants, which the speed bottom sheet compares
 * against the player's current speed.
 */
package com.valvolin.common.player

object XbPlayerConstants {

    /**
     * Each value multiplies normal speed, so 1f leaves playback unchanged.
     */
    object PlaySpeed {
        /**
         * 当前播放速度，0.7x
         */
        const val SPEED_07x = .7f

        /**
         * 当前播放速度，1.0x
         */
        const val SPEED_1x = 1f

        /**
         * 当前播放速度，1.5x
         */
        const val SPEED_15x = 1.5f

        /**
         * 当前播放速度，2x
         */
        const val SPEED_2x = 2f

        /**
         * 当前播放速度，2.5x
         */
        const val SPEED_25x = 2.5f

        /**
         * 当前播放速度，0.25x
         */
        const val SPEED_025x = .25f
    }

}
