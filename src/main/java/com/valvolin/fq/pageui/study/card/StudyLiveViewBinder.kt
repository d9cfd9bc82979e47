/*
 * Binds a StudyLiveCard holding up to two live list items into one RecyclerView row with a left
 * and a right container. onCreateViewHolder inflates the row, and onBindViewHolder passes the card
 * and the current clickListener to ViewHolder.bindCards, which runs bindItemView once per side.
 * bindItemView hides a side with no model; otherwise it fills the cover, texts, corner badges and
 * optional tag container, and hands the state-dependent labels and Lottie animation to
 * updateLiveState. Taps report the holder's adapter position, a click kind, the model and an item
 * index back to the listener.
 */
package com.valvolin.fq.pageui.study.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.WatchModel
import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R
import app.study.card.StudyLiveCard
import app.util.ViewLayoutUtil
import com.drakeet.multitype.ItemViewBinder as CardViewBinder
import java.text.SimpleDateFormat
import java.util.Date

/**
 * clickListener is read on every bind, so replacing it only affects rows bound afterwards.
 */
class StudyLiveViewBinder(var clickListener: ICardItemClickListener?) : CardViewBinder<StudyLiveCard, StudyLiveViewBinder.ViewHolder>() {


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItemView(
            model: LiveListItemDataModel?, view: View?, index: Int, listener: ICardItemClickListener?
        ) {
            view?.apply {
                if (model == null) {
                    // A null model hides the whole side. Because holders are recycled, the VISIBLE
                    // branch below must restore visibility for the next non-null model.
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    findViewById<SimpleDraweeView>(R.id.iv_cover)?.setImageURI(getImageThumbUrl(model.defaultCoverUrl))
                    findViewById<AppCompatTextView>(R.id.tv_user_name)?.text = model.userInfo?.userNicknameFormat
                    ViewLayoutUtil.setBoldText(findViewById<AppCompatTextView>(R.id.tv_user_name))
                    updateLiveState(model, view)
                    findViewById<AppCompatTextView>(R.id.tv_live_name)?.text = model.liveTitle
                    ViewLayoutUtil.setBoldText(findViewById<AppCompatTextView>(R.id.tv_live_name))

                    // The VIP corner needs isLogoTypeVip and not isFreeFlag. For example,
                    // isLogoTypeVip true and isFreeFlag true shows only the free corner, so at
                    // most one badge appears.
                    findViewById<SimpleDraweeView>(R.id.iv_vip_corner)?.apply {
                        setVisible(model.isLogoTypeVip && !model.isFreeFlag)
                    }
                    findViewById<SimpleDraweeView>(R.id.iv_vip_free_corner)?.apply {
                        setVisible(model.isFreeFlag)
                    }

                    // 商品标签处理
                    if (model.isContainerTag) {
                        // The tag container is shown here and hidden explicitly in the else
                        // branch, so a recycled view never keeps a tag from an earlier model.
                        findViewById<ConstraintLayout>(R.id.container_product_tag)?.visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.tv_product_tag_text)?.text =
                            model.tagText
                        findViewById<AppCompatTextView>(R.id.tv_product_tag_value)?.text =
                            model.tagValueText
                        // calcNumberStyle receives the raw tagValue together with the value text
                        // view and icon view it may style.
                        WatchModel.calcNumberStyle(
                            model.tagValue,
                            findViewById<AppCompatTextView>(R.id.tv_product_tag_value),
                            findViewById<AppCompatImageView>(R.id.iv_icon_product_tag)
                        )
                    } else {
                        findViewById<ConstraintLayout>(R.id.container_product_tag)?.visibility = View.GONE
                    }

                    // bindingAdapterPosition is read when the tap happens, not at bind time. Both
                    // sides of a row report the same position, and index tells them apart.
                    click {
                        listener?.onCardItemClick(
                            bindingAdapterPosition,
                            CardItemClickWhich.ACTION_STUDY_PAGE_LIVE_ITEM_CLICK,
                            model,
                            index
                        )
                    }
                    // This listener is registered on every bind, whatever isContainerTag is. While
                    // the container is GONE it gets no taps.
                    findViewById<ConstraintLayout>(R.id.container_product_tag)?.click {
                        listener?.onCardItemClick(
                            bindingAdapterPosition, CardItemClickWhich.ACTION_STUDY_PAGE_LIVE_ITEM_TAG_CLICK, model, index
                        )
                    }
                }
            }

        }

        /**
         * The right item's index is card.index + 1. For example, a card with index 4 reports 4 on
         * the left and 5 on the right.
         */
        fun bindCards(card: StudyLiveCard, listener: ICardItemClickListener?) {
            bindItemView(
                card.liveItemInfoLeft, itemView.findViewById(R.id.container_left_live), card.index, listener
            )
            bindItemView(
                card.liveItemInfoRight,
                itemView.findViewById(R.id.container_right_live),
                card.index + 1,
                listener
            )
        }

        fun updateLiveState(model: LiveListItemDataModel?, view: View?) {
            view?.apply {
                // Only state 1 takes this branch. Any other state, or a null model, shows the
                // play-back label instead.
                if (model?.state == 1) {
                    findViewById<AppCompatTextView>(R.id.tv_play_back)?.visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.tv_liveing)?.visibility = View.VISIBLE
                    findViewById<LottieAnimationView>(R.id.iv_liveing)?.visibility = View.VISIBLE
                    findViewById<LottieAnimationView>(R.id.iv_liveing)?.setAnimation("xb_course_tab_live_anim.json")
                    // playAnimation is called only when the view does not report itself as already
                    // animating.
                    if (findViewById<LottieAnimationView>(R.id.iv_liveing)?.isAnimating == false) {
                        findViewById<LottieAnimationView>(R.id.iv_liveing)?.playAnimation()
                    }
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_play_back)?.visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.tv_liveing)?.visibility = View.GONE
                    findViewById<LottieAnimationView>(R.id.iv_liveing)?.visibility = View.GONE

                    // Cancelling, clearing and removing listeners makes sure a recycled view that
                    // was last bound to a state-1 model does not keep animating.
                    if (findViewById<LottieAnimationView>(R.id.iv_liveing)?.isAnimating == true) {
                        findViewById<LottieAnimationView>(R.id.iv_liveing)?.cancelAnimation()

                    }
                    findViewById<LottieAnimationView>(R.id.iv_liveing)?.clearAnimation()
                    findViewById<LottieAnimationView>(R.id.iv_liveing)?.removeAllAnimatorListeners()
                    findViewById<LottieAnimationView>(R.id.iv_liveing)
                        ?.removeAllLottieOnCompositionLoadedListener()

                    // SimpleDateFormat uses the device's default locale and time zone, and the
                    // pattern has no year.
                    val dateFormat = SimpleDateFormat("MM-dd")
                    // Date takes milliseconds since the epoch. A null model or time gives 0L,
                    // which formats as 01-01 in zones east of UTC and 12-31 in zones west of it.
                    val dateText = dateFormat.format(Date(model?.planStartTime ?: 0L))
                    // dateText fills the format argument of the play-back string resource.
                    findViewById<AppCompatTextView>(R.id.tv_play_back)?.text =
                        context.getString(cn.udesk.R.string.study_page_live_play_back, dateText)
                }
            }
        }
    }


    override fun onBindViewHolder(holder: ViewHolder, card: StudyLiveCard) {
        holder.bindCards(card, clickListener)
    }

    /**
     * The row is inflated without attaching it to parent, because RecyclerView adds the item view
     * itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // live card item layout
        return ViewHolder(inflater.inflate(2131559202, parent, false))
    }
}
