/*
 * Base class that switches detail-page chrome when the video orientation changes. In landscape it
 * calls setDisableAnimVisibility(true) and makes the navigation bar black. In portrait it calls
 * setDisableAnimVisibility(false) and makes the bar white.
 */
package com.valvolin.fq.pageui.article

import cn.udesk.R

import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.xblog.XbLog

import app.post.callback.VideoConfigurationListener

import com.gyf.immersionbar.ImmersionBar

/**
 * 挂载视频播放界面的详情界面基类
 */
abstract class AbsVideoDetailActivity<V, T : BasePresenter<V>> : BasePlayerActivity<V, T>(), VideoConfigurationListener {

    private val TAG = "AbsVideoDetailActivity"

    override fun updateVideoUIOnConfigurationChanged(isLandScape: Boolean) {
        XbLog.d(TAG, "updateVideoUIOnConfigurationChanged isLandScape=$isLandScape")
        if (isLandScape) {
            setDisableAnimVisibility(true)
            // ImmersionBar applies a setting only when init() is called, so the color is
            // re-applied on each orientation change.
            ImmersionBar.with(this).navigationBarColor(R.color.xbc_black).init()
        } else {
            setDisableAnimVisibility(false)
            ImmersionBar.with(this).navigationBarColor(R.color.xbc_white).init()
        }
    }
}
