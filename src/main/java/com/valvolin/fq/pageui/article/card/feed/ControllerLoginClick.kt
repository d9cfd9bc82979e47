/*
 * Gates a comment action behind sign-in. A signed-out user is sent to the login screen, and a
 * signed-in user without a bound phone goes to the phone-binding dialog. Only a user with both
 * reaches the listener's comment callback.
 */
package com.valvolin.fq.pageui.article.card.feed

import android.view.View
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.loginIntent
import app.feed.articlecard.LikeCardViewHolder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.user_export.XbUserManager

class ControllerLoginClick(val listener: ICardItemClickListener?, val holder: LikeCardViewHolder, val articleInfo: ArticleInfo):Function1<View, Unit> {

    override fun invoke(p1: View) {
        if(!XbUserManager.isLogin()){
            holder.itemView.context.startActivity(
                loginIntent(
                    holder.itemView.context, true
                )
            )
        }else{
            if (!XbUserManager.isBoundMobile()) {
                holder.itemView.context.startActivity(
                    bindPhoneLoginDialogIntent(holder.itemView.context)
                )
            }else{
                // No click is reported in either redirect case, so the user must tap again after
                // signing in or binding.
                listener?.onCardItemClick(
                    holder.bindingAdapterPosition, CardItemClickWhich.ACTION_ARTICLE_COMMENT_CLICK, articleInfo
                )
            }
        }
    }

}
