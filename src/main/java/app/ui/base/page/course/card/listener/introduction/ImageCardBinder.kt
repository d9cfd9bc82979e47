/*
 * Shows an ImageCard's in-memory Bitmap in a SimpleDraweeView row, setting the bitmap directly
 * instead of loading from a URI. The MultiType binder inflates the row and hands each card to the
 * holder's bind method.
 */
package app.ui.base.page.course.card.listener.introduction

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class ImageCardBinder : ItemViewBinder<ImageCard, ImageCardBinder.ImageViewHolder>(){
    class ImageViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view){
        fun bind(card: ImageCard){
            // A null image clears the view, so a reused holder shows no bitmap from its last bind.
            card.image?.apply {
                // Each bind looks up the image view by id again, because the holder caches no view
                // reference.
                itemView.findViewById<SimpleDraweeView>(R.id.iv_content_img).setImageBitmap(this)
            } ?: itemView.findViewById<SimpleDraweeView>(R.id.iv_content_img).setImageBitmap(null)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, root: ViewGroup): ImageViewHolder {
        return ImageViewHolder(inflater.inflate(R.layout.course_listener_item_image, root, false))
    }

    override fun onBindViewHolder(holder: ImageViewHolder, card: ImageCard) {
        holder.bind(card);
    }

}
