/*
 * Runs the live replay screen. parseBundle sends a logged-out user to the login screen and returns
 * false. initParam reads the live serial from the intent and closes a floating video window only
 * if it plays that same serial. initView puts a LivePlayBackRootFragment, built from the intent
 * extras, into the container. After that, player stage changes tell the fragment to refresh its
 * seek bar card, and a new intent with the same serial tells it to reset back to its media. On
 * tablets the root container gets side padding in landscape, which is recomputed on each
 * orientation change.
 */
package com.valvolin.fq.pageui.livereplay

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.view.ViewGroup

import app.common.navigation.loginIntent
import app.floatvideo.FloatVideoManager

import cn.udesk.R

import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.StatusBarUtil
import com.valvolin.fq.pageui.livereplay.fragment.LivePlayBackRootFragment
import com.valvolin.xbplayer.StarrySky

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ScreenUtils
import com.gyf.immersionbar.ImmersionBar

class LivePlayBackActivity : BaseSimpleActivity() {

    /**
     * Side inset in pixels from updateRootViewPadding; it is applied only when a tablet is in
     * landscape.
     */
    private var padding: Int = 0
    private var isLand: Boolean = false

    private var mRootView: ViewGroup? = null

    /**
     * Serial read in initParam; onNewIntent compares the incoming serial against it.
     */
    private var liveSn: String? = null

    override fun initListener() {
        super.initListener()
        StarrySky.with().playbackState().observe(this) {
            onPlayerStageChange(it.stage)
        }
    }

    private fun onPlayerStageChange(stage: String?) {
        // STOP, PAUSE and START all cause the same refresh; any other stage, including null, is
        // ignored.
        when (stage) {
            "STOP", "PAUSE",
            "START" -> {
                if (containerFragment is LivePlayBackRootFragment) {
                    // The fragment is touched only while it is attached and the activity is not
                    // finishing.
                    if (containerFragment?.isAdded == true && !isFinishing) {
                        (containerFragment as? LivePlayBackRootFragment)?.updateSeekBarCardPlayState()
                    }
                }
            }

        }
    }

    /**
     * 处理回到本界面，重置回媒体内容
     */
    private fun processResetPlayerBackToMedia() {
        // Uses the same attached and not-finishing guard as onPlayerStageChange before handing the
        // reset to the fragment.
        if (containerFragment is LivePlayBackRootFragment) {
            //如果mediaFragment存在页面内部
            if (containerFragment?.isAdded == true && !isFinishing) {
                (containerFragment as? LivePlayBackRootFragment)?.processResetPlayerBackToMedia()
            }
        }
    }

    override fun initParam() {
        super.initParam()
        liveSn = intent?.getStringExtra("EXTRA_LIVE_SN")


        //打开此页面时，如果浮窗正在播放，则把此浮窗关闭
        FloatVideoManager.apply {
            //判断是否浮窗打开的是自己，如果是，则此时关闭自己
            if (isFloatShowing() && isSameLiveSn(liveSn)) {
                // A floating window that plays a different live keeps running; only one with the
                // same serial is released here.
                releaseAndCloseFloat()
            }
        }

    }

    override fun initView() {
        mRootView = findViewById(R.id.container)
        updateRootViewPadding()
        StatusBarUtil.darkMode(this, false)
        ImmersionBar.with(this).apply {
            navigationBarColor(R.color.xbc_black)
            init()
        }
        // The fragment gets the whole extras bundle, EXTRA_LIVE_SN included; with no extras it
        // gets null.
        replaceContainerFragment(LivePlayBackRootFragment.newInstance(intent?.extras))
    }

    private fun updateRootViewPadding() {
        // Phones skip this step, so the container keeps its layout padding and background.
        if (DeviceUtils.isTablet()) {
            mRootView?.let {
                val screenWidth = ScreenUtils.getScreenWidth()
                val screenHeight = ScreenUtils.getScreenHeight()
                if (screenWidth > screenHeight) {
                    isLand = true
                    // The padding always comes from the longer side, so both branches give the
                    // same value. Example: 2560x1600 gives (2560 - 800) / 2 = 880 on each side,
                    // which leaves a centre strip 800 px wide, half the screen height.
                    padding = (screenWidth - (screenHeight / 2)) / 2
                } else {
                    isLand = false
                    padding = (screenHeight - (screenWidth / 2)) / 2
                }
                // The padding is applied based on the configuration's orientation, not on the
                // width/height comparison above.
                if (it.resources.getConfiguration().orientation
                    == ORIENTATION_LANDSCAPE
                ) {
                    // landscape
                    it.setBackgroundResource(R.color.xbc_black)
                    it.setPadding(padding, 0, padding, 0)
                } else {
                    // portrait
                    it.setBackgroundResource(R.color.xbc_white)
                    it.setPadding(0, 0, 0, 0)
                }
            }

        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Orientations other than landscape or portrait leave the padding and isLand unchanged.
        when (newConfig.orientation) {
            ORIENTATION_LANDSCAPE -> {
                // landscape
                isLand = true
                updateRootViewPadding()
            }

            ORIENTATION_PORTRAIT -> {
                // portrait
                isLand = false
                updateRootViewPadding()
            }
        }

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val sn = intent?.getStringExtra("EXTRA_LIVE_SN")
        // Two null serials also count as equal. A different serial does nothing here; the fragment
        // is not replaced.
        if (liveSn == sn) {
            //如果是当前播放的livesn
            processResetPlayerBackToMedia()
        }
    }

    override fun parseBundle(): Boolean {
        if (!XbUserManager.isLogin()) {
            // Login starts before returning false.
            startActivity(loginIntent(this))
            return false
        }
        return super.parseBundle()
    }

    override fun initXbPageName(): String {
        return "直播回放页"
    }
}
