/*
 * Base activity that hosts a container fragment above a shared player view and keeps that view in
 * step with the player. initView finds the view and binds it; initListener then registers for
 * sticky EventBus player events and observes the StarrySky playback state, and onDestroy undoes
 * both. Each event or state change updates the view first and then calls an open hook for
 * subclasses. While animated visibility is enabled, vertical drags slide the player in or out, and
 * onResume reapplies its shared display flag.
 */
package com.valvolin.common.base

import android.content.Intent
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.valvolin.common.R
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.player.XbPlayerBackgroundCompleteResource
import com.valvolin.common.player.XbPlayerBindResource
import com.valvolin.common.player.XbPlayerClearResource
import com.valvolin.common.player.XbPlayerCompleteResource
import com.valvolin.common.player.XbPlayerManager
import com.valvolin.common.player.XbPlayerOnProgressChange
import com.valvolin.common.player.XbPlayerOnSpeedChange
import com.valvolin.common.player.view.XbPlayerView
import com.valvolin.common.transition.TransitionHelper
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.widgets.TitleBar
import com.valvolin.common.xblog.XbLog
import com.valvolin.xbplayer.StarrySky
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BasePlayerActivity<V, T : BasePresenter<V>> : BaseSoftKeyActivity<V, T>() {
    private val TAG = "BasePlayerActivity"

    var defaultLayoutTitleBar: TitleBar? = null
    var defaultLayoutRootView: View? = null
    /**
     * Set by replaceContainerFragment and read by getPageTitleString.
     */
    var containerFragment: BaseFragment<*, *>? = null

    /**
     * When true, touch gestures and onResume leave the player view's visibility alone; changed
     * only through setDisableAnimVisibility.
     */
    private var isDisableAnimVisibility: Boolean = false
    private var playerView: XbPlayerView? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_container_with_player
    }

    override fun initListener() {
        super.initListener()
        EventBus.getDefault().register(this)
        // The playback observer is attached only if playerView is already non-null here, so
        // initView must have found it first.
        playerView?.apply {

            StarrySky.with().playbackState().observe(this@BasePlayerActivity, Observer {
                updateViewWithStage(it.stage)
                onPlayerStageChange(it.stage)
            })
        }
    }

    override fun initView() {
        defaultLayoutTitleBar = findViewById(R.id.title_bar)

        playerView = findViewById(R.id.view_player)

        playerView?.apply {
            // Binds once at startup; the XbPlayerBindResource event later calls the same method
            // without the argument.
            bindHolderResource(true)
        }

    }

    /**
     * Only the bottom margin changes, converted from dp to pixels, and the other margins are kept;
     * nothing happens unless the layout params are MarginLayoutParams. With no argument the bottom
     * margin becomes 0.
     */
    fun needXbPlayerViewMarginBottom(marginBottomDp: Float = 0f){
        val subView = playerView as? ViewGroup
        val layoutParams = subView?.layoutParams as? ViewGroup.MarginLayoutParams
        layoutParams?.let {
            it.setMargins(it.leftMargin,it.topMargin,it.rightMargin, DisplayUtils.dipToPx(marginBottomDp))
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        StarrySky.with().playbackState().removeObservers(this)
    }

    override fun getPageTitleString(): String? {
        // While finishing, the superclass title is used; otherwise the container fragment's title,
        // or null if no fragment has been added.
        return if (isFinishing) {
            super.getPageTitleString()
        } else {
            containerFragment?.getPageTitleString()
        }
    }

    override fun onResume() {
        super.onResume()
        // Only when returning from a pause with animated visibility enabled is the view shown or
        // hidden from the shared XbPlayerManager.isPlayViewDisplay flag.
        if (isActivityPausedResume && (!isDisableAnimVisibility)) {
            XbLog.d(TAG, "isActivityPausedResume check playerView(translationY=${playerView?.translationY}) display=${XbPlayerManager.isPlayViewDisplay}")
            playerView?.setSuperVisibility(if (XbPlayerManager.isPlayViewDisplay) View.VISIBLE else View.GONE, false)
        }
    }


    /**
     * The fragment is added, not replaced, so each call stacks another fragment in the container.
     * containerFragment is set only after commit returns, so it keeps its previous value if the
     * transaction throws.
     */
    open fun replaceContainerFragment(fragment: BaseFragment<*, *>) {
        try {
            val fragmentManager = supportFragmentManager;
            val fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.container, fragment)
            fragmentTransaction.show(fragment)
            fragmentTransaction.commit();
            containerFragment = fragment
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun startActivityFadeTransitionWithPlayerView(intent: Intent?) {
        // A null intent or a finishing activity makes this a no-op.
        if (null == intent || isFinishing) {
            return
        }
        // The shared-element transition named xbplayerview is used only when the player is visible
        // on API 21 or later; otherwise the start uses the fade animations.
        if (playerView?.isVisible == true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val safe = TransitionHelper.createSafeTransitionParticipants(this, false,
                    androidx.core.util.Pair.create(playerView as View, "xbplayerview"))
            val makeSceneTransitionAnimation = ActivityOptionsCompat.makeSceneTransitionAnimation(this, *safe)
            // If starting with the scene transition throws, the activity is started again without
            // it, using the fade animations.
            try {
                startActivity(intent, makeSceneTransitionAnimation.toBundle())
            } catch (e: Exception) {
                e.printStackTrace()
                startActivity(intent)
                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
            }
        } else {
            startActivity(intent);
            overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        }
    }

    /**
     * Open hooks with empty defaults; each runs after the player view has been updated for the
     * matching event or stage.
     */
    open fun onPlayerStageChange(stage: String?) {

    }

    open fun onPlayerProgressChange(position: Long = 0L) {

    }

    open fun onPlayerSpeedChange() {

    }

    open fun onPlayerBindResource() {

    }

    open fun onPlayerClearResource() {

    }

    open fun onPlayerCompleteResource() {

    }


    /**
     * Disabling hides the player at once without animation; enabling only re-allows the touch and
     * resume logic and does not show the view.
     */
    fun setDisableAnimVisibility(disable: Boolean = false) {
        if (disable) {
            playerView?.visibility = View.GONE;
        }
        isDisableAnimVisibility = disable
    }

    private var downYPoint = 0f

    /**
     * Set once a drag has shown or hidden the player, so each gesture animates at most once;
     * minScrollHeight is the threshold in raw pixels.
     */
    private var isEventAnim = false
    private var minScrollHeight = 10
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (isDisableAnimVisibility) {
            return super.dispatchTouchEvent(ev)
        } else {
            playerView?.apply {
                // Gestures are tracked only while XbPlayerManager.isResourceHolder is true, and
                // every event still goes to super, so touches are never consumed here.
                if (XbPlayerManager.isResourceHolder) {
                    if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
                        downYPoint = ev.rawY
                        isEventAnim = false
                    } else if (ev != null && ev.action == MotionEvent.ACTION_MOVE) {
                        if (isEventAnim) {

                        } else {
                            // Example: down at rawY 500, a move to 515 gives 15 > 10 and shows the
                            // player; a move to 488 gives 12 > 10 and hides it; smaller moves do
                            // nothing.
                            if (downYPoint <= 0) downYPoint = ev.rawY;
                            if (ev.rawY - downYPoint > minScrollHeight) {
                                isEventAnim = true
                                setVisibilityByAnim(View.VISIBLE)
                            } else if (downYPoint - ev.rawY > minScrollHeight) {
                                isEventAnim = true
                                setVisibilityByAnim(View.GONE)
                            }
                        }
                    } else {
                        // Up, cancel and any other action end the gesture and clear its state.
                        isEventAnim = false
                        downYPoint = 0f
                    }
                }
            }
            return super.dispatchTouchEvent(ev)
        }
    }

    fun setRootViewBackgroundTransparent(){
        defaultLayoutRootView = findViewById(R.id.root_view)
        defaultLayoutRootView?.setBackgroundResource(R.color.xbc_transparent)
    }

    /**
     * All subscribers are sticky and run on the main thread, so registering in initListener
     * delivers at once the last posted event of each type, even one posted before this activity
     * existed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventXbPlayerCompleteResource(data: XbPlayerCompleteResource) {
        XbLog.d(TAG, "onEventXbPlayerCompleteResource")
        this.onPlayerCompleteResource()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventXbPlayerBindResource(data: XbPlayerBindResource) {
        XbLog.d(TAG, "onEventXbPlayerBindResource")
        playerView?.bindHolderResource()
        this.onPlayerBindResource()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventXbPlayerOnProgressChange(data: XbPlayerOnProgressChange) {
        XbLog.d(TAG, "onEventXbPlayerOnProgressChange progress position=${data.position}")
        playerView?.updateCurrentPosition(data.position)
        this.onPlayerProgressChange(data.position)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventXbPlayerOnSpeedChange(data: XbPlayerOnSpeedChange) {
        XbLog.d(TAG, "onEventXbPlayerOnSpeedChange")
        playerView?.updatePlaySpeed()
        this.onPlayerSpeedChange()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventXbPlayerBackgroundCompleteResource(data: XbPlayerBackgroundCompleteResource) {
        XbLog.d(TAG, "onEventXbPlayerBackgroundCompleteResource")
        // A background completion is replayed as the stages COMPLETION, STOP and SWITCH in that
        // order, each sent to the view and then to the hook.
        playerView?.updateViewWithStage("COMPLETION")
        this.onPlayerStageChange("COMPLETION")
        playerView?.updateViewWithStage("STOP")
        this.onPlayerStageChange("STOP")
        playerView?.updateViewWithStage("SWITCH")
        this.onPlayerStageChange("SWITCH")
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventXbPlayerClearResource(data: XbPlayerClearResource) {
        XbLog.d(TAG, "onEventXbPlayerClearResource")
        playerView?.clearResource()
        this.onPlayerClearResource()
    }


}
