/*
 * Renders a course introduction card in a multitype RecyclerView list. onCreateViewHolder inflates
 * the row, and onBindViewHolder passes the card and the binder's listener to ViewHolder.bindView,
 * which refills every view on each bind. The one cover URL feeds both a blurred Glide background
 * and a Fresco cover image. The optional rows (host name, expiry note) are explicitly shown or
 * hidden on each bind, so a reused holder does not keep another card's text or visibility. Taps on
 * the cover, arrow and description are all forwarded to the title, so the listener receives a
 * single action type with the adapter position.
 */
package com.valvolin.fq.pageui.course.adapter.card.chapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R.id
import course.card.item.CourseIntroductionGroup
import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.ItemViewBinder
import cn.udesk.R
import android.view.View
import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * The listener is read on each bind, so assigning a new one only affects rows bound afterwards,
 * and null turns off click reporting.
 */
class CourseChapterInfoCardViewBinder(
    var clickListener: ICardItemClickListener?
) : ItemViewBinder<CourseIntroductionGroup, CourseChapterInfoCardViewBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(
            card: CourseIntroductionGroup,
            listener: ICardItemClickListener?,
        ) {
            // With no introduction data the method returns before touching any view, so the views
            // keep whatever they showed before.
            val introductionData = card.introduction ?: return

            itemView.findViewById<AppCompatImageView>(id.iv_top_bg)?.let {
                // The thumbnail URL is blurred with radius 30 and sampling 5. The RESOURCE disk
                // strategy caches the transformed result, so the blur is not recomputed from the
                // original on a later load.
                Glide.with(it.context)
                    .load(getImageThumbUrl(introductionData.coverUrl))
                    .transition(DrawableTransitionOptions.withCrossFade(150))
                    .transform(BlurTransformation(30, 5))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.drawable.bg_rect_color_g7)
                    .error(R.drawable.ic_default_mengban)
                    .into(it)
            }

            // The Fresco cover gets the full cover URL, while the blurred background above uses
            // the thumbnail URL.
            itemView.findViewById<SimpleDraweeView>(id.iv_cover)?.setImageURI(introductionData.coverUrl)
            itemView.findViewById<AppCompatTextView>(id.tv_course_title)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(id.tv_course_title)?.text = introductionData.titleString()
            itemView.findViewById<AppCompatTextView>(id.tv_course_desc)?.text = introductionData.simpleDesc
            itemView.findViewById<AppCompatTextView>(id.tv_label)?.text = card.groupLabel

            // A null or blank host name hides the row. The gone branch is needed because a reused
            // holder may still show the previous card's name.
            introductionData.getHostUserName().takeIf { !it.isNullOrBlank() }?.let {
                itemView.findViewById<AppCompatTextView>(id.tv_user_name)?.setVisible()
                itemView.findViewById<AppCompatTextView>(id.tv_user_name)?.text = it
            } ?: run {
                itemView.findViewById<AppCompatTextView>(id.tv_user_name)?.setGone()
            }

            // Expiry text appears only when isOpenExpire is true. Status 0 with a positive
            // userExpireAt puts the date, formatted as yyyy-MM-dd, into the string resource.
            // Status 2 gives a fixed string. Any other status, or status 0 with userExpireAt 0,
            // yields null.
            val descTxt = if (introductionData.isOpenExpire) {
                when {
                    introductionData.userExpireStatus == 0 && introductionData.userExpireAt > 0L -> {
                        StringUtils.getString(
                            2131886284,
                            XbFormatUtil.formatDateTime(introductionData.userExpireAt, "yyyy-MM-dd")
                        )
                    }

                    introductionData.userExpireStatus == 2 -> {
                        StringUtils.getString(2131886285)
                    }

                    else -> {
                        null
                    }
                }
            } else {
                null
            }

            // A null result from the branches above hides the bottom description, in the same way
            // as the host-name row.
            descTxt.takeIf { !it.isNullOrBlank() }?.let {
                itemView.findViewById<AppCompatTextView>(id.tv_course_bottom_desc)?.setVisible()
                itemView.findViewById<AppCompatTextView>(id.tv_course_bottom_desc)?.text = it
            } ?: run {
                itemView.findViewById<AppCompatTextView>(id.tv_course_bottom_desc)?.setGone()
            }

            // 课程标题点击
            itemView.findViewById<AppCompatTextView>(id.tv_course_title)?.click {
                // bindingAdapterPosition is read when the tap happens, not at bind time, so it
                // reflects where the row sits at that moment.
                listener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_COURSE_CHAPTER_INFO_CLICK
                )
            }

            // The cover, arrow and description taps call performClick on the title, so all four
            // share the title's handler. If the title view is absent from the layout, these taps
            // do nothing.
            itemView.findViewById<SimpleDraweeView>(id.iv_cover)?.click {
                itemView.findViewById<AppCompatTextView>(id.tv_course_title)?.performClick()
            }

            itemView.findViewById<AppCompatImageView>(id.iv_arrow)?.click {
                itemView.findViewById<AppCompatTextView>(id.tv_course_title)?.performClick()
            }

            itemView.findViewById<AppCompatTextView>(id.tv_course_desc)?.click {
                itemView.findViewById<AppCompatTextView>(id.tv_course_title)?.performClick()
            }
        }
    }

    /**
     * Every bind passes the binder's current listener into the holder.
     */
    override fun onBindViewHolder(
        holder: ViewHolder,
        card: CourseIntroductionGroup,
    ) {
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val root = inflater.inflate(2131558804, parent, false)
        return ViewHolder(root)
    }

}
