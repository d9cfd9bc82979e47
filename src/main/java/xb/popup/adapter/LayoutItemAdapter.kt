/*
 * Adapter for lists with a single row layout. It registers one delegate that claims every item and
 * forwards binding to the subclass's convert2 and convertWithPayloads2.
 */
package xb.popup.adapter

import androidx.annotation.LayoutRes
import com.valvolin.xpopup.easyadapter.MultiItemTypeAdapter

abstract class LayoutItemAdapter<T>(
  data: MutableList<out T>, @param:LayoutRes val layoutId: Int
) : MultiItemTypeAdapter<T>(data) {

  init {
    addItemViewDelegate(object : ItemDelegate<T> {
      override fun getItemLayoutId(): Int {
        return layoutId
      }

      override fun isForViewType(item: T, position: Int): Boolean {
        return true
      }

      override fun convert(holder: ViewHolder, item: T, position: Int) {
        convert2(holder, item, position)
      }

      override fun convertWithPayloads(holder: ViewHolder, item: T, position: Int, payloads: List<Any>) {
        convertWithPayloads2(holder, item, position, payloads)
      }
    })
  }

  abstract fun convert2(holder: ViewHolder, item: T, position: Int)
  /**
   * By default a payload bind does a full bind; override it to update only what the payloads name.
   */
  open fun convertWithPayloads2(holder: ViewHolder, item: T, position: Int, payloads: List<Any>) {
    convert2(holder, item, position)
  }
}
