/*
 * Renders one markdown answer in a chat as a nested list. The holder turns the card's parsed nodes
 * into sub-cards (text, code, table, single list items), places spacer dividers between them, and
 * feeds them to an inner multi-type list. bindCard has to run first: on the first bind it creates
 * the inner adapter over the shared items list and registers the binders, then it rebuilds the
 * items and applies the card status. The status drives a retry layout and a Lottie loading
 * animation through updateAnimStatus, and long presses on inner items or dividers come back to the
 * holder.
 */
package com.valvolin.fq.pageui.aichat.card.customparser

import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.udesk.R
import com.airbnb.lottie.LottieAnimationView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.Divider10dpCard
import com.valvolin.common.base.adapter.binder.Divider10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Divider20dpCard
import com.valvolin.common.base.adapter.binder.Divider20dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.base.adapter.binder.IDividerLongClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.view.recyclerview.HoriEventCompatRecyclerview
import com.valvolin.fq.R.id
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import app.chat.card.ChatCard
import app.chat.card.ChatCardViewHolder
import chat.cards.CodeCard
import chat.cards.CodeCardBinder
import chat.cards.ListCard
import chat.cards.ListCardBinder
import chat.cards.MarkdownCard
import chat.cards.TableCard
import chat.cards.TableCardBinder
import chat.cards.TextCard
import chat.cards.TextCardBinder

/**
 * The same click listener reaches every bind, so retry clicks and menu actions go to the owner of
 * the outer list.
 */
open class ChatAnswerCardViewBinder(private val clickListener: ICardItemClickListener?) :
    ItemViewBinder<MarkdownCard, ChatAnswerCardViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // 回答卡片布局
        return ViewHolder(inflater.inflate(2131558765, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, card: MarkdownCard) {
        // bindCard is an override, so this path also runs the ChatCardViewHolder base binding.
        holder.bindCard(card, clickListener)
    }


    /**
     * Implements both listener interfaces so that the inner binders can report long presses back
     * to this holder.
     */
    open class ViewHolder internal constructor(itemView: View) :
        ChatCardViewHolder(itemView), ICardItemClickListener, IDividerLongClickListener {
        private val recyclerView: RecyclerView?
        private var items = mutableListOf<Any>()
        private var card: ChatCard? = null
        /**
         * Stays null until the first bindCard, then the holder reuses it each time it is recycled.
         */
        private var adapter: MultiTypeAdapter? = null
        private var clickListener: ICardItemClickListener? = null


        init {
            recyclerView = itemView.findViewById(R.id.recycler_view)
            // A grid with a span count of 1 stacks the sub-cards in a single column.
            val layoutManager = GridLayoutManager(itemView.context, 1)
            recyclerView?.layoutManager = layoutManager
            recyclerView?.setHasFixedSize(true)
        }

        /**
         * A null or empty node list only hides the inner list, leaving the old items in the
         * adapter. Example: nodes [heading, paragraph, code] give TextCard, Divider20dp, TextCard,
         * CodeCard. The code node gets no divider because it is neither a paragraph nor a heading.
         */
        fun bindCards(markdownCard: MarkdownCard){
            if (markdownCard.chatNodeList.isNullOrEmpty()){
                itemView.findViewById<HoriEventCompatRecyclerview>(id.recycler_view)?.run {
                    setGone()
                }
                return
            }else{
                itemView.findViewById<HoriEventCompatRecyclerview>(id.recycler_view)?.run {
                    setVisible()
                }
            }
            items.clear()
            markdownCard.chatNodeList?.forEachIndexed { index, chatNode ->
                if (index>0){
                    val extras = arrayOf(markdownCard.getModel())
                    if (chatNode.isParagraph){
                        items.add(Divider20dpCard().apply {
                            setExtras(extras)
                        })
                    }else if (chatNode.isHeading){
                        items.add(Divider10dpCard().apply {
                            setExtras(extras)
                        })
                    }
                }
                if (chatNode.isCode){
                    items.add(CodeCard(markdownCard.getModel(),chatNode))
                }else if (chatNode.isTable){
                    // A table that fails the validity check adds no item at all.
                    if (chatNode.isCustomTableValid()){
                        items.add(TableCard(markdownCard.getModel(),chatNode))
                    }
                }else if (chatNode.isList){
                    // Each list entry becomes its own ListCard. A null listItemList adds nothing.
                    chatNode.listItemList?.forEach {
                        items.add(ListCard(markdownCard.getModel(),it))
                    }
                }else{
                    items.add(TextCard(markdownCard.getModel(),chatNode))
                }
                items.lastOrNull()
            }
            // The items are rebuilt in full, so only a full refresh keeps the adapter consistent.
            adapter?.notifyDataSetChanged()
        }

        /**
         * The status is written into the model before the views change, so a later rebind reads
         * the same value. Status 2 shows the retry layout and keeps the animation visible but
         * stopped. Status 5 shows retry and hides the animation. Any other value, including 0,
         * hides both.
         */
        fun updateCardStatus(cardStatus: Int){
            // 状态 1、3 显示加载动画，2、5 显示重试按钮
            card?.getModel()?.cardStatus = cardStatus
            when (cardStatus) {
                2 -> {
                    itemView.findViewById<ConstraintLayout>(id.layout_retry)?.run {
                        setVisible()
                    }
                    updateAnimStatus(false, true)
                }
                1, 3 -> {
                    itemView.findViewById<ConstraintLayout>(id.layout_retry)?.run {
                        setGone()
                    }
                    updateAnimStatus(true)
                }
                5 -> {
                    itemView.findViewById<ConstraintLayout>(id.layout_retry)?.run {
                        setVisible()
                    }
                    updateAnimStatus(false)
                }
                else -> {
                    itemView.findViewById<ConstraintLayout>(id.layout_retry)?.run {
                        setGone()
                    }
                    updateAnimStatus(false)
                }
            }
        }

        override fun bindCard(card: ChatCard, clickListener: ICardItemClickListener?) {
            this.card = card
            this.clickListener = clickListener
            // This runs only once per holder, so the binders are registered exactly one time.
            if (adapter == null) {
                adapter = MultiTypeAdapter(items)
                registerBinders()
                itemView.findViewById<HoriEventCompatRecyclerview>(id.recycler_view)?.run {
                   // Inside run, a bare `adapter` would mean the RecyclerView's own property, so
                   // the label selects the holder's field.
                   adapter = this@ViewHolder.adapter
                }
            }
            if (card is MarkdownCard) {
                bindCards(card)
                // A card without a model is treated as status 0, so retry and animation are both
                // hidden.
                updateCardStatus(card.getModel()?.cardStatus ?: 0)
                itemView.findViewById<ConstraintLayout>(id.layout_retry)?.run {
                    // The handler is set again on every bind and captures this bind's card and
                    // listener. The position is read when the click happens.
                    this.click {
                        // 点击重试
                        clickListener?.onCardItemClick(
                            bindingAdapterPosition,
                            CardItemClickWhich.ACTION_AI_CHAT_ERROR_CLICK,card.sendChat
                        )
                    }
                }
            }
            // Called last, after the inner list and status views are set up.
            super.bindCard(card, clickListener)
        }

        override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
           // Only long clicks are handled; every other action code from the inner cards is
           // ignored.
           if (which == CardItemClickWhich.ACTION_AI_CHAT_ITEM_LONG_CLICK) {
                card?.run {
                    // The menu opens only once the chat data is done, so a reply that is still
                    // streaming cannot be acted on.
                    if (getModel()?.isChatDataDone()==true){
                        showMenu(this, clickListener)
                    }
                }
            }
        }

        /**
         * Long presses on spacer dividers are treated the same way as long presses on content
         * items.
         */
        override fun onLongClickDividerCardListener(pos: Int, vararg arg: Any?) {
            card?.run {
                if (getModel()?.isChatDataDone()==true) {
                    showMenu(this, clickListener)
                }
            }
        }

        /**
         * Every inner binder gets this holder as its listener. The divider binders take null as
         * their first argument.
         */
        private fun registerBinders() {
            adapter?.register(TextCard::class.java, TextCardBinder(this))
            adapter?.register(CodeCard::class.java, CodeCardBinder(this))
            adapter?.register(ListCard::class.java, ListCardBinder(this))
            adapter?.register(TableCard::class.java, TableCardBinder(this))
            adapter?.register(
                Divider10dpCard::class.java,
                Divider10dpCardViewBinder(null,this)
            )
            adapter?.register(
                Divider20dpCard::class.java,
                Divider20dpCardViewBinder(null, this)
            )
        }
        /**
         * There are three modes. Typing loops the animation from the start. showBg keeps the view
         * visible at its end frame with playback cancelled. Otherwise the views are hidden and
         * reset. Both non-typing modes also remove animator and composition listeners.
         */
        internal fun updateAnimStatus(typing: Boolean = false, showBg: Boolean = false) {
            if (typing) {
                itemView.findViewById<ConstraintLayout>(id.layout_anim)?.run {
                    setVisible()
                }
                itemView.findViewById<LottieAnimationView>(id.iv_anim)?.run {
                    setVisible()
                }
                itemView.findViewById<LottieAnimationView>(id.iv_anim)?.repeatCount =
                    ValueAnimator.INFINITE
                itemView.findViewById<LottieAnimationView>(id.iv_anim)?.progress = 0f
                // Playback starts only when the animation is not already running, so repeated
                // status 1 or 3 updates during streaming do not restart it.
                if (itemView.findViewById<LottieAnimationView>(id.iv_anim)?.isAnimating != true) {
                    itemView.findViewById<LottieAnimationView>(id.iv_anim)
                        ?.setAnimation("xb_anim_ai_chat_point_loading.json")
                    itemView.findViewById<LottieAnimationView>(id.iv_anim)?.playAnimation()

                }

            } else if (showBg) {
                itemView.findViewById<ConstraintLayout>(id.layout_anim)?.run {
                    setVisible()
                }
                itemView.findViewById<LottieAnimationView>(id.iv_anim)?.run {
                    setVisible()
                }
                // With no repeat and progress at 1, the view shows the last frame as a static
                // background.
                itemView.findViewById<LottieAnimationView>(id.iv_anim)?.repeatCount = 0

                itemView.findViewById<LottieAnimationView>(id.iv_anim)?.progress = 1f
                itemView.findViewById<LottieAnimationView>(id.iv_anim)
                    ?.setAnimation("xb_anim_ai_chat_point_loading.json")

                if (itemView.findViewById<LottieAnimationView>(id.iv_anim)?.isAnimating == true) {
                    itemView.findViewById<LottieAnimationView>(id.iv_anim)?.cancelAnimation()
                }
                // This clears any view Animation, which is separate from Lottie's own playback
                // that was cancelled above.
                itemView.findViewById<ImageView>(id.iv_anim)?.clearAnimation()
                itemView.findViewById<LottieAnimationView>(id.iv_anim)?.removeAllAnimatorListeners()
                itemView.findViewById<LottieAnimationView>(id.iv_anim)?.removeAllLottieOnCompositionLoadedListener()
            } else{
                itemView.findViewById<ConstraintLayout>(id.layout_anim)?.run {
                    setGone()
                }
                itemView.findViewById<LottieAnimationView>(id.iv_anim)?.run {
                    setGone()
                }

                // Resetting progress to 0 means the next typing state starts from the first frame.
                itemView.findViewById<LottieAnimationView>(id.iv_anim)?.repeatCount = 0
                itemView.findViewById<LottieAnimationView>(id.iv_anim)?.progress = 0f
                if (itemView.findViewById<LottieAnimationView>(id.iv_anim)?.isAnimating == true) {
                    itemView.findViewById<LottieAnimationView>(id.iv_anim)?.cancelAnimation()
                }
                itemView.findViewById<ImageView>(id.iv_anim)?.clearAnimation()
                itemView.findViewById<LottieAnimationView>(id.iv_anim)?.removeAllAnimatorListeners()
                itemView.findViewById<LottieAnimationView>(id.iv_anim)?.removeAllLottieOnCompositionLoadedListener()
            }
        }
    }
}
