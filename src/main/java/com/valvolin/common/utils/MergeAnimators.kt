/*
 * Combines two optional animators into one that plays them together, or returns the single
 * non-null animator unchanged.
 */
package com.valvolin.common.utils

import android.animation.Animator
import android.animation.AnimatorSet

object MergeAnimators {
    fun mergeAnimators(animator1: Animator?, animator2: Animator?): Animator? {
        // Both inputs null yields null.
        var combineAnimator: Animator? = when {
            animator1 == null -> animator2
            animator2 == null -> animator1
            else -> {
                AnimatorSet().apply {
                    playTogether(animator1, animator2)
                }
            }
        }
        return combineAnimator
    }
}
