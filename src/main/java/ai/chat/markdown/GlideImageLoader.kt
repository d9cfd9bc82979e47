package ai.chat.markdown

import android.content.Context
import android.graphics.drawable.Drawable
import cn.udesk.R
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.Target
import j.b.a.x.m.a

/**
 * Requests are never cancelled, so a started load keeps running after its target stops needing it.
 */
class GlideImageLoader(private val context: Context) : a.b {

    /**
     * The placeholder and the error use the same drawable, so a failed image looks the same as one
     * still loading.
     */
    override fun b(drawable: j.b.a.x.a): RequestBuilder<Drawable> {
        return Glide.with(context).load(drawable.b())
            .placeholder(R.drawable.bg_rect_color_g7)
            .error(R.drawable.bg_rect_color_g7)
    }

    override fun a(target: Target<*>) {
        // Loads are not cancelled.
    }
}
