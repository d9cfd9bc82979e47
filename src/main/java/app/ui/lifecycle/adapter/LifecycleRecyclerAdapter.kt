/*
 * Multitype binder that acts as the LifecycleOwner its holders use to observe font size. One
 * registry is shared by all holders. It starts CREATED, moves to RESUMED when any holder attaches
 * and to STARTED when any holder detaches. Each holder subscribes on attach and unsubscribes on
 * detach.
 */
package app.ui.lifecycle.adapter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.drakeet.multitype.ItemViewBinder

/**
 * 自动管理 ViewHolder 生命周期的通用 Adapter
 */
abstract class LifecycleRecyclerAdapter<T, VH : FontSizeAwareViewHolder> : ItemViewBinder<T, VH>(), LifecycleOwner {

    private val lifecycleRegistry = LifecycleRegistry(this)

    init {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    /** 子类可按需重写，绑定条目数据 */
    open fun bindItem(holder: VH, item: T) {}

    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
        // Using the adapter as owner ties the subscription to the shared lifecycle; the removal on
        // detach ends it per holder.
        holder.observeFontSize(this)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onViewDetachedFromWindow(holder: VH) {
        super.onViewDetachedFromWindow(holder)
        holder.stopObservingFontSize()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    override fun getLifecycle(): Lifecycle = lifecycleRegistry
}
