/*
 * A base RecyclerView adapter for video rows that releases each holder's player whenever its view
 * detaches from the window, after the superclass handling runs.
 */
package app.post.callback

import app.ui.lifecycle.adapter.LifecycleRecyclerAdapter
import com.valvolin.fq.pageui.abstracts.AbsVideoViewHolder

/**
 * 视频页面统一adapter
 */
abstract class AbsVideoAdapter<T, VH : AbsVideoViewHolder> : LifecycleRecyclerAdapter<T, VH>() {

    /**
     * 视频切换，需要执行onDestroy同样的资源释放逻辑
     */
    override fun onViewDetachedFromWindow(holder: VH) {
        super.onViewDetachedFromWindow(holder)
        holder.releasePlayer()
    }


}
