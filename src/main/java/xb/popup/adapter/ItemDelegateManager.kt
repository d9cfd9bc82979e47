/*
 * Keeps item delegates keyed by view type and sends each item to the newest delegate that claims
 * it, both when picking a view type and when binding. The key returned by getItemViewType is later
 * turned back into a delegate by getDelegate, so both must use the same keys.
 */
package xb.popup.adapter

import android.util.SparseArray

class ItemDelegateManager<T> {
  var delegates: SparseArray<ItemDelegate<T>> = SparseArray<ItemDelegate<T>>()

  fun addDelegate(delegate: ItemDelegate<T>): ItemDelegateManager<T> {
    // View types follow insertion order: the first delegate gets 0, the second 1, and so on.
    val viewType = delegates.size()
    delegates.put(viewType, delegate)
    return this
  }

  fun getItemViewType(item: T, position: Int): Int {
    // 从最后添加的代理开始匹配
    for (i in delegates.size() - 1 downTo 0) {
      val delegate = delegates.valueAt(i)
      if (delegate.isForViewType(item, position)) {
        return delegates.keyAt(i)
      }
    }
    // Reached when no delegate claims the item, including when none were added.
    throw IllegalArgumentException("No ItemDelegate added that matches position=" + position + " in data source")
  }

  /**
   * Binds with the newest matching delegate, as in getItemViewType. Null or empty payloads mean a full
   * bind, and if nothing matches, nothing is bound.
   */
  fun convertItem(holder: ViewHolder, item: T, position: Int, payloads: List<Any>?) {
    val delegatesCount = delegates.size()
    for (i in delegatesCount - 1 downTo 0) {
      val delegate = delegates.valueAt(i)
      if (delegate.isForViewType(item, position)) {
        if (payloads.isNullOrEmpty()) {
          delegate.convert(holder, item, position)
        } else {
          delegate.convertWithPayloads(holder, item, position, payloads)
        }
        return
      }
    }
  }

  fun getDelegate(viewType: Int): ItemDelegate<T> {
    // The !! throws when viewType was never handed out by addDelegate.
    return delegates[viewType]!!
  }

  fun getDelegateCount(): Int {
    return delegates.size()
  }
}
