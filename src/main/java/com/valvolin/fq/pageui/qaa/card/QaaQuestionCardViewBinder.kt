/*
 * Binds one question item to a recycler card. The adapter inflates the card layout, and each bind
 * calls ViewHolder.bindView. That method returns at once when the item has no question info.
 * Otherwise it fills the user and statistics row and the audit overlay through bindUserAndStats,
 * then the title, the hot-answer excerpt, the answer count and the click handler. Every view is
 * looked up by id on each bind, and a missing view is skipped through a safe call.
 */
package com.valvolin.fq.pageui.qaa.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.qaa.detail.state.QaaExposureInfo
import app.util.SearchHighlightUtil
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.NumberFormatUtil
import com.valvolin.common.utils.SpanUtils
import com.valvolin.fq.R
import com.valvolin.fq.view.XbUserView
import com.drakeet.multitype.ItemViewBinder

/**
 * QAA 问题列表卡片 ViewBinder
 *
 * 负责将 QaaExposureInfo 数据绑定到 item_qaa_question_card 布局上。
 *
 * 关键 ID 与布局对齐：
 * - R.id.tv_question          → 问题标题
 * - R.id.tv_qaa_answer_desc   → 最热回答摘要
 * - R.id.tv_answer_count      → 回答数量
 */
class QaaQuestionCardViewBinder(private val listener: ICardItemClickListener?) :
    ItemViewBinder<QaaExposureInfo, QaaQuestionCardViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val view = inflater.inflate(R.layout.item_qaa_question_card, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: QaaExposureInfo) {
        // The ViewHolder is a nested class with no reference to the binder, so the listener is
        // handed over on every bind.
        holder.bindView(item, listener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        /** 绑定用户信息及统计数据区域（XbUserView） */
        fun bindUserAndStats(item: QaaExposureInfo, listener: ICardItemClickListener?) {
            // With no question info this returns before touching any view.
            val postDetail = item.qaaQuestionInfo ?: return

            // The user view is made clickable only outside the profile page.
            itemView.findViewById<XbUserView>(R.id.xb_user_view)?.setXbUserInfoAndClick(
                postDetail.userInfo, postDetail.createdTimeText, isSetClick = !item.isProfilePage)
            itemView.findViewById<XbUserView>(R.id.xb_user_view)?.setStatisticPostInfo(
                questionInfo = postDetail,
                xbPageType = item.xbPageType,
                xbPageName = item.xbPageName,
            )

            // The audit overlay is bound here, so bindView reaches it only through
            // bindUserAndStats.
            bindAuditStatus(item)
        }

        /** 绑定整张卡片：用户信息、标题、热门回答摘要、回答数量及点击 */
        fun bindView(item: QaaExposureInfo, listener: ICardItemClickListener?) {
            val info = item.qaaQuestionInfo ?: return

            // 绑定用户与互动区块
            bindUserAndStats(item, listener)

            // 绑定问题标题
            val highLights = item.highLights
            // The highlight path needs both a non-blank highLights value and a non-blank title.
            // For example, highLights "abc" with a null title falls to the plain branch and shows
            // only the icon.
            if(highLights.isNullOrBlank()){
                val builder = SpanUtils()
                builder.appendImage(R.drawable.icon_post_question, 2)
                builder.append(info.title ?: "")
                itemView.findViewById<TextView>(R.id.tv_question)?.text = builder.create()
            } else {
                val title = info.title
                if (!title.isNullOrBlank()) {
                    SearchHighlightUtil.setSearchResultHighlightsWithIcon(title, highLights, itemView.findViewById<TextView>(R.id.tv_question))
                } else {
                    val builder = SpanUtils()
                    builder.appendImage(R.drawable.icon_post_question, 2)
                    // Here title is null or blank, so the result is the icon followed by empty or
                    // blank text.
                    builder.append(title ?: "")
                    itemView.findViewById<TextView>(R.id.tv_question)?.text = builder.create()
                }
            }
            // 绑定热门回答摘要
            val tvAnswerDesc = itemView.findViewById<TextView>(R.id.tv_qaa_answer_desc)
            // Visibility is set in both branches because a recycled view may still show the
            // previous item's state.
            if (info.isContainerHotAnswer) {
                tvAnswerDesc?.isVisible = true
                val hotInfo = info.hotAnswer
                val name = hotInfo?.userInfo?.userNicknameFormat
                // Without a nickname only the trimmed content is shown. If hotAnswer is null, the
                // text becomes null.
                if(name.isNullOrBlank()){
                    tvAnswerDesc?.text = hotInfo?.getPostContentTrim()
                } else {
                    val builder = SpanUtils()
                    // The nickname and the full-width colon get the xbc_g4 color, and the answer
                    // content after them keeps the default color.
                    builder.append(name+"：").setForegroundColor(ContextCompat.getColor(itemView.context,R.color.xbc_g4))
                        .append(hotInfo?.getPostContentTrim() ?: "")
                    tvAnswerDesc?.text = builder.create()
                }
            } else {
                tvAnswerDesc?.isGone = true
            }

            // 绑定回答数量
            itemView.findViewById<TextView>(R.id.tv_answer_count)?.text = itemView.context.getString(
                R.string.s_answer_count, NumberFormatUtil.calculateQaaAnswerNumAndShow(info.answerCount.toLong(), "万")
            )

            // 空点击，仅消费审核遮罩上的点击
            itemView.findViewById<View>(R.id.view_audit_bg)?.click {
            }

            // bindingAdapterPosition is read when the click happens, not at bind time. The
            // question info goes as the first vararg, which is the shape onCardItemClick in the
            // fragment checks for.
            itemView.click { listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_QAA_QUESTION_CARD_CLICK, info) }

        }
        /** 绑定审核状态相关区块 */
        fun bindAuditStatus(item: QaaExposureInfo) {
            val postDetail = item.qaaQuestionInfo
            // The overlay appears only on the profile page, and only for a question that is
            // waiting for audit or was rejected.
            val isShowAuditStatus = item.isProfilePage && (postDetail?.isAuditWait == true || postDetail?.isAuditReject == true)

            itemView.findViewById<View>(R.id.view_audit_bg)?.let {
                it.isVisible = isShowAuditStatus
            }

            itemView.findViewById<AppCompatImageView>(R.id.iv_audit)?.let {
                it.isVisible = isShowAuditStatus
            }

            // When the overlay is hidden, the icon image is left as it was.
            if (!isShowAuditStatus) return

            // The waiting state is checked first, so if both flags are true the waiting icon is
            // shown.
            if (postDetail?.isAuditWait == true) {
                itemView.findViewById<AppCompatImageView>(R.id.iv_audit)?.setImageResource(R.drawable.icon_profile_post_audit_ing)
            } else if (postDetail?.isAuditReject == true) {
                itemView.findViewById<AppCompatImageView>(R.id.iv_audit)?.setImageResource(R.drawable.icon_profile_post_audit_reject)
            }
        }

    }
}
