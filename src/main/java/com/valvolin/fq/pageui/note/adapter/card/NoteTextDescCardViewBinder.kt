/*
 * Shows a note's text body and collapses it to eight lines. It measures the content with a
 * StaticLayout and, if the text runs past maxLines, stores a cut copy ending in " ..." in
 * card.cutContent, which later binds reuse. An empty cutContent hides the expand/collapse toggle.
 * Otherwise card.isExpand chooses between the full and cut text and the toggle label. A click
 * flips isExpand and updates both views directly.
 */
package com.valvolin.fq.pageui.note.adapter.card

import android.text.Layout
import android.text.StaticLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder as CardViewBinder
import app.note.state.NoteContentState
import cn.udesk.R
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.fq.R.id
import com.valvolin.fq.R.layout

/**
 * 帖子纯文字介绍 cardViewBinder
 */
class NoteTextDescCardViewBinder : CardViewBinder<NoteContentState, NoteTextDescCardViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(layout.xb_note_detail_desc_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, noteTextDescCard: NoteContentState) {
        holder.bindCard(noteTextDescCard)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Serves both as the line threshold and as the extra character count trimmed in lastStart.
         */
        val maxLines = 8
        /**
         * Computed once per holder, on first use. The line count only matches what the TextView
         * draws if this width equals the view's real text width.
         */
        val contentWidth: Int by lazy {
            DisplayUtils.getScreenWidth(itemView.context) - DisplayUtils.dipToPx(
                XbBaseApplication.INSTANCE,
                32f
            )
        }

        /**
         * Passed as the StaticLayout's spacingAdd, with spacingMult 1.
         */
        val lineSpacingPx = DisplayUtils.dipToPx(XbBaseApplication.INSTANCE, 3f)

        fun bindCard(card: NoteContentState) {
            val content = card.noteInfo?.content
            // cutContent caches the result on the state. When the text fits in eight lines it
            // stays null, so that content is measured again on every bind.
            if (card.cutContent == null) {
                val tempLayout = StaticLayout(
                    content,
                    itemView.findViewById<AppCompatTextView>(id.tv_note_desc).paint,
                    contentWidth,
                    Layout.Alignment.ALIGN_NORMAL,
                    1F,
                    lineSpacingPx.toFloat(),
                    false
                )

                if (tempLayout.lineCount > maxLines) {
                    // The character offset where the ninth line (index 8) begins.
                    val sStart = tempLayout.getLineStart(maxLines)
                    // 计算减去一个字符长度后，第8行开始位置，若还是大于0  则创建一个collapsed
                    val lastStart = sStart - 1 - maxLines
                    // Here the whole content is stored, so the toggle shows even though both
                    // states display the same text.
                    if (lastStart <= 0) {
                        card.cutContent = content
                    } else {
                        card.cutContent = content?.substring(0, lastStart) + " ..."
                    }
                }
            }

            // Hidden when no cut was made.
            itemView.findViewById<AppCompatTextView>(id.tv_note_desc_showall).visibility =
                if (card.cutContent == null || card.cutContent!!.isEmpty()) View.GONE else View.VISIBLE
            // 字显示逻辑
            if (card.cutContent == null || card.cutContent!!.isEmpty()) {
                itemView.findViewById<AppCompatTextView>(id.tv_note_desc).text = content
            } else {
                // isExpand lives on the card, so the chosen state survives recycling and
                // rebinding.
                if (card.isExpand) {
                    itemView.findViewById<AppCompatTextView>(id.tv_note_desc).text = content
                    itemView.findViewById<AppCompatTextView>(id.tv_note_desc_showall)
                        .setText(R.string.collapsed_string)
                } else {
                    itemView.findViewById<AppCompatTextView>(id.tv_note_desc).text =
                        card.cutContent
                    itemView.findViewById<AppCompatTextView>(id.tv_note_desc_showall)
                        .setText(R.string.expand_string)
                }
            }
            itemView.findViewById<AppCompatTextView>(id.tv_note_desc_showall)
                .setOnClickListener {
                    // The listener captures this bind's card and content and is replaced on the
                    // next bind. No adapter notify is sent; the next bind reads the flipped
                    // isExpand.
                    card.isExpand = !card.isExpand
                    if (card.isExpand) {
                        itemView.findViewById<AppCompatTextView>(id.tv_note_desc).text = content
                        itemView.findViewById<AppCompatTextView>(id.tv_note_desc_showall)
                            .setText(R.string.collapsed_string)
                    } else {
                        itemView.findViewById<AppCompatTextView>(id.tv_note_desc).text =
                            card.cutContent
                        itemView.findViewById<AppCompatTextView>(id.tv_note_desc_showall)
                            .setText(R.string.expand_string)
                    }
                }
        }
    }
}
