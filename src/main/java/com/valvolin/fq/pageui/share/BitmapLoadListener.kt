/*
 * Glide listener for bitmap requests that puts each loaded bitmap into the held ImageView itself,
 * rather than leaving that to the request's target.
 */
package com.valvolin.fq.pageui.share

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class BitmapLoadListener(private val imageView: ImageView) : RequestListener<Bitmap> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
        return false
    }

    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        resource?.let {
            imageView.setImageBitmap(it)
        }
        // Returning true tells Glide the result is handled, so the target is not given this
        // bitmap.
        return true
    }

}
