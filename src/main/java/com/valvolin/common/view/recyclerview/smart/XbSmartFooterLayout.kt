/*
 * Supplies a SmartRefreshLayout load-more footer as a LinearLayout that inflates a layout holding
 * a Lottie loading animation and a no-more-data TextView. The refresh layout drives it through the
 * RefreshFooter callbacks: onStateChanged starts the animation for any state except None, and
 * onFinish cancels it. onFinish and setNoMoreData both switch between showing the animation and
 * showing the text. onFinish takes its no-more decision from PullRefreshLayout.noMoreData, and
 * with any other host it falls back to the animation.
 */
package com.valvolin.common.view.recyclerview.smart

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.valvolin.common.R
import com.valvolin.common.xblog.XbLog

/**
 * @Description: Xb风格下拉加载view
 */
class XbSmartFooterLayout : LinearLayout, RefreshFooter {

    private val TAG: String = "XbSmartFooterLayout"
    /**
     * Null until initView inflates the layout, and stays null when the view is built with a null
     * context, which is why every use goes through ?.
     */
    var mAnimationView: LottieAnimationView? = null

    var mNoHasMoreTextView: TextView? = null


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
     * Inflating with attachToRoot true makes the layout's children children of this LinearLayout.
     * The lookups then go through view, which getView returns as this. The layout must contain
     * loading_lottie as a LottieAnimationView, otherwise the cast throws.
     */
    private fun initView(context: Context?) {
        context?.let {
            LayoutInflater.from(it).inflate(R.layout.xb_pull_loadmore_lottie, this, true).let {
                mAnimationView = view.findViewById<View>(R.id.loading_lottie) as LottieAnimationView
                mNoHasMoreTextView = view.findViewById(R.id.tv_no_has_more)
            }
        }
    }


    override fun getView(): View {
        return this
    }


    //-----------------------------------------生命给周期-----------------------------------------

    /**
     * 结束时
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // The returned value is the extra time in milliseconds that the refresh layout waits
        // before finishing. For example, a PullRefreshLayout host whose finishLoadMore was called
        // with noMoreData true gets the text shown, the animation hidden and 500 returned; every
        // other case returns 0.
        XbLog.v(TAG,  " onFinish")
        mAnimationView?.cancelAnimation()


        if(refreshLayout is PullRefreshLayout){
            if(refreshLayout.noMoreData){
                XbLog.v(TAG, " onFinish return 2000")

                // Inside this branch noMoreData is true, so these resolve to GONE for the
                // animation and VISIBLE for the text.
                mAnimationView?.visibility = if(refreshLayout.noMoreData) GONE else VISIBLE
                mNoHasMoreTextView?.visibility = if(refreshLayout.noMoreData) VISIBLE else GONE

                return 500
            }
        }

        // Reached for a host that is not a PullRefreshLayout or when noMoreData is false, and
        // restores the loading look.
        mAnimationView?.visibility = VISIBLE
        mNoHasMoreTextView?.visibility = GONE
        return 0
    }


    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
        XbLog.v(TAG, " onHorizontalDrag")
    }

    /**
     * 初始化
     */
    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
        XbLog.v(TAG,  " onInitialized")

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
        XbLog.v(TAG, " onReleased")
    }

    /**
     * 开始动画
     */
    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    /**
     * 状态改变
     */
    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        XbLog.v(TAG, " onStateChanged oldState=${oldState} newState=${newState}")
        // Any state other than None starts playback. The isAnimating check avoids restarting an
        // animation that is already running, and comparing with false also skips the call when the
        // view is null.
        if (newState != RefreshState.None) {
            if (mAnimationView?.isAnimating == false) {
                mAnimationView?.playAnimation()
            }
        }
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }


    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    /**
     * Loads a Lottie animation by asset name into the animation view, if that view exists.
     */
    fun setAnimationViewJson(animName: String) {
        mAnimationView?.setAnimation(animName)
    }

    fun setNoHasMoreText(text: String) {
        mNoHasMoreTextView?.text = text
    }

    /**
     * Mirrors the last value given to setNoMoreData.
     */
    var isHasNoMore = false

    /**
     * Swaps the animation for the no-more text, or back, right away, without waiting for onFinish,
     * and returns the flag it was given.
     */
    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        XbLog.v(TAG,  " setNoMoreData=${noMoreData}")
        isHasNoMore = noMoreData
        mAnimationView?.visibility = if(noMoreData) GONE else VISIBLE
        mNoHasMoreTextView?.visibility = if(noMoreData) VISIBLE else GONE
        return noMoreData
    }

    /**
     * This overload takes a view Animation, so it resolves to View.setAnimation instead of loading
     * a Lottie composition.
     */
    fun setAnimationViewJson(anim: Animation) {
        mAnimationView?.setAnimation(anim)
    }

}
