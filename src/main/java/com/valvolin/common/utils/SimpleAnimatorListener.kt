/*
 * Implements every Animator.AnimatorListener callback as empty, so subclasses override only the
 * callbacks they need.
 */
package com.valvolin.common.utils

import android.animation.Animator

/**
 * 动画监听抽象
 *
 */
open class SimpleAnimatorListener : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }
}
