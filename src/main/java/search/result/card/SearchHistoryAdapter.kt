/*
 * MultiType binder that shows a SearchHistoryCard's words as tags in a NoSelectTagFlowLayout. Each
 * ViewHolder creates its SearchTagAdapter on the first bind and reuses it afterwards. On later
 * binds it passes the card's isChanged flag to updateTags and then clears the flag, so each change
 * is applied once. Tapping a tag reports the position, the tag at that position and source type 2
 * to the listener.
 */
package search.result.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import i.v.c.d.u0.listener.SearchWordListener
import app.search.tag.SearchTagAdapter
import com.valvolin.common.model.SearchWord
import com.valvolin.common.view.tag.NoSelectTagFlowLayout
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class SearchHistoryAdapter(var clickListener: SearchWordListener?) :
    ItemViewBinder<SearchHistoryCard, SearchHistoryAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, searchWordCard: SearchHistoryCard) {
        holder.bind(searchWordCard, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(2131559158, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Stays null until the first bind with a non-null list, then lives as long as the holder.
         */
        var tagAdapter: SearchTagAdapter? = null
        fun bind(card: SearchHistoryCard, listener: SearchWordListener?) {
            val list = card.wordList
            // A null word list leaves a recycled row showing its earlier tags and click listener.
            if (list != null) {
                if (tagAdapter == null) {
                    tagAdapter = SearchTagAdapter(list)
                    itemView.findViewById<NoSelectTagFlowLayout>(R.id.tag_container)?.adapter =
                        tagAdapter
                } else {
                    tagAdapter?.updateTags(list, card.isChanged)
                    if (card.isChanged) {
                        card.isChanged = false
                    }
                }
                itemView.findViewById<NoSelectTagFlowLayout>(R.id.tag_container)
                    ?.setOnTagClickListener { _, position, _ ->
                        listener?.onSearchWordClick(
                            position,
                            tagAdapter?.getTagAt(position),
                            2 // 来源类型：搜索历史
                        )
                        true
                    }
            }
        }

        /**
         * Always forces a refresh. It does nothing before the first bind has created the adapter.
         */
        fun updateWords(list:List<SearchWord>?) {
           if(list!=null) {
               tagAdapter?.updateTags(list,true)
           }
        }
    }

}
