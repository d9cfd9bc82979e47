/*
 * Renders a hotspot event search result card in a multitype RecyclerView list; the binder inflates
 * the layout and passes each SearchEventHolder to its ViewHolder. The ViewHolder fills in the
 * title (highlighted when the result carries highlight text), the time, the author name with a
 * content-count caption, and up to six tags, hiding rows whose data is absent. Tag icons load
 * asynchronously through Glide into per-TextView targets that the ViewHolder remembers, so each
 * rebind clears the previous request first. Taps on the card go to the optional click listener.
 */
package com.valvolin.fq.pageui.search.card

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextAndCheckVisible
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.EventDisplayTagModel
import com.valvolin.fq.R
import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.ItemViewBinder
import search.result.card.SearchEventHolder
import app.util.SearchHighlightUtil

/**
 * clickListener is a var and is read on each bind, so a listener assigned later applies to all
 * later binds.
 */
class SearchHotspotCardViewBinder(var clickListener: ICardItemClickListener?) :
    ItemViewBinder<SearchEventHolder, SearchHotspotCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: SearchEventHolder) {
        holder.bindHotspot(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_search_recommend_hotspot_card, parent, false))

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Holds the Glide target currently loading into each tag TextView for the life of the
        // ViewHolder, so a recycled row can cancel a load that began for its previous card.
        private val tagTargets = HashMap<TextView?, DrawableTarget>()

        fun bindHotspot(card: SearchEventHolder, clickListener: ICardItemClickListener?) {
            val title = card.eventInfo?.result?.eventTitle
            val highlightText = card.eventInfo?.highlight
            // With no highlight text the plain title is shown, even if it is null. With highlight
            // text but a blank title, the view is cleared instead.
            if (highlightText.isNullOrBlank()) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = title
            } else {
                if (!title.isNullOrBlank()) {
                    SearchHighlightUtil.setSearchResultHighlights(
                        title,
                        highlightText,
                        itemView.findViewById<AppCompatTextView>(R.id.tv_title)
                    )
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = ""
                }
            }

            val time = card.eventInfo?.result?.eventTimeText
            // Both branches set visibility, because a recycled view would otherwise keep the
            // previous card's state.
            if (!time.isNullOrBlank()) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.setVisible()
                itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.text = time
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.setGone()
            }

            val name = card.eventInfo?.result?.mainContent?.userNickName
            if (!name.isNullOrBlank()) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.text = name
                itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.setVisible()
                // let runs on null too. A null, 0 or 1 count picks the singular string, while a
                // count of 3 formats the plural string with 3.
                val bottomDesc = card.eventInfo?.result?.contentCount.let {
                    if ((it ?: 0) > 1) {
                        StringUtils.getString(R.string.search_event_sum_deeds, it)
                    } else {
                        StringUtils.getString(R.string.search_event_sum_deed)
                    }
                }
                itemView.findViewById<AppCompatTextView>(R.id.tv_bottom_desc)
                    ?.setVisible(!bottomDesc.isNullOrBlank())
                itemView.findViewById<AppCompatTextView>(R.id.tv_bottom_desc)?.text = bottomDesc
            } else {
                // Without an author name the count caption is hidden too, so it only appears next
                // to a name.
                itemView.findViewById<AppCompatTextView>(R.id.tv_bottom_desc)?.setGone()
                itemView.findViewById<AppCompatTextView>(R.id.tv_name)?.setGone()
            }

            val tags = card.eventInfo?.result?.eventTags
            if (tags.isNullOrEmpty()) {
                itemView.findViewById<LinearLayout>(R.id.layout_tags)?.setGone()
            } else {
                itemView.findViewById<LinearLayout>(R.id.layout_tags)?.setVisible()
                // getOrNull passes null for slots past the end of the list. For example, with two
                // tags, slots three to six get null. Tags after the sixth are not shown.
                bindTag(itemView.findViewById<AppCompatTextView>(R.id.iv_tag_01), tags.getOrNull(0))
                bindTag(itemView.findViewById<AppCompatTextView>(R.id.iv_tag_02), tags.getOrNull(1))
                bindTag(itemView.findViewById<AppCompatTextView>(R.id.iv_tag_03), tags.getOrNull(2))
                bindTag(itemView.findViewById<AppCompatTextView>(R.id.iv_tag_04), tags.getOrNull(3))
                bindTag(itemView.findViewById<AppCompatTextView>(R.id.iv_tag_05), tags.getOrNull(4))
                bindTag(itemView.findViewById<AppCompatTextView>(R.id.iv_tag_06), tags.getOrNull(5))
            }
            // bindingAdapterPosition is read when the tap happens, so the reported position
            // reflects later list changes.
            itemView.click {
                clickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_SEARCH_RESULT_HOTSPOT_CLICK, card)
            }
        }

        fun bindTag(
            tvTag: TextView?,
            tag: EventDisplayTagModel?
        ) {
            // A missing, blank or unparsable colour becomes 0 instead of throwing, because
            // Color.parseColor raises IllegalArgumentException on bad input.
            val color: Int = if (tag?.color.isNullOrBlank()) {
                0
            } else {
                try { Color.parseColor(tag?.color) } catch (e: IllegalArgumentException) { 0 }
            }
            val bgColor: Int = if (tag?.bgColor.isNullOrBlank()) {
                0
            } else {
                try { Color.parseColor(tag?.bgColor) } catch (e: IllegalArgumentException) { 0 }
            }
            // Clearing the earlier target cancels its pending load, so an icon requested for a
            // card that is no longer shown cannot land on this view.
            tagTargets.remove(tvTag)?.let { Glide.with(itemView.context).clear(it) }
            // Drawables are removed explicitly, because the recycled view may still show a
            // previous tag's icon.
            if (tag?.icon.isNullOrBlank()) {
                tvTag?.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, 0, 0
                )
            } else {
                tagTargets[tvTag] = Glide.with(itemView.context).asDrawable().load(tag?.icon).dontAnimate()
                    .dontTransform().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(DrawableTarget(tvTag))
            }

            tvTag?.setTextAndCheckVisible(tag?.name, color, bgColor)
        }

        // Places the loaded drawable at the left of the tag text and removes all compound
        // drawables if the load fails.
        class DrawableTarget(private val view: TextView?) : CustomTarget<Drawable>() {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                view?.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, 0, 0
                )
            }
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                view?.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null)
            }
            /**
             * Left empty, so a cleared request keeps the current drawable. bindTag resets or
             * replaces it right after clearing.
             */
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        }
    }
}
