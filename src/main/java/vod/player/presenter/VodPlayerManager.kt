/*
 * Owns one detail presenter and one player helper and acts as the listener for both, fanning each
 * callback out to every registered subscriber. Player events go to the PlayerStateListener list
 * and detail events go to the VodInfoListener list. Each fan-out is posted through the handler
 * rather than called directly from the reporting code. List access is synchronized on the manager,
 * and each delivery iterates a snapshot copy, so a listener may add or remove itself during a
 * callback. Instances come only from create, and after release no further events are delivered.
 */
package vod.player.presenter

import com.valvolin.common.model.VodVideoInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.utils.WeakHandler2
import vod.player.control.PlayerStateListener
import vod.player.control.VodInfoListener

class VodPlayerManager private constructor() : PlayerStateListener, VodInfoListener {
    /**
     * Both are given this manager as their listener, so their callbacks arrive at the overrides
     * below. The private setters keep outside code from replacing them.
     */
    var detailPresenter: VodDetailPresenter? = VodDetailPresenter(this)
        private set
    var playerHelper: VodPlayerHelper? = VodPlayerHelper(this)
        private set

    /**
     * Created lazily on the first add and set back to null by release; null and empty are both
     * treated as having no subscribers.
     */
    private var playerListeners: MutableList<PlayerStateListener>? = null
    private var detailListeners: MutableList<VodInfoListener>? = null

    private var handler: WeakHandler2?

    var videoInfo: VodVideoInfo? = null

    init {
        handler = WeakHandler2()
    }

    @Synchronized
    fun addPlayerListener(listener: PlayerStateListener) {
        if (playerListeners == null) {
            playerListeners = ArrayList<PlayerStateListener>()
        }
        playerListeners?.add(listener)
    }

    @Synchronized
    fun addDetailListener(listener: VodInfoListener) {
        if (detailListeners == null) {
            detailListeners = ArrayList<VodInfoListener>()
        }
        detailListeners?.add(listener)
    }

    fun release() {
        // Pending posted deliveries are dropped first so no queued callback runs after teardown.
        // Setting handler to null turns later post calls into no-ops.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        detailPresenter?.detachView()
        playerHelper?.release()
        detailListeners?.clear()
        detailListeners = null
        playerListeners?.clear()
        playerListeners = null
        videoInfo = null
    }

    override fun onFunctionFullScreenClick() {
        // This emptiness check is only an early exit. The list is read again under the lock inside
        // the runnable, so a listener added after posting is still called and one removed before
        // it runs is skipped.
        if (!detailListeners.isNullOrEmpty()) {
            handler?.post(Runnable {
                synchronized(this@VodPlayerManager) { detailListeners?.toList() }?.forEach { item ->
                    item.onFunctionFullScreenClick()
                }
            })
        }
    }

    override fun onGetVodDetailInfoResult(isSucc: Boolean, vodDetailInfo: VodVideoInfo?, statusError: StatusError?) {
        if (!detailListeners.isNullOrEmpty()) {
            handler?.post(Runnable {
                synchronized(this@VodPlayerManager) { detailListeners?.toList() }?.forEach { item ->
                    item.onGetVodDetailInfoResult(isSucc, vodDetailInfo, statusError)
                }
            })
        }
    }

    override fun onPlayerStateChanged(state: Int) {
        if (!playerListeners.isNullOrEmpty()) {
            handler?.post(Runnable {
                synchronized(this@VodPlayerManager) { playerListeners?.toList() }?.forEach { item ->
                    item.onPlayerStateChanged(state)
                }
            })
        }
    }

    override fun onVideoBufferingUpdate(percent: Int) {
        if (!playerListeners.isNullOrEmpty()) {
            handler?.post(Runnable {
                synchronized(this@VodPlayerManager) { playerListeners?.toList() }?.forEach { item ->
                    item.onVideoBufferingUpdate(percent)
                }
            })
        }
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
        if (!playerListeners.isNullOrEmpty()) {
            handler?.post(Runnable {
                synchronized(this@VodPlayerManager) { playerListeners?.toList() }?.forEach { item ->
                    item.onVideoSizeChanged(width, height)
                }
            })
        }
    }

    @Synchronized
    fun removePlayerListener(listener: PlayerStateListener?) {
        if (listener == null) {
            return
        }
        // remove drops only the first equal entry, so a listener that was added twice needs two
        // removals.
        if (!playerListeners.isNullOrEmpty()) {
            playerListeners?.remove(listener)
        }

    }

    @Synchronized
    fun removeDetailListener(listener: VodInfoListener?) {
        if (listener == null) {
            return
        }
        if (!detailListeners.isNullOrEmpty()) {
            detailListeners?.remove(listener)
        }

    }

    override fun syncVodActionToMediaView(action: Int) {
        if (!detailListeners.isNullOrEmpty()) {
            handler?.post(Runnable {
                synchronized(this@VodPlayerManager) { detailListeners?.toList() }?.forEach { item ->
                    item.syncVodActionToMediaView(action)
                }
            })
        }
    }

    companion object {
        /**
         * VODPlayer初始化的入口
         * @param mVideoInfo 视频播放信息
         * @return VodPlayerManager
         */
        fun create(mVideoInfo: VodVideoInfo?): VodPlayerManager {
            val manager = VodPlayerManager()
            manager.videoInfo = mVideoInfo
            return manager
        }
    }
}
