/*
 * Hosts the live room screen. parseBundle reads LivePageExtras and stops when the room id is
 * blank. initParam keeps the screen on and pauses any shared player that is already playing.
 * initView styles the status bar and installs LiveRootFragment, or first sends a logged-out user
 * to login and waits for the result in onActivityResult. While the landscape layout flag is on,
 * root padding is recomputed at start and on each orientation change. Web view callbacks, and a
 * new intent with the same live serial number, go to the container fragment only when it is a
 * LiveRootFragment.
 */
package com.valvolin.fq.pageui.live

import android.content.Intent
import android.content.res.Configuration
import android.view.ViewGroup
import android.view.WindowManager
import app.common.navigation.loginIntent
import cn.udesk.R
import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.player.XbPlayerManager
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.StatusBarUtil
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.action.IWebViewAction
import com.valvolin.fq.model.LivePageExtras
import com.valvolin.fq.pageui.live.fragment.LiveRootFragment
import com.valvolin.common.utils.AppFeatureFlags
import com.valvolin.common.utils.ScreenUtils2
import com.valvolin.common.utils.StatusBarConfig

class LiveActivity : BaseSimpleActivity(), IWebViewAction {
    private val TAG = "LiveActivity"

    private var mRootView: ViewGroup? = null
    private var padding = 0
    private var isLand = false
    private var livePageExtras: LivePageExtras? = null

    /**
     * 页面仍有效时，交由 LiveRootFragment 重置播放器
     */
    private fun processResetPlayerBackToMedia() {
        val fragment = containerFragment
        if (fragment is LiveRootFragment) {
            // Skip when the fragment is detached or the activity is finishing, so the player is
            // never reset on a page that is going away.
            if (!fragment.isAdded || isFinishing) return
            fragment.processResetPlayerBackToMedia()
        }
    }

    override fun parseBundle(): Boolean {
        livePageExtras = intent?.getParcelableExtra<LivePageExtras>("EXTRA_LIVE_PAGE_EXTRAS")
        // A missing extras parcel also counts as blank here, so both cases show the toast and
        // return false.
        if (livePageExtras?.businessRoomId.isNullOrBlank()) {
            XbToast.normal(R.string.live_roomid_error)
            return false
        }
        // Reached only with a non-blank room id; the referrer is set before the base class parses
        // the rest.
        xbReferrer = livePageExtras?.xbReferrer
        return super.parseBundle()
    }

    override fun initXbPageName(): String {
        return "直播间页"
    }

    override fun initParam() {
        super.initParam()
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        val xbPlayerManager = XbPlayerManager
        // The pause happens only when the player manager holds the resource and is playing, so
        // that playback does not run under the live room.
        if (xbPlayerManager.isResourceHolder
            && xbPlayerManager.isPlaying
        ) {
            xbPlayerManager.pauseResource()
        }
    }

    override fun initView() {
        mRootView = findViewById(R.id.container)
        // Runs right after mRootView is found, so the first layout gets the right padding for the
        // starting orientation.
        updateRootViewPadding()
        StatusBarUtil.darkMode(this, false)
        val config = StatusBarConfig.create(this)
        config.setStatusColor(R.color.xbc_black)
        config.init()
        if (XbUserManager.isLogin()) {
            replaceContainerFragment(LiveRootFragment.newInstance(intent.extras))
        } else {
            startActivityForResult(
                loginIntent(this),
                XbUserManager.REQUEST_LOGIN_CODE
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        XbLog.d(TAG, "onActivityResult requestCode=$requestCode resultCode=$resultCode")
        when (requestCode) {
            XbUserManager.REQUEST_LOGIN_CODE -> {
                if (resultCode == XbUserManager.RESULT_LOGIN_SUCC) {
                    // The fragment is installed only after a successful login; any other result
                    // shows a toast and finishes, so the page never stays open while logged out.
                    replaceContainerFragment(LiveRootFragment.newInstance(intent.extras))
                } else {
                    XbToast.normal(R.string.un_login_toast)
                    finish()
                }
            }
            // Bind results are accepted but nothing is done with them.
            XbUserManager.REQUEST_BIND_CODE -> {
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> { //横屏
                isLand = true
                updateRootViewPadding()
            }
            Configuration.ORIENTATION_PORTRAIT -> { //竖屏
                isLand = false
                updateRootViewPadding()
            }
            // An undefined orientation leaves isLand and padding as they were.
            Configuration.ORIENTATION_UNDEFINED -> { //未定义
            }
        }
    }

    private fun updateRootViewPadding() {
        // With the flag off, background and padding are never changed, and a null root view also
        // skips all work.
        if (!AppFeatureFlags.isLandscapeLayoutEnabled()) return
        val rootView = mRootView ?: return

        rootView.setBackgroundResource(R.color.xbc_black)
        val shortSide = ScreenUtils2.shortSide()
        val longSide = ScreenUtils2.longSide()
        if (longSide > shortSide) {
            isLand = true
            // With longSide 2000 and shortSide 1000, padding is (2000 - 500) / 2 = 750 on each
            // side; integer division drops any remainder.
            padding = ((longSide - shortSide / 2) / 2)

        } else {
            isLand = false
            // Reached only when both sides are equal; with 1000 and 1000, padding is (1000 - 500)
            // / 2 = 250.
            padding = ((shortSide - longSide / 2) / 2)
        }
        // The side padding is applied only when the resources report landscape; portrait clears it
        // and switches to a white background.
        if (rootView.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rootView.setBackgroundResource(R.color.xbc_black)
            rootView.setPadding(padding, 0, padding, 0)
        } else {
            rootView.setBackgroundResource(R.color.xbc_white)
            rootView.setPadding(0, 0, 0, 0)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The reset runs only when the serial number matches. Two nulls also compare equal, for
        // example no stored extras and no extra in the new intent.
        if (livePageExtras?.liveSn == intent?.getStringExtra("EXTRA_LIVE_SN")) {
            processResetPlayerBackToMedia()
        }
    }

    /**
     * These forwards do nothing while the container fragment is not a LiveRootFragment.
     */
    override fun webviewClickWithFloat(redirectUrl: String?, isOpenFloat: Boolean) {
        (containerFragment as? LiveRootFragment)?.webviewClickWithFloat(redirectUrl, isOpenFloat)
    }

    override fun webviewLotteryJoin() {
        (containerFragment as? LiveRootFragment)?.webviewLotteryJoin()
    }

    override fun webviewPreload(taskId: Int) {
        (containerFragment as? LiveRootFragment)?.webviewPreload(taskId)
    }

    override fun webviewHide(taskId: Int) {
        (containerFragment as? LiveRootFragment)?.webviewHide(taskId)
    }

    override fun webivewTimeupdate(duration: Long) {
        (containerFragment as? LiveRootFragment)?.webivewTimeupdate(duration)
    }
}
