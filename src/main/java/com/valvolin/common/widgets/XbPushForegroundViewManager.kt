package com.valvolin.common.widgets

import android.view.LayoutInflater
import com.valvolin.common.R
import com.valvolin.common.model.AppPushType
import com.valvolin.common.model.XbPushModel
import com.valvolin.common.utils.XbActivityManager
import com.valvolin.common.view.XbPushForegroundView

/**
 * Holds the one in-app push banner (XbPushForegroundView) shown over the top activity while the
 * app is in the foreground: show puts the push in it (attaching it on first show), dismiss slides
 * it away. A live push uses the live banner (view_push_foreground_live), any other push the plain
 * one (view_push_foreground); a banner of the other kind is released first. Both run on the main
 * thread.
 */
object XbPushForegroundViewManager {

    private var xbPushForegroundView: XbPushForegroundView? = null

    @JvmStatic
    fun showXbPushForegroundView(
        xbPushModel: XbPushModel?,
        listener: XbPushForegroundView.IXbPushForegroundViewListener? = null
    ) {
        val topActivity = XbActivityManager.instance.topActivity
        if (xbPushModel == null || topActivity == null || topActivity.isFinishing) {
            return
        }
        val isLive = xbPushModel.pushExtra?.isLiveType() == true
        var view = xbPushForegroundView
        if (view != null && (view.getPushType() == AppPushType.LIVE.value) != isLive) {
            view.removeFromDecorView()
            view.release()
            view = null
        }
        if (view == null) {
            val layoutId = if (isLive) R.layout.view_push_foreground_live else R.layout.view_push_foreground
            view = LayoutInflater.from(topActivity.applicationContext)
                .inflate(layoutId, null) as XbPushForegroundView
            xbPushForegroundView = view
        }
        view.show(xbPushModel, listener)
    }

    @JvmStatic
    fun dismissXbPushForegroundView() {
        xbPushForegroundView?.hide()
    }
}
