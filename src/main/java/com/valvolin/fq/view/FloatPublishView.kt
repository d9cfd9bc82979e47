/*
 * A floating publish button that slides sideways off-screen when the user's finger moves up a
 * scrolling list, slides back when it moves down, and opens a publish menu when tapped while
 * shown. Shown and hidden are expressed only through translationX: setSuperVisibility snaps it
 * between 0 and the offset, and isViewHide reads it back, so the real View visibility is never
 * changed by these paths. The host forwards touch events to onScrollEvent, which picks a direction
 * and calls setVisibilityByAnim. The bottom margin switches between two values depending on
 * whether the player holds its resource.
 */
package com.valvolin.fq.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.common.navigation.loginIntent
import com.valvolin.common.ktex.click
import com.valvolin.common.model.TopicDetailInfo
import com.valvolin.common.player.XbPlayerManager
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.DPIUtil
import com.valvolin.common.utils.SimpleAnimatorListener
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.dialog.PublishMenuDialogFragment
import java.util.concurrent.atomic.AtomicBoolean

class FloatPublishView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val TAG = "FloatPublishView"

    /**
     * Threshold in raw pixels, not dp; the checks use a strict greater-than, so a move of exactly
     * 10 px does nothing.
     */
    private var minScrollHeight = 10

    /**
     * Set once a move has triggered a show or hide, so one gesture triggers at most one of them;
     * cleared on DOWN and on every other non-MOVE action.
     */
    private var isEventAnim = false
    /**
     * Zero means no down position is recorded; the MOVE handler then takes the first move's rawY
     * as the origin.
     */
    private var downYPoint = 0F

    /**
     * Guarded with compareAndSet so repeated calls while the matching animation runs are ignored.
     */
    private val isAnimatingHide = AtomicBoolean(false)
    private val isAnimatingShow = AtomicBoolean(false)

    var xbReferrer: Int = 297
    var xbPageType: Int = 177
    private var marginBottomNoXbPlayerView = 0
    private var marginBottomXbPlayerView = 0
    var topicInfo: TopicDetailInfo? = null

    // Horizontal distance the view slides out by when hidden
    private var mAnimOffsetX = 0F

    init {
        LayoutInflater.from(context).inflate(R.layout.view_float_publish, this, true)
        // Converted to pixels because setMargins works in pixels.
        marginBottomNoXbPlayerView = DPIUtil.dip2px(6F).toInt()
        marginBottomXbPlayerView = DPIUtil.dip2px(78F).toInt()
        mAnimOffsetX = DPIUtil.dip2px(45F)
        // Starts in the shown position, with translationX at 0.
        setSuperVisibility(VISIBLE)
        if (XbPlayerManager.isResourceHolder) {
            changeMarginBottomOnXbPlayerDisplay(true)
        }

        findViewById<ConstraintLayout>(R.id.root_view)?.click {
            if (isViewHide()) {
                showWithAnim()
            }
        }
        // When hidden, a tap only slides the button back. When shown, login, publishing permission
        // and topic state are checked in that order before the menu opens, and the menu opens only
        // when the context is a FragmentActivity.
        findViewById<AppCompatImageView>(R.id.icon_publish)?.click {
            if (isViewHide()) {
                showWithAnim()
            } else {
                if (!XbUserManager.isLogin()) {
                    context?.startActivity(loginIntent(context))
                } else if (XbUserManager.getUser()?.isAuthorityPublishPost == false) {
                    XbToast.normal(com.valvolin.common.R.string.can_only_visit)
                } else {
                    if (topicInfo?.isTopicOffline() == true) {
                        XbToast.normal(R.string.toast_topic_offline)
                        return@click
                    }
                    if (context is FragmentActivity) {
                        PublishMenuDialogFragment().display((context as FragmentActivity).supportFragmentManager,
                            xbPageType, xbReferrer, topicInfo)
                    }
                }
            }
        }
    }

    fun showWithAnim() {
        if (isAnimatingShow.compareAndSet(false, true)) {
            XbLog.d(TAG, "showWithAnim start translationX=${translationX}")
            // Already at 0 means nothing to animate, so the button is just pinned in place and the
            // flag is released.
            if (translationX != 0F) {
                XbLog.d(TAG, "showWithAnim start")
                // Always animates from the full offset, not from the current translationX, so a
                // show started mid-hide first jumps out to the offset.
                val animator = ObjectAnimator.ofPropertyValuesHolder(this,
                    PropertyValuesHolder.ofFloat(TRANSLATION_X, mAnimOffsetX, 0F))
                (animator.addListener(object : SimpleAnimatorListener() {
                    override fun onAnimationStart(animation: Animator?) {
                        setSuperVisibility(VISIBLE)
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        isAnimatingShow.set(false)
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                        isAnimatingShow.set(false)
                    }
                }))
                // Both directions last 300 ms.
                animator.duration = 300
                animator.start()
            } else {
                setSuperVisibility(VISIBLE)
                isAnimatingShow.set(false)
            }
        }
    }

    private fun hideWithAnim() {
        if (isAnimatingHide.compareAndSet(false, true)) {
            XbLog.d(TAG, "hideWithAnim start translationX=${translationX}")
            // Already at the offset means nothing to animate; the button is pinned there and the
            // flag is released.
            if (translationX != mAnimOffsetX) {
                XbLog.d(TAG, "hideWithAnim start")

                val animator = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat(TRANSLATION_X, 0F, mAnimOffsetX))
                (animator.addListener(object : SimpleAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator?) {
                        setSuperVisibility(GONE)
                        isAnimatingHide.set(false)
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                        // On cancel translationX stays wherever the animation stopped, so
                        // isViewHide still reports hidden.
                        isAnimatingHide.set(false)
                    }
                }))
                animator.duration = 300
                animator.start()
            } else {
                setSuperVisibility(GONE)
                isAnimatingHide .set(false)
            }
        }
    }

    /**
     * When the player is not holding the resource, the margin is reset only if asked; otherwise
     * the current margin stays.
     */
    fun checkFloatPublishViewMarginBottom(isNeedCheckNoXbPlayer: Boolean = false) {
        if (XbPlayerManager.isResourceHolder) {
            changeMarginBottomOnXbPlayerDisplay(true)
        } else if (isNeedCheckNoXbPlayer) {
            changeMarginBottomOnXbPlayerDisplay()
        }
    }

    fun changeMarginBottomOnXbPlayerDisplay(isXbPlayerViewDisplay: Boolean = false) {
        // Does nothing if there are no layout params or they carry no margins.
        val params = layoutParams as? MarginLayoutParams
        params?.apply {
            setMargins(leftMargin, topMargin, rightMargin, if (isXbPlayerViewDisplay) marginBottomXbPlayerView else marginBottomNoXbPlayerView)
            requestLayout()
        }
    }

    /**
     * A negative argument keeps the stored value. The no-player margin is always applied
     * afterwards, even if the player is showing.
     */
    fun setCustomMargin(customMarginBottomNoXbPlayerView: Int = -1, customMarginBottomXbPlayerView: Int = -1) {
        if (customMarginBottomNoXbPlayerView >=0)
            marginBottomNoXbPlayerView = customMarginBottomNoXbPlayerView
        if (customMarginBottomXbPlayerView >= 0)
            marginBottomXbPlayerView = customMarginBottomXbPlayerView
        changeMarginBottomOnXbPlayerDisplay()
    }

    /**
     * Any nonzero translation counts as hidden, including a frame partway through an animation.
     */
    fun isViewHide(): Boolean {
        return translationX != 0f
    }

    /**
     * Never calls View.setVisibility. VISIBLE snaps to 0 and GONE snaps to the offset; any other
     * value, such as INVISIBLE, is ignored.
     */
    fun setSuperVisibility(visibility: Int) {
        if (visibility == VISIBLE && translationX != 0f) {
            translationX = 0f
        } else if (visibility == GONE && translationX != mAnimOffsetX) {
            translationX = mAnimOffsetX
        }
    }

    fun setVisibilityByAnim(visibility: Int) {
        XbLog.d(TAG, "setVisibilityByAnim visibility=$visibility")
        // Slide animations run only while the real View visibility is VISIBLE.
        if (this.visibility != VISIBLE) {
            return
        }

        if (visibility == VISIBLE) {
            showWithAnim()
        } else {
            hideWithAnim()
        }
    }

    fun onScrollEvent(event: MotionEvent?) {
        if (visibility != VISIBLE) {
            return
        }

        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            downYPoint = event.rawY
            isEventAnim = false
        } else if (event != null && event.action == MotionEvent.ACTION_MOVE) {
            if (!isEventAnim) {
                if (downYPoint <= 0f) {
                    downYPoint = event.rawY
                }
                // Example: a down at rawY 500 followed by a move to 511 gives 11 > 10, which shows
                // the button; a move to 489 hides it.
                if (event.rawY - downYPoint > minScrollHeight) {
                    isEventAnim = true
                    setVisibilityByAnim(VISIBLE)
                } else if (downYPoint - event.rawY > minScrollHeight) {
                    isEventAnim = true
                    setVisibilityByAnim(GONE)
                }
            }
        } else {
            // UP, CANCEL, any other action or a null event clears the gesture state.
            isEventAnim = false
            downYPoint = 0F
        }
    }
}
