/*
 * Adds to the playback controls a way to attach and detach a PlayerStateListener for player state
 * callbacks.
 */
package vod.player.control

/**
 * 描述  :  提供PlayerStateListener的设置和解绑
 */
interface PlayerStateBindable: VideoPlaybackControl {

    fun bindPlayerStateChangeListener(listener: PlayerStateListener?)

    fun unbindPlayerStateChangeListener(listener: PlayerStateListener?)

}
