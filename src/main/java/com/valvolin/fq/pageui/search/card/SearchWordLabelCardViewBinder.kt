/*
 * Binds the header card of a search word section. The label text, the hot icon and the delete-all
 * button are set according to the card's type, and a delete-all click is forwarded to
 * SearchWordListener. The binder passes its listener var to the ViewHolder on each bind, so a
 * click uses whichever listener was current when that row was bound.
 */
package com.valvolin.fq.pageui.search.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.fq.R

import com.drakeet.multitype.ItemViewBinder
import search.result.card.SearchDeleteAllCard
import i.v.c.d.u0.listener.SearchWordListener

class SearchWordLabelCardViewBinder(var searchWordListener: SearchWordListener?) :
    ItemViewBinder<SearchDeleteAllCard, SearchWordLabelCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(
        holder: ViewHolder, searchWordCard: SearchDeleteAllCard
    ) {
        holder.bindView(searchWordCard, searchWordListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(2131559162, parent, false)
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(card: SearchDeleteAllCard, searchWordListener: SearchWordListener?) {
            // Bold is applied on every bind, before the label text is set and whatever the type.
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setTextBold()
            // Types other than 1, 2 and 4 change neither the label nor the two visibilities. A
            // recycled row of such a type keeps the values from its previous bind.
            when (card.type) {
                // Hot words: the hot icon is shown
                1 -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setText(2131887588)
                    itemView.findViewById<AppCompatImageView>(R.id.iv_hot_key)?.visibility =
                        View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_delete_all)?.visibility =
                        View.GONE
                }
                // History: "delete all" is shown on demand
                2 -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setText(2131887587)
                    itemView.findViewById<AppCompatImageView>(R.id.iv_hot_key)?.visibility =
                        View.GONE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_delete_all)?.visibility =
                        if (card.isShowDeleteAll) View.VISIBLE else View.GONE
                }
                // Type 4 shows only its label, with both the hot icon and delete-all hidden.
                4 -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setText(2131887598)
                    itemView.findViewById<AppCompatImageView>(R.id.iv_hot_key)?.visibility =
                        View.GONE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_delete_all)?.visibility =
                        View.GONE
                }
            }
            // The click is attached for every type, but it only fires while the view is visible.
            // In this bind, only type 2 with isShowDeleteAll set makes it visible.
            itemView.findViewById<AppCompatTextView>(R.id.tv_delete_all)?.click {
                searchWordListener?.onClickDeleteAllHistory()
            }
        }
    }
}
