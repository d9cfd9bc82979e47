/*
 * Lays out live-stream entries in one of three shapes chosen by how many entries there are. Every
 * row shares the same view type, so a single entry uses the full single-card layout, two entries
 * use half-width cards, and three or more use narrower cards. Those two card shapes set their
 * width once from the screen width when the holder is created. setItems replaces the whole list
 * and redraws it. Each bind fills the cover thumbnail, badges, texts and live animation, and a tap
 * opens the entry's redirect URL and records a click statistic.
 */
package com.valvolin.fq.pageui.main.subtab.live.card.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewLayoutUtil
import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.blankj.utilcode.util.SizeUtils

class LiveHomeLivingAdapter(private val clickListener: ICardItemClickListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Entries may be null; a null entry is bound as nothing and leaves its row showing older data.
     */
    private val items = mutableListOf<LiveListItemDataModel?>()

    // View type follows the item count: 1 = single, 2 = half width, more = inset
    override fun getItemViewType(position: Int): Int {
        // The type depends on the list size, not the position: with 2 items both rows are type 2,
        // and with 5 items all rows are type 3.
        val itemCount = itemCount
        return when (itemCount) {
            1 -> 1
            2 -> 2
            else -> 3
        }
    }

    /**
     * Finds every child view once at creation. Any of them may be null when a layout lacks that
     * id, which is why binding uses safe calls.
     */
    open class LivingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverView = itemView.findViewById<SimpleDraweeView?>(R.id.iv_cover)
        val leftBadge = itemView.findViewById<ImageView?>(R.id.iv_vip_corner)
        val rightBadge = itemView.findViewById<ImageView?>(R.id.iv_vip_free_corner)
        val extraView = itemView.findViewById<TextView?>(R.id.btn_action)
        val liveAnimView = itemView.findViewById<LottieAnimationView?>(R.id.iv_liveing)
        val titleView = itemView.findViewById<TextView?>(R.id.tv_title)
        val nameView = itemView.findViewById<TextView?>(R.id.tv_user_name)
        val certView = itemView.findViewById<TextView?>(R.id.tv_user_title)
    }

    /**
     * With a 1080px screen and 3x density, dp2px(56f) is 168, so each card is (1080 - 168) / 2 =
     * 456px wide.
     */
    open class InsetViewHolder(itemView: View) : LivingViewHolder(itemView) {
        init {
            val screenWith = DisplayUtils.getScreenWidth(XbBaseApplication.INSTANCE)
            val itemWidth = (screenWith - SizeUtils.dp2px(56f)) / 2
            val layoutParams = itemView.layoutParams
            // Layout params exist only when the view was inflated with a parent, as
            // onCreateViewHolder does.
            if (layoutParams != null) {
                layoutParams.width = itemWidth
            }
        }
    }

    /**
     * With a 1080px screen and 3x density, dp2px(40f) is 120, so each card is (1080 - 120) / 2 =
     * 480px, slightly wider than the inset cards.
     */
    open class HalfWidthViewHolder(itemView: View) : LivingViewHolder(itemView) {
        init {
            val screenWith = DisplayUtils.getScreenWidth(XbBaseApplication.INSTANCE)
            val itemWidth = (screenWith - SizeUtils.dp2px(40f)) / 2
            val layoutParams = itemView.layoutParams
            if (layoutParams != null) {
                layoutParams.width = itemWidth
            }
        }
    }


    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * A null list clears the adapter. The view type of every row follows the new size, because
     * every row is rebound.
     */
    fun setItems(resItems: List<LiveListItemDataModel?>?) {
        items.clear()
        if (resItems != null) {
            items.addAll(resItems)
        }
        notifyDataSetChanged()
    }

    private fun getItem(position: Int): LiveListItemDataModel? {
        // Positions come from RecyclerView and stay within the list size, and a stored null passes
        // through to the caller.
        return items[position]
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LivingViewHolder) {
            val model = getItem(position) ?: return

            ViewLayoutUtil.setBoldText(holder.extraView)
            ViewLayoutUtil.setBoldText(holder.titleView)

            // The cover loads a thumbnail URL derived from the default cover instead of the full
            // image.
            holder.coverView?.setImageURI(getImageThumbUrl(model.defaultCoverUrl))
            holder.leftBadge?.setVisible(model.isLogoTypeVip && !model.isFreeFlag)
            holder.rightBadge?.setVisible(model.isFreeFlag)


            holder.titleView?.let {
                it.text = model.liveTitle ?: ""
            }
            holder.nameView?.let {
                it.text = model.userInfo?.userNameFormat ?: ""
            }

            holder.certView?.let {
                it.text = model.userInfo?.certificationName ?: ""
            }

            holder.liveAnimView?.let {
                // A recycled holder whose animation is already running keeps it going instead of
                // restarting.
                if (!it.isAnimating) {
                    it.setAnimation("xb_course_tab_live_anim.json")
                    it.playAnimation()
                }
            }

            // Each bind replaces the listener, so the tap uses the model bound last.
            holder.itemView.click(block = {
                ActionManager(it.context).processActionLinkOrSchemeUrl(
                        model.jumpRedirectUrl
                    )
                StatisticManager.fqLiveCardClick(model.liveSn, model.liveTitle, 1)
            })
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Types 2 and 3 share the same layout and differ only in the width their holders set.
        return when (viewType) {
            1 -> LivingViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.xb_fq_item_livehome_single_item, parent, false)
            )

            2 -> HalfWidthViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.xb_fq_item_livehome_living_item, parent, false)
            )

            else -> InsetViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.xb_fq_item_livehome_living_item, parent, false)
            )
        }
    }
}
