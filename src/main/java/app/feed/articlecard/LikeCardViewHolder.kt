/*
 * A base RecyclerView holder for cards with a like state. Subclasses must implement bindLikeState
 * and may override the like-button and image getters, which return null by default.
 */
package app.feed.articlecard

import android.widget.ImageView
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.view.likebutton.LikeShiningButton

abstract class LikeCardViewHolder protected constructor(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    abstract fun bindLikeState()

    open fun getLikeButton(): LikeShiningButton? {
        return null
    }

    open fun getImageView(): ImageView? {
        return null
    }
}
