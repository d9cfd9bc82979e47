/*
 * Windowed live-playback controller that uses its own layout and changes show() so that showing
 * only sets the flag and refreshes the seek bar's key-frame marks.
 */
package com.valvolin.txsdk.xbplay.contoller

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.valvolin.txsdk.R

class XbLivePlayBackControllerWindow : XbVideoControllerWindow {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Inflates the windowed live-playback layout with this view as root, which attaches its views
     * as children of this controller.
     */
    override fun initViewInflate(context: Context?) {
        LayoutInflater.from(context).inflate(R.layout.vw_xb_live_playback_controller_window, this)
    }

    /**
     * Does not call super.show(), so nothing the parent's show() does is run here.
     */
    override fun show() {
        isShowing = true
        updateSeekBarKeyFrameList()
    }
}
