/*
 * Renders the second chat card, which follows the answer stage, in a multitype RecyclerView list.
 * onCreateViewHolder inflates the row, and onBindViewHolder passes each SecondCardItem to its
 * holder. The holder sets the status text from the reply's loadingSecond, or from a format string
 * filled with the sent chat's text. It then picks a Lottie state from the reply's data-done,
 * answer-loading and isAnswerDoneAnimStarted flags. Setting isAnswerDoneAnimStarted on the shared
 * reply model makes later binds jump to the done animation's final frame rather than replay it.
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

class SecondCardBinder(
    private val clickListener: ICardItemClickListener? = null
) : ItemViewBinder<SecondCardItem, SecondCardBinder.SecondCardViewHolder>() {
    override fun onBindViewHolder(holder: SecondCardViewHolder, card: SecondCardItem) {
        holder.bindCard(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SecondCardViewHolder {
        val item = inflater.inflate(2131558782, parent, false)
        return SecondCardViewHolder(item)
    }

    class SecondCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindCard(card: SecondCardItem, clickListener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_text)?.apply {
                // Without loadingSecond, the text is a format string resource filled with the sent
                // chat's text content, or with an empty string when that content is null.
                text =
                    card.aiChat?.loadingSecond
                        ?: StringUtils.getString(
                            2131888229,
                            card.sendChat.text?.content ?: ""
                        )
            }
            updateAnimation(card)
        }

        fun updateAnimation(card: SecondCardItem) {
            // Same decision as the first card, but keyed on answer loading. A null aiChat makes
            // both flags false, so the else branch plays the done animation on each bind, because
            // the flag write there is skipped.
            val playLoadingAnim = card.aiChat?.isChatDataDone() != true && card.aiChat?.isAnswerLoading() == true
            val playDoneAnim = card.aiChat?.isChatDataDone() == true || card.aiChat?.isAnswerDoneAnimStarted == true
            if (playLoadingAnim) {
                itemView.findViewById<LottieAnimationView>(R.id.iv_anim)?.apply {
                    // Leaves an already running loop alone, so repeated binds during loading do
                    // not restart it.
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
                    // Setting progress to 1.0 shows the last frame of the done animation without
                    // playing it.
                    progress = 1.0f
                    if (isAnimating) {
                        cancelAnimation()
                    }
                    // Removing listeners and clearing the animation drops callbacks left from an
                    // earlier bind on this recycled view.
                    clearAnimation()
                    removeAllAnimatorListeners()
                    removeAllLottieOnCompositionLoadedListener()
                }
            } else {
                // Reached when the answer is neither done nor loading and its done animation has
                // not started. The loading loop is cancelled first so the one-shot done animation
                // replaces it.
                itemView.findViewById<LottieAnimationView>(R.id.iv_anim)?.apply {
                    if (isAnimating) {
                        cancelAnimation()
                    }
                }
                itemView.findViewById<LottieAnimationView>(R.id.iv_anim)?.apply {
                    repeatCount = 0
                    // A repeat count of 0 set just above gives one pass, replacing the INFINITE
                    // count from the loading branch.
                    setAnimation("xb_anim_ai_chat_done.json")
                    playAnimation()
                }
                // Play the done animation only once
                card.aiChat?.isAnswerDoneAnimStarted = true
            }
        }
    }
}
