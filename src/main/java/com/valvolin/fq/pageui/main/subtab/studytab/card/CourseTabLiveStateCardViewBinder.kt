/*
 * Binds a live-course card into a RecyclerView row showing a cover image, a title and a Lottie
 * live indicator, plus a click that reports the row position to the supplied listener.
 * onCreateViewHolder inflates the row and onBindViewHolder fills it through ViewHolder.bindView.
 * When the row leaves the window, the binder calls updateLiveState without a model, which hides
 * the indicator and tears down its animation. The next bind calls updateLiveState again with the
 * card's model.
 */
package com.valvolin.fq.pageui.main.subtab.studytab.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.drakeet.multitype.ItemViewBinder
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.LiveStateModel
import com.valvolin.fq.R
import course.tab.card.LiveStateCard

class CourseTabLiveStateCardViewBinder(var clickListener: ICardItemClickListener?) :
    ItemViewBinder<LiveStateCard, CourseTabLiveStateCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, courseTabLiveStateCard: LiveStateCard) {
        holder.bindView(courseTabLiveStateCard, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.xb_ui_item_course_tab_live_state, parent, false)
        return ViewHolder(root)
    }

    //onViewDetachedFromWindow 直播动画需要在View离开屏幕时取消
    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Calling with no argument passes a null model, which takes the non-live branch and stops
        // and clears the animation.
        holder.updateLiveState()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(
            card: LiveStateCard,
            iCardItemClickListener: ICardItemClickListener?
        ) {
            itemView.findViewById<SimpleDraweeView>(R.id.iv_cover)
                .setImageURI(card.liveStateModel?.coverUrl)
            itemView.findViewById<AppCompatTextView>(R.id.tv_title).text =
                card.liveStateModel?.name
            updateLiveState(card.liveStateModel)

            // The click handler is replaced on every bind. adapterPosition is read when tapped, so
            // it reflects the row's current position rather than its position at bind time.
            itemView.click {
                iCardItemClickListener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_COURSE_TAB_LIVE_CARD_CARD_CLICK)
            }
        }

        //直播中时播放直播动画，否则隐藏并停止、清理动画
        fun updateLiveState(liveState: LiveStateModel? = null) {
            // Only an explicit true from isLiveStart counts as live; a null model or a null result
            // falls through to the stop branch.
            if (liveState?.isLiveStart() == true) {
                itemView.findViewById<LottieAnimationView?>(R.id.iv_liveing)?.visibility =
                    View.VISIBLE
                itemView.findViewById<LottieAnimationView?>(R.id.iv_liveing)
                    ?.setAnimation("xb_course_tab_live_anim.json")
                if (itemView.findViewById<LottieAnimationView?>(R.id.iv_liveing)?.isAnimating == false) {
                    itemView.findViewById<LottieAnimationView?>(R.id.iv_liveing)?.playAnimation()
                }
            } else {
                itemView.findViewById<LottieAnimationView?>(R.id.iv_liveing)?.visibility =
                    View.GONE
                if (itemView.findViewById<LottieAnimationView?>(R.id.iv_liveing)?.isAnimating == true) {
                    itemView.findViewById<LottieAnimationView?>(R.id.iv_liveing)?.cancelAnimation()
                }
                // This cleanup runs whether or not the animation was playing, and also removes
                // animator and composition-loaded listeners registered on the view.
                itemView.findViewById<LottieAnimationView?>(R.id.iv_liveing)?.clearAnimation()
                itemView.findViewById<LottieAnimationView?>(R.id.iv_liveing)
                    ?.removeAllAnimatorListeners()
                itemView.findViewById<LottieAnimationView?>(R.id.iv_liveing)
                    ?.removeAllLottieOnCompositionLoadedListener()
            }
        }
    }
}
