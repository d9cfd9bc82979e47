/*
 * Shows a course introduction that collapses to five lines and expands on tap. On first bind the
 * holder measures the text with a StaticLayout at screen width minus 32dp. If it runs past
 * maxLines, it stores a cut version on the card as cutContent. Later binds reuse that cached cut
 * and read card.expanded, so the collapsed or expanded state lives on the card and survives
 * recycling. The arrow icon and tap toggling only apply when a cut exists.
 */
package com.valvolin.fq.pageui.topic.card

import android.text.Layout
import android.text.StaticLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.course.card.IntroductionCard
import com.drakeet.multitype.ItemViewBinder
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.fq.R

class TopicCourseDescViewBinder(var listener: ICardItemClickListener?) :
    ItemViewBinder<IntroductionCard, TopicCourseDescViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.course_item_desc_card, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, card: IntroductionCard) {
        holder.bindView(card, listener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val maxLines = 5

        /**
         * Lazy so itemView.context is read on first use; 32dp is taken off the screen width before
         * measuring.
         */
        private val contentWidth by lazy {
            DisplayUtils.getScreenWidth(itemView.context) - DisplayUtils.dipToPx(
                XbBaseApplication.INSTANCE, 32f
            )
        }
        /**
         * Extra line spacing passed to StaticLayout, presumably matching the layout, so the
         * measured line count agrees with the TextView.
         */
        private val spacingExtra = DisplayUtils.dipToPx(XbBaseApplication.INSTANCE, 3f)

        fun bindView(card: IntroductionCard, listener: ICardItemClickListener?) {

            val realContent = card.introduction?.productDesc
            // The cut is computed once per card: a non-null cutContent skips measuring on later
            // binds.
            if (!realContent.isNullOrBlank() && card.cutContent == null) {
                val desc = itemView.findViewById<AppCompatTextView>(R.id.tv_desc)
                // Measures with the TextView's own paint so line breaks match what the view draws.
                val staticLayout =
                    StaticLayout(
                        realContent,
                        desc?.paint,
                        contentWidth,
                        Layout.Alignment.ALIGN_NORMAL,
                        1f,
                        spacingExtra.toFloat(),
                        false
                    )
                val count = staticLayout.lineCount
                if (count > maxLines) {
                    // Cut the text so it fits into maxLines, leaving room for the ellipsis
                    val lastLineEnd = staticLayout.getLineStart(maxLines) - 1 - maxLines
                    if (lastLineEnd <= 0) {
                        // A non-positive cut point stores the whole text, so cutContent is not
                        // empty and the row still counts as collapsible.
                        card.cutContent = realContent
                    } else {
                        card.cutContent = realContent?.substring(0, lastLineEnd) + " ..."
                    }
                }
            }

            itemView.findViewById<AppCompatImageView>(R.id.iv_arrow)?.let {
                // The arrow is shown only when a non-empty cut exists.
                it.isVisible = card.cutContent?.isNotEmpty() == true
            }
            // Chooses full text with an up arrow, or the cut text with a down arrow, from
            // card.expanded; it is shared by bind and click.
            val updateByIsExpand = {
                if (card.expanded) {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_desc)
                        ?.text = realContent
                    itemView.findViewById<AppCompatImageView>(R.id.iv_arrow)
                        ?.setImageResource(cn.udesk.R.drawable.icon_arrow_up)
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_desc)
                        ?.text = card.cutContent
                    itemView.findViewById<AppCompatImageView>(R.id.iv_arrow)
                        ?.setImageResource(cn.udesk.R.drawable.icon_arrow_down)
                }
            }
            // Text that never needed cutting is shown in full, whatever the expanded flag says.
            if (card.cutContent.isNullOrEmpty()) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.text = realContent
            } else {
                updateByIsExpand()
            }

            itemView.click {
                // Taps on short text do nothing; otherwise the flag flips on the card and the view
                // is redrawn.
                if (card.cutContent?.isNotEmpty() == true) {
                    card.expanded = !card.expanded
                    updateByIsExpand()
                }
            }
        }
    }
}
