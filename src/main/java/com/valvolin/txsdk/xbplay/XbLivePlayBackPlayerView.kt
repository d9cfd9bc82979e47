/*
 * A player view built on XbSuperPlayerView that installs its own playback layout as the root view
 * and adds a clean-screen toggle, which it passes on to the inherited controller window.
 */
package com.valvolin.txsdk.xbplay

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valvolin.txsdk.R

class XbLivePlayBackPlayerView : XbSuperPlayerView {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun initViewInflater(context: Context?) {
        // The parent is null, so the layout's root params are not applied here, and the cast
        // throws if the layout's root is not a ViewGroup.
        mRootView = LayoutInflater.from(context).inflate(
            R.layout.vw_xb_live_playback_player_view,
            null
        ) as ViewGroup
    }


    fun toggleCleanScreen() {
        // Nothing happens when the controller window is missing or not VISIBLE.
        if (mControllerWindow != null && mControllerWindow.visibility == View.VISIBLE) {
            mControllerWindow.toggleCleanScreen()
        }
    }
}
