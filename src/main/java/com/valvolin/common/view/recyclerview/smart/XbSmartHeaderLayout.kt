/*
 * Supplies a SmartRefreshLayout pull-to-refresh header as a LinearLayout that inflates a Lottie
 * loading layout. The refresh layout calls its RefreshHeader callbacks: onStateChanged starts the
 * animation for any state except None, and onFinish cancels it and asks for no extra delay. The
 * drag, move, release, start and colour callbacks do nothing.
 * PullRefreshLayout.setSmartRefreshVipStyle can recolour or clear this view's background.
 */
package com.valvolin.common.view.recyclerview.smart

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout

import com.airbnb.lottie.LottieAnimationView
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.valvolin.common.R

/**
 * @Description: Xb风格下拉刷新view
 */
class XbSmartHeaderLayout : LinearLayout, RefreshHeader {

    /**
     * Null until initView inflates the layout, and stays null for a null context, so every use
     * goes through ?.
     */
    var mAnimationView: LottieAnimationView? = null


    constructor(context: Context?) : super(context) {
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }


    /**
     * Attaches the inflated children to this LinearLayout, then finds the animation through view,
     * which is this. The cast throws if loading_lottie is missing or is not a LottieAnimationView.
     */
    private fun initView(context: Context?) {
        context?.let {
            LayoutInflater.from(it).inflate(R.layout.xb_pull_refresh_lottie, this, true).let {
                mAnimationView = view.findViewById<View>(R.id.loading_lottie) as LottieAnimationView
            }
        }
    }


    override fun getView(): View {
        return this
    }


    //-----------------------------------------生命给周期-----------------------------------------


    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // Returning 0 asks the refresh layout for no extra delay after a refresh finishes.
        mAnimationView?.cancelAnimation()
        return 0
    }


    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {

    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        // Starts playback on any state other than None; the isAnimating check keeps an animation
        // that is already running from restarting, and comparing with false skips the call when
        // the view is null.
        if (newState != RefreshState.None) {
            if (mAnimationView?.isAnimating == false) {
                mAnimationView?.playAnimation()
            }
        }
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    /**
     * Returning false reports that horizontal drag is not supported, so the empty onHorizontalDrag
     * has nothing to handle.
     */
    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    /**
     * Loads a Lottie animation by asset name into the animation view, if that view exists.
     */
    fun setAnimationViewJson(animName: String) {
        mAnimationView?.setAnimation(animName)
    }

    /**
     * Takes a view Animation, so it calls View.setAnimation instead of loading a Lottie
     * composition.
     */
    fun setAnimationViewJson(anim: Animation) {
        mAnimationView?.setAnimation(anim)
    }

}
