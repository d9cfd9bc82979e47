/*
 * Supplies a shared RecycledViewPool for video rows, or null.
 */
package app.post.callback

import androidx.recyclerview.widget.RecyclerView

/**
 * 提供共享视频控件的缓存池, 复用视频控件
 */
interface RecyclerPoolProvider {
    fun getRecyclerViewPool(): RecyclerView.RecycledViewPool?
}
