/*
 * Renders extended notice message cards as RecyclerView rows for the multitype adapter.
 * onCreateViewHolder inflates the notice row layout, and onBindViewHolder passes each card and the
 * current clickListener to ViewHolder.bindView. That method fills the sender header, the content
 * text and an optional cover image. It then uses SpanUtils to assemble a styled reference line
 * from an optional question icon, the receiver's nickname and the referenced content. Finally it
 * wires the row click to the listener.
 */
package com.valvolin.fq.pageui.message.card.message

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.message.card.info.MessageInfoCardExtended
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.SpanUtils
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.valvolin.fq.view.XbUserView
import com.drakeet.multitype.ItemViewBinder

class NoticeMessageViewBinder(var clickListener: ICardItemClickListener?) :
    ItemViewBinder<MessageInfoCardExtended, NoticeMessageViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, card: MessageInfoCardExtended) {
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val view = inflater.inflate(R.layout.item_message_notice_layout, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(card: MessageInfoCardExtended, clickListener: ICardItemClickListener?) {
            // Cards lacking messageInfo are skipped entirely, leaving the row's views and click
            // handler untouched.
            val message = card.messageInfo ?: return
            itemView.findViewById<XbUserView>(R.id.xb_user_view)?.apply {
                // The header shows the sending user together with the receive time formatted by
                // XbFormatUtil.
                setXbUserInfoAndClick(
                    message.sendUser,
                    XbFormatUtil.getMessageTimeFormat(message.recvTimeMs),
                    true
                )
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_content)?.apply {
                text = message.subTitle
            }
            // The cover is collapsed when refImgUrl is null or blank, so setImageURI is only
            // called with a non-blank URL.
            if (message.refImgUrl.isNullOrBlank()) {
                itemView.findViewById<SimpleDraweeView>(R.id.iv_cover)?.apply {
                    visibility = View.GONE
                }
            } else {
                itemView.findViewById<SimpleDraweeView>(R.id.iv_cover)?.apply {
                    visibility = View.VISIBLE
                }
                itemView.findViewById<SimpleDraweeView>(R.id.iv_cover)?.apply {
                    setImageURI(message.refImgUrl)
                }
            }
            // Pieces are appended in a fixed order: question icon, then nickname, then content. If
            // none of them applies, nothing is appended before create() is called.
            val spanUtils = SpanUtils()
            // 追加帖子类型
            if (message.isQuestionType) {
                spanUtils.appendImage(R.drawable.icon_post_question, 2)
            }
            // 追加名称
            val nickNameFormat = message.recvUser?.userNicknameFormat
            if (!nickNameFormat.isNullOrBlank()) {
                spanUtils.append(nickNameFormat).setForegroundColor(
                    ContextCompat.getColor(
                        XbBaseApplication.INSTANCE,
                        R.color.xbc_blue
                    )
                )
            }
            // 追加内容
            if (!message.refContentText.isNullOrBlank()) {
                var content = message.refContentText ?: ""
                if (!nickNameFormat.isNullOrBlank()) {
                    // The full-width colon separates nickname from content only when a nickname
                    // was appended. For nickname "Ann" and content "hi" the line reads "Ann：hi";
                    // without a nickname it is just "hi".
                    content = "：$content"
                }
                spanUtils.append(content).setForegroundColor(
                    ContextCompat.getColor(
                        XbBaseApplication.INSTANCE,
                        R.color.xbc_g3
                    )
                )
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_reference)?.apply {
                text = spanUtils.create()
            }
            // The position is read at click time, and the listener receives the card's messageInfo
            // rather than the card itself.
            itemView.click {
                clickListener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_MESSAGE_ITEM_CLICK, card.messageInfo)
            }
        }
    }
}
