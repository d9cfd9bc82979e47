/*
 * Shows video post cards in a list, using a ViewHolder that joins the shared post-card binding
 * with video binding. When an item is bound, the base adapter's bindItem runs first and then the
 * holder's bindCard. The binder passes the three listeners it holds to the holder on every bind.
 * When playback stops, the holder saves the play position.
 */
package app.feed.postcard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.feed.binding.VideoPlayListener
import app.post.callback.AbsVideoAdapter
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.base.adapter.binder.IDividerView
import com.valvolin.fq.pageui.post.card.AbsPostInfoViewHolder

/**
 * <video>视频卡片
 */
class PostVideoBinder(var itemClickListener: ICardItemClickListener?,
                      var dividerView: IDividerView?,
                      var videoCallback : VideoPlayListener?) : AbsVideoAdapter<PostVideoCard, PostVideoBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card : PostVideoCard) {
        super.bindItem(holder, card)
        holder.bindCard(card, itemClickListener, dividerView, videoCallback)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because the RecyclerView adds the returned item view to the list
        // itself.
        val root = inflater.inflate(2131559128, parent, false)
        return ViewHolder(root)
    }

    open class ViewHolder(itemView: View) : AbsPostInfoViewHolder(itemView) {

        override fun onVideoStop() {
            super.onVideoStop()
            //保存历史播放时长
            saveCurrentPlayDuration()
        }

        /**
         * The common post view binding with click listener and divider runs first, and then the
         * video-specific bind with the playback callback.
         */
        fun bindCard(card : PostVideoCard,
                     itemClickListener: ICardItemClickListener?,
                     dividerView: IDividerView?,
                     videoCallback : VideoPlayListener?) {
            super.bindView(card, itemClickListener, dividerView)
            bind(card, itemClickListener, videoCallback)
        }

    }

}
