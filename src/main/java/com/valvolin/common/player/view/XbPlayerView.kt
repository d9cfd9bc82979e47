/*
 * A mini player bar that shows the shared state of XbPlayerManager (cover, title, elapsed and
 * total time, speed, play state) and sends taps on the bar, play, speed and close to it. Showing
 * and hiding use a 300 ms slide and fade over a fixed downward offset, and translationY records
 * the resting state: 0 when shown, the offset when hidden. setSuperVisibility applies each final
 * visibility and stores it in XbPlayerManager.isPlayViewDisplay, which bindHolderResource reads
 * back to restore the bar. updateViewWithStage reacts to player stage strings by updating the
 * controls and calling the manager.
 */
package com.valvolin.common.player.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.R
import com.valvolin.common.base.BaseEventActivity
import com.valvolin.common.ktex.click
import com.valvolin.common.network.delegate.NetworkModuleDelegate
import com.valvolin.common.player.XbPlayerManager
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.DPIUtil
import com.valvolin.common.utils.SimpleAnimatorListener
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.xblog.XbLog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 统一播放器
 */
class XbPlayerView : ConstraintLayout {
    val TAG: String = "XbPlayerView"

    //动画中
    var isAnimatingHide = AtomicBoolean(false)
    /**
     * Each flag is claimed with compareAndSet when its animation starts. It is cleared on end, on
     * cancel, or when no animation is needed, so a repeated show or hide call during a run is
     * ignored rather than restarted.
     */
    var isAnimatingShow = AtomicBoolean(false)
    /**
     * Starts at 0 and is set to 56dp in pixels in the constructor; translationY is compared
     * against it exactly.
     */
    private var mAnimOffsetY = 0f

    // 正在运行的隐藏动画
    private var mHideAnimator: Animator? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Attaches the layout to this view, so every findViewById below and in later methods looks
        // up these children.
        LayoutInflater.from(context).inflate(R.layout.vw_xb_player, this, true)
        transitionName = "xbplayerview"
        // 隐藏时向下偏移的距离
        mAnimOffsetY = DPIUtil.dip2px(56f)

        findViewById<ConstraintLayout>(R.id.view_player)?.click {
            onPlayerViewClick()
        }

        // Chooses the action from the manager's isPlaying rather than the icon; the icon's
        // selected state is set only by bindHolderResource and updateViewWithStage.
        findViewById<AppCompatImageView>(R.id.iv_player_play)?.click {
            if (XbPlayerManager.isPlaying) {
                XbPlayerManager.pauseResource()
            } else {
                XbPlayerManager.playResource()
            }
        }

        // The statistic is always recorded, but the speed sheet opens only when the hosting
        // context is a BaseEventActivity.
        findViewById<View>(R.id.view_click_player_speed)?.click {
            StatisticManager.playSpeedSettingButtonClick()
            (context as? BaseEventActivity)?.let { activity ->
                PlayerAudioSpeedBottomSheet().display(activity.supportFragmentManager)
            }
        }

        findViewById<AppCompatImageView>(R.id.iv_player_close)?.click {
            XbPlayerManager.closeResource()
        }
    }

    internal fun onPlayerViewClick() {
        NetworkModuleDelegate.onPlayerViewClick(context)
    }

    /**
     * 将 XbPlayerManager 当前资源绑定到视图上
     */
    fun bindHolderResource(isInit: Boolean = false) {
        // Without a held resource the bar is hidden at once, with no animation. With one, the
        // first bind shows close only while paused, and later binds always hide it.
        if (XbPlayerManager.isResourceHolder) {
            if (isInit) {
                findViewById<AppCompatImageView>(R.id.iv_player_close)?.visibility =
                    if (XbPlayerManager.isPlaying) View.GONE else View.VISIBLE
            } else {
                findViewById<AppCompatImageView>(R.id.iv_player_close)?.visibility = View.GONE
            }
            findViewById<SimpleDraweeView>(R.id.iv_player_cover)?.setImageURI(XbPlayerManager.coverUrl)
            findViewById<AppCompatTextView>(R.id.tv_player_title)?.text = XbPlayerManager.audioTitle
            val formatTime = XbFormatUtil.generateAudioTime(XbPlayerManager.currentPosition)
            findViewById<AppCompatTextView>(R.id.tv_player_time)?.text = formatTime
            val totalPosition = XbFormatUtil.generateAudioTime(XbPlayerManager.totalPosition)
            findViewById<AppCompatTextView>(R.id.tv_player_duration)?.text = totalPosition
            findViewById<AppCompatImageView>(R.id.iv_player_play)?.isSelected = XbPlayerManager.isPlaying
            // The label is the speed followed by "X", so a speed of 1.5 shows "1.5X".
            findViewById<AppCompatTextView>(R.id.tv_player_speed)?.text =
                "${XbPlayerManager.playSpeed}X"
            // Restores the last recorded display state with animation; either path skips the
            // animation when translationY already matches the target.
            setVisibilityByAnim(if (XbPlayerManager.isPlayViewDisplay) View.VISIBLE else View.GONE)
        } else {
            setSuperVisibility(View.GONE)
        }
    }

    fun clearResource() {
        findViewById<AppCompatImageView>(R.id.iv_player_close)?.visibility = View.GONE
        // The default flag also records the bar as not displayed in XbPlayerManager.
        setSuperVisibility(View.GONE)
    }

    /**
     * Snaps translationY to the resting value for the target, 0 for VISIBLE and the offset for
     * GONE, so later animations start from the right place; INVISIBLE leaves it unchanged. Passing
     * false for the flag changes visibility without updating the manager.
     */
    fun setSuperVisibility(visibility: Int, isSetXbPlayerManager: Boolean = true) {
        if (visibility == VISIBLE && translationY != 0f) {
            translationY = 0f
        } else if (visibility == View.GONE && translationY != mAnimOffsetY) {
            translationY = mAnimOffsetY
        }
        super.setVisibility(visibility)
        if (isSetXbPlayerManager) {
            XbPlayerManager.isPlayViewDisplay = (visibility == VISIBLE)
        }
    }

    fun setVisibilityByAnim(visibility: Int) {
        XbLog.d(TAG, "setVisibilityByAnim visibility=$visibility")
        // Any value other than VISIBLE, including INVISIBLE, takes the hide path.
        if (visibility == View.VISIBLE) {
            showWithAnim()
        } else {
            hideWithAnim()
        }
    }

    fun showWithAnim() {
        if (isAnimatingShow.compareAndSet(false, true)) {
            // Cancelling a running hide makes its listener skip setting GONE, so the hide cannot
            // finish after this show and undo it.
            mHideAnimator?.cancel()
            XbLog.d(TAG, "showWithAnim start translationY=$translationY")
            // A translationY of 0 means the bar is already in place, so it is only made visible.
            // From the hidden offset it slides up to 0 while alpha goes from 0 to 1.
            if (translationY != 0f) {
                XbLog.d(TAG, "showWithAnim start")
                val set = ObjectAnimator.ofPropertyValuesHolder(
                    this,
                    PropertyValuesHolder.ofFloat(TRANSLATION_Y, mAnimOffsetY, 0f),
                    PropertyValuesHolder.ofFloat(ALPHA, 0f, 1f)
                )
                set.addListener(object : SimpleAnimatorListener() {

                    override fun onAnimationStart(animation: Animator?) {
                        // Visibility is set when the animation starts so the slide can be seen;
                        // this also resets translationY to 0 before the first animated frame.
                        setSuperVisibility(View.VISIBLE)
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                        isAnimatingShow.set(false)
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        isAnimatingShow.set(false)
                    }
                })
                set.duration = 300
                set.start()
            } else {
                setSuperVisibility(View.VISIBLE)
                isAnimatingShow.set(false)
            }
        }
    }

    private fun hideWithAnim() {
        if (isAnimatingHide.compareAndSet(false, true)) {
            XbLog.d(TAG, "hideWithAnim start translationY=$translationY")
            // A translationY equal to the offset means the bar is already hidden, so only GONE is
            // applied.
            if (translationY != mAnimOffsetY) {
                XbLog.d(TAG, "hideWithAnim start")
                val set = ObjectAnimator.ofPropertyValuesHolder(
                    this,
                    PropertyValuesHolder.ofFloat(TRANSLATION_Y, 0f, mAnimOffsetY),
                    PropertyValuesHolder.ofFloat(ALPHA, 1f, 0f)
                )
                // Kept so that showWithAnim can cancel this animation.
                mHideAnimator = set
                set.addListener(object : SimpleAnimatorListener() {
                    // Android calls onAnimationEnd after onAnimationCancel, so this flag tells the
                    // end handler the run was cancelled.
                    private var isCanceled = false

                    override fun onAnimationCancel(animation: Animator?) {
                        isCanceled = true
                        isAnimatingHide.set(false)
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        if (!isCanceled) {
                            setSuperVisibility(View.GONE)
                        }
                        isAnimatingHide.set(false)
                        // The field is cleared only if it still holds this animator, so a newer
                        // hide stored in the meantime stays cancellable.
                        if (mHideAnimator === animation) {
                            mHideAnimator = null
                        }
                    }
                })
                set.duration = 300
                set.start()
            } else {
                setSuperVisibility(View.GONE)
                isAnimatingHide.set(false)
            }
        }
    }

    /**
     * Formats the given position the same way bindHolderResource does; with no argument the text
     * shows zero time.
     */
    fun updateCurrentPosition(currentPosition: Long = 0) {
        findViewById<AppCompatTextView>(R.id.tv_player_time)?.text =
            XbFormatUtil.generateAudioTime(currentPosition)
    }

    fun updatePlaySpeed() {
        findViewById<AppCompatTextView>(R.id.tv_player_speed)?.text =
            "${XbPlayerManager.playSpeed}X"
    }

    fun updateViewWithStage(stage: String?) {
        XbLog.d(TAG, "updateViewWithStage stage=$stage")
        // Null or unknown stages change nothing. START and PAUSE switch the progress timer on and
        // off, while COMPLETION and ERROR hand off to the manager after updating the controls.
        when (stage) {
            "START" -> {
                findViewById<AppCompatImageView>(R.id.iv_player_close)?.visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.iv_player_play)?.isSelected = true
                XbPlayerManager.checkUpdateProgressTimer(true)
            }
            "PAUSE" -> {
                findViewById<AppCompatImageView>(R.id.iv_player_close)?.visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.iv_player_play)?.isSelected = false
                XbPlayerManager.checkUpdateProgressTimer(false)
            }
            "COMPLETION" -> {
                findViewById<AppCompatImageView>(R.id.iv_player_close)?.visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.iv_player_play)?.isSelected = false
                // The elapsed time is reset to zero before completeResource is called.
                findViewById<AppCompatTextView>(R.id.tv_player_time)?.text =
                    XbFormatUtil.generateAudioTime(0)
                XbPlayerManager.completeResource()
            }
            "ERROR" -> {
                findViewById<AppCompatImageView>(R.id.iv_player_close)?.visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.iv_player_play)?.isSelected = false
                XbPlayerManager.errorResource()
            }
        }
    }
}
