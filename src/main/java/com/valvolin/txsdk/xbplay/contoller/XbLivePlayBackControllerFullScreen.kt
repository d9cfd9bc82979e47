/*
 * Full-screen live-playback controller that keeps all the behaviour of XbVideoControllerFullScreen
 * and only replaces the layout that is inflated into it.
 */
package com.valvolin.txsdk.xbplay.contoller

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.valvolin.txsdk.R

class XbLivePlayBackControllerFullScreen : XbVideoControllerFullScreen {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Inflates the live-playback full-screen layout with this view as root, which attaches the
     * layout's views as children of this controller.
     */
    override fun initViewInflate(context: Context?) {
        LayoutInflater.from(context).inflate(R.layout.vw_xb_live_playback_controller_fullscreen, this)
    }

}
