/*
 * Binds a NoteDetailState to the header row of a note detail list: it inflates the header layout,
 * then on each bind fills the avatar, name, time, featured marker and "mine" label from noteItem,
 * and makes the whole row open the author's profile. Data flows one way, from the card into the
 * views. Nothing is cached in the holder, so every bind looks its views up again by id.
 */
package com.valvolin.fq.pageui.note.adapter.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder as CardViewBinder
import app.common.navigation.userProfileIntent
import app.note.state.NoteDetailState
import cn.udesk.R
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R.id
import com.valvolin.fq.R.layout
import com.valvolin.fq.view.AvatarView

/**
 * 图文详情页头像栏 cardViewBinder
 */
class NoteAvatarCardViewBinder : CardViewBinder<NoteDetailState, NoteAvatarCardViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies
        // layout params.
        val root = inflater.inflate(layout.xb_note_detail_user_header_item, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, noteAvatarCard: NoteDetailState) {
        holder.bindCard(noteAvatarCard)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindCard(card: NoteDetailState) {
            val noteBean = card.noteItem
            // With a null noteItem nothing is bound, so a recycled row keeps the previous note's
            // text, visibility and click listener.
            if (noteBean != null) {
                // 加载头像
                itemView.findViewById<AvatarView>(id.avatar)
                    .loadAvatar(noteBean.userUrl)

                // 用户名
                noteBean.userName?.takeIf { it.isNotEmpty() }?.let {
                    // Only a non-null, non-empty userName is shown as is.
                    itemView.findViewById<AppCompatTextView>(id.tv_name).text = noteBean.userName
                } ?: run {
                    itemView.findViewById<AppCompatTextView>(id.tv_name).text =
                        itemView.context.getString(
                            R.string.default_username_display,
                            noteBean.userId.toString()
                        )
                }

                // 时间
                itemView.findViewById<AppCompatTextView>(id.tv_time).text =
                    XbFormatUtil.getNoteTimeFormat(noteBean.createdAt)

                // 精选
                val featuredView = itemView.findViewById<View>(id.iv_featured)
                // GONE rather than INVISIBLE, so the marker's space collapses when the note is not
                // featured.
                featuredView.visibility = if (noteBean.isFeatured()) View.VISIBLE else View.GONE

                // "我的" 标签
                val mineLabelView = itemView.findViewById<View>(id.tv_mine_label)
                mineLabelView.visibility = if (card.isMineNote) View.VISIBLE else View.GONE

                // Setting the listener on every bind replaces the one left by an earlier note; ids
                // of zero or below open nothing.
                itemView.click {
                    if (noteBean.userId > 0) {
                        itemView.context.startActivity(
                            userProfileIntent(itemView.context, userId = noteBean.userId)
                        )
                    }
                }
            }
        }
    }
}
