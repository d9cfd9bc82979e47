/*
 * Glide target that shows a loaded drawable as the left compound drawable of a TextView and clears
 * all compound drawables when loading fails; when the view is null, neither callback does
 * anything.
 */
package com.valvolin.fq.pageui.share

import android.graphics.drawable.Drawable
import android.widget.TextView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class TagIconTarget(private val view: TextView?) : CustomTarget<Drawable>() {
    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        view?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    override fun onLoadCleared(placeholder: Drawable?) {

    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        view?.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null)
    }

}
