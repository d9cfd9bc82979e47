/*
 * Binds a deal search result card in a MultiType list. onCreateViewHolder inflates the deal card
 * layout, and onBindViewHolder passes each SearchDealResult with the binder's current
 * clickListener to ViewHolder.bindView. From card.dealResult, bindView fills the highlighted name,
 * up to two colored tags, the highlighted code and the follow button, and it shows "--" for
 * missing text. The row and the follow button both report taps through the listener, sending the
 * deal result and card.resultType. setFollowState switches the button between its follow look and
 * its cancel-follow look.
 */
package com.valvolin.fq.pageui.search.card

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import search.result.card.SearchDealResult
import app.util.SearchHighlightUtil
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

/**
 * 搜索结果交易卡片
 */
class SearchDealCardViewBinder(var clickListener: ICardItemClickListener?) :
    ItemViewBinder<SearchDealResult, SearchDealCardViewBinder.ViewHolder>() {


    override fun onBindViewHolder(holder: ViewHolder, searchDealCard: SearchDealResult) {
        holder.bindView(searchDealCard,clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_search_result_deal_card, parent, false)
        return SearchDealCardViewBinder.ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(card: SearchDealResult, listener: ICardItemClickListener?) {
            // When dealResult is null, this whole block is skipped, so only the click handlers
            // below are attached on this bind.
            card.dealResult?.let { returnBean ->
                //名字
                if (returnBean.highlight.isNullOrBlank()){
                    // A blank highlight shows the raw name, or "--" when the name is null. A
                    // highlight with a non-blank name goes through SearchHighlightUtil. A
                    // highlight with a blank name shows "--".
                    itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.apply {
                        text = returnBean.result?.name?:"--"
                    }
                }else if(!returnBean.highlight.isNullOrBlank() && !returnBean.result?.name.isNullOrBlank()) {
                    SearchHighlightUtil.setSearchResultHighlights(
                        returnBean.result?.name, returnBean.highlight, itemView.findViewById<AppCompatTextView>(R.id.tv_name)
                    )
                }else{
                    itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.apply {
                        text = "--"
                    }
                }
                //标签1
                returnBean.result?.tags?.getOrNull(0)?.text.run {
                    if (this.isNullOrBlank()) {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.run {
                            visibility = View.GONE
                        }
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.run {
                            visibility = View.VISIBLE
                        }
                        itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.apply {
                            text = returnBean.result?.tags?.getOrNull(0)?.text?:"--"
                        }
                        val color = returnBean.result?.tags?.getOrNull(0)?.color

                        // With no color, the default drawable is reapplied. This also undoes a
                        // custom color that an earlier card left on this recycled view.
                        if (color.isNullOrBlank()){
                            itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.setBackgroundResource(R.drawable.shape_ffac59_2)
                        }else{
                            // Color.parseColor throws IllegalArgumentException for strings it
                            // cannot parse, and the catch then falls back to the default drawable.
                            // For example, "#FF5A5A" tints the tag, while "FF5A5A" has no '#' and
                            // reverts it to shape_ffac59_2.
                            try {
                                val backgroundUnwrapped = itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.background
                                if (backgroundUnwrapped is GradientDrawable) {
                                    // mutate gives this view's drawable its own state, so setColor
                                    // does not recolor other views that use the same drawable
                                    // resource. A background that is not a GradientDrawable is
                                    // left as it is.
                                    backgroundUnwrapped.mutate()
                                    backgroundUnwrapped.setColor(Color.parseColor(color))
                                    itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.background = backgroundUnwrapped
                                }
                            }catch (e:Exception){
                                itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.setBackgroundResource(R.drawable.shape_ffac59_2)
                            }
                        }
                    }
                }
                //标签2
                returnBean.result?.tags?.getOrNull(1)?.text.run {
                    if (this.isNullOrBlank()) {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_tag2)?.run {
                            visibility = View.GONE
                        }
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_tag2)?.run {
                            visibility = View.VISIBLE
                        }
                        itemView.findViewById<AppCompatTextView>(R.id.tv_tag2)?.apply {
                            text = returnBean.result?.tags?.getOrNull(1)?.text?:"--"
                        }

                        val color = returnBean.result?.tags?.getOrNull(1)?.color

                        if (color.isNullOrBlank()){
                            itemView.findViewById<AppCompatTextView>(R.id.tv_tag2)?.setBackgroundResource(R.drawable.shape_ffac59_2)
                        }else{
                            try {
                                val backgroundUnwrapped = itemView.findViewById<AppCompatTextView>(R.id.tv_tag2)?.background
                                if (backgroundUnwrapped is GradientDrawable) {
                                    backgroundUnwrapped.mutate()
                                    backgroundUnwrapped.setColor(Color.parseColor(color))
                                    itemView.findViewById<AppCompatTextView>(R.id.tv_tag2)?.background = backgroundUnwrapped
                                }
                            }catch (e:Exception){
                                itemView.findViewById<AppCompatTextView>(R.id.tv_tag2)?.setBackgroundResource(R.drawable.shape_ffac59_2)
                            }
                        }
                    }
                }
                //代码
                if (returnBean.highlight1.isNullOrBlank()){
                    // When highlight1 is blank, a null code shows "--" and a non-null code is
                    // shown as it is, even when it is blank. When highlight1 is set, a blank code
                    // shows "--".
                    itemView.findViewById<AppCompatTextView>(R.id.tv_code)?.apply {
                        text = returnBean.result?.code?:"--"
                    }
                }else {
                    if (returnBean.result?.code.isNullOrBlank()) {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_code)?.apply {
                            text = "--"
                        }
                    }else {
                        SearchHighlightUtil.setSearchResultHighlights(
                            returnBean.result?.code, returnBean.highlight1, itemView.findViewById<AppCompatTextView>(R.id.tv_code)
                        )
                    }
                }

                // isEnableFollow is compared with true because result may be null, and a null
                // result hides the button. A null followStatus is treated as 0.
                if (returnBean.result?.isEnableFollow() == true){
                    itemView.findViewById<AppCompatTextView>(R.id.btn_follow)?.apply {
                        visibility = View.VISIBLE
                    }
                    setFollowState(returnBean.result?.followStatus ?: 0)
                }else{
                    itemView.findViewById<AppCompatTextView>(R.id.btn_follow)?.apply {
                        visibility = View.GONE
                    }
                }
            }

            // The row tap spreads a two-element array into the listener's vararg parameter. It
            // sends the deal result (possibly null) and card.resultType with
            // ACTION_SEARCH_RESULT_DEAL_CLICK.
            itemView.click {
                listener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_SEARCH_RESULT_DEAL_CLICK,
                    *arrayOf<Any?>(card.dealResult?.result,card.resultType)
                )
            }

            //关注/取消关注
            itemView.findViewById<AppCompatTextView>(R.id.btn_follow)?.let {
                // The follow tap sends the same two values under
                // ACTION_SEARCH_RESULT_DEAL_FOLLOW_CLICK. It is attached even when the button is
                // hidden, and the tap itself does not change the button's state here.
                it.click {
                    listener?.onCardItemClick(
                        bindingAdapterPosition,
                        CardItemClickWhich.ACTION_SEARCH_RESULT_DEAL_FOLLOW_CLICK,
                        *arrayOf<Any?>(card.dealResult?.result,card.resultType)
                    )
                }
            }

        }

        /**
         * Only state 1 counts as followed: the button is selected and shows the cancel-follow
         * text. Any other value, including the default 0, unselects the button and shows the
         * follow text.
         */
        fun setFollowState(state: Int) {

            if (state == 1) {
                itemView.findViewById<AppCompatTextView>(R.id.btn_follow)?.run {
                    isSelected = true
                    setText(R.string.deal_search_type_follow_cancel_btn)
                }

            } else {
                itemView.findViewById<AppCompatTextView>(R.id.btn_follow)?.run {
                    isSelected = false
                    setText(R.string.deal_search_type_follow_btn)
                }
            }
        }
    }

}
