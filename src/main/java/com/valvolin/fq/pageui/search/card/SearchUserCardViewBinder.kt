/*
 * Binds a search result card for one user in a multitype RecyclerView list. The binder inflates
 * the item layout and hands each SearchUserHolder to its ViewHolder. The ViewHolder fills the
 * XbUserView, highlights the matched part of the name, and sets the follow button's visibility,
 * selection and label. It then writes the formatted follower count. Both clicks report the adapter
 * position, a click kind and card.userInfo?.result to the listener. The listener var is read at
 * each bind, so replacing it only affects cards bound afterward.
 */
package com.valvolin.fq.pageui.search.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.NumberFormatUtil
import com.valvolin.fq.R
import com.valvolin.fq.view.XbUserView

import com.drakeet.multitype.ItemViewBinder
import search.result.card.SearchUserHolder
import app.util.SearchHighlightUtil

class SearchUserCardViewBinder(var cardItemClickListener: ICardItemClickListener?) :
    ItemViewBinder<SearchUserHolder, SearchUserCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(
        holder: ViewHolder, searchUserCard: SearchUserHolder
    ) {
        holder.bindView(searchUserCard, cardItemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(2131559156, parent, false)
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(card: SearchUserHolder, listener: ICardItemClickListener?) {
            val userInfo =
                card.userInfo?.result?.userInfo
            // The user view, the name highlight and the follow button visibility are set only when
            // the nested userInfo is present. The follow state, the count and both click handlers
            // below are bound either way.
            userInfo?.let { userInfo ->
                val followNum = card.userInfo?.result?.followerCount ?: 0
                val followNumFormat =
                    itemView.context.getString(
                        2131887599, NumberFormatUtil.calculateFollowNumAndShow(
                            followNum.toLong(), "万"
                        )
                    )
                itemView.findViewById<XbUserView>(R.id.xb_user_view)
                    ?.setXbUserInfoAndClick(
                        userInfo,
                        followNumFormat
                    )
                // This runs after setXbUserInfoAndClick, so the name text view already holds the
                // text the highlight is matched against. Highlighting is skipped when either the
                // highlight or that text is blank.
                itemView.findViewById<XbUserView>(R.id.xb_user_view)?.getXbUserNameTextView()
                    ?.let {
                        val highlight = card.userInfo?.highlight
                        if (!highlight.isNullOrBlank() && it.text.isNotBlank()) {
                            SearchHighlightUtil.setSearchResultHighlights(
                                it.text.toString(),
                                highlight,
                                it
                            )
                        }
                    }
                // A missing status defaults to -1 here, which hides the button. The current user's
                // own card hides it too, whatever the status.
                val followStatus = card.userInfo?.result?.followStatus ?: -1
                // The follow button is hidden for the current user and when the follow status is unknown
                itemView.findViewById<AppCompatTextView>(R.id.btn_attention)?.visibility =
                    if (userInfo.userId == XbUserManager.getUserId() || followStatus == -1) View.GONE else View.VISIBLE
            }
            // The same missing status becomes 0 here, so a hidden button still gets the unfollowed
            // label. For example, a null followStatus with 120 followers gives bindFollowState(0,
            // 120): isSelected is false, the label is attention_text, and the count is formatted
            // from 120L.
            val followStatus = card.userInfo?.result?.followStatus ?: 0
            val fansCount = card.userInfo?.result?.followerCount ?: 0
            bindFollowState(followStatus, fansCount)
            // 174: click on the follow button
            itemView.findViewById<AppCompatTextView>(R.id.btn_attention)?.click {
                // bindingAdapterPosition is read when the click happens, not at bind time. The
                // handlers are reassigned on every bind, so they capture the card currently shown.
                listener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_ATTENTION_BTN_CARD_CLICK,
                    card.userInfo?.result
                )
            }
            // 173: click on the whole card
            itemView.click {
                listener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_ATTENTION_CARD_CLICK,
                    card.userInfo?.result
                )
            }
        }

        /**
         * Only status 1 counts as followed. Any other value, including 0 or -1, sets isSelected to
         * false and shows attention_text. The follower count is refreshed in the same pass.
         */
        fun bindFollowState(followStatus: Int, fansCount: Int) {
            if (followStatus == 1) {
                itemView.findViewById<AppCompatTextView>(R.id.btn_attention)?.isSelected = true
                itemView.findViewById<AppCompatTextView>(R.id.btn_attention)?.text =
                    itemView.context?.resources?.getString(R.string.attention_already_text)
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.btn_attention)?.isSelected = false
                itemView.findViewById<AppCompatTextView>(R.id.btn_attention)?.text =
                    itemView.context?.resources?.getString(R.string.attention_text)

            }
            bindFollowerCount(fansCount)
        }

        /**
         * A negative count leaves the text view unchanged. A count of zero or more is formatted
         * with the same string resource and unit as in bindView, then written into the user view's
         * content-time text view.
         */
        fun bindFollowerCount(fansCount: Int) {
            if (fansCount >= 0) {
                val followNumFormat =
                    itemView.context.getString(
                        2131887599, NumberFormatUtil.calculateFollowNumAndShow(
                            fansCount.toLong(), "万"
                        )
                    )
                itemView.findViewById<XbUserView>(R.id.xb_user_view)
                    ?.getXbContentTimeTextView()?.text =
                    followNumFormat
            }
        }
    }
}
