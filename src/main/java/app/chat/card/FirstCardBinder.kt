/*
 * Renders the first chat card in a multitype RecyclerView list. onCreateViewHolder inflates the
 * row, and onBindViewHolder passes each FirstCardItem to its holder. The holder sets the status
 * text, then picks a Lottie state from the AI reply's data-done, prepare-loading and
 * isPrepareDoneAnimStarted flags. It writes isPrepareDoneAnimStarted back into the shared reply
 * model, so later binds of that model show the done animation's last frame instead of replaying
 * it.
 */
package app.chat.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.R
import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.ItemViewBinder

class FirstCardBinder(
    private val clickListener: ICardItemClickListener? = null
) : ItemViewBinder<FirstCardItem, FirstCardBinder.FirstCardViewHolder>() {
    override fun onBindViewHolder(holder: FirstCardViewHolder, card: FirstCardItem) {
        holder.bindCard(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): FirstCardViewHolder {
        val item = inflater.inflate(2131558781, parent, false)
        return FirstCardViewHolder(item)
    }

    class FirstCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindCard(card: FirstCardItem, clickListener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_text)?.apply {
                // Falls back to a string resource when the reply model or its loadingFirst text is
                // null.
                text = card.aiChat?.loadingFirst ?: StringUtils.getString(2131888230)
            }
            updateAnimation(card)
        }

        fun updateAnimation(card: FirstCardItem) {
            // With a null aiChat both flags come out false: isChatDataDone() is null, so the first
            // test passes, but null == true fails. The else branch then runs, and the flag write
            // there does nothing, so the done animation plays on every bind.
            val playLoadingAnim = card.aiChat?.isChatDataDone() != true && card.aiChat?.isPrepareLoading() == true
            val playDoneAnim = card.aiChat?.isChatDataDone() == true || card.aiChat?.isPrepareDoneAnimStarted == true
            if (playLoadingAnim) {
                itemView.findViewById<LottieAnimationView>(R.id.iv_anim)?.apply {
                    // Skipped while already animating, so rebinding during loading does not
                    // restart the looping animation from its first frame.
                    if (isAnimating.not()) {
                        repeatCount = LottieDrawable.INFINITE
                        setAnimation("xb_anim_ai_chat_loading.json")
                        playAnimation()
                    }
                }
            } else if (playDoneAnim) {
                // Already finished: jump to the last frame of the done animation and detach listeners
                itemView.findViewById<LottieAnimationView>(R.id.iv_anim)?.apply {
                    repeatCount = 0
                    setAnimation("xb_anim_ai_chat_done.json")
                    progress = 1.0f
                    if (isAnimating) {
                        cancelAnimation()
                    }
                    // Clearing the animation and both listener kinds leaves no callbacks from an
                    // earlier playback on this recycled view.
                    clearAnimation()
                    removeAllAnimatorListeners()
                    removeAllLottieOnCompositionLoadedListener()
                }
            } else {
                // Reached when the reply is not done, not prepare-loading, and its done animation
                // has not started, for example right after loading stops. Any running loading loop
                // is cancelled before the one-shot done animation begins.
                itemView.findViewById<LottieAnimationView>(R.id.iv_anim)?.apply {
                    if (isAnimating) {
                        cancelAnimation()
                    }
                }
                itemView.findViewById<LottieAnimationView>(R.id.iv_anim)?.apply {
                    // A count of 0 gives a single pass, replacing the INFINITE count left by the
                    // loading branch.
                    repeatCount = 0
                    setAnimation("xb_anim_ai_chat_done.json")
                    playAnimation()
                }
                // Play the done animation only once
                card.aiChat?.isPrepareDoneAnimStarted = true
            }
        }
    }
}
