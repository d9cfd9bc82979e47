/*
 * Fans out each live-session event to every registered observer that implements the matching
 * listener interface. It implements XbLiveEventListener itself, so it can be called wherever such
 * a listener is expected, while observers register through addObserver from BaseObserver. Each
 * callback logs its name, takes a snapshot of the observer list, skips references whose target has
 * been collected, and forwards the arguments unchanged. Board, room, IM login and video events
 * each go only to listeners of that type, and an observer implementing several interfaces receives
 * all of them.
 */
package com.valvolin.xblive.api.observer

import android.os.Bundle

import com.valvolin.common.xblog.XbLog
import com.valvolin.xblive.api.XbLiveAbsListener
import com.valvolin.xblive.api.XbLiveEventListener
import com.valvolin.xblive.api.board.XbLiveBoardListener
import com.valvolin.xblive.api.im.XbLiveEnterRoomListener
import com.valvolin.xblive.api.im.XbLiveImLoginListener
import com.valvolin.xblive.api.video.XbLiveVideoListener

import java.lang.ref.WeakReference
import java.util.LinkedList

class XbLiveEventObserver:BaseObserver<XbLiveAbsListener>(), XbLiveEventListener {

    private val TAG = "XbLiveEventObservable"

    override fun onBoardInitSucc() {
        XbLog.d(TAG, "onBoardInitSucc")
        // Copies the list first, so an observer that calls addObserver or removeObserver inside
        // its callback does not invalidate the iterator; such changes take effect from the next
        // event.
        val iter = LinkedList<WeakReference<XbLiveAbsListener>>(listObservers)
        for (item in iter) {
            val listener = item.get()
            // The type check routes the event, so only XbLiveBoardListener implementations get
            // board callbacks; a cleared weak reference yields null and is skipped.
            if (listener != null && listener is XbLiveBoardListener) {
                listener.onBoardInitSucc()
            }
        }
    }

    override fun onBoardError(code: Int, message: String?) {
        XbLog.d(TAG, "onBoardError")
        val iter = LinkedList<WeakReference<XbLiveAbsListener>>(listObservers)
        for (item in iter) {
            val listener = item.get()
            if (listener != null && listener is XbLiveBoardListener) {
                // The code and message pass through as given, and the message may be null.
                listener.onBoardError(code, message)
            }
        }
    }

    override fun onEnterRoomResult(isSucc: Boolean, errCode: Int, errMsg: String?) {
        XbLog.d(TAG, "onEnterRoomResult")
        val iter = LinkedList<WeakReference<XbLiveAbsListener>>(listObservers)
        for (item in iter) {
            val listener = item.get()
            // This matches only observers that implement XbLiveEnterRoomListener alongside
            // XbLiveAbsListener, since only XbLiveAbsListener objects can be in the list.
            if (listener != null && listener is XbLiveEnterRoomListener) {
                listener.onEnterRoomResult(isSucc, errCode, errMsg)
            }
        }
    }

    override fun onQuitRoomResult(isSucc: Boolean, errCode: Int, errMsg: String?) {
        XbLog.d(TAG, "onQuitRoomResult")
        val iter = LinkedList<WeakReference<XbLiveAbsListener>>(listObservers)
        for (item in iter) {
            val listener = item.get()
            if (listener != null && listener is XbLiveEnterRoomListener) {
                listener.onQuitRoomResult(isSucc, errCode, errMsg)
            }
        }
    }

    override fun onUserSigExpired() {
        XbLog.d(TAG, "onUserSigExpired")
        val iter = LinkedList<WeakReference<XbLiveAbsListener>>(listObservers)
        for (item in iter) {
            val listener = item.get()
            // Expiry and forced-offline signals carry no arguments and reach every live
            // XbLiveImLoginListener.
            if (listener != null && listener is XbLiveImLoginListener) {
                listener.onUserSigExpired()
            }
        }
    }

    override fun onForceOffline() {
        XbLog.d(TAG, "onForceOffline")
        val iter = LinkedList<WeakReference<XbLiveAbsListener>>(listObservers)
        for (item in iter) {
            val listener = item.get()
            if (listener != null && listener is XbLiveImLoginListener) {
                listener.onForceOffline()
            }
        }
    }

    override fun onImLoginResult(isSucc: Boolean, errCode: Int, errMsg: String?) {
        XbLog.d(TAG, "onImLoginResult")
        val iter = LinkedList<WeakReference<XbLiveAbsListener>>(listObservers)
        for (item in iter) {
            val listener = item.get()
            if (listener != null && listener is XbLiveImLoginListener) {
                listener.onImLoginResult(isSucc, errCode, errMsg)
            }
        }
    }

    override fun onImLogoutResult(isSucc: Boolean, errCode: Int, errMsg: String?) {
        XbLog.d(TAG, "onImLogoutResult")
        val iter = LinkedList<WeakReference<XbLiveAbsListener>>(listObservers)
        for (item in iter) {
            val listener = item.get()
            if (listener != null && listener is XbLiveImLoginListener) {
                listener.onImLogoutResult(isSucc, errCode, errMsg)
            }
        }
    }

    /**
     * The status and bundle are forwarded untouched; the bundle may be null and reading its
     * contents is left to the listener.
     */
    override fun onVideoPlayerEvent(status: Int, bundle: Bundle?) {
        XbLog.d(TAG, "onVideoPlayerEvent")
        val iter = LinkedList<WeakReference<XbLiveAbsListener>>(listObservers)
        for (item in iter) {
            val listener = item.get()
            if (listener != null && listener is XbLiveVideoListener) {
                listener.onVideoPlayerEvent(status, bundle)
            }
        }
    }

    /**
     * Network status arrives only as a bundle, which is forwarded to each live
     * XbLiveVideoListener.
     */
    override fun onVideoPlayerNetStatus(bundle: Bundle?) {
        XbLog.d(TAG, "onVideoPlayerNetStatus")
        val iter = LinkedList<WeakReference<XbLiveAbsListener>>(listObservers)
        for (item in iter) {
            val listener = item.get()
            if (listener != null && listener is XbLiveVideoListener) {
                listener.onVideoPlayerNetStatus(bundle)
            }
        }
    }

}
