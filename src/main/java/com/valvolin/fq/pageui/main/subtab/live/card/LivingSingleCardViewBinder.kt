/*
 * Binds one live-stream card from a LiveItemCard into a single-item layout for a MultiType list.
 * onCreateViewHolder inflates the layout, and onBindViewHolder hands each card to
 * ViewHolder.bindView. bindView fills the title, presenter text, corner badges and live animation,
 * then loads the cover through Glide and crops it before showing it. The holder keeps its last
 * Glide target between binds, so a recycled row cancels its earlier cover request before starting
 * a new one. Tapping the card opens its redirect URL through ActionManager and records a click
 * statistic.
 */
package com.valvolin.fq.pageui.main.subtab.live.card

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.live.card.LiveItemCard
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.view.round.RCImageView
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.drakeet.multitype.ItemViewBinder

class LivingSingleCardViewBinder(private var clickListener: ICardItemClickListener?) :
    ItemViewBinder<LiveItemCard, LivingSingleCardViewBinder.ViewHolder>() {

    /**
     * Holds one inflated card row and looks up its child views by id on every bind rather than
     * caching them.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Last cover request started by this holder, kept so the next bind can clear it before
         * loading a different card's cover.
         */
        private var coverTarget: CustomTarget<Bitmap>? = null

        fun bindView(card: LiveItemCard, clickListener: ICardItemClickListener?) {
            // A card without an item leaves the row exactly as its previous bind left it.
            val model = card.item ?: return
            itemView.findViewById<AppCompatTextView?>(R.id.tv_title)?.setTextBold()
            itemView.findViewById<AppCompatTextView?>(R.id.btn_action)?.setTextBold()

            try {
                // Clearing the old target stops a slow earlier request from putting another card's
                // cover into this recycled row.
                coverTarget?.let { Glide.with(itemView.context).clear(it) }
                // Only the decoded resource is cached on disk, and no animation or transformation
                // runs, because the crop below is done by hand.
                coverTarget = Glide.with(itemView.context).asBitmap().load(model.defaultCoverUrl)
                    .dontAnimate()
                    .dontTransform()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                        }

                        // For a 686x500 bitmap the height limit is 686*200/343 = 400, so the top
                        // 686x400 is kept. A 686x300 bitmap stays whole, and the integer division
                        // rounds the limit down.
                        override fun onResourceReady(
                            resource: Bitmap, transition: Transition<in Bitmap>?
                        ) {
                            // Crop the top of the cover to a 343:200 aspect ratio, keeping shorter covers whole
                            val finalBitmap =
                                Bitmap.createBitmap(resource, 0, 0, resource.width, minOf(resource.height, resource.width * 200 / 343))
                            itemView.findViewById<RCImageView?>(R.id.iv_cover)
                                ?.setImageBitmap(finalBitmap)
                        }
                    })
            } catch (e: Exception) {
            }

            // The VIP corner shows only for VIP-logo items that are not free, so at most one of
            // the two corners is visible.
            itemView.findViewById<SimpleDraweeView?>(R.id.iv_vip_corner)?.setVisible(model.isLogoTypeVip && !model.isFreeFlag)
            itemView.findViewById<SimpleDraweeView?>(R.id.iv_vip_free_corner)?.setVisible(model.isFreeFlag)
            itemView.findViewById<TextView?>(R.id.tv_title)?.let {
                // A null title becomes empty text so a recycled row never keeps the previous
                // card's title.
                it.text = model.liveTitle ?: ""
            }
            itemView.findViewById<TextView?>(R.id.tv_user_name)?.let {
                it.text = model.userInfo?.userNameFormat ?: ""
            }
            itemView.findViewById<TextView?>(R.id.tv_user_title)?.let {
                it.text = model.userInfo?.certificationName ?: ""
            }
            itemView.findViewById<LottieAnimationView?>(R.id.iv_liveing)?.let {
                // Setting and playing the animation only when it is idle keeps a rebind from
                // restarting one that is already running.
                if (!it.isAnimating) {
                    it.setAnimation("xb_course_tab_live_anim.json")
                    it.playAnimation()
                }
            }

            // The listener is replaced on each bind and captures this bind's model, so a tap
            // always acts on the card now shown.
            itemView.click(block = {
                ActionManager(it.context).processActionLinkOrSchemeUrl(
                        model.jumpRedirectUrl
                    )
                StatisticManager.fqLiveCardClick(model.liveSn, model.liveTitle, 1)

            })
        }
    }
    override fun onBindViewHolder(
        holder: ViewHolder,
        item: LiveItemCard
    ) {
        // The stored listener is passed on, but bindView handles taps itself through
        // ActionManager.
        holder.bindView(item, clickListener)
    }

    /**
     * The view is inflated with the parent but not attached, so it gets the parent's layout params
     * and the RecyclerView adds it later.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.xb_fq_item_livehome_single_item, parent, false))
    }
}
