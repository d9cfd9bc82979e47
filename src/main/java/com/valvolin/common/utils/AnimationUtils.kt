package com.valvolin.common.utils

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnticipateInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.TranslateAnimation

/**
 * Stateless helpers except for the two shared rotation sets below, which every caller of the
 * rotate methods reuses.
 */
object AnimationUtils {

    // 动画持续时间
    const val ANIMATION_DURATION_100 = 100L
    const val ANIMATION_DURATION_150 = 150L
    const val ANIMATION_DURATION_200 = 200L
    const val ANIMATION_DURATION_300 = 300L
    const val ANIMATION_DURATION_500 = 500L

    /**
     * One open set and one close set serve all views. Each rotate call cancels the other set
     * before starting its own, so an open and a close rotation never run together.
     */
    private var mOpenAnimatorSet = AnimatorSet()
    private var mCloseAnimatorSet = AnimatorSet()

    /**
     * Rotation targets in degrees. Closing runs from -135 to 0, and opening runs from 0 to 135.
     */
    private const val CLOSED_PLUS_ROTATION: Float = 0f
    private const val OPENED_PLUS_ROTATION_LEFT: Float = -135f
    private const val OPENED_PLUS_ROTATION_RIGHT = 135f

    // 动画回调接口
    interface IAnimationListener {
        /**
         * Both callbacks receive null when the animation is driven by an ObjectAnimator, as in the
         * property path of displayWithAnimationAlpha, because no view Animation exists there.
         */
        fun onAnimationStart(animation: Animation?)
        fun onAnimationEnd(animation: Animation?)
    }

    /**
     * 旋转View 角度
     */
    fun cancelRotateView(view: View?) {
        val objectAnimator =
            ObjectAnimator.ofFloat(
                view,
                "rotation",
                OPENED_PLUS_ROTATION_LEFT,
                CLOSED_PLUS_ROTATION
            )
        val overshotInterpolator = AnticipateInterpolator()
        // The view is reached only through the "rotation" property name. A null view gives an
        // animator with no target.
        mCloseAnimatorSet.cancel()
        mCloseAnimatorSet = AnimatorSet()
        mCloseAnimatorSet
            .play(objectAnimator)
        mCloseAnimatorSet.interpolator = overshotInterpolator
        mCloseAnimatorSet.duration = ANIMATION_DURATION_300
        mOpenAnimatorSet.cancel()
        mCloseAnimatorSet.start()
    }

    // 渐变消失动画
    fun dismissWithAnimationFromAlpha(
        containerView: View?,
        duration: Long = ANIMATION_DURATION_500,
        listener: IAnimationListener? = null,
    ) {
        // Runs from fully opaque to fully transparent.
        val anim = AlphaAnimation(1F, 0F)
        anim.duration = duration
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                containerView?.visibility = View.GONE
                listener?.onAnimationStart(animation)
            }
            override fun onAnimationEnd(animation: Animation) {
                containerView?.clearAnimation()
                // Leaving alpha at 0 means a later displayWithAnimationAlpha call on this view
                // passes its early-return check.
                containerView?.alpha = 0f
                listener?.onAnimationEnd(animation)
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        containerView?.startAnimation(anim)
    }

    // 向下滑出消失动画
    fun dismissWithAnimationFromBottom(
        containerView: View?,
        listener: IAnimationListener? = null,
    ) {
        dismissWithAnimationFromBottom(containerView, ANIMATION_DURATION_500, listener)
    }
    fun dismissWithAnimationFromBottom(
        containerView: View?,
        duration: Long,
        listener: IAnimationListener? = null,
    ) {
        // RELATIVE_TO_SELF values are fractions of the view's own size. The y end of 1f slides a
        // 200px-tall view down by 200px.
        val anim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f)
        anim.duration = duration
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                containerView?.visibility = View.GONE
                listener?.onAnimationStart(animation)
            }
            override fun onAnimationEnd(animation: Animation) {
                // A view Animation only changes drawing, not layout. Clearing it at the end drops
                // the final translated frame.
                containerView?.clearAnimation()
                listener?.onAnimationEnd(animation)
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        containerView?.startAnimation(anim)
    }

    // 从左到右消失动画
    fun dismissWithAnimationFromRight(
        containerView: View?,
        listener: IAnimationListener,
    ) {
        dismissWithAnimationFromRight(containerView, ANIMATION_DURATION_500, listener)
    }
    fun dismissWithAnimationFromRight(
        containerView: View?,
        duration: Long,
        listener: IAnimationListener?,
    ) {
        // Only x changes: from 0 to one full view width to the right.
        val anim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f
        )
        anim.duration = duration
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                containerView?.visibility = View.GONE
                listener?.onAnimationStart(animation)
            }
            override fun onAnimationEnd(animation: Animation) {
                containerView?.clearAnimation()
                listener?.onAnimationEnd(animation)
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        containerView?.startAnimation(anim)
    }

    // 从下至上消失动画
    fun dismissWithAnimationFromTop(
        containerView: View?,
        listener: IAnimationListener? = null,
    ) {
        dismissWithAnimationFromTop(containerView, ANIMATION_DURATION_500, listener)
    }
    fun dismissWithAnimationFromTop(
        containerView: View?,
        duration: Long,
        listener: IAnimationListener? = null,
    ) {
        containerView?.let {
            // The y end of -1f moves the view up by its own height.
            val anim = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f)
            anim.duration = duration
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    it.visibility = View.GONE
                    listener?.onAnimationStart(animation)
                }

                override fun onAnimationEnd(animation: Animation) {
                    it.clearAnimation()
                    listener?.onAnimationEnd(animation)
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })
            it.startAnimation(anim)
        }
    }

    // 设置渐变显示动画
    fun displayWithAnimationAlpha(
        containerView: View?,
        duration: Long = ANIMATION_DURATION_500,
        isUseValueOf: Boolean = false,
        listener: IAnimationListener? = null,
    ) {
        // Returns early only when the view is non-null, already VISIBLE and not fully transparent. A
        // null view, a hidden view or an alpha of 0 continues.
        if (containerView != null && containerView.visibility == View.VISIBLE && containerView.alpha != 0f) {
            return
        }

        if (isUseValueOf) {
            // This path animates the real ALPHA property rather than a drawing-only
            // AlphaAnimation, so the view's alpha value itself changes from 0 to 1.
            ObjectAnimator.ofFloat(containerView, View.ALPHA, 0f, 1f).apply {
                this.duration = duration
                addListener(object : SimpleAnimatorListener() {
                    override fun onAnimationStart(animation: Animator?) {
                        containerView?.visibility = View.VISIBLE
                        listener?.onAnimationStart(null)
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        containerView?.clearAnimation()
                        // Forces the final value to exactly 1 in case the last frame stops short.
                        containerView?.alpha = 1f
                        listener?.onAnimationEnd(null)
                    }
                })
            }.start()
        } else {
            val anim = AlphaAnimation(0F, 1F)
            anim.duration = duration
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    containerView?.visibility = View.VISIBLE
                    containerView?.alpha = 1f
                    listener?.onAnimationStart(animation)
                }
                override fun onAnimationEnd(animation: Animation) {
                    containerView?.clearAnimation()
                    // Restores alpha to 1 in case it was left at 0, for example by
                    // dismissWithAnimationFromAlpha.
                    containerView?.alpha = 1f
                    listener?.onAnimationEnd(animation)
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })
            containerView?.startAnimation(anim)
        }
    }

    // 从下至上显示动画
    fun displayWithAnimationFromBottom(
        containerView: View?,
        listener: IAnimationListener? = null,
    ) {
        displayWithAnimationFromBottom(containerView, ANIMATION_DURATION_500, listener)
    }
    fun displayWithAnimationFromBottom(
        containerView: View?,
        duration: Long,
        listener: IAnimationListener? = null,
    ) {
        // Made visible before the animation starts, so the first frame is drawn at the offset
        // start position.
        containerView?.visibility = View.VISIBLE
        // Starts one full view height below its laid-out position and slides up to 0.
        val anim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0f)
        anim.duration = duration
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                listener?.onAnimationStart(animation)
            }
            override fun onAnimationEnd(animation: Animation) {
                containerView?.clearAnimation()
                listener?.onAnimationEnd(animation)
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        containerView?.startAnimation(anim)
    }

    // 从右到左显示动画
    fun displayWithAnimationFromRight(
        containerView: View?,
        listener: IAnimationListener,
    ) {
        displayWithAnimationFromRight(containerView, ANIMATION_DURATION_500, listener)
    }
    fun displayWithAnimationFromRight(
        containerView: View?,
        duration: Long,
        listener: IAnimationListener?,
    ) {
        containerView?.visibility = View.VISIBLE
        // Starts one full view width to the right and slides left to 0.
        val anim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f
        )
        anim.duration = duration
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                listener?.onAnimationStart(animation)
            }
            override fun onAnimationEnd(animation: Animation) {
                containerView?.clearAnimation()
                listener?.onAnimationEnd(animation)
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        containerView?.startAnimation(anim)
    }

    // 从上至下显示动画
    fun displayWithAnimationFromTop(
        containerView: View?,
        listener: IAnimationListener? = null,
    ) {
        displayWithAnimationFromTop(containerView, ANIMATION_DURATION_500, listener)
    }
    fun displayWithAnimationFromTop(
        containerView: View?,
        duration: Long,
        listener: IAnimationListener? = null,
    ) {
        containerView?.let {
            it.visibility = View.VISIBLE
            // Starts one full view height above and slides down to 0.
            val anim = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f)
            anim.duration = duration
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    listener?.onAnimationStart(animation)
                }

                override fun onAnimationEnd(animation: Animation) {
                    it.clearAnimation()
                    listener?.onAnimationEnd(animation)
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })
            it.startAnimation(anim)
        }
    }

    fun startRotateView(view: View?) {
        val objectAnimator =
            ObjectAnimator.ofFloat(
                view,
                "rotation",
                CLOSED_PLUS_ROTATION,
                OPENED_PLUS_ROTATION_RIGHT
            )
        // Overshoot goes past 135 degrees and then settles back. The close path uses an anticipate
        // interpolator instead, which first swings away from 0.
        val overshotInterpolator = OvershootInterpolator()
        mOpenAnimatorSet.cancel()
        mOpenAnimatorSet = AnimatorSet()
        mOpenAnimatorSet
            .play(objectAnimator)
        mOpenAnimatorSet.interpolator = overshotInterpolator
        mOpenAnimatorSet.duration = ANIMATION_DURATION_300
        mCloseAnimatorSet.cancel()
        mOpenAnimatorSet.start()
    }

    /** 通过PropertyAnim实现抖动
     *  scaleSmall 小幅抖动倍数
     *  scaleLarge 大幅抖动倍数
     *  shakeDegrees 旋转角度
     *  duration 持续时间
     */
    fun startShakeByPropertyAnim(
        view: View?,
        scaleSmall: Float = 0.90f,
        scaleLarge: Float = 1.1f,
        shakeDegrees: Float = 10f,
        duration: Long = 1000,
        listener: Animator.AnimatorListener?=null,
    ) {
        // A null view does nothing, and no listener callback is made.
        view ?: return
        // The scale keyframes are shared by X and Y. With the defaults the view goes 1 → 0.9 at
        // 25% → 1.1 from 50% to 75% → back to 1 at the end.
        val pvhScaleX = PropertyValuesHolder.ofKeyframe(
            View.SCALE_X,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(.25f, scaleSmall),
            Keyframe.ofFloat(.5f, scaleLarge),
            Keyframe.ofFloat(.75f, scaleLarge),
            Keyframe.ofFloat(1f, 1f)
        )
        val pvhScaleY = PropertyValuesHolder.ofKeyframe(
            View.SCALE_Y,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(.25f, scaleSmall),
            Keyframe.ofFloat(.5f, scaleLarge),
            Keyframe.ofFloat(.75f, scaleLarge),
            Keyframe.ofFloat(1f, 1f)
        )
        // Rotation alternates sign every tenth of the duration. With the defaults this gives 100ms
        // swings between -10 and 10 degrees, starting and ending at 0.
        val pvhRotation = PropertyValuesHolder.ofKeyframe(
            View.ROTATION,
            Keyframe.ofFloat(0f, 0f),
            Keyframe.ofFloat(.1f, -shakeDegrees),
            Keyframe.ofFloat(.2f, shakeDegrees),
            Keyframe.ofFloat(.3f, -shakeDegrees),
            Keyframe.ofFloat(.4f, shakeDegrees),
            Keyframe.ofFloat(.5f, -shakeDegrees),
            Keyframe.ofFloat(.6f, shakeDegrees),
            Keyframe.ofFloat(.7f, -shakeDegrees),
            Keyframe.ofFloat(.8f, shakeDegrees),
            Keyframe.ofFloat(.9f, -shakeDegrees),
            Keyframe.ofFloat(1f, 0f)
        )
        // Stops any view Animation started by the helpers above, since it runs separately from
        // this property animator.
        view.clearAnimation()
        ObjectAnimator.ofPropertyValuesHolder(
            view,
            pvhScaleX,
            pvhScaleY,
            pvhRotation
        ).apply {
            this.duration = duration
            listener?.let { this.addListener(it) }
        }.start()
    }

}
