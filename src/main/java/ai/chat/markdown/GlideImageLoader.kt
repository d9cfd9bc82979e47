/*
 * Supplies Markwon's Glide image plugin with image requests built from each AsyncDrawable's
 * destination, plus a cancel callback.
 */
package ai.chat.markdown

import android.content.Context
import android.graphics.drawable.Drawable
import cn.udesk.R
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.Target
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.glide.GlideImagesPlugin

class GlideImageLoader(private val context: Context) : GlideImagesPlugin.GlideStore {

    /**
     * Placeholder and error use the same drawable, so a failed image looks like one still loading.
     */
    override fun load(drawable: AsyncDrawable): RequestBuilder<Drawable> {
        return Glide.with(context).load(drawable.getDestination())
            .placeholder(R.drawable.bg_rect_color_g7)
            .error(R.drawable.bg_rect_color_g7)
    }

    override fun cancel(target: Target<*>) {
        // Loads are not cancelled.
    }
}
