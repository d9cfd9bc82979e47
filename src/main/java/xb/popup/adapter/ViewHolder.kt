/*
 * RecyclerView holder that caches child views by id, so repeated lookups while binding skip
 * findViewById. create inflates a layout into a new holder, and createFromView wraps an existing
 * view.
 */
package xb.popup.adapter

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView

class ViewHolder constructor(@param:NonNull val convertView: View) : RecyclerView.ViewHolder(convertView) {
  private val viewCache: SparseArray<View> = SparseArray<View>()

  fun <T : View> getView(@IdRes id: Int): T {
    var view = viewCache[id]
    if (view == null) {
      view = convertView.findViewById<View>(id)
      viewCache.put(id, view)
    }
    return view as T
  }

  fun <T : View> findView(@IdRes id: Int): T? {
    var view = viewCache[id]
    if (view == null) {
      view = convertView.findViewById<View>(id)
      viewCache.put(id, view)
    }
    // Returns null when this item has no view with that id.
    return view as? T
  }

  fun setText(@IdRes id: Int, str: CharSequence): ViewHolder {
    // The nullable TextView target fixes getView's type parameter, and a null result leaves
    // nothing changed.
    val view: TextView? = getView(id)
    view?.text = str
    return this
  }

  companion object Factory {
    fun create(context: Context, parent: ViewGroup, @LayoutRes layoutId: Int): ViewHolder {
      // Passing false for attachToRoot means the parent only supplies layout params, and
      // RecyclerView attaches the view itself.
      val itemView = LayoutInflater.from(context).inflate(layoutId, parent, false)
      return ViewHolder(itemView)
    }

    fun createFromView(itemView: View): ViewHolder {
      return ViewHolder(itemView)
    }
  }
}
