/*
 * MultiType binder that shows a SearchHotCard's words as ranked tags in a NoSelectTagFlowLayout.
 * The ViewHolder creates its RankedTagAdapter on the first bind and reuses it afterwards. It
 * passes the card's isChanged flag to updateTags and then resets the flag, so each change is
 * applied once. Tapping a tag reports its position, the tag at that position and source type 1 to
 * the listener.
 */
package search.result.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import i.v.c.d.u0.listener.SearchWordListener
import app.search.tag.RankedTagAdapter
import com.valvolin.common.view.tag.NoSelectTagFlowLayout
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class SearchHotAdapter(var clickListener: SearchWordListener?) : ItemViewBinder<SearchHotCard, SearchHotAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, searchWordCard: SearchHotCard) {
        holder.bind(searchWordCard, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(2131559160, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tagAdapter: RankedTagAdapter? = null
        fun bind(card: SearchHotCard, listener: SearchWordListener?) {
            val list = card.wordList
            if (list != null) {
                if (tagAdapter == null) {
                    tagAdapter = RankedTagAdapter(list)
                    itemView.findViewById<NoSelectTagFlowLayout>(R.id.tag_container)?.adapter = tagAdapter
                } else {
                    tagAdapter?.updateTags(list, card.isChanged)
                    if (card.isChanged) {
                        card.isChanged = false
                    }
                }
                // Set again on every bind so the lambda uses this bind's listener. It looks up
                // tagAdapter at the moment of the click.
                itemView.findViewById<NoSelectTagFlowLayout>(R.id.tag_container)?.
                    setOnTagClickListener { _, position, _ ->
                    // 来源类型：热词
                    listener?.onSearchWordClick(position, tagAdapter?.getTagAt(position), 1)
                    true
                }
            }
        }
    }


}
