/*
 * Binds a VIP post card into a recycler list, with the post text, a VIP purchase prompt and a
 * whole-card click. Its bindView does not call the base bindView. Instead it runs the page-type,
 * header, content and footer steps itself, then sets the prompt text and the click handlers.
 */
package com.valvolin.fq.pageui.post.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.common.navigation.ServerSettingManager
import app.ui.lifecycle.adapter.LifecycleRecyclerAdapter
import app.feed.postcard.BasePostCard
import app.feed.postcard.PostBasicCard
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.base.adapter.binder.IDividerView
import com.valvolin.common.ktex.click
import com.valvolin.common.network.common.XbGlobalConstants
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.fq.R

/**
 * PostVipCardViewBinder是用于展示VIP贴子卡片的视图绑定器类。
 * 该类继承自LifecycleRecyclerAdapter，用于绑定VIP贴子卡片并处理点击事件。
 */
class PostVipCardViewBinder(
    private var cardClickListener: ICardItemClickListener?,
    private var dividerView: IDividerView?
) : LifecycleRecyclerAdapter<PostBasicCard, PostVipCardViewBinder.ViewHolder>() {

    // 当ViewHolder绑定数据时调用此方法。
    override fun onBindViewHolder(holder: ViewHolder, postVipCard: PostBasicCard) {
        super.bindItem(holder, postVipCard)
        holder.bindView(postVipCard, cardClickListener, dividerView)
    }

    // 创建ViewHolder实例的方法，在RecyclerView需要新的视图持有者时调用。
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val v = inflater.inflate(R.layout.post_item_vip_card, parent, false)
        return ViewHolder(v)
    }

    /**
     * ViewHolder继承自AbsPostInfoViewHolder，用于展示VIP贴子卡片的内容和购买提示。
     */
    class ViewHolder(itemView: View) : AbsPostInfoViewHolder(itemView) {

        // 绑定视图和数据的方法，展示帖子卡片的内容和交互事件。
        override fun bindView(
            card: BasePostCard, cardItemListener: ICardItemClickListener?, divider: IDividerView?
        ) {
            updatePageType(card.xbPageType)
            bindPostHeader(card, cardItemListener)
            // 绑定帖子内容
            bindPostContent(card, cardItemListener)
            bindPostFooter(card, cardItemListener)
            // 绑定购买VIP按钮
            if (XbUserManager.isCanBuyExpVip()) {
                // When the user can buy a trial VIP, the prompt includes a day count from the
                // server settings. A value of 0 or less falls back to DEFAULT_VIP_EXP_DAYS, so a
                // server value of 0 shows the constant's count instead.
                var vipExpDays = ServerSettingManager.getDefaultVipExpDays()
                if (vipExpDays <= 0) {
                    vipExpDays = XbGlobalConstants.DEFAULT_VIP_EXP_DAYS
                }
                // The text view is looked up on each bind, and the prompt is skipped if the layout
                // lacks it.
                itemView.findViewById<AppCompatTextView>(R.id.tv_vip_text_arrow)?.let {
                    it.text = itemView.context.getString(R.string.buy_vip_and_free_exp_info, vipExpDays)
                }
            } else {
                // Users who cannot buy the trial get the plain purchase text, with no day count.
                itemView.findViewById<AppCompatTextView>(R.id.tv_vip_text_arrow)?.let {
                    it.text = itemView.context.getString(R.string.buy_vip_info)
                }
            }
            actionView()?.click {

            }
            // 蒙层的点击转发给整个卡片
            itemView.findViewById<View>(R.id.view_controller_mask)?.click {
                // Taps on the mask overlay are forwarded to the item view, so they run the handler
                // set just below: onItemClicked, then the listener with ACTION_POST_CARD_CLICK.
                itemView.performClick()
            }
            itemView.click {
                onItemClicked()
                cardItemListener?.onCardItemClick(
                    bindingAdapterPosition, CardItemClickWhich.ACTION_POST_CARD_CLICK, card.postInfo
                )
            }
        }

        /**
         * This overrides the base content step: only the text is set, capped at three lines, and
         * cardItemListener is unused here.
         */
        override fun bindPostContent(postData: BasePostCard, cardItemListener: ICardItemClickListener?) {
            // 内容最多显示三行
            contentTextView()?.let {
                it.maxLines = 3
            }
            // A missing postInfo, or a null trimmed content, sets an empty string, so the previous
            // post's text is not left showing.
            contentTextView()?.let { contentView ->
                contentView.text = postData.postInfo?.getPostContentTrim() ?: ""
            }
        }
    }
}
