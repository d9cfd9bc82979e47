/*
 * Binds a question-detail card in a multitype-driven RecyclerView: the binder inflates one layout
 * per holder and passes each QaaCutState, with the current click listener, to ViewHolder.bind.
 * bind fills the title, author, time, description and answer count first, then picks a single
 * image, a nine-grid or no images, and shows the announcement tip when there is text for it. The
 * description is measured with a StaticLayout, and when it runs past five lines a shortened copy
 * is cached on the state object beside its expand flag, so the collapsed or expanded form survives
 * recycling. Branches hide or clear the views they do not fill, because holders are reused across
 * cards. Tapping an image opens a full-screen preview through GPreviewBuilder.
 */
package com.valvolin.fq.pageui.qaa.card

import android.app.Activity
import android.graphics.Rect
import android.text.Layout
import android.text.StaticLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.qaa.detail.state.QaaCutState
import app.common.navigation.userProfileIntent
import app.util.PreviewLayoutHelper
import com.drakeet.multitype.ItemViewBinder as CardViewBinder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.imageselector.zoompreview.GPreviewBuilder
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.loadByGlide
import com.valvolin.common.model.PreViewInfo
import com.valvolin.common.model.QaaQuestionInfo
import com.valvolin.common.pictureselector.preview.PreviewActivity
import com.valvolin.common.pictureselector.preview.PreviewFragment
import com.valvolin.common.utils.ClipBoardUtil
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.NumberFormatUtil
import com.valvolin.common.view.grid.NineGridImageLoader
import com.valvolin.common.view.grid.NineGridView
import com.valvolin.common.view.grid.NineGridViewClickAdapter
import com.valvolin.fq.R

/**
 * clickListener is read on every bind, so assigning a new listener affects cards bound after the
 * change, while already bound cards keep the one they were given.
 */
class QaaDetailCardViewBinder(
    var clickListener: ICardItemClickListener?,
) : CardViewBinder<QaaCutState, QaaDetailCardViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the item view itself; parent is
        // passed only so the root's layout params resolve.
        return ViewHolder(
            inflater.inflate(
                R.layout.item_qaa_detail_card,
                parent,
                false,
            ),
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, qaaDetailCard: QaaCutState) {
        holder.bind(qaaDetailCard, clickListener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Line limit for the collapsed description, also reused in bindTitleAndDesc as the number
         * of extra characters trimmed from the cut text.
         */
        val maxLines = 5
        /**
         * Lazy so the screen width is read through the holder's context on first measurement; it
         * is the screen width minus 40dp, e.g. 1080px minus 120px at density 3 gives 960px.
         */
        val contentWidth by lazy {
            DisplayUtils.getScreenWidth(itemView.context) - DisplayUtils.dipToPx(XbBaseApplication.INSTANCE, 40f)
        }
        /**
         * Converted to pixels once per holder and passed to StaticLayout as added spacing, so the
         * measured line breaks use this extra spacing.
         */
        val lineSpacingExtra = DisplayUtils.dipToPx(XbBaseApplication.INSTANCE, 3f)

        fun bind(card: QaaCutState, clickListener: ICardItemClickListener?) {
            // Text is bound before images so bindTitleAndDesc's own null handling runs even when
            // the question info is missing.
            bindTitleAndDesc(card, clickListener)
            val qaaQuestionInfo = card.qaaDetailInfo
            // With no question info the texts are cleared and the images and tip hidden, so a
            // recycled holder keeps nothing from its previous card.
            if (qaaQuestionInfo != null) {
                // Only one image view is visible at a time: the single-image path hides the grid
                // and the grid path hides the single image.
                if (qaaQuestionInfo.isContainerImage) {
                    if (qaaQuestionInfo.isSingleImage) {
                        itemView.findViewById<NineGridView>(R.id.vw_ninegrid_layout).visibility = View.GONE
                        bindSingleImage(qaaQuestionInfo, clickListener)
                    } else {
                        itemView.findViewById<AppCompatImageView>(R.id.iv_single_image).visibility = View.GONE
                        bindNineGrid(qaaQuestionInfo, clickListener)
                    }
                } else {
                    itemView.findViewById<NineGridView>(R.id.vw_ninegrid_layout).visibility = View.GONE
                    itemView.findViewById<AppCompatImageView>(R.id.iv_single_image).visibility = View.GONE
                }
                // The tip layout is optional in the inflated view, hence the safe calls; a blank
                // text hides the whole block.
                if (qaaQuestionInfo.announcementText.isNullOrBlank()) {
                    itemView.findViewById<View>(R.id.layout_insurance_compliance)?.visibility = View.GONE
                } else {
                    itemView.findViewById<View>(R.id.layout_insurance_compliance)?.visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_tip)?.text = qaaQuestionInfo.announcementText
                }
            } else {
                itemView.findViewById<NineGridView>(R.id.vw_ninegrid_layout).visibility = View.GONE
                itemView.findViewById<AppCompatImageView>(R.id.iv_single_image).visibility = View.GONE
                itemView.findViewById<View>(R.id.layout_insurance_compliance)?.visibility = View.GONE
            }
        }

        // 宫格图片
        fun bindNineGrid(qaaQuestionInfo: QaaQuestionInfo, clickListener: ICardItemClickListener?) {
            // The grid stays hidden when the assembled preview list is null or empty even though
            // the question claims to contain images.
            if (qaaQuestionInfo.isContainerImage) {
                val preview = qaaQuestionInfo.assemblePreviewList()
                if (preview.isNullOrEmpty()) {
                    itemView.findViewById<NineGridView>(R.id.vw_ninegrid_layout).visibility = View.GONE
                } else {
                    itemView.findViewById<NineGridView>(R.id.vw_ninegrid_layout).visibility = View.VISIBLE
                    // A new adapter is built on every bind so the grid shows only this card's
                    // preview list.
                    val adapter = NineGridViewClickAdapter(itemView.context, preview)
                    itemView.findViewById<NineGridView>(R.id.vw_ninegrid_layout).setAdapter(adapter)
                    // index is the tapped cell; the same preview list backs both the grid and the
                    // preview screen, so the index lines up in both.
                    adapter.setINineGridViewListener { index, r, rs ->
                        val parent = itemView.parent
                        // itemView.parent is cast to ViewGroup without a check, so the tap relies
                        // on the item still being attached to its list.
                        val column = itemView.findViewById<NineGridView>(R.id.vw_ninegrid_layout).getColumnCount()
                        PreviewLayoutHelper.layoutPreviews(
                            itemView.findViewById<NineGridView>(R.id.vw_ninegrid_layout),
                            parent as ViewGroup,
                            column,
                            rs,
                        )
                        // The context is cast to Activity directly here, so this holder must be
                        // created from an Activity context.
                        GPreviewBuilder.from(itemView.context as Activity)
                            .setData(preview)
                            .setCurrentIndex(index)
                            .setType(GPreviewBuilder.IndicatorType.Number)
                            .to(PreviewActivity::class.java)
                            .setUserFragment(PreviewFragment::class.java)
                            .start()
                    }
                }
            } else {
                itemView.findViewById<NineGridView>(R.id.vw_ninegrid_layout).visibility = View.GONE
            }
        }

        fun bindTitleAndDesc(qaaDetailCard: QaaCutState, clickListener: ICardItemClickListener?) {
            // A missing question info clears every text and hides the description, show-all toggle
            // and bottom line, then returns before any listener except the cleared name listener
            // is touched.
            val qaaQuestionInfo = qaaDetailCard.qaaDetailInfo ?: run {
                itemView.findViewById<AppCompatTextView>(R.id.tv_qaa_title)?.text = ""
                itemView.findViewById<AppCompatTextView>(R.id.tv_qaa_question_user_name)?.text = ""
                itemView.findViewById<AppCompatTextView>(R.id.tv_qaa_question_user_name)?.setOnClickListener(null)
                itemView.findViewById<AppCompatTextView>(R.id.tv_qaa_question_time)?.text = ""
                itemView.findViewById<AppCompatTextView>(R.id.tv_qaa_desc)?.visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.tv_qaa_desc_showall)?.visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.tv_answer_count)?.text = ""
                itemView.findViewById<View>(R.id.view_bottom_line)?.visibility = View.GONE
                return
            }

            itemView.findViewById<AppCompatTextView>(R.id.tv_qaa_title)?.text = qaaQuestionInfo.title

            itemView.findViewById<AppCompatTextView>(R.id.tv_qaa_question_user_name)?.let {
                it.text = qaaQuestionInfo.userInfo?.userNicknameFormat ?: ""
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_qaa_question_time)
                ?.text = qaaQuestionInfo.createdTimeText

            val content = qaaQuestionInfo.content
            if (content.isNullOrBlank()) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_qaa_desc)?.visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.tv_qaa_desc_showall)?.visibility = View.GONE
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_qaa_desc)?.visibility = View.VISIBLE
            }

            // cutContent null means not yet measured; a text that fits in five lines leaves it
            // null, so it is measured again on each bind.
            if (!content.isNullOrBlank() && qaaDetailCard.cutContent == null) {
                val layout = StaticLayout(
                    content,
                    itemView.findViewById<AppCompatTextView>(R.id.tv_qaa_desc)?.paint,
                    contentWidth,
                    Layout.Alignment.ALIGN_NORMAL,
                    1f,
                    lineSpacingExtra.toFloat(),
                    false,
                )
                if (layout.lineCount > maxLines) {
                    // Worked example: if the sixth line starts at character 120, cutIndex is 119
                    // and the kept prefix is content[0, 114), followed by " ...". The coerce keeps
                    // the end index at zero or above for very short lines.
                    val cutIndex = layout.getLineStart(maxLines) - 1
                    qaaDetailCard.cutContent = content.substring(0, (cutIndex - maxLines).coerceAtLeast(0)) + " ..."
                }
            }

            // The toggle shows only when a non-empty cut copy exists, so texts within five lines
            // never offer expand.
            itemView.findViewById<AppCompatTextView>(R.id.tv_qaa_desc_showall)?.visibility =
                if (qaaDetailCard.cutContent != null && qaaDetailCard.cutContent!!.isNotEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            if (qaaDetailCard.cutContent == null || qaaDetailCard.cutContent!!.isEmpty()) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_qaa_desc)?.text = content
            } else {
                // isExpand lives on the state object, so a recycled holder reopens the card in the
                // same state the user left it.
                if (qaaDetailCard.isExpand) {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_qaa_desc)?.text = content
                    itemView.findViewById<AppCompatTextView>(R.id.tv_qaa_desc_showall)
                        ?.setText(cn.udesk.R.string.collapsed_string)
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_qaa_desc)?.text = qaaDetailCard.cutContent
                    itemView.findViewById<AppCompatTextView>(R.id.tv_qaa_desc_showall)
                        ?.setText(cn.udesk.R.string.expand_string)
                }
            }

            // The listener is reinstalled on each bind so it captures this card's state and
            // content rather than a previous card's.
            itemView.findViewById<AppCompatTextView>(R.id.tv_qaa_desc_showall)?.setOnClickListener {
                // The flag flips before the branch, so the branch reads the new state; only
                // expanding notifies clickListener, collapsing is silent.
                qaaDetailCard.isExpand = !qaaDetailCard.isExpand
                if (qaaDetailCard.isExpand) {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_qaa_desc)?.text = content
                    itemView.findViewById<AppCompatTextView>(R.id.tv_qaa_desc_showall)
                        ?.setText(cn.udesk.R.string.collapsed_string)
                    // 151: "show all" click event
                    clickListener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_QAA_DETAIL_CONTENT_FULL_CLICK, qaaQuestionInfo)
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_qaa_desc)
                        ?.text = qaaDetailCard.cutContent
                    itemView.findViewById<AppCompatTextView>(R.id.tv_qaa_desc_showall)
                        ?.setText(cn.udesk.R.string.expand_string)
                }
            }

            // Counts of zero or below show empty text and hide the bottom line; positive counts
            // are formatted by NumberFormatUtil with the given suffix and placed into the
            // x_item_answer string.
            val answerCount = qaaQuestionInfo.answerCount
            if (answerCount > 0) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_answer_count)?.text =
                    itemView.context.getString(
                        R.string.x_item_answer,
                        NumberFormatUtil.calculateQaaAnswerNumAndShow(answerCount.toLong(), "万"),
                    )
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_answer_count)?.text = ""
            }
            itemView.findViewById<View>(R.id.view_bottom_line)?.visibility =
                if (qaaQuestionInfo.answerCount > 0) View.VISIBLE else View.GONE

            // Set on every bind, replacing the null listener the empty-info path installs; a
            // missing user, missing id or id of zero or below opens nothing.
            itemView.findViewById<AppCompatTextView>(R.id.tv_qaa_question_user_name)?.click {
                qaaQuestionInfo.userInfo?.userId?.let { userId ->
                    val id = userId.toLong()
                    if (id > 0) {
                        itemView.context.startActivity(userProfileIntent(itemView.context, userId = id))
                    }
                }
            }

            itemView.findViewById<AppCompatTextView>(R.id.tv_qaa_desc)?.click {
                // Forwards the tap so touching the description acts like touching the whole item
                // view.
                itemView.performClick()
            }
            // Returning false for null content leaves the long press unconsumed; otherwise the
            // full text, not the cut copy, is copied and the press is consumed.
            itemView.findViewById<AppCompatTextView>(R.id.tv_qaa_desc)?.setOnLongClickListener {
                if (content == null) return@setOnLongClickListener false
                ClipBoardUtil.clipContent(XbBaseApplication.INSTANCE, content)
                true
            }
        }

        // 单张图片
        fun bindSingleImage(assembleQaaQuestionInfo: QaaQuestionInfo, clickListener: ICardItemClickListener?) {
            val singleImageUrl = assembleQaaQuestionInfo.getSingleImageUrl()
            // A blank URL hides the view, but a non-null blank URL still reaches the load and
            // click setup below.
            itemView.findViewById<AppCompatImageView>(R.id.iv_single_image)?.visibility = if (singleImageUrl.isNullOrBlank()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            singleImageUrl?.run {
                loadSingleImage(this)
                itemView.findViewById<AppCompatImageView>(R.id.iv_single_image)?.click {
                    // Without an Activity context the tap does nothing, since GPreviewBuilder is
                    // started from an Activity.
                    if (itemView.context is Activity) {
                        // The parent's visible rectangle on screen is taken first and handed with
                        // the image view to computeVisibleBounds, which fills sRect; that
                        // rectangle becomes the bounds of the single preview item.
                        val globalVisibleRect = Rect()
                        val parent = itemView.parent
                        (parent as? ViewGroup)?.getGlobalVisibleRect(globalVisibleRect)

                        val sRect = Rect()
                        PreviewLayoutHelper.computeVisibleBounds(
                            globalVisibleRect,
                            sRect,
                            itemView.findViewById<AppCompatImageView>(R.id.iv_single_image),
                        )
                        // The preview list holds just this one URL, so the current index is always
                        // 0.
                        GPreviewBuilder.from(itemView.context as Activity)
                            .setData(arrayListOf(PreViewInfo(this, 2).also {
                                it.setBounds(sRect)
                            }))
                            .setCurrentIndex(0)
                            .setType(GPreviewBuilder.IndicatorType.Number)
                            .to(PreviewActivity::class.java)
                            .setUserFragment(PreviewFragment::class.java)
                            .start()
                    }
                }
            }
        }

        fun loadSingleImage(url: String) {
            itemView.findViewById<AppCompatImageView>(R.id.iv_single_image)?.loadByGlide(url)
        }

        init {
            // setImageLoader is called on the class, not the instance, so each new holder installs
            // a fresh loader shared by all grids before any bind runs.
            NineGridView.setImageLoader(NineGridImageLoader())
        }
    }

}
