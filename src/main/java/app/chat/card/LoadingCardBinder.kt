/*
 * Shows a Lottie loading animation for LoadingCard items. onBindViewHolder calls bindLoadingCard,
 * which turns the animation on through setAnimationVisible. Calling setAnimationVisible with false
 * instead hides the view, stops playback and removes the view's listeners.
 */
package app.chat.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setVisible
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class LoadingCardBinder : ItemViewBinder<LoadingCard, LoadingCardBinder.LoadingCardViewHolder>() {

    class LoadingCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The card is not read, so every bind shows the same animation.
         */
        fun bindLoadingCard(card: LoadingCard) {
            setAnimationVisible(true)
        }

        fun setAnimationVisible(visible: Boolean) {
            if (visible) {
                val imageView: LottieAnimationView? = itemView.findViewById(R.id.iv_anim)
                imageView?.setVisible()

                // Only an idle animation is given the asset and started, so rebinding a holder
                // whose animation is already playing does not restart it. When the view is
                // missing, the comparison with false fails and this step is skipped.
                val animation: LottieAnimationView? = itemView.findViewById(R.id.iv_anim)
                if (animation?.isAnimating == false) {
                    animation?.setAnimation("xb_anim_ai_chat_point_loading.json")
                    animation?.playAnimation()
                }
            } else {
                // When hiding, the view is set gone first and playback is cancelled only if it is
                // running. The listeners are then removed, so a hidden holder keeps none.
                val imageView: LottieAnimationView? = itemView.findViewById(R.id.iv_anim)
                imageView?.setGone()

                val animation: LottieAnimationView? = itemView.findViewById(R.id.iv_anim)
                if (animation?.isAnimating == true) {
                    animation.cancelAnimation()
                }
                itemView.findViewById<LottieAnimationView>(R.id.iv_anim)?.clearAnimation()
                itemView.findViewById<LottieAnimationView>(R.id.iv_anim)?.removeAllAnimatorListeners()
                itemView.findViewById<LottieAnimationView>(R.id.iv_anim)?.removeAllLottieOnCompositionLoadedListener()
            }


        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater, parent: ViewGroup
    ): LoadingCardViewHolder {
        return LoadingCardViewHolder(
            itemView = inflater.inflate(
                R.layout.xb_item_chat_wait_card, parent, false
            )
        )
    }

    override fun onBindViewHolder(
        holder: LoadingCardViewHolder, card: LoadingCard
    ) {
        holder.bindLoadingCard(card = card)
    }
}
