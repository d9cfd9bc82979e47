/*
 * When the cover fade ends, this hides the image and restores alpha to 1, so a later show is fully
 * opaque.
 */
package com.valvolin.fq.pageui.vod.fragment

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import com.valvolin.common.utils.SimpleAnimatorListener

class CoverFadeListener(private val view: ImageView) : SimpleAnimatorListener() {
    override fun onAnimationEnd(animation: Animator?) {
        view.visibility = View.GONE
        view.alpha = 1f
    }
}
