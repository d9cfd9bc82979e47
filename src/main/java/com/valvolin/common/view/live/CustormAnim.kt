package com.valvolin.common.view.live

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

/**
 * The enter and exit animations GiftControl gives each gift row: it slides in from the left and
 * fades out.
 */
open class CustormAnim {
    open fun enterAnim(view: View): Animator =
        ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -view.resources.displayMetrics.widthPixels.toFloat(), 0f)
            .setDuration(300L)

    open fun exitAnim(view: View): Animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).setDuration(300L)
}
