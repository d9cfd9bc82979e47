/*
 * Contract for one kind of list item: its layout, which items it claims, and how it binds them.
 */
package xb.popup.adapter

interface ItemDelegate<T> {

  fun getItemLayoutId() : Int

  fun isForViewType(item: T, position: Int): Boolean

  fun convert(holder: ViewHolder, item: T, position: Int)

  fun convertWithPayloads(holder: ViewHolder, item: T, position: Int, payloads: List<Any>)
}
