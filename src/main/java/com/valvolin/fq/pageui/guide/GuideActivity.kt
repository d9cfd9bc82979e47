/*
 * Guide screen that keeps the display awake and hosts the guide fragment as its container
 * fragment. It passes activity results on to that fragment. It ignores the back key, so leaving
 * goes through startToHomeActNow.
 */
package com.valvolin.fq.pageui.guide

import android.content.Intent
import android.view.WindowManager
import app.common.navigation.homeIntent
import cn.udesk.R
import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.guide.fragment.GuideFragmentViewPagerStyleV2

class GuideActivity : BaseSimpleActivity() {

    private val TAG = ""

    override fun initListener() {
        super.initListener()
    }

    override fun initXbPageName(): String? {
        return "激活登录页"
    }

    override fun initParam() {
        super.initParam()
        // Setting both the flags and the mask to KEEP_SCREEN_ON keeps the screen from dimming
        // while this window is visible.
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
    }

    override fun initView() {
        replaceContainerFragment(GuideFragmentViewPagerStyleV2.newInstance())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results reach the fragment only while it is attached. isAdded being true already implies
        // it is non-null.
        if (containerFragment != null && containerFragment?.isAdded == true) {
            containerFragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun startToHomeActNow() {
        XbLog.d(TAG, "startToHomeActNow")
        val postcard = homeIntent(this)
        // CLEAR_TOP together with NEW_TASK launches home and clears activities above it in its
        // task.
        postcard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        postcard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(postcard)
        finish()
        // Called right after finish so the fade pair replaces the default transition of this
        // switch.
        this.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
    }

    /**
     * The body is empty and does not call super, so pressing back never closes this screen.
     */
    override fun onBackPressed() {
    }

}
