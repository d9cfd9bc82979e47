/*
 * A RelativeLayout overlay that inflates a playback-speed panel with five speed items, tracks the
 * current speed and slides the panel in and out. Taps on the gesture frame call
 * toggleFunctionFloat, which picks the slide direction from the current resource orientation,
 * blocks re-entry through isAniming and reports visibility through SpeedFloatListener. Tapping a
 * speed item runs onPlaySpeedClick, which recolors the old and new items and notifies the
 * listener; setPlaySpeed recolors the same way without notifying. The host calls
 * setScreenOrientation to switch the panel between a bottom horizontal strip and a right-hand
 * vertical column, and the listener is dropped when the view is detached.
 */
package com.valvolin.fq.pageui.vod.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.video.core.module.player.PlaybackSpeed
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.AnimationUtils
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.ViewUtils
import com.valvolin.common.view.GestureView
import com.valvolin.fq.R

/**
 * 功能概述：
 * - 倍速悬浮层：提供 0.25x / 0.5x / 1x / 1.5x / 2x 五档快速倍速选择；
 * - 支持双击或单击触发面板显示/隐藏（带进出场动画）；
 * - 根据屏幕方向（竖屏/横屏）调整布局样式；
 * - 回调通知播放倍速变化及面板可见性变化，便于播放层联动。
 *
 * 设计说明：
 * - 选中态仅通过文本颜色区分。
 */
class SpeedFloatView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) :
    RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {
    /** 日志标签 */
    private val TAG = SpeedFloatView::class.java.simpleName
    /** 面板进出场动画时长 */
    private val DURATION = 200L

    /** 手势检测容器 */
    private var mFunctionGestureView: GestureView? = null

    /** 倍速面板 */
    private var mLayoutFunction: View? = null

    /** 可选播放倍速 */
    private val mSpeeds = floatArrayOf(PlaybackSpeed.getSpeedQuarter(), PlaybackSpeed.getSpeedHalf(), PlaybackSpeed.getSpeedNormal(), PlaybackSpeed.getSpeedOneAndHalf(), PlaybackSpeed.getSpeedDouble())
    /**
     * Runs parallel to mSpeeds: slot i holds the TextView for mSpeeds[i]. initView fills the slots
     * in the same order, so the index found for a speed value recolors the matching item.
     */
    private val mSpeedTextViews = Array<TextView?> (mSpeeds.size) {
        null
    }
    /** 当前播放倍速 */
    private var mCurrentPlaySpeed: Float = PlaybackSpeed.getSpeedNormal()


    /** 倍速文本区容器 */
    private var mLayoutPlaySpeedText: LinearLayout? = null

    /** 0.25x 文本 */
    private var mTvSpeed025x: TextView? = null

    /** 0.5x 文本 */
    private var mTvSpeed05x: TextView? = null

    /** 1x 文本 */
    private var mTvSpeed1x: TextView? = null

    /** 1.5x 文本 */
    private var mTvSpeed15x: TextView? = null

    /** 2x 文本 */
    private var mTvSpeed2x: TextView? = null

    /** 倍速项分隔线 */
    private var mViewLine_00: View? = null

    /** 倍速项分隔线 */
    private var mViewLine_01: View? = null

    /** 倍速项分隔线 */
    private var mViewLine_02: View? = null

    /** 倍速项分隔线 */
    private var mViewLine_03: View? = null

    /** 倍速项分隔线 */
    private var mViewLine_04: View? = null


    /** 事件监听 */
    private var mListener: SpeedFloatListener? = null

    /**
     * True from an animation's start callback until its end callback. While it is true,
     * toggleFunctionFloat returns at once, so a tap during a slide cannot start a second,
     * competing animation.
     */
    private var isAniming = false


    /**
     * Inflates the layout with this view as its root, so the panel's children belong to this view,
     * then gives it a transparent background. initView must run before initListener, because
     * listeners attach through safe calls on the bound views and would be skipped without a
     * warning if those views were still null.
     */
    init {
        val inflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_speed_float_layout, this)
        setBackgroundColor(ContextCompat.getColor(this.context, R.color.xbc_transparent))
        initView()
        initListener()
    }

    /**
     * 绑定控件。
     */
    private fun initView() {
        mFunctionGestureView = findViewById(R.id.layout_function_frame)
        mLayoutFunction = findViewById(R.id.layout_function)
        mLayoutPlaySpeedText = findViewById(R.id.layout_play_speed_text)

        // Each item is stored both in its own field and in mSpeedTextViews at the index of its
        // speed in mSpeeds: 0.25x at 0, 0.5x at 1, 1x at 2, 1.5x at 3, 2x at 4.
        mTvSpeed025x = findViewById(R.id.tv_speed_025x)
        mSpeedTextViews[0] = mTvSpeed025x
        mTvSpeed05x = findViewById(R.id.tv_speed_05x)
        mSpeedTextViews[1] = mTvSpeed05x
        mTvSpeed1x = findViewById(R.id.tv_speed_1x)
        mSpeedTextViews[2] = mTvSpeed1x
        mTvSpeed15x = findViewById(R.id.tv_speed_15x)
        mSpeedTextViews[3] = mTvSpeed15x
        mTvSpeed2x = findViewById(R.id.tv_speed_2x)
        mSpeedTextViews[4] = mTvSpeed2x

        mViewLine_00 = findViewById(R.id.view_line_00)
        mViewLine_01 = findViewById(R.id.view_line_01)
        mViewLine_02 = findViewById(R.id.view_line_02)
        mViewLine_03 = findViewById(R.id.view_line_03)
        mViewLine_04 = findViewById(R.id.view_line_04)
    }

    /**
     * 绑定交互监听。
     */
    private fun initListener() {
        // A single tap and a double tap both toggle the panel; the two zoom callbacks do nothing.
        mFunctionGestureView?.setOnDoubleClickListener(object :
            GestureView.OnDoubleClickListener {
            override fun onSingleClick(e: MotionEvent) {
                toggleFunctionFloat()
            }

            override fun onDoubleClick() {
                toggleFunctionFloat()
            }

            override fun onZoomInCamera() {
            }

            override fun onZoomOutCamera() {
            }
        })

        // 各倍速命令
        mTvSpeed025x?.let {
            // Each item passes the same PlaybackSpeed getter that built mSpeeds, so the exact
            // float comparison in onPlaySpeedClick finds its index.
            it.click {
                onPlaySpeedClick(PlaybackSpeed.getSpeedQuarter())
            }
        }
        mTvSpeed05x?.let {
            it.click {
                onPlaySpeedClick(PlaybackSpeed.getSpeedHalf())
            }
        }
        mTvSpeed1x?.let {
            it.click {
                onPlaySpeedClick(PlaybackSpeed.getSpeedNormal())
            }
        }
        mTvSpeed15x?.let {
            it.click {
                onPlaySpeedClick(PlaybackSpeed.getSpeedOneAndHalf())
            }
        }
        mTvSpeed2x?.let {
            it.click {
                onPlaySpeedClick(PlaybackSpeed.getSpeedDouble())
            }
        }
    }


    /**
     * Returns the last value set by onPlaySpeedClick or setPlaySpeed, starting at normal speed.
     */
    fun getCurrentPlaySpeed(): Float {
        return mCurrentPlaySpeed
    }

    /**
     * After detach, clicks and animation-end callbacks no longer reach the host. The host must
     * call setSpeedFloatListener again if the view is attached once more.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (mListener != null) {
            mListener = null
        }
    }

    // 点击倍速项：更新选中态并通知监听
    fun onPlaySpeedClick(speed: Float) {
        // Choosing the speed already in use neither recolors nor calls the listener.
        if (mCurrentPlaySpeed == speed) return
        // indexOfFirst compares floats exactly and returns -1 for a speed missing from mSpeeds;
        // coerceAtLeast(0) turns that into the 0.25x slot. Example: current 1.0 gives index 2 and
        // a new 2.0 gives index 4, so item 2 is dimmed and item 4 turns white.
        val curIndex = mSpeeds.indexOfFirst { it == mCurrentPlaySpeed }.coerceAtLeast(0)
        val newIndex = mSpeeds.indexOfFirst { it == speed }.coerceAtLeast(0)
        mCurrentPlaySpeed = speed

        // The old item is dimmed before the new one is highlighted. When both indices are equal,
        // for example an unknown current speed mapped to 0 and a new speed of 0.25x, the highlight
        // is applied last, so the item stays white.
        mSpeedTextViews[curIndex]?.setTextColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_alpha_20_white))
        mSpeedTextViews[newIndex]?.setTextColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_white))

        // 通知倍速变化
        mListener?.onPlaySpeedChanged(mCurrentPlaySpeed)
    }

    /**
     * Uses the same recoloring as onPlaySpeedClick but does not call the listener, so syncing the
     * panel from player state does not report a change back to the host.
     */
    fun setPlaySpeed(speed: Float) {
        if (mCurrentPlaySpeed == speed) return
        val curIndex = mSpeeds.indexOfFirst { it == mCurrentPlaySpeed }.coerceAtLeast(0)
        val newIndex = mSpeeds.indexOfFirst { it == speed }.coerceAtLeast(0)
        mCurrentPlaySpeed = speed

        mSpeedTextViews[curIndex]?.setTextColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_alpha_20_white))
        mSpeedTextViews[newIndex]?.setTextColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_white))
    }

    /**
     * Only ORIENTATION_PORTRAIT takes the bottom-strip branch; landscape and any other value get
     * the right-hand column. Nothing shown calls this on a configuration change, so the host must
     * call it.
     */
    fun setScreenOrientation(orientation: Int) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 显示在下方
            var layoutParams = mLayoutFunction?.layoutParams
            layoutParams?.let { param ->
                if (param is RelativeLayout.LayoutParams) {
                    // In portrait the panel is 155dp tall, full width and pinned to the bottom.
                    // The right-align rule is removed by passing 0 because rules stay on the same
                    // params object from an earlier landscape call.
                    param.height = DisplayUtils.dipToPx(155f)
                    param.width = ViewGroup.LayoutParams.MATCH_PARENT
                    param.addRule(ALIGN_PARENT_BOTTOM)
                    param.addRule(ALIGN_PARENT_RIGHT, 0)
                    mLayoutFunction?.layoutParams = param
                }
            }

            val marginTop = DisplayUtils.dipToPx(10f)
            layoutParams = mLayoutPlaySpeedText?.layoutParams
            layoutParams?.let { param ->
                if (param is LinearLayout.LayoutParams) {
                    param.setMargins(0, marginTop, 0, 0)
                    mLayoutPlaySpeedText?.layoutParams = param
                    // The speed items form one row, 10dp below the top of the panel.
                    mLayoutPlaySpeedText?.orientation = LinearLayout.HORIZONTAL
                }
            }

            // Dividers are hidden in the horizontal row.
            ViewUtils.setVisibility(mViewLine_00, View.GONE)
            ViewUtils.setVisibility(mViewLine_01, View.GONE)
            ViewUtils.setVisibility(mViewLine_02, View.GONE)
            ViewUtils.setVisibility(mViewLine_03, View.GONE)
            ViewUtils.setVisibility(mViewLine_04, View.GONE)


            // 0.25x 倍速项
            layoutParams = mTvSpeed025x?.layoutParams
            layoutParams?.let { param ->
                if (param is LinearLayout.LayoutParams) {
                    // Width 0 with weight 1 shares the row equally among the five items.
                    param.width = 0
                    param.weight = 1f
                    mTvSpeed025x?.layoutParams = param
                }
            }

            // 0.5x 倍速项
            layoutParams = mTvSpeed05x?.layoutParams
            layoutParams?.let { param ->
                if (param is LinearLayout.LayoutParams) {
                    param.width = 0
                    param.weight = 1f
                    mTvSpeed05x?.layoutParams = param
                }
            }

            // 1x 倍速项
            layoutParams = mTvSpeed1x?.layoutParams
            layoutParams?.let { param ->
                if (param is LinearLayout.LayoutParams) {
                    param.width = 0
                    param.weight = 1f
                    mTvSpeed1x?.layoutParams = param
                }
            }
            // 1.5x 倍速项
            layoutParams = mTvSpeed15x?.layoutParams
            layoutParams?.let { param ->
                if (param is LinearLayout.LayoutParams) {
                    param.width = 0
                    param.weight = 1f
                    mTvSpeed15x?.layoutParams = param
                }
            }
            // 2x 倍速项
            layoutParams = mTvSpeed2x?.layoutParams
            layoutParams?.let { param ->
                if (param is LinearLayout.LayoutParams) {
                    param.width = 0
                    param.weight = 1f
                    mTvSpeed2x?.layoutParams = param
                }
            }

        } else {
            // 显示在右侧
            var layoutParams = mLayoutFunction?.layoutParams
            layoutParams?.let { param ->
                if (param is RelativeLayout.LayoutParams) {
                    // In landscape the panel is 215dp wide, full height and aligned right; the
                    // bottom rule left by a portrait call is cleared.
                    param.width = DisplayUtils.dipToPx(215f)
                    param.height = ViewGroup.LayoutParams.MATCH_PARENT
                    param.addRule(ALIGN_PARENT_BOTTOM, 0)
                    param.addRule(ALIGN_PARENT_RIGHT)
                    mLayoutFunction?.layoutParams = param
                }
            }

            layoutParams = mLayoutPlaySpeedText?.layoutParams
            layoutParams?.let { param ->
                if (param is LinearLayout.LayoutParams) {
                    // The margin is reset to zero so the 10dp top margin from portrait does not
                    // carry over.
                    param.setMargins(0, 0, 0, 0)
                    mLayoutPlaySpeedText?.layoutParams = param
                    mLayoutPlaySpeedText?.orientation = LinearLayout.VERTICAL
                }
            }

            // Dividers are shown between the stacked items.
            ViewUtils.setVisibility(mViewLine_00, View.VISIBLE)
            ViewUtils.setVisibility(mViewLine_01, View.VISIBLE)
            ViewUtils.setVisibility(mViewLine_02, View.VISIBLE)
            ViewUtils.setVisibility(mViewLine_03, View.VISIBLE)
            ViewUtils.setVisibility(mViewLine_04, View.VISIBLE)

            // 0.25x 倍速项
            layoutParams = mTvSpeed025x?.layoutParams
            layoutParams?.let { param ->
                if (param is LinearLayout.LayoutParams) {
                    // Each item spans the column's width, and weight 0 undoes the horizontal
                    // weighting set in portrait.
                    param.width = ViewGroup.LayoutParams.MATCH_PARENT
                    param.weight = 0f
                    mTvSpeed025x?.layoutParams = param
                }
            }

            // 0.5x 倍速项
            layoutParams = mTvSpeed05x?.layoutParams
            layoutParams?.let { param ->
                if (param is LinearLayout.LayoutParams) {
                    param.width = ViewGroup.LayoutParams.MATCH_PARENT
                    param.weight = 0f
                    mTvSpeed05x?.layoutParams = param
                }
            }

            // 1x 倍速项
            layoutParams = mTvSpeed1x?.layoutParams
            layoutParams?.let { param ->
                if (param is LinearLayout.LayoutParams) {
                    param.width = ViewGroup.LayoutParams.MATCH_PARENT
                    param.weight = 0f
                    mTvSpeed1x?.layoutParams = param
                }
            }
            // 1.5x 倍速项
            layoutParams = mTvSpeed15x?.layoutParams
            layoutParams?.let { param ->
                if (param is LinearLayout.LayoutParams) {
                    param.width = ViewGroup.LayoutParams.MATCH_PARENT
                    param.weight = 0f
                    mTvSpeed15x?.layoutParams = param
                }
            }
            // 2x 倍速项
            layoutParams = mTvSpeed2x?.layoutParams
            layoutParams?.let { param ->
                if (param is LinearLayout.LayoutParams) {
                    param.width = ViewGroup.LayoutParams.MATCH_PARENT
                    param.weight = 0f
                    mTvSpeed2x?.layoutParams = param
                }
            }
        }
    }

    /**
     * 注册面板事件监听。
     */
    fun setSpeedFloatListener(listener: SpeedFloatListener?) {
        // Passing null stops all callbacks until a new listener is set.
        mListener = listener
    }

    /**
     * 切换倍速面板显隐，带方向区分的进出场动画。
     */
    fun toggleFunctionFloat() {
        if (isAniming == true) {
            return
        }
        // 取不到当前配置时不做处理
        val configuration = context.resources?.configuration ?: return
        val isLandscape = (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)

        // The visibility of the whole overlay decides the branch: a visible overlay hides,
        // anything else shows.
        if (visibility == View.VISIBLE) {
            if (isLandscape) {
                // 横屏
                AnimationUtils.dismissWithAnimationFromRight(
                    mLayoutFunction,
                    DURATION,
                    object : AnimationUtils.IAnimationListener {
                        override fun onAnimationStart(animation: Animation?) {
                            isAniming = true
                        }

                        // The overlay becomes GONE only after the slide-out ends, so the panel
                        // stays drawn while it animates; the listener then gets false.
                        override fun onAnimationEnd(animation: Animation?) {
                            isAniming = false
                            ViewUtils.setVisibility(this@SpeedFloatView, View.GONE)
                            mListener?.onFunctionVisibilityChanged(false)
                        }
                    }
                )
            } else {
                // 竖屏
                AnimationUtils.dismissWithAnimationFromBottom(
                    mLayoutFunction,
                    DURATION,
                    object : AnimationUtils.IAnimationListener {
                        override fun onAnimationStart(animation: Animation?) {
                            isAniming = true
                        }

                        override fun onAnimationEnd(animation: Animation?) {
                            isAniming = false
                            ViewUtils.setVisibility(this@SpeedFloatView, View.GONE)
                            mListener?.onFunctionVisibilityChanged(false)
                        }
                    }
                )
            }
        } else {
            if (isLandscape) {
                // 横屏
                ViewUtils.setVisibility(this, View.VISIBLE)
                AnimationUtils.displayWithAnimationFromRight(
                    mLayoutFunction,
                    DURATION,
                    object : AnimationUtils.IAnimationListener {
                        override fun onAnimationStart(animation: Animation?) {
                            isAniming = true
                        }

                        override fun onAnimationEnd(animation: Animation?) {
                            isAniming = false
                            mListener?.onFunctionVisibilityChanged(true)
                        }
                    }
                )
            } else {
                // 竖屏
                ViewUtils.setVisibility(this, View.VISIBLE)
                AnimationUtils.displayWithAnimationFromBottom(
                    mLayoutFunction,
                    DURATION,
                    object : AnimationUtils.IAnimationListener {
                        override fun onAnimationStart(animation: Animation?) {
                            isAniming = true
                        }

                        override fun onAnimationEnd(animation: Animation?) {
                            isAniming = false
                            mListener?.onFunctionVisibilityChanged(true)
                        }
                    }
                )
            }
        }
    }

    /**
     * 悬浮层事件：
     * - onPlaySpeedChanged(speed)：点击某个倍速后回调新的倍速值；
     * - onFunctionVisibilityChanged(isShow)：面板可见性变化通知。
     */
    interface SpeedFloatListener {
        /**
         * Called only from onPlaySpeedClick, with the newly chosen speed.
         */
        fun onPlaySpeedChanged(speed: Float)
        /**
         * Receives false after a slide-out ends and true after a slide-in ends.
         */
        fun onFunctionVisibilityChanged(isShow: Boolean)
    }
}
