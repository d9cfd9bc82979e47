/*
 * Fans out search-key events to every registered SearchKeyListener. Each post method checks that
 * listeners exist and then queues the notification on a WeakHandler, so callbacks run later on the
 * handler's thread rather than inside the caller. destroy drops both the queued notifications and
 * the listeners.
 */
package i.v.c.d.u0.keyword

import com.valvolin.common.model.SearchKey
import com.badoo.mobile.util.WeakHandler
import i.v.c.d.u0.listener.SearchKeyListener

/**
 * Describe：关键字输入地控制器
 */

class SearchKeyDispatcher {
    private val handler = WeakHandler()
    private val listeners = arrayListOf<SearchKeyListener>()

    /**
     * Null listeners and listeners already in the list are ignored, so each listener is called
     * once per event.
     */
    fun addListener(listener: SearchKeyListener?) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: SearchKeyListener?) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    fun postKeyClear() {
        if (listeners.isNotEmpty()) {
            handler.post {
                notifyKeyClear()
            }
        }
    }

    private fun notifyKeyClear() {
        // This iterates the live list, so a callback must not add or remove listeners.
        listeners.forEach {
            it?.onKeyClear()
        }
    }

    fun postStartQuery(key: SearchKey?) {
        if (listeners.isNotEmpty()) {
            handler.post {
                notifyStartQuery(key)
            }
        }
    }

    private fun notifyStartQuery(key: SearchKey?) {
        listeners.forEach {
            it?.onStartQuery(key)
        }
    }

    fun postSelectHotKey(key: SearchKey?) {
        if (listeners.isNotEmpty()) {
            handler.post {
                notifySelectHotKey(key)
            }
        }
    }

    private fun notifySelectHotKey(key: SearchKey?) {
        listeners.forEach {
            it?.onSelectHotKey(key)
        }
    }

    fun destroy() {
        // Queued posts are cancelled so that none fires after destroy.
        handler.removeCallbacksAndMessages(null)
        listeners.clear()
    }
}
