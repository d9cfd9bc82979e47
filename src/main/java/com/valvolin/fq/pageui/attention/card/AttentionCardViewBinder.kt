/*
 * Turns FollowListModel items into list rows for a multitype RecyclerView adapter.
 * onCreateViewHolder inflates a row, and onBindViewHolder passes the model and the listener given
 * at construction to ViewHolder.bindView. bindView fills the user view and hides the follow button
 * on the viewer's own entry. It also sets the button's selected state and text from followStatus.
 * Finally it wires two click handlers, each reporting the row position, a click kind and the model
 * to the listener.
 */
package com.valvolin.fq.pageui.attention.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import cn.udesk.R
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.FollowListModel
import com.valvolin.fq.view.XbUserView
import com.drakeet.multitype.ItemViewBinder
import com.valvolin.fq.R as AppR

class AttentionCardViewBinder(private var itemClickListener: ICardItemClickListener?) :
    ItemViewBinder<FollowListModel, AttentionCardViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // With attachToRoot set to false, RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params can be resolved against it.
        return ViewHolder(
            inflater.inflate(
                2131558748,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, followInfoModel: FollowListModel) {
        holder.bindView(followInfoModel, itemClickListener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(followInfoModel: FollowListModel, listener: ICardItemClickListener?) {
            // When userInfo is null, neither the user view nor the button visibility is touched,
            // so a recycled row keeps what its previous binding set.
            followInfoModel.userInfo?.let { userInfo ->
                itemView.findViewById<XbUserView>(AppR.id.xb_user_view)?.setXbUserInfoAndClick(
                    userInfo,
                    isSetClick = true
                )
                itemView.findViewById<AppCompatTextView>(AppR.id.btn_follow)?.visibility =
                    if (userInfo.isUserMySelf) View.GONE else View.VISIBLE
            }
            // 更新关注按钮
            updateFollowButton(followInfoModel.followStatus)
            // 关注按钮点击
            itemView.findViewById<AppCompatTextView>(AppR.id.btn_follow)?.click {
                // bindingAdapterPosition is read when the click happens, not at bind time, so it
                // reflects rows removed after this row was bound.
                listener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_ATTENTION_BTN_CARD_CLICK,
                    followInfoModel
                )
            }
            // 整个卡片点击
            itemView.click {
                listener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_ATTENTION_CARD_CLICK,
                    followInfoModel
                )
            }
        }

        /**
         * Only status 1 counts as followed. Any other value, for example 0 or 2, gives an
         * unselected button with the follow text.
         */
        fun updateFollowButton(followStatus: Int) {
            if (followStatus == 1) {
                itemView.findViewById<AppCompatTextView>(AppR.id.btn_follow)?.isSelected = true
                itemView.findViewById<AppCompatTextView>(AppR.id.btn_follow)
                    ?.setText(itemView.context?.resources?.getString(R.string.attention_already_text))
            } else {
                itemView.findViewById<AppCompatTextView>(AppR.id.btn_follow)?.isSelected = false
                itemView.findViewById<AppCompatTextView>(AppR.id.btn_follow)
                    ?.setText(itemView.context?.resources?.getString(R.string.attention_text))
            }
        }

    }
}
