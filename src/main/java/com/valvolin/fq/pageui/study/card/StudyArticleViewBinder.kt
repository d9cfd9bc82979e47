/*
 * Renders an ArticleInfoCard as a list row for video, audio or article content. onBindViewHolder
 * gives the holder the card and the listener passed to the constructor. The holder fills the
 * title, cover, author avatar, name and certification from the card's articleInfo. It also shows
 * an audio duration label and reports row taps as an article-list click. Each optional view is
 * explicitly shown or hidden on every bind, so recycled rows do not carry over another article's
 * state.
 */
package com.valvolin.fq.pageui.study.card

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R
import com.valvolin.fq.view.AvatarView

import app.study.card.ArticleInfoCard
import com.drakeet.multitype.ItemViewBinder

/**
 *
 * @Description:  学习 >>  视频/音频/文章 卡片 Binder类
 */
class StudyArticleViewBinder(private var clickListener: ICardItemClickListener?) : ItemViewBinder<ArticleInfoCard, StudyArticleViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, card: ArticleInfoCard) {
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // study article card layout
        var root = inflater.inflate(2131559199, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bindView(card: ArticleInfoCard, listener: ICardItemClickListener?) {
            // A null articleInfo leaves the row untouched and adds no click handler.
            card.articleInfo?.let { articleInfo ->
                itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = articleInfo.title
                val coverImageUrl = articleInfo.getCoverImageUrl()
                // A null or blank cover URL hides the cover. Otherwise the cover is made visible
                // again, since a recycled row may have hidden it, and the image is loaded from the
                // thumbnail URL built by getImageThumbUrl.
                if (coverImageUrl.isNullOrBlank()) {
                    itemView.findViewById<SimpleDraweeView>(R.id.iv_cover)?.visibility = View.GONE
                } else {
                    itemView.findViewById<SimpleDraweeView>(R.id.iv_cover)?.apply {
                        visibility = View.VISIBLE
                        setImageURI(getImageThumbUrl(coverImageUrl))
                    }
                }
                itemView.findViewById<AvatarView>(R.id.avatar)?.loadAvatar(articleInfo.getArticleAuthorUserInfo())
                // getArticleAuthorUserInfo is called again for each use. If it returns null, the
                // name text becomes null and the certification label is hidden.
                itemView.findViewById<AppCompatTextView>(R.id.tv_user_name)?.text = articleInfo.getArticleAuthorUserInfo()?.userNicknameFormat
                if (articleInfo.getArticleAuthorUserInfo()?.isCertificationDisplay == true){
                    itemView.findViewById<AppCompatTextView>(R.id.tv_name_cer)?.visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_name_cer)?.text = articleInfo.getArticleAuthorUserInfo()?.certificationTitle
                }else{
                    itemView.findViewById<AppCompatTextView>(R.id.tv_name_cer)?.visibility = View.GONE
                }
                // The label needs both audio content and a duration above zero. The shown text is
                // formatted from durationMill, not duration. For example, an audio article with
                // duration 0 keeps the label hidden.
                if (articleInfo.isContainerAudio() && articleInfo.duration > 0){
                    itemView.findViewById<AppCompatTextView>(R.id.tv_audio_time)?.visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_audio_time)?.text = XbFormatUtil.generateTimeChinese(articleInfo.durationMill)
                }else{
                    itemView.findViewById<AppCompatTextView>(R.id.tv_audio_time)?.visibility = View.GONE
                }
                // The position comes from bindingAdapterPosition when the tap happens, and the
                // listener receives articleInfo itself rather than the card.
                itemView.click {
                    // 183: view type of the study article card
                    listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_ARTICLE_LIST_ITEM_CLICK, articleInfo)
                }
            }
        }
    }
}
