/*
 * Shows a floating icon that slides sideways and fades to half opacity when the finger moves up,
 * and slides back fully opaque when it moves down or the icon is tapped. Its hidden state is not
 * View visibility but a horizontal translation of mAnimOffsetX. setSuperVisibility sets that
 * translation directly, showWithAnim and hideWithAnim animate it over 300 ms, and isViewHide reads
 * it back. A host passes touch events to onScrollEvent, which picks one direction per gesture and
 * calls setVisibilityByAnim. updateIcon sets real visibility from the model, and taps on the fully
 * shown icon open the model's link.
 */
package com.valvolin.fq.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.loadByGlide
import com.valvolin.common.model.FloatingIconModel
import com.valvolin.common.player.XbPlayerManager
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.DPIUtil
import com.valvolin.common.utils.SimpleAnimatorListener
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import java.util.concurrent.atomic.AtomicBoolean

class FloatingIconView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    val TAG = "FloatOperationView"

    /**
     * Raw Y where the current gesture started; 0 means there is no start point yet, so the next
     * move event uses its own position as the start.
     */
    private var downYPoint = 0f
    /**
     * Pixels the finger must travel past downYPoint before onScrollEvent reacts; the check is
     * strictly greater, so a move of exactly 10 does nothing.
     */
    private var minScrollHeight = 10

    /**
     * Separate guards for hide and show, so a repeated call of the same kind is ignored until the
     * running animation ends or is cancelled.
     */
    private val isAnimatingHide = AtomicBoolean(false)
    private val isAnimatingShow = AtomicBoolean(false)

    var floatingIconModel: FloatingIconModel? = null

    var xbReferrer = 297
    var xbPageName: String? = null

    private var marginBottomNoXbPlayerView = 0
    private var marginBottomXbPlayerView = 0
    /**
     * Set once a gesture has triggered show or hide, so later moves in the same gesture start
     * nothing more.
     */
    private var isEventAnim = false
    private var mAnimOffsetX = 0f

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.view_floating_icon, this, true)
        marginBottomNoXbPlayerView = DPIUtil.dip2px(24f).toInt()
        marginBottomXbPlayerView = DPIUtil.dip2px(96f).toInt()
        mAnimOffsetX = DPIUtil.dip2px(45f)
        // Starts in the shown position, with translationX 0.
        setSuperVisibility(VISIBLE)

        // changeMarginBottomOnXbPlayerDisplay acts only when layoutParams is a MarginLayoutParams,
        // so checkFloatPublishViewMarginBottom exists to apply the margin again later.
        if (XbPlayerManager.isResourceHolder) {
            changeMarginBottomOnXbPlayerDisplay(true)
        }

        // A tap on the root only brings a hidden icon back; it never opens the link.
        findViewById<ConstraintLayout>(R.id.root_view)?.click {
            if (isViewHide()) {
                showWithAnim()
            }
        }

        findViewById<AppCompatImageView>(R.id.icon_image)?.click {
            if (xbPageName?.isNotBlank() == true) {
            }

            // Any nonzero translation counts as hidden, so the link opens only when the icon sits
            // at translationX 0.
            if (isViewHide()) {
                showWithAnim()
                return@click
            }

            // Nothing happens for a null model or a blank link; otherwise a click statistic is
            // sent before the link goes to a new ActionManager.
            val publishUrl = floatingIconModel?.link
            if (!publishUrl.isNullOrBlank()) {
                val context = getContext()
                if (context != null) {
                    StatisticManager.floatingBulletInVipCenterClick(floatingIconModel)
                    ActionManager(context).processActionLinkOrSchemeUrl(floatingIconModel?.link)
                }
            }

        }
    }

    private fun hideWithAnim() {
        if (isAnimatingHide.compareAndSet(false, true)) {
            XbLog.d(TAG, "hideWithAnim start translationX=" + translationX)
            // Already at the offset, so no animation runs: the position is set and the flag
            // cleared at once.
            if (translationX != mAnimOffsetX) {
                XbLog.d(TAG, "hideWithAnim start")

                ObjectAnimator.ofPropertyValuesHolder(
                    this,
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, mAnimOffsetX),
                    PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0.5f)
                ).apply {
                    this.addListener(object : SimpleAnimatorListener() {
                        // After a cancel, translationX stays where the animation stopped.
                        override fun onAnimationCancel(animation: Animator?) {
                            isAnimatingHide.set(false)
                        }

                        override fun onAnimationEnd(animation: Animator?) {
                            // Keeps translationX at the offset; the real visibility is not
                            // changed.
                            setSuperVisibility(GONE)
                            isAnimatingHide.set(false)
                        }
                    })
                }.setDuration(300).start()
            } else {
                setSuperVisibility(GONE)
                isAnimatingHide.set(false)
            }
        }
    }

    /**
     * Only the bottom margin changes (96 with the player shown, 24 otherwise, both through
     * DPIUtil.dip2px); left, top and right stay as they were.
     */
    fun changeMarginBottomOnXbPlayerDisplay(isXbPlayerViewDisplay: Boolean = false) {
        layoutParams?.apply {
            if (this is MarginLayoutParams) {
                setMargins(
                    this.leftMargin,
                    this.topMargin,
                    this.rightMargin,
                    if (isXbPlayerViewDisplay) marginBottomXbPlayerView else marginBottomNoXbPlayerView
                )
                requestLayout()
            }
        }
    }

    /**
     * While the player holds the resource, the raised margin is always applied; the lower margin
     * is restored only when the caller passes true, otherwise the margin is left as it is.
     */
    fun checkFloatPublishViewMarginBottom(isNeedCheckNoXbPlayer: Boolean = false) {
        if (XbPlayerManager.isResourceHolder) {
            changeMarginBottomOnXbPlayerDisplay(true)
        } else if (isNeedCheckNoXbPlayer) {
            changeMarginBottomOnXbPlayerDisplay(false)
        }
    }

    fun isViewHide(): Boolean {
        return translationX != 0f
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun onScrollEvent(event: MotionEvent?) {

        // Checks real visibility, so after updateIcon(null) scroll events are ignored.
        if (visibility != VISIBLE) {
            return
        }

        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            downYPoint = event.rawY
            isEventAnim = false
        } else if (event != null && event.action == MotionEvent.ACTION_MOVE) {
            if (!isEventAnim) {
                // No DOWN event since the last reset, so this move becomes the start point.
                if (downYPoint <= 0) {
                    downYPoint = event.rawY
                }
                // Example: a DOWN at rawY 500 and a move to 512 gives 12 > 10, which shows the
                // icon; a move to 489 gives 11 > 10, which hides it; a move to 505 does neither,
                // and later moves are still checked.
                if (event.rawY - downYPoint > minScrollHeight) { //显示
                    isEventAnim = true
                    setVisibilityByAnim(VISIBLE)
                } else if (downYPoint - event.rawY > minScrollHeight) { //隐藏
                    isEventAnim = true
                    setVisibilityByAnim(GONE)
                }
            }
        } else {
            // UP, CANCEL, any other action and null events end the gesture and clear the start
            // point.
            isEventAnim = false
            downYPoint = 0f
        }
    }

    /**
     * Despite the name, only translationX changes: VISIBLE moves it to 0 and GONE to mAnimOffsetX,
     * while any other value, such as INVISIBLE, does nothing. Alpha is left as it is.
     */
    fun setSuperVisibility(visibility: Int) {
        if (visibility == VISIBLE && translationX != 0f) {
            translationX = 0f
        } else if (visibility == GONE && translationX != mAnimOffsetX) {
            translationX = mAnimOffsetX
        }
    }

    fun setVisibilityByAnim(visibility: Int) {
        XbLog.d(TAG, "setVisibilityByAnim visibility=" + visibility)
        // Show and hide by translation apply only while the view is really VISIBLE.
        if (this.visibility != VISIBLE) {
            return
        }
        // Any value other than VISIBLE hides the icon, not just GONE.
        if (visibility == VISIBLE) {
            showWithAnim()
        } else {
            hideWithAnim()
        }
    }

    fun showWithAnim() {
        if (isAnimatingShow.compareAndSet(false, true)) {
            XbLog.d(TAG, "showWithAnim start translationX=" + translationX)
            if (translationX != 0f) {
                XbLog.d(TAG, "showWithAnim start")
                ObjectAnimator.ofPropertyValuesHolder(
                    this,
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_X, mAnimOffsetX, 0f),
                    PropertyValuesHolder.ofFloat(View.ALPHA, 0.5f, 1f)
                ).apply {
                    this.addListener(object : SimpleAnimatorListener() {
                        override fun onAnimationCancel(animation: Animator?) {
                            isAnimatingShow.set(false)
                        }

                        override fun onAnimationEnd(animation: Animator?) {
                            isAnimatingShow.set(false)
                        }

                        override fun onAnimationStart(animation: Animator?) {
                            setSuperVisibility(VISIBLE)
                        }
                    })
                }.setDuration(300).start()
            } else {
                setSuperVisibility(VISIBLE)
                isAnimatingShow.set(false)
            }
        }
    }

    /**
     * null, the default, sets real visibility to GONE. A model makes the view VISIBLE, then
     * records a show statistic and loads imageUrl with Glide, unless the context is a finishing
     * Activity.
     */
    fun updateIcon(floatingIconModel: FloatingIconModel? = null) {

        this.floatingIconModel = floatingIconModel

        if (floatingIconModel != null) {
            visibility = View.VISIBLE
            if (xbPageName?.isNotBlank() == true) {
            }

            val context: Context = context ?: return
            // The model is already stored and the view already VISIBLE before this early return;
            // only the statistic and the image load are skipped.
            if (context is Activity && (context as Activity).isFinishing) {
                return
            }
            StatisticManager.floatingBulletInVipCenterShow(floatingIconModel)
            findViewById<AppCompatImageView?>(R.id.icon_image)?.loadByGlide(floatingIconModel.imageUrl)
        } else {
            visibility = View.GONE
        }
    }

}
