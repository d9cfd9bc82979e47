package app.feed.postcard

import com.valvolin.fq.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.base.adapter.binder.IDividerView
import com.valvolin.common.utils.BitmapUtils
import com.valvolin.fq.pageui.post.card.AbsPostSingleImageCardViewHolder
import app.ui.lifecycle.adapter.LifecycleRecyclerAdapter
import app.util.BusinessUtils

class PostDetailSingleImageBinder(
    private var listener: ICardItemClickListener?,
    private var divider: IDividerView?,
) : LifecycleRecyclerAdapter<PostDetailSingleImageCard, PostDetailSingleImageBinder.SingleImageViewHolder>() {
    override fun onBindViewHolder(
        holder: SingleImageViewHolder,
        postDetailSingleImageCard: PostDetailSingleImageCard
    ) {
        super.bindItem(holder, postDetailSingleImageCard)
        holder.bindView(postDetailSingleImageCard, listener, divider)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): SingleImageViewHolder {
        val root: View = inflater.inflate(R.layout.xb_post_detail_card_single_image, parent, false)
        return SingleImageViewHolder(root)
    }

    class SingleImageViewHolder(view: View) : AbsPostSingleImageCardViewHolder(view) {
        override fun bindImage(
            imageView: ImageView?,
            imageUrl: String?,
            imageTag: String?,
            width: Int,
            height: Int,
        ) {
            // Blank URLs, non-positive sizes and images shorter than the GL limit use the base
            // binding. Requiring height > 0 also keeps the division below from dividing by zero.
            if (imageUrl?.isNotBlank() != true || width <= 0 || height <= 0 || height < BitmapUtils.getOpenGLRenderLimitValue()) {
                super.bindImage(imageView, imageUrl, imageTag, width, height)
                return
            }
            // Images taller than the GL render limit are scaled down to fit it
            val castWidth = width * BitmapUtils.getOpenGLRenderLimitValue() / height
            // Height is pinned to the limit and width keeps the ratio. With width = 1000,
            // height = 8000 and a limit of 4000, castWidth is 500. Multiplying before the integer
            // division keeps precision. When height equals the limit, the target equals the
            // source size.
            val openGLRenderLimitValue = BitmapUtils.getOpenGLRenderLimitValue()
            // A null view skips loading. The size math above does not need the view.
            imageView ?: return
            // GIFs load via asGif so they keep animating, while stills use dontAnimate.
            if (BusinessUtils.isGifUrl(imageUrl)) {
                Glide.with(itemView.context).asGif().load(imageUrl)
                    .dontTransform()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(cn.udesk.R.drawable.bg_rect_color_g7)
                    .error(cn.udesk.R.drawable.bg_rect_color_g7)
                    .override(castWidth, openGLRenderLimitValue)
                    .into(imageView)
            } else {
                Glide.with(itemView.context).load(imageUrl)
                    .dontAnimate()
                    .dontTransform()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(cn.udesk.R.drawable.bg_rect_color_g7)
                    .error(cn.udesk.R.drawable.bg_rect_color_g7)
                    .override(castWidth, openGLRenderLimitValue)
                    .into(imageView)
            }
        }
    }
}
