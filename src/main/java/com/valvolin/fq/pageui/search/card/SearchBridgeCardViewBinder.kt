/*
 * Binds a bridge prompt card for search results in a MultiType list. onCreateViewHolder inflates
 * the bridge card layout, and onBindViewHolder passes each SearchBridgeHolder with the binder's
 * current clickListener to ViewHolder.bindView. bindView fills the result line, the first tag and
 * the code from card.bridgeInfo, then reports row taps through the listener.
 */
package com.valvolin.fq.pageui.search.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import search.result.card.SearchBridgeHolder
import app.util.SearchHighlightUtil
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setVisible
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

/**
 * 桥接提示卡片
 */
class SearchBridgeCardViewBinder(var clickListener: ICardItemClickListener?) :
    ItemViewBinder<SearchBridgeHolder, SearchBridgeCardViewBinder.ViewHolder>() {


    /**
     * clickListener is a var that is read on every bind, so a listener swapped in later reaches
     * only rows bound after the change.
     */
    override fun onBindViewHolder(holder: ViewHolder, card: SearchBridgeHolder) {
        holder.bindView(card,clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_search_result_bridge_card, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(card: SearchBridgeHolder, listener: ICardItemClickListener?) {

            // A null bridgeInfo makes all three values null, which leaves the result text null and
            // hides both the tag and the code.
            val content = card.bridgeInfo?.searchBridgeContent
            val highlight = card.bridgeInfo?.searchBridgeHighlight
            val highlight1 = card.bridgeInfo?.searchBridgeHighlight1
            //内容
            if (highlight.isNullOrBlank()){
                // Every branch writes tv_result, so a recycled row never keeps the previous card's
                // text. A blank highlight shows content as it is, even when content is null.
                itemView.findViewById<AppCompatTextView>(R.id.tv_result)?.apply {
                    text = content
                }
            }else if(!content.isNullOrBlank()) {
                SearchHighlightUtil.setSearchResultHighlights(
                    content, highlight, itemView.findViewById<AppCompatTextView>(R.id.tv_result)
                )
            }else{
                // A highlight with blank content clears the text instead of calling the
                // highlighter.
                itemView.findViewById<AppCompatTextView>(R.id.tv_result)?.apply {
                    text = ""
                }
            }

            //标签
            card.bridgeInfo?.resultDeal?.result?.tags?.firstOrNull()?.let {
                // Only the first tag is shown. A null or empty tags list, or any null step on the
                // way to it, falls to the elvis branch and hides tv_tag.
                itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.run {
                    setVisible()
                }
                itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.apply {
                    text = it.text
                }
            }?: itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.setGone()

            //code
            card.bridgeInfo?.resultDeal?.result?.code?.let {
                // A blank code is hidden just like a missing one. A non-blank code is highlighted
                // only when highlight1 is non-blank.
                if (it.isBlank()){
                    itemView.findViewById<AppCompatTextView>(R.id.tv_code)?.setGone()
                }else {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_code)?.run {
                        setVisible()
                    }

                    if (highlight1.isNullOrBlank()){
                        itemView.findViewById<AppCompatTextView>(R.id.tv_code)?.apply {
                            text = it
                        }
                    }else {
                        SearchHighlightUtil.setSearchResultHighlights(
                            it, highlight1, itemView.findViewById<AppCompatTextView>(R.id.tv_code)
                        )
                    }
                }
            }?: itemView.findViewById<AppCompatTextView>(R.id.tv_code)?.setGone()


            // bindingAdapterPosition is read when the tap happens, so the reported position
            // reflects later insertions or removals.
            itemView.click {
                listener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_ITEM_CLICK,
                    card)
            }
        }
    }
}
