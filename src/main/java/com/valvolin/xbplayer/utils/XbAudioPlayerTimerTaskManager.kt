package com.valvolin.xbplayer.utils

import android.os.Handler
import android.os.Looper

/**
 * Runs the player's progress task once a second on the main thread while playback goes on.
 * It starts out canceled; startToUpdateProgress starts it and stopToUpdateProgress stops it.
 */
class XbAudioPlayerTimerTaskManager {

    private val handler = Handler(Looper.getMainLooper())
    private var task: Runnable? = null
    private var canceled = true

    private val tick = object : Runnable {
        override fun run() {
            task?.run()
            if (!canceled) {
                handler.postDelayed(this, PROGRESS_UPDATE_INTERVAL)
            }
        }
    }

    fun setUpdateProgressTask(task: Runnable) {
        this.task = task
    }

    fun startToUpdateProgress() {
        handler.removeCallbacks(tick)
        canceled = false
        handler.post(tick)
    }

    fun stopToUpdateProgress() {
        canceled = true
        handler.removeCallbacks(tick)
    }

    fun isCanceled(): Boolean = canceled

    companion object {
        const val PROGRESS_UPDATE_INTERVAL = 1000L
    }
}
