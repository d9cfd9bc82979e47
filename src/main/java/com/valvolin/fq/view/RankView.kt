/*
 * Shows a ranking board with a fixed first place, second and third places that each alternate
 * between two ranked users, and five small avatar slots filled with random lower-ranked users, all
 * driven by looping scale animations. Data enters through updateRankData, which splits the list
 * into five named ranks plus the rest, marks data as ready and calls resetDefault; that binds
 * every view and then calls startAnim. startAnim attaches listeners and starts seven shrink
 * animations; the end of each shrink swaps the content and starts the matching grow, and the end
 * of that grow restarts the shrink. stopAnim detaches the listeners and cancels everything, and
 * window visibility changes call stop and start. The flags isInitData and isAniming decide whether
 * those calls do anything.
 */
package com.valvolin.fq.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.udesk.R
import com.valvolin.common.model.UserActiveValueInfo
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.common.utils.loadAvatarWithCache
import com.valvolin.common.utils.loadImageWithCache
import de.hdodenhof.circleimageview.CircleImageView
import com.valvolin.common.xblog.XbLog

/**
 * A ConstraintLayout that inflates its own children in every constructor, so it works the same
 * whether it is created from code or from XML.
 */
class RankView : ConstraintLayout {
    private val TAG = "RankView"

    /**
     * Ranks one to five, taken from list indices 0 to 4 by updateRankData; each is null when the
     * list is shorter. top04 and top05 have no views of their own and only appear in the second
     * and third slots on alternate cycles.
     */
    private var top01: UserActiveValueInfo? = null
    private var top02: UserActiveValueInfo? = null
    private var top03: UserActiveValueInfo? = null
    private var top04: UserActiveValueInfo? = null
    private var top05: UserActiveValueInfo? = null
    /**
     * Every entry after index 4. The five small avatar slots draw from it, and resetDefault
     * replaces it with a shuffled copy each time it runs.
     */
    private var topOther: List<UserActiveValueInfo>? = null
    /**
     * Set by updateRankData and never cleared. startAnim and stopAnim do nothing until it is true,
     * so visibility changes before data arrives have no effect.
     */
    private var isInitData = false

    /**
     * Records that the loops were stopped because the window went GONE. A later VISIBLE restarts
     * them only in that case, not on the first time the window is shown.
     */
    private var isFromWindowVisibilityChanged = false

    private var top01View: View? = null
    private var top01Avatar: CircleImageView? = null
    private var top01CerImageView: ImageView? = null
    private var top01NickNameTextView: TextView? = null

    private var top02View: View? = null
    private var top02Avatar: CircleImageView? = null
    private var top02NumImageView: ImageView? = null
    private var top02CerImageView: ImageView? = null
    private var top02NickNameTextView: TextView? = null

    private var top03View: View? = null
    private var top03Avatar: CircleImageView? = null
    private var top03NumImageView: ImageView? = null
    private var top03CerImageView: ImageView? = null
    private var top03NickNameTextView: TextView? = null

    /**
     * The five small avatar slots. resetDefault fills them from the first five entries of the
     * shuffled topOther, and later cycles pick random entries, so the same user can appear in
     * several slots.
     */
    private var topLeftView: CircleImageView? = null
    private var topLeft2View: CircleImageView? = null
    private var topRightView: CircleImageView? = null
    private var bottomLeftView: CircleImageView? = null
    private var bottomRightView: CircleImageView? = null

    /**
     * True from startAnim until stopAnim. It keeps a second startAnim call, such as the one inside
     * resetDefault, from adding another set of listeners and restarting animations that are
     * already running.
     */
    private var isAniming = false

    /**
     * Each shrink and each grow lasts 1000 ms, so one full swap cycle of a slot takes 2000 ms plus
     * any start delay.
     */
    private var animDuration: Long = 1000
    /**
     * Delays that stagger the slots on their first shrink only: the third slot waits 500 ms and
     * three of the small slots wait 800 ms. The grow listeners then set the delay to 0.
     */
    private var animDurationDelay500: Long = 500
    private var animDurationDelay800: Long = 800

    private var top02Anim: AnimatorSet? = null
    private var top02AnimOut: AnimatorSet? = null
    /**
     * Chooses what the second slot shows: true means top02 with the rank-two badge, false means
     * top04 with the rank-four badge. It flips at the end of every shrink and is not reset by
     * updateRankData or resetDefault.
     */
    private var top02AnimIsInitUser: Boolean = true

    private var top03Anim: AnimatorSet? = null
    private var top03AnimOut: AnimatorSet? = null
    /**
     * The same switch for the third slot, choosing between top03 and top05.
     */
    private var top03AnimIsInitUser: Boolean = true

    private var topLeftAnim: AnimatorSet? = null
    private var topLeftAnimOut: AnimatorSet? = null

    private var topLeft2Anim: AnimatorSet? = null
    private var topLeft2AnimOut: AnimatorSet? = null

    private var topRightAnim: AnimatorSet? = null
    private var topRightAnimOut: AnimatorSet? = null

    private var bottomLeftAnim: AnimatorSet? = null
    private var bottomLeftAnimOut: AnimatorSet? = null

    private var bottomRightAnim: AnimatorSet? = null
    private var bottomRightAnimOut: AnimatorSet? = null


    /**
     * Counts as finishing when the context is null or is an Activity whose isFinishing is true;
     * any other context counts as alive. Callers use it to skip image binding, and in the
     * small-slot loops it also ends the loop.
     */
    private fun checkActivityIsFinishing(): Boolean {
        return if (context == null) {
            true
        } else {
            (context is Activity && (context as? Activity)?.isFinishing == true)
        }
    }

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }

    /**
     * Inflates layout_rank with this view as its root, looks up each child by id, and only then
     * builds the animators. initAnim must come after the lookups because each ObjectAnimator keeps
     * the target reference it is given when it is created.
     */
    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.layout_rank, this)

        top01View = findViewById(R.id.rank_top01_layout)
        top01Avatar = findViewById(R.id.rank_top01_avatar_imageview)
        top01CerImageView = findViewById(R.id.rank_top01_cer_imageview)
        top01NickNameTextView = findViewById(R.id.rank_top01_nickname_textview)

        top02View = findViewById(R.id.rank_top02_layout)
        top02Avatar = findViewById(R.id.rank_top02_avatar_imageview)
        top02NumImageView = findViewById(R.id.rank_top02_num_imageview)
        top02CerImageView = findViewById(R.id.rank_top02_cer_imageview)
        top02NickNameTextView = findViewById(R.id.rank_top02_nickname_textview)

        top03View = findViewById(R.id.rank_top03_layout)
        top03Avatar = findViewById(R.id.rank_top03_avatar_imageview)
        top03NumImageView = findViewById(R.id.rank_top03_num_imageview)
        top03CerImageView = findViewById(R.id.rank_top03_cer_imageview)
        top03NickNameTextView = findViewById(R.id.rank_top03_nickname_textview)

        topLeftView = findViewById(R.id.rank_top4_imageview)
        topLeft2View = findViewById(R.id.rank_top5_imageview)
        topRightView = findViewById(R.id.rank_top6_imageview)
        bottomLeftView = findViewById(R.id.rank_top7_imageview)
        bottomRightView = findViewById(R.id.rank_top8_imageview)

        initAnim()
    }

    /**
     * Builds one shrink set and one grow set for each of the seven animated views; the first-place
     * view gets none and stays still. Listeners are not added here but on every startAnim.
     */
    private fun initAnim() {
        top02Anim = newStartAnimatorSet(top02View)
        top02AnimOut = newOutAnimatorSet(top02View)

        top03Anim = newStartAnimatorSet(top03View)
        top03AnimOut = newOutAnimatorSet(top03View)

        topLeftAnim = newStartAnimatorSet(topLeftView)
        topLeftAnimOut = newOutAnimatorSet(topLeftView)

        topLeft2Anim = newStartAnimatorSet(topLeft2View)
        topLeft2AnimOut = newOutAnimatorSet(topLeft2View)

        topRightAnim = newStartAnimatorSet(topRightView)
        topRightAnimOut = newOutAnimatorSet(topRightView)

        bottomLeftAnim = newStartAnimatorSet(bottomLeftView)
        bottomLeftAnimOut = newOutAnimatorSet(bottomLeftView)

        bottomRightAnim = newStartAnimatorSet(bottomRightView)
        bottomRightAnimOut = newOutAnimatorSet(bottomRightView)
    }

    /**
     * Grows the target from scale 0 to 1 on both axes together, over animDuration with
     * deceleration. It brings a view back into sight after its content was swapped while it was at
     * scale 0.
     */
    private fun newOutAnimatorSet(targetView: View? = null): AnimatorSet {
        val animSet = AnimatorSet()
        animSet.playTogether(
            ObjectAnimator.ofFloat(targetView, "scaleX", 0f, 1f),
            ObjectAnimator.ofFloat(targetView, "scaleY", 0f, 1f),
        )
        animSet.duration = animDuration
        animSet.interpolator = DecelerateInterpolator()
        return animSet
    }

    /**
     * Shrinks the target from scale 1 to 0 on both axes. The start value is explicit, so every run
     * begins at full size even if a cancelled run left the view partly shrunk.
     */
    private fun newStartAnimatorSet(targetView: View? = null): AnimatorSet {
        val animSet = AnimatorSet()
        animSet.playTogether(
            ObjectAnimator.ofFloat(targetView, "scaleX", 1f, 0f),
            ObjectAnimator.ofFloat(targetView, "scaleY", 1f, 0f),
        )
        animSet.duration = animDuration
        animSet.interpolator = DecelerateInterpolator()
        return animSet
    }

    // Each start animation shrinks its view and swaps the shown user; the out animation
    // grows it back and then restarts the start animation, forming an endless loop.
    private fun setAnimListener() {
        top02Anim?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            // The view sits at scale 0 here, so the user is switched before the grow reveals it.
            // For example, the flag starts true; the first end sets it to false and shows top04,
            // and the next end shows top02 again.
            override fun onAnimationEnd(animation: Animator) {
                top02AnimIsInitUser = !top02AnimIsInitUser
                updateTop02User()
                top02AnimOut?.start()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        top02AnimOut?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // Restarting the shrink from the end of the grow closes the loop. It keeps going
                // until stopAnim removes these listeners.
                top02Anim?.start()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })

        // This delay applies to the first shrink only. setAnimListener runs on every startAnim, so
        // the 500 ms offset comes back after each stop and restart.
        top03Anim?.startDelay = animDurationDelay500
        top03Anim?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                top03AnimIsInitUser = !top03AnimIsInitUser
                updateTop03User()
                top03AnimOut?.start()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        top03AnimOut?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // Clearing the delay keeps later cycles at a plain 2000 ms rhythm; only the first
                // shrink is offset.
                top03Anim?.startDelay = 0
                top03Anim?.start()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })

        topLeftAnim?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // If the Activity is finishing, the grow is not started, so this slot's loop ends
                // with the view left at scale 0.
                if (!checkActivityIsFinishing()) {
                    // randomOrNull may return the same user for several slots, or twice in a row.
                    // A null or empty topOther gives a null url to getImageThumbUrl.
                    topLeftView?.let {
                        it.loadAvatarWithCache(
                            getImageThumbUrl(topOther?.randomOrNull()?.userInfo?.headImgUrl)
                        )
                    }
                    topLeftAnimOut?.start()
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        topLeftAnimOut?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                topLeftAnim?.start()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        // topLeft2, topRight and bottomLeft share the 800 ms first delay, while topLeft and
        // bottomRight start at once, so the small slots swap in two staggered groups.
        topLeft2Anim?.startDelay = animDurationDelay800
        topLeft2Anim?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                if (!checkActivityIsFinishing()) {
                    topLeft2View?.let {
                        it.loadAvatarWithCache(
                            getImageThumbUrl(topOther?.randomOrNull()?.userInfo?.headImgUrl)
                        )
                    }
                    topLeft2AnimOut?.start()
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        topLeft2AnimOut?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                topLeft2Anim?.startDelay = 0
                topLeft2Anim?.start()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })

        topRightAnim?.startDelay = animDurationDelay800
        topRightAnim?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                if (!checkActivityIsFinishing()) {
                    topRightView?.let {
                        it.loadAvatarWithCache(
                            getImageThumbUrl(topOther?.randomOrNull()?.userInfo?.headImgUrl)
                        )
                    }
                    topRightAnimOut?.start()
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        topRightAnimOut?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                topRightAnim?.startDelay = 0
                topRightAnim?.start()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })

        bottomLeftAnim?.startDelay = animDurationDelay800
        bottomLeftAnim?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                if (!checkActivityIsFinishing()) {
                    bottomLeftView?.let {
                        it.loadAvatarWithCache(
                            getImageThumbUrl(topOther?.randomOrNull()?.userInfo?.headImgUrl)
                        )
                    }
                    bottomLeftAnimOut?.start()
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        bottomLeftAnimOut?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                bottomLeftAnim?.startDelay = 0
                bottomLeftAnim?.start()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        // bottomRight has no initial delay, and its grow restarts it without touching startDelay,
        // the same as topLeft.
        bottomRightAnim?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                if (!checkActivityIsFinishing()) {
                    bottomRightView?.let {
                        it.loadAvatarWithCache(
                            getImageThumbUrl(topOther?.randomOrNull()?.userInfo?.headImgUrl)
                        )
                    }
                    bottomRightAnimOut?.start()
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        bottomRightAnimOut?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                bottomRightAnim?.start()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
    }

    /**
     * Binds the second slot according to the flag: avatar thumbnail, badge drawable, a circular
     * certification icon and the formatted nickname, which is empty when the user is missing. It
     * runs from resetDefault and also mid-loop while the view is at scale 0. When the Activity is
     * finishing it returns without touching the views, but the caller still starts the grow.
     */
    private fun updateTop02User() {
        if (checkActivityIsFinishing()) {
            return
        }
        val userInfo = if (top02AnimIsInitUser) {
            top02
        } else {
            top04
        }
        top02Avatar?.let {
            it.loadAvatarWithCache(
                getImageThumbUrl(userInfo?.userInfo?.headImgUrl)
            )
        }
        if (top02AnimIsInitUser) {
            top02NumImageView?.setImageResource(R.drawable.icon_rank_top02)
        } else {
            top02NumImageView?.setImageResource(R.drawable.icon_rank_top04)
        }
        top02CerImageView?.let {
            it.loadImageWithCache(
                userInfo?.userInfo?.certificationIconUrl,
                isCircle = true
            )
        }
        top02NickNameTextView?.let {
            it.setText(userInfo?.userInfo?.userNicknameFormat ?: "")
        }
    }

    /**
     * The same binding for the third slot, alternating top03 with the rank-three badge and top05
     * with the rank-five badge.
     */
    private fun updateTop03User() {
        if (checkActivityIsFinishing()) {
            return
        }
        val userInfo = if (top03AnimIsInitUser) {
            top03
        } else {
            top05
        }
        top03Avatar?.let {
            it.loadAvatarWithCache(
                getImageThumbUrl(userInfo?.userInfo?.headImgUrl)
            )
        }
        if (top03AnimIsInitUser) {
            top03NumImageView?.setImageResource(R.drawable.icon_rank_top03)
        } else {
            top03NumImageView?.setImageResource(R.drawable.icon_rank_top05)
        }
        top03CerImageView?.let {
            it.loadImageWithCache(
                userInfo?.userInfo?.certificationIconUrl,
                isCircle = true
            )
        }
        top03NickNameTextView?.let {
            it.setText(userInfo?.userInfo?.userNicknameFormat ?: "")
        }
    }

    /**
     * Only logs; focus changes neither start nor stop the loops.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        XbLog.d(TAG, "onWindowFocusChanged hasWindowFocus=$hasWindowFocus")
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        XbLog.d(TAG, "onWindowVisibilityChanged visibility=$visibility")
        // Only GONE stops the loops; INVISIBLE leaves them running.
        if (visibility == View.GONE) {
            isFromWindowVisibilityChanged = true
            stopAnim()
        } else if (visibility == View.VISIBLE && isFromWindowVisibilityChanged) {
            // startAnim still returns at once if data has not arrived or the loops are already
            // running.
            isFromWindowVisibilityChanged = false
            startAnim()
        }
    }

    /**
     * Binds all eight places from the current fields and then starts the loops. If the loops are
     * already running, startAnim returns early and the running loops pick up the new field values
     * on their next swap. If the Activity is finishing, nothing is bound and nothing starts.
     */
    fun resetDefault() {
        if (checkActivityIsFinishing()) {
            return
        }
        top01Avatar?.let {
            it.loadAvatarWithCache(getImageThumbUrl(top01?.userInfo?.headImgUrl))
        }
        top01CerImageView?.let {
            it.loadImageWithCache(top01?.userInfo?.certificationIconUrl, isCircle = true)
        }
        top01NickNameTextView?.let {
            it.setText(top01?.userInfo?.userNicknameFormat ?: "")
        }

        updateTop02User()
        updateTop03User()

        // Shuffling first gives the small slots a random initial order. For example, with eight
        // ranked users topOther holds three, so getOrNull(3) and getOrNull(4) return null and
        // those two slots get a null url.
        topOther = topOther?.shuffled()

        topLeftView?.let {
            it.loadAvatarWithCache(getImageThumbUrl(topOther?.getOrNull(0)?.userInfo?.headImgUrl))
        }
        topLeft2View?.let {
            it.loadAvatarWithCache(getImageThumbUrl(topOther?.getOrNull(1)?.userInfo?.headImgUrl))
        }
        topRightView?.let {
            it.loadAvatarWithCache(getImageThumbUrl(topOther?.getOrNull(2)?.userInfo?.headImgUrl))
        }
        bottomLeftView?.let {
            it.loadAvatarWithCache(getImageThumbUrl(topOther?.getOrNull(3)?.userInfo?.headImgUrl))
        }
        bottomRightView?.let {
            it.loadAvatarWithCache(getImageThumbUrl(topOther?.getOrNull(4)?.userInfo?.headImgUrl))
        }

        startAnim()
    }

    /**
     * Attaches fresh listeners and starts all seven shrinks in the same call, leaving the start
     * delays to stagger them. The hardware layer stays on while the scale animations run and is
     * dropped in stopAnim.
     */
    fun startAnim() {
        XbLog.d(TAG, "startAnim isInitData=$isInitData isAniming=$isAniming")
        if (!isInitData) {
            return
        }
        if (isAniming) {
            return
        }
        isAniming = true
        setLayerType(LAYER_TYPE_HARDWARE, null)
        // stopAnim removes every listener, so each startAnim that gets past the guards adds
        // exactly one set and the callbacks never fire twice.
        setAnimListener()
        top02Anim?.start()
        top03Anim?.start()
        topLeftAnim?.start()
        topLeft2Anim?.start()
        topRightAnim?.start()
        bottomLeftAnim?.start()
        bottomRightAnim?.start()
    }

    /**
     * Requires only isInitData, so it runs even when the loops are already stopped. Setting
     * isAniming to false lets the next startAnim proceed.
     */
    fun stopAnim() {
        XbLog.d(TAG, "stopAnim isInitData=$isInitData")
        if (!isInitData) {
            return
        }
        isAniming = false
        // Listeners are removed before cancel because Animator.cancel also reports onAnimationEnd,
        // and these end listeners would otherwise start the paired animation again. Each cancelled
        // view keeps the scale it had reached.
        top02Anim?.removeAllListeners()
        top02Anim?.cancel()
        top02AnimOut?.removeAllListeners()
        top02AnimOut?.cancel()
        top02View?.clearAnimation()
        top03Anim?.removeAllListeners()
        top03Anim?.cancel()
        top03AnimOut?.removeAllListeners()
        top03AnimOut?.cancel()
        top03View?.clearAnimation()
        topLeftAnim?.removeAllListeners()
        topLeftAnim?.cancel()
        topLeftAnimOut?.removeAllListeners()
        topLeftAnimOut?.cancel()
        topLeftView?.clearAnimation()
        topLeft2Anim?.removeAllListeners()
        topLeft2Anim?.cancel()
        topLeft2AnimOut?.removeAllListeners()
        topLeft2AnimOut?.cancel()
        topLeft2View?.clearAnimation()
        topRightAnim?.removeAllListeners()
        topRightAnim?.cancel()
        topRightAnimOut?.removeAllListeners()
        topRightAnimOut?.cancel()
        topRightView?.clearAnimation()
        bottomLeftAnim?.removeAllListeners()
        bottomLeftAnim?.cancel()
        bottomLeftAnimOut?.removeAllListeners()
        bottomLeftAnimOut?.cancel()
        bottomLeftView?.clearAnimation()
        bottomRightAnim?.removeAllListeners()
        bottomRightAnim?.cancel()
        bottomRightAnimOut?.removeAllListeners()
        bottomRightAnimOut?.cancel()
        bottomRightView?.clearAnimation()
        // Returns the view to normal drawing once every animation is cancelled.
        setLayerType(LAYER_TYPE_NONE, null)
    }

    /**
     * Splits the list by position: indices 0 to 4 go to top01 through top05, and the rest go to
     * topOther. For example, a list of 7 gives five named ranks and a topOther of two; a list of 3
     * leaves top04 and top05 null and topOther empty; a null list sets every field to null. It
     * then marks data as ready, which enables startAnim and stopAnim, and rebinds through
     * resetDefault.
     */
    fun updateRankData(rankList: List<UserActiveValueInfo>? = null) {
        XbLog.d(TAG, "updateRankData")
        top01 = rankList?.getOrNull(0)
        top02 = rankList?.getOrNull(1)
        top03 = rankList?.getOrNull(2)
        top04 = rankList?.getOrNull(3)
        top05 = rankList?.getOrNull(4)
        topOther = rankList?.filterIndexed { index, _ -> index > 4 }

        isInitData = true
        resetDefault()
    }

}
