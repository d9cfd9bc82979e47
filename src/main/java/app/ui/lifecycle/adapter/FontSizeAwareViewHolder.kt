/*
 * Base RecyclerView holder that reacts to font size: subclasses implement onResult from
 * IntResultListener, which receives the size from the saved preference or from the shared
 * fontSizeType source. The owning adapter starts and stops the subscription.
 */
package app.ui.lifecycle.adapter

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.common.navigation.IntResultListener
import com.valvolin.common.model.FontSizeChangeViewModel
import com.valvolin.common.network.common.SpUtil

/**
 * 自动监听字体变化并刷新 UI 的 ViewHolder
 */
abstract class FontSizeAwareViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView), IntResultListener, Observer<Int> {

    /** 手动刷新字体大小 */
    fun refreshFontSize() {
        // Reads the size saved under KEY_FONT_SIZE, passing 1 as the default.
        val fontSize = SpUtil.getIntValue1("KEY_FONT_SIZE", 1)
        onResult(fontSize)
    }

    /** 字体大小变化时的回调 */
    override fun onChanged(value: Int?) {
        // Null values are ignored, so onResult gets only real sizes.
        value?.let { onResult(it) }
    }

    /** 在 lifecycleOwner 的生命周期内订阅字体大小变化 */
    fun observeFontSize(postInfoCardLifecycleOwner: LifecycleOwner) {
        FontSizeChangeViewModel.fontSizeType.observe(postInfoCardLifecycleOwner, this)
    }

    /** 取消订阅 */
    fun stopObservingFontSize() {
        FontSizeChangeViewModel.fontSizeType.removeObserver(this)
    }
}
