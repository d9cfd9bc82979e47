/*
 * Receives the three events that SearchKeyDispatcher posts, with one method per event.
 */
package i.v.c.d.u0.listener

import com.valvolin.common.model.SearchKey

/**
 * Describe：搜索关键字监听
 */

interface SearchKeyListener {
    fun onKeyClear()
    fun onSelectHotKey(key: SearchKey?)
    fun onStartQuery(key: SearchKey?)
}
