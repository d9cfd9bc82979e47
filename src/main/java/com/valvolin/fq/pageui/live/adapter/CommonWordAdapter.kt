/*
 * Lists common words as clickable rows, using one layout for every item. replaceWords swaps the
 * whole content and rebinds all rows. A tap sends clickListener the holder's current adapter
 * position, the common-word action and the word itself.
 */
package com.valvolin.fq.pageui.live.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R

class CommonWordAdapter(clickListener: ICardItemClickListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var words = mutableListOf<String>()

    private var clickListener: ICardItemClickListener? = null

    init {
        this.clickListener = clickListener
    }

    fun getWord(index: Int): String? {
        // Throws IndexOutOfBoundsException when index is outside words.
        return words?.let { it[index] }
    }

    fun replaceWords(list: MutableList<String>?) {
        // Copies the elements into the adapter's own list, so later changes to the passed list are
        // not seen; a null argument leaves the list empty.
        words?.clear()
        list?.let { words?.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return words?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val wordHolder = holder as? WordHolder
        wordHolder?.apply {
            val word = getWord(position)
            word?.let {
                textView?.text = word
                textView?.click {
                    // adapterPosition is read at click time, so it follows later changes and is
                    // RecyclerView.NO_POSITION if the row was removed; the word is the one
                    // captured at bind time.
                    clickListener?.onCardItemClick(
                        wordHolder.adapterPosition,
                        CardItemClickWhich.ACTION_LIVE_COMMON_WORD_CLICK,
                        word
                    )
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_common_words, parent, false)
        return WordHolder(itemView)
    }

    class WordHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView? = itemView.findViewById(R.id.tv_word)
    }
}
