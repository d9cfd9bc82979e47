/*
 * Callbacks for audio player stage, position (default 0), speed and resource bind, complete and
 * clear events.
 */
package com.valvolin.common.base

interface IXbAudioPlayerCallback {
    fun onPlayerStageChange(stage: String?)

    fun onPlayerProgressChange(position: Long = 0)

    fun onPlayerCompleteResource()

    fun onPlayerClearResource()

    fun onPlayerSpeedChange()

    fun onPlayerBindResource()
}
