/*
 * Shows hot video posts as grid cells, each with a cover image, post text, author avatar and
 * nickname. setVideoList copies new data into the backing list and redraws everything only when
 * the contents differ. Child views are found once per holder and reused on each bind, and a tap on
 * a cell is sent to the optional ICardItemClickListener with the hot-video action code.
 */
package com.valvolin.fq.pageui.main.subtab.hometab.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.PostInfo
import com.valvolin.common.utils.loadImage
import com.valvolin.fq.R

//热门视频adapter
class HotVideoGridAdapter(private var clickListener: ICardItemClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var videoList: List<PostInfo>? = null
    private var videos: MutableList<PostInfo> = mutableListOf()

    fun setVideoList(videoList: List<PostInfo>?) {
        // Structural list equality means an equal list, or null after null, causes no copy and no
        // refresh.
        if (this.videoList != videoList) {
            this.videoList = videoList
            videos.clear()
            videoList?.let { videos.addAll(it) }
            notifyDataSetChanged()
        }
    }

    fun getVideo(position: Int): PostInfo? {
        // videos is never null, so this indexes directly and throws for a position outside the
        // list.
        return videos?.get(position)
    }

    override fun getItemCount(): Int {
        return videos?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is VideoViewHolder -> {
                val info = getVideo(position)
                if (info != null) {
                    // A post without videoInfo passes a null URI to the cover view.
                    holder.getCoverView()?.setImageURI(info.videoInfo?.coverUrl)
                    holder.getContentView()?.text = info.getPostContentTrim()
                    holder.getAvatarView()?.let {
                        it.loadImage(info.userInfo?.headImgUrl)
                    }
                    holder.getNicknameView()?.text = info.userInfo?.userNicknameFormat
                    // Rebinding replaces the click handler, so the reported info always matches
                    // the current post, and adapterPosition is taken when the tap happens.
                    holder.itemView.click {
                        clickListener?.onCardItemClick(holder.adapterPosition, CardItemClickWhich.ACTION_HOT_VIDEO_ITEM_CLICK, info)
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VideoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_home_hot_video_grid, parent, false))
    }

    class VideoViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private var coverView: SimpleDraweeView? = null
        private var contentView: TextView? = null
        private var nicknameView: TextView? = null
        private var avatarView: ImageView? = null

        /**
         * The four child views are looked up once here, so binding only sets content on the cached
         * references.
         */
        init {
            coverView = itemView.findViewById(R.id.video_cover)
            contentView = itemView.findViewById(R.id.tv_text)
            nicknameView = itemView.findViewById(R.id.tv_nickname)
            avatarView = itemView.findViewById(R.id.video_avatar)
        }

        fun getCoverView(): SimpleDraweeView? = coverView
        fun getContentView(): TextView? = contentView
        fun getNicknameView(): TextView? = nicknameView
        fun getAvatarView(): ImageView? = avatarView
    }
}
