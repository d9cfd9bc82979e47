/*
 * Hosts the hot-post video list by reporting its page name to the base activity and placing a new
 * HotPostVideoFragment in its container during view setup.
 */
package com.valvolin.fq.pageui.hotpostvideo

import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.model.XbPageName
import com.valvolin.fq.pageui.hotpostvideo.fragment.HotPostVideoFragment

class HotPostVideoActivity : BaseSimpleActivity() {

    override fun initXbPageName(): String? = XbPageName.hot_post_video

    override fun initView() {
        replaceContainerFragment(HotPostVideoFragment())
    }
}
