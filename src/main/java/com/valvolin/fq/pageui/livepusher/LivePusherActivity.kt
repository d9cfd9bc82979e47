/*
 * Hosts the live-stream start-setup page. On parameter init it keeps the screen on and pauses the
 * shared player when it is both resource holder and playing. On view init it styles the status and
 * navigation bars, then either shows the root pusher fragment or, for a user who is not logged in,
 * opens the login screen for a result. That login result decides between showing the same fragment
 * and closing the page with a toast.
 */
package com.valvolin.fq.pageui.livepusher

import android.content.Intent
import android.view.WindowManager

import cn.udesk.R

import app.common.navigation.loginIntent

import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.player.XbPlayerManager
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.StatusBarUtil
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.livepusher.fragment.LivePusherRootFragment

import com.gyf.immersionbar.ImmersionBar

class LivePusherActivity: BaseSimpleActivity() {
    private val TAG = "LiveActivity"

    override fun initParam() {
        super.initParam()
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (XbPlayerManager.isResourceHolder && XbPlayerManager.isPlaying) {
            //停止播放音频
            XbPlayerManager.pauseResource()
        }
    }

    override fun initXbPageName(): String? {
        return "直播开播设置页"
    }

    override fun initView() {
        StatusBarUtil.darkMode(this, false)
        val statusBar = ImmersionBar.with(this)
        statusBar.navigationBarColor(R.color.xbc_black)
        statusBar.init()

        if (XbUserManager.isLogin()) {
            // Here `intent` is the activity's launching intent, so the fragment gets the extras
            // this page was opened with.
            replaceContainerFragment(LivePusherRootFragment.create(intent.extras))
        } else {
            // This local `intent` shadows the activity property only inside the else branch.
            val intent = loginIntent(this)
            startActivityForResult(intent, XbUserManager.REQUEST_LOGIN_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        XbLog.d("[LivePusher]", "onActivityResult requestCode=$requestCode resultCode=$resultCode")
        if (XbUserManager.REQUEST_LOGIN_CODE == requestCode) {
            if (resultCode == XbUserManager.RESULT_LOGIN_SUCC) {
                // Uses the launching intent's extras rather than `data`, so the fragment is built
                // the same way as on the already-logged-in path.
                replaceContainerFragment(LivePusherRootFragment.create(intent.extras))
            } else {
                // Any result other than login success, including a cancel, closes the page,
                // because the fragment is never shown without login.
                XbToast.normal(R.string.un_login_toast)
                finish()
            }
        } else if (XbUserManager.REQUEST_BIND_CODE == requestCode) {

        }
    }

}
