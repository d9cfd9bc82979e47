/*
 * Shows a TitleCard's text in a title row and sizes that row's text views from a font-size value.
 * onBindViewHolder first calls the lifecycle adapter base's bindItem and then fills the title. The
 * holder applies sizes in its onResult override.
 */
package app.ui.base.page.course.card.listener.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.ui.lifecycle.adapter.FontSizeAwareViewHolder
import app.ui.lifecycle.adapter.LifecycleRecyclerAdapter
import com.valvolin.common.ktex.setXbTextSize
import com.valvolin.fq.R

/**
 * Binder for [TitleCard]
 */
class TitleCardBinder : LifecycleRecyclerAdapter<TitleCard, TitleCardBinder.TitleViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, root: ViewGroup): TitleViewHolder {
        return TitleViewHolder(inflater.inflate(R.layout.course_listener_item_title, root, false)
        )
    }

    override fun onBindViewHolder(holder: TitleViewHolder, card: TitleCard) {
        super.bindItem(holder, card)
        holder.bindTitle(card)
    }
    class TitleViewHolder(view: View) : FontSizeAwareViewHolder(view) {
        fun bindTitle(card: TitleCard) {
            // Font sizing is requested on each bind, before the title text is written.
            refreshFontSize()
            // A null title is shown as an empty string, so a recycled row never keeps the previous
            // card's title.
            itemView.findViewById<AppCompatTextView>(R.id.tv_title).text = card.title ?:""
        }

        override fun onResult(fontSize: Int) {
            // Safe calls skip views missing from the layout. The title's base size is 24 and the
            // name and time views use 12, each passed with the fontSize value.
            itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.apply {
                this.setXbTextSize(24f,fontSize)
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_name_out)?.apply {
                this.setXbTextSize(12f,fontSize)
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_time_out)?.apply {
                this.setXbTextSize(12f,fontSize)
            }
        }
    }
}
