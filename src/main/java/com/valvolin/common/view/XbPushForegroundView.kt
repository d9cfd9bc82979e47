/*
 * Shows a push banner over the top activity. show binds the model's title, text and icon, attaches
 * the banner to that activity's decor view and slides it down into place. It then schedules hide
 * after five seconds. update only rebinds content and restarts that timer. hide slides the banner
 * up while fading it out, then detaches it when the animation ends. Two atomic flags stop show
 * from attaching the banner twice and stop hide from running two exit animations at once. An
 * upward swipe dismisses the banner; a release that is not a long press reports the model to the
 * listener.
 */
package com.valvolin.common.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.badoo.mobile.util.WeakHandler
import com.blankj.utilcode.util.SizeUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.R
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.model.XbPushModel
import com.valvolin.common.utils.XbActivityManager
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.common.xblog.XbLog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 描述：自定义XbPushForegroundView
 */
class XbPushForegroundView : ConstraintLayout {

    private var tv_title: TextView? = null
    private var tv_desc: TextView? = null
    private var iv_icon: SimpleDraweeView? = null
    private var iv_living: LottieAnimationView? = null
    private var view_living_bg: View? = null

    private var marginTop = 0
    private var xbPushModel: XbPushModel? = null
    private var iListener: IXbPushForegroundViewListener? = null

    /**
     * Set when show attaches the banner and cleared by hide. While it is set, a repeated show only
     * rebinds content and restarts the timer instead of attaching again.
     */
    private val animShowBool = AtomicBoolean(false)
    /**
     * Set for the length of the exit animation and cleared in its end listener or by
     * removeFromDecorView, so hide calls made during the animation do nothing.
     */
    private val animHideBool = AtomicBoolean(false)
    /**
     * Carries only the auto-dismiss hide, so clearing all its callbacks cancels just that pending
     * dismissal.
     */
    private val weakHandler = WeakHandler()
    private val ANIM_DURATION = 500L
    private val AUTO_DISMISS_DURATION = 5000L
    /**
     * Slide distance in pixels (128dp), set in initView. It stays 0 until the first show.
     */
    private var animTranslationY = 0

    private var downX = 0f
    private var downY = 0f
    private var moveX = 0f
    private var moveY = 0f
    private var isLongClick = false
    /**
     * Press time recorded on ACTION_DOWN; ACTION_MOVE compares against it to detect a long press.
     */
    private var timeDown = 0L
    private var timeMove = 0L
    private var x1 = 0f // 手指按下 x 坐标
    private var y1 = 0f // 手指按下 y 坐标
    private var x2 = 0f ////手指抬起 x 坐标
    private var y2 = 0f ////手指抬起 y 坐标

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Looks up the child views by ID, so the banner's content must already be inflated inside it.
     * show calls this lazily on its first run, while tv_title is still null. It also converts the
     * 128dp slide distance and the 24dp top margin to pixels for this screen.
     */
    private fun initView() {
        tv_title = findViewById(R.id.tv_title)
        tv_title?.setTextBold()
        tv_desc = findViewById(R.id.tv_desc)
        iv_icon = findViewById(R.id.iv_icon)
        iv_living = findViewById(R.id.iv_living)
        view_living_bg = findViewById(R.id.view_living_bg)
        animTranslationY = SizeUtils.dp2px(128.0f)
        marginTop = SizeUtils.dp2px(24.0f)
    }

    /**
     * Does nothing for a null model. The model and listener are stored before the top-activity
     * check, so getPushType reports the new model even when no activity was available to show it
     * on.
     */
    fun show(xbPushModel: XbPushModel? = null, listener: IXbPushForegroundViewListener? = null) {
        if (xbPushModel == null) {
            return
        }
        if (tv_title == null) {
            initView()
        }
        this.xbPushModel = xbPushModel
        iListener = listener
        val topActivity = XbActivityManager.instance.topActivity
        if (null == topActivity || topActivity.isFinishing) {
            return
        }
        tv_title?.text = xbPushModel.titleString
        tv_desc?.text = xbPushModel.messageContent
        iv_icon?.setImageURI(getImageThumbUrl(xbPushModel.pushExtra?.icon))
        // The live indicator animation is loaded and started only when it is not already playing,
        // so repeated calls do not restart it.
        if (iv_living?.isAnimating == false) {
            iv_living?.setAnimation("xb_course_tab_live_anim.json")
            iv_living?.playAnimation()
        }
        XbLog.v("XB_PUSH_LOG_", "show animShowBool=${animShowBool}")
        // Only the call that flips the flag from false to true attaches and animates. While the
        // banner is already showing, later calls skip ahead to the content binding and the timer.
        if (animShowBool.compareAndSet(false, true)) {
            // Detaches the view from any earlier parent first, because a view that still has a
            // parent cannot be added to another.
            removeFromDecorView()
            // The exit animation leaves translationY at minus the slide distance and alpha at 0,
            // so both are reset before the banner is reused.
            translationY = 0f
            alpha = 1f
            //margin
            val layoutParams = LinearLayout.LayoutParams(-1, -2)
            layoutParams.setMargins(0, marginTop, 0, 0)

            (topActivity.window?.decorView as? ViewGroup)?.let {
                it.addView(this, layoutParams)
            }

            AnimatorSet().apply {
                val anim1 = ObjectAnimator.ofFloat(this@XbPushForegroundView, "translationY", 0f, -animTranslationY.toFloat()).setDuration(ANIM_DURATION)
                val anim2 = ObjectAnimator.ofFloat(this@XbPushForegroundView, "translationY", -animTranslationY.toFloat(), 0f).setDuration(ANIM_DURATION)
                // Only the entry animation is played: translationY goes from -128dp to 0 over 500
                // ms, so the banner slides down into place.
                play(anim2)
                if (!isStarted) {
                    start()
                }
            }
        }

        // Cancels any pending dismissal before scheduling a new one, so the five seconds always
        // count from the latest show or update. For example, an update three seconds after show
        // keeps the banner up for eight seconds in total.
        weakHandler.removeCallbacksAndMessages(null)
        weakHandler.postDelayed({
            hide()
        }, AUTO_DISMISS_DURATION)
    }

    /**
     * Rebinds a banner that is already shown, without attaching or animating it. The child views
     * are set only if show has already run initView; otherwise the null-safe calls skip them.
     */
    fun update(xbPushModel: XbPushModel? = null) {
        if (xbPushModel == null) {
            return
        }
        this.xbPushModel = xbPushModel
        val topActivity = XbActivityManager.instance.topActivity
        if (null == topActivity || topActivity.isFinishing) {
            return
        }
        tv_title?.text = xbPushModel.titleString
        tv_desc?.text = xbPushModel.messageContent
        iv_icon?.setImageURI(getImageThumbUrl(xbPushModel.pushExtra?.icon))
        if (iv_living?.isAnimating == false) {
            iv_living?.setAnimation("xb_course_tab_live_anim.json")
            iv_living?.playAnimation()
        }
        weakHandler.removeCallbacksAndMessages(null)
        weakHandler.postDelayed({
            hide()
        }, AUTO_DISMISS_DURATION)
    }

    /**
     * Any exception thrown while hiding is caught and printed rather than passed on.
     */
    fun hide() {
        try {
            XbLog.v("XB_PUSH_LOG_", "hide animHideBool=${animHideBool}")
            this.clearAnimation()
            // Cleared before the hide guard so the next show attaches the banner again.
            animShowBool.set(false)
            // A second hide during the 500 ms exit animation finds the flag already set and does
            // nothing.
            if (animHideBool.compareAndSet(false, true)) {
                val topActivity = XbActivityManager.instance.topActivity
                if (null == topActivity || topActivity.isFinishing) {
                    return
                }
                (topActivity.window?.decorView as? ViewGroup)?.let {
                    // Runs only when the banner is actually a child of the current top activity's
                    // decor view.
                    if (it.indexOfChild(this) != -1) {
                        // Stops the live animation and drops its listeners before the banner
                        // leaves the screen.
                        if (iv_living?.isAnimating == true) {
                            iv_living?.cancelAnimation()
                            iv_living?.clearAnimation()
                            iv_living?.removeAllAnimatorListeners()
                            iv_living?.removeAllLottieOnCompositionLoadedListener()
                        }

                        val animatorSet = AnimatorSet()
                        val anim1 = ObjectAnimator.ofFloat(this, "translationY", 0f, -animTranslationY.toFloat()).setDuration(ANIM_DURATION)
                        val anim2 = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).setDuration(ANIM_DURATION)
                        // Slides the banner up by the slide distance and fades it to transparent
                        // at the same time, both over 500 ms.
                        animatorSet.playTogether(anim1, anim2)
                        animatorSet.addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                // The flag is reset and the view detached only after the animation
                                // ends, so the banner stays visible while it leaves.
                                animHideBool.set(false)
                                it.removeView(this@XbPushForegroundView)
                            }
                        })
                        if (!animatorSet.isStarted) {
                            animatorSet.start()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Detaches at once without animation, from the top activity's decor view and from whatever
     * parent holds it. It also clears the hide flag so a later hide can run. show calls it before
     * attaching the banner again.
     */
    fun removeFromDecorView() {
        try {
            val topActivity = XbActivityManager.instance.topActivity
            if (null != topActivity && !topActivity.isFinishing) {
                (topActivity.window?.decorView as? ViewGroup)?.let {
                    if (it.indexOfChild(this) != -1) {
                        //停止动画
                        if (iv_living?.isAnimating == true) {
                            iv_living?.cancelAnimation()
                            iv_living?.clearAnimation()
                            iv_living?.removeAllAnimatorListeners()
                            iv_living?.removeAllLottieOnCompositionLoadedListener()
                        }
                        it.removeView(this)
                        (parent as? ViewGroup)?.let { parent->
                            parent.removeView(this)
                        }
                    }
                }
            }
            (parent as? ViewGroup)?.removeView(this)
            animHideBool.set(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Drops the listener and the pending auto-dismiss, then detaches from any parent. Unlike hide,
     * it does not animate and does not change the show and hide flags.
     */
    fun release() {
        iListener = null
        weakHandler.removeCallbacksAndMessages(null)
        (parent as? ViewGroup)?.let { viewGroup ->
            viewGroup.removeView(this)
        }
    }

    /**
     * Always returns true, so the banner consumes every touch sequence. ACTION_DOWN records the
     * press time and the position within the view. ACTION_MOVE marks a long press once a move
     * arrives more than 500 ms after the press. ACTION_UP decides between dismissal and click.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        XbLog.v("XB_PUSH_LOG_", "onTouchEvent : $event")
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                XbLog.v("XB_PUSH_LOG_", "onTouch: ACTION_DOWN")
                timeDown = System.currentTimeMillis()
                isLongClick = false
                downX = event.rawX
                downY = event.rawY

                y1 = event.y
                x1 = event.x
            }

            MotionEvent.ACTION_MOVE -> {
                XbLog.v("XB_PUSH_LOG_", "onTouch: ACTION_MOVE")
                timeMove = System.currentTimeMillis()
                if (timeMove - timeDown > 500L) {
                    isLongClick = true
                    XbLog.v("XB_PUSH_LOG_", "onTouch: isLongClick=$isLongClick")
                    moveX = event.rawX
                    moveY = event.rawY
                    downX = moveX
                    downY = moveY
                }
            }

            MotionEvent.ACTION_UP -> {
                XbLog.v("XB_PUSH_LOG_", "onTouch: ACTION_UP")

                y2 = event.y
                x2 = event.x

                // An upward swipe of more than 50 pixels in view coordinates dismisses the banner
                // and skips the click. For example, pressing at y1 = 120 and lifting at y2 = 40
                // gives 80, so hide runs. Downward, left and right swipes are only logged and go
                // on to the click check.
                if (y1 - y2 > 50) {
                    XbLog.v("XB_PUSH_LOG_", "向上滑")
                    hide()
                    return true
                } else if (y2 - y1 > 50) {
                    XbLog.v("XB_PUSH_LOG_", "向下滑")
                } else if (x1 - x2 > 50) {
                    XbLog.v("XB_PUSH_LOG_", "向左滑")
                } else if (x2 - x1 > 50) {
                    XbLog.v("XB_PUSH_LOG_", "向右滑")
                }

                // Any release that is neither an upward swipe nor a long press counts as a click,
                // which passes the current model to the listener.
                if (!isLongClick) {//非长按
                    iListener?.onXbPushForegroundViewClick(xbPushModel)
                }

            }
        }
        return true
    }

    interface IXbPushForegroundViewListener {
        fun onXbPushForegroundViewClick(xbPushModel: XbPushModel? = null)
        fun dismissXbPushForegroundView()
    }

    /**
     * Null when no model has been set or the model has no push extras.
     */
    fun getPushType(): Int? {
        return xbPushModel?.pushExtra?.pushType
    }
}
