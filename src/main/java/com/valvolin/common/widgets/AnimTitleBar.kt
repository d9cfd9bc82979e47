/*
 * Drives a title bar that fades from transparent to opaque. initAnimTitleBarAlphaZero stores the
 * icon and text-colour resource ids, zeroes the title, divider and optionally the right texts, and
 * applies the transparent style. Callers then feed an alpha to setTitleBarAlphaStatus, which sets
 * those views and picks the white or transparent style. Both alpha setters share preAlpha to skip
 * repeated values. hideTitle and showTitle run separate 150 ms fades, each guarded by its own
 * atomic flag so that a second call while one is running does nothing.
 */
package com.valvolin.common.widgets

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.SimpleAnimatorListener
import com.valvolin.common.utils.StatusBarUtil
import com.valvolin.common.xblog.XbLog
import java.util.concurrent.atomic.AtomicBoolean

class AnimTitleBar : TitleBar {
    private val TAG = "AnimTitleBar"

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Set while a hide fade runs and reset on end, on cancel, or when no fade is needed, so a
     * later call can run again.
     */
    private val isTitleAnimatingHide = AtomicBoolean(false)
    fun hideTitle() {
        if (isTitleAnimatingHide.compareAndSet(false, true)) {
            // Fades only from exactly full opacity; a title that is mid-fade or already hidden is
            // left alone and the flag is released.
            if (title.alpha == 1f) {
                XbLog.d(TAG, "hideTitle start")
                val valueAnimator = ObjectAnimator.ofFloat(title, View.ALPHA, 1f, 0f)
                valueAnimator.duration = 150
                valueAnimator.addListener(object : SimpleAnimatorListener() {
                    override fun onAnimationCancel(animation: Animator?) {
                        isTitleAnimatingHide.set(false)
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        isTitleAnimatingHide.set(false)
                        // Hidden only on a normal end, not on cancel, so a cancelled fade leaves
                        // the title visible at partial alpha.
                        title.visibility = View.GONE
                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }
                })
                valueAnimator.start()
            } else {
                isTitleAnimatingHide.set(false)
            }
        }
    }

    private val isTitleAnimatingShow = AtomicBoolean(false)
    fun showTitle() {
        if (isTitleAnimatingShow.compareAndSet(false, true)) {
            if (title.alpha == 0f) {
                XbLog.d(TAG, "showTitle start")
                val valueAnimator = ObjectAnimator.ofFloat(title, View.ALPHA, 0f, 1f)
                valueAnimator.duration = 150
                valueAnimator.addListener(object : SimpleAnimatorListener() {
                    override fun onAnimationCancel(animation: Animator?) {
                        isTitleAnimatingShow.set(false)
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        isTitleAnimatingShow.set(false)
                    }

                    override fun onAnimationStart(animation: Animator?) {
                        // Made visible at the start because hideTitle leaves the title GONE, which
                        // would hide the whole fade-in.
                        title.visibility = View.VISIBLE
                    }
                })
                valueAnimator.start()
            } else {
                isTitleAnimatingShow.set(false)
            }
        }
    }

    /**
     * Last alpha applied by either setter; -1 lies outside 0..1, so the first call always applies.
     */
    var preAlpha = -1f
    /**
     * A resource id of 0 means unset: the style methods apply only ids greater than zero, so an
     * unset slot keeps whatever the bar already shows.
     */
    var leftIconIntRes = 0
    var rightIconIntRes = 0
    var leftIconIntResTrans = 0//透明状态下资源
    var rightIconIntResTrans = 0//透明状态下资源

    var rightTextRes = 0//白色
    var rightTextResTrans = 0//透明状态下

    private var isNeedChangeStatusColor = true
    private var isNeedAlphaLayoutRight = true

    /**
     * 初始化为透明状态
     */
    fun initAnimTitleBarAlphaZero(
        @DrawableRes  leftIconIntRes: Int = 0,
        @DrawableRes  leftIconIntResTrans: Int = 0,
        @DrawableRes  rightIconIntRes: Int = 0,
        @DrawableRes  rightIconIntResTrans: Int = 0,
        isNeedChangeStatusColor: Boolean = true,
        isNeedAlphaLayoutRight: Boolean = true,
        @ColorRes  rightTextRes: Int = 0,
        @ColorRes  rightTextResTrans: Int = 0,
    ) {
        this.isNeedAlphaLayoutRight = isNeedAlphaLayoutRight
        this.isNeedChangeStatusColor = isNeedChangeStatusColor
        // Starts from the same state as setTitleBarAlphaStatus(0f); preAlpha is not reset here.
        title.alpha = 0f
        bottom_divider.alpha = 0f
        if (isNeedAlphaLayoutRight) {
            ll_right_texts.alpha = 0f
        }
        this.leftIconIntRes = leftIconIntRes
        this.leftIconIntResTrans = leftIconIntResTrans
        this.rightIconIntRes = rightIconIntRes
        this.rightIconIntResTrans = rightIconIntResTrans
        this.rightTextRes = rightTextRes
        this.rightTextResTrans = rightTextResTrans
        // The left slot is shown when either style supplies a left icon.
        if (leftIconIntRes > 0 || leftIconIntResTrans > 0) {
            setLeftVisible(true)
        }
        showTransparentStyle()
    }

    /**
     * 按透明度设置背景
     *
     * @param alpha  0 - 1
     */
    fun setTitleBarAlphaBackground(alpha: Float) {
        // Because equal values are skipped, a call here also suppresses a later
        // setTitleBarAlphaStatus with the same alpha, since both compare against preAlpha.
        if (preAlpha != alpha) {
            preAlpha = alpha
            setBackgroundColor(DisplayUtils.getColorWithAlpha(alpha, Color.WHITE))
        }
    }

    /**
     * 按透明度设置背景、分割线、标题，并切换样式
     *
     * @param alpha  0 - 1
     */
    fun setTitleBarAlphaStatus(alpha: Float) {
        if (preAlpha != alpha) {
            preAlpha = alpha
            setBackgroundColor(DisplayUtils.getColorWithAlpha(alpha, Color.WHITE))
            bottom_divider.alpha = alpha
            title.alpha = alpha
            if (isNeedAlphaLayoutRight) {
                ll_right_texts.alpha = alpha
            }
            // Strictly above half: 0.6 switches to the white style, while 0.5 keeps the
            // transparent one.
            if (alpha > 0.5f) {
                showWhiteStyle()
            } else {
                showTransparentStyle()
            }
        }
    }

    /**
     * 变更为透明的样式
     */
    fun showTransparentStyle() {
        if (leftIconIntResTrans > 0) {
            setLeftIconRes(leftIconIntResTrans)
        }
        if (rightIconIntResTrans > 0) {
            setRightImageRes2(rightIconIntResTrans)
        }
        if (rightTextResTrans > 0) {
            setRightTextButtonColor(rightTextResTrans)
        }

        // The status bar mode changes only when this is enabled and the view's context is itself
        // an Activity; other contexts skip it.
        if (isNeedChangeStatusColor && context is Activity) {
            StatusBarUtil.darkMode(context as Activity, false)
        }
    }

    /**
     * 变更为白色的样式
     */
    fun showWhiteStyle() {
        if (leftIconIntRes > 0) {
            setLeftIconRes(leftIconIntRes)
        }
        if (rightIconIntRes > 0) {
            setRightImageRes2(rightIconIntRes)
        }
        if (rightTextRes > 0) {
            setRightTextButtonColor(rightTextRes)
        }

        if (isNeedChangeStatusColor && context is Activity) {
            // Passes true here and false in showTransparentStyle, so the two styles set opposite
            // status bar modes.
            StatusBarUtil.darkMode(context as Activity, true)
        }
    }
}
