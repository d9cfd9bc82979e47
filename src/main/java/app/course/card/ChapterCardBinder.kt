/*
 * Shows ChapterCard items as rows in a multitype RecyclerView list: onCreateViewHolder inflates
 * the row view, and onBindViewHolder hands each card to ChapterViewHolder, which writes the
 * chapter title in bold.
 */
package app.course.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder as CardViewBinder
import com.valvolin.fq.R
import app.util.ViewLayoutUtil

class ChapterCardBinder: CardViewBinder<ChapterCard, ChapterCardBinder.ChapterViewHolder>() {

    override fun onBindViewHolder(holder: ChapterViewHolder, card: ChapterCard) {
        holder.bind(card)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ChapterViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val convertView = inflater.inflate(2131559217, parent, false)
        return ChapterViewHolder(convertView)
    }

    class ChapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(card: ChapterCard) {
            ViewLayoutUtil.setBoldText(itemView.findViewById<AppCompatTextView>(R.id.tv_chapter_title))
            // A null chapter or title sets null text, which a TextView shows as empty, so a
            // recycled row does not keep an earlier title.
            itemView.findViewById<AppCompatTextView>(R.id.tv_chapter_title)?.text = card.chapterInfo?.title
        }
    }
}
