/*
 * Plays one on-demand video on a screen kept awake. parseBundle reads a VodVideoInfo from the
 * intent and returns false when it or its videoUrl is missing. initParam builds a VodPlayerManager
 * from that info, and initView asks for the write-settings permission on API 23 and up, loading
 * VodRootViewFragment whatever the answer. onDestroy releases the manager.
 */
package com.valvolin.fq.pageui.vod

import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.WindowManager
import com.blankj.utilcode.util.PermissionUtils
import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.model.VodVideoInfo
import com.valvolin.common.utils.StatusBarUtil
import com.valvolin.fq.pageui.vod.fragment.VodRootViewFragment
import vod.player.presenter.VodPlayerManager

class VideoDetailActivity : BaseSimpleActivity() {
    private var mVodEventDelegate: VodPlayerManager? = null
    private var mVodVideoInfo: VodVideoInfo? = null
    /**
     * Request code checked in onActivityResult; a result carrying it loads the root fragment again
     * on API 23 and up.
     */
    private var RQ_WRITE_SETTINGS = 1000 // 写系统设置的请求码

    private var mVodRootViewFragment: VodRootViewFragment? = null

    override fun initXbPageName(): String? {
        return null
    }

    override fun initParam() {
        super.initParam()
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        // Reads the info that only parseBundle sets, so it gets null unless parseBundle ran first.
        mVodEventDelegate = VodPlayerManager.create(mVodVideoInfo)
    }

    override fun initView() {
        StatusBarUtil.darkMode(this, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0以上需要动态申请权限，授权与否都加载页面
            PermissionUtils.requestWriteSettings(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    loadRootFragment()
                }

                override fun onDenied() {
                    loadRootFragment()
                }

            })
        } else {
            loadRootFragment()
        }
    }

    fun checkIsExistLocalVideoFile(): String?{
        return null
    }

    override fun parseBundle(): Boolean {
        val bundle = intent
        mVodVideoInfo = bundle?.getParcelableExtra("EXTRA_PARCELABLE")
        if (null == mVodVideoInfo || TextUtils.isEmpty(mVodVideoInfo?.videoUrl)) {
            return false
        }

        return super.parseBundle()
    }


    /**
     * 加载主页面VodRootViewFragment
     */
    private fun loadRootFragment() {
        // The fragment is handed the same player manager, and each call builds a new fragment and
        // replaces the one in the container.
        mVodRootViewFragment = VodRootViewFragment.create(mVodEventDelegate)
        mVodRootViewFragment?.let {
            replaceContainerFragment(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nulled after release so this activity does not release or hand out the same manager
        // again.
        mVodEventDelegate?.release()
        mVodEventDelegate = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RQ_WRITE_SETTINGS) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                loadRootFragment()
            }
        }
    }
}
