/*
 * Shows the live listing page in a player-capable activity. It uses a layout with a normal title
 * bar and hosts LiveHomeFragment, which receives the launching intent's extras.
 */
package com.valvolin.fq.pageui.live

import android.view.View
import cn.udesk.R
import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.fq.pageui.main.subtab.live.fragment.LiveHomeFragment

class LiveHomeActivity : BasePlayerActivity<Any, BasePresenter<Any>>() {
    override fun initXbPageName(): String {
        return "大咖直播页"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_container_with_player_normal_titlebar
    }

    override fun getPageTitleString(): String {
        return XbBaseApplication.INSTANCE.getString(R.string.live_order_page_title)
    }

    override fun initView() {
        super.initView()
        // The title bar may be null and is then skipped; otherwise it is shown with the same title
        // string that getPageTitleString returns.
        defaultLayoutTitleBar?.run {
            visibility = View.VISIBLE
            setMiddleText(R.string.live_order_page_title)
            setHasDivider(true)
        }
        // A null intent passes null extras to the fragment.
        replaceContainerFragment(LiveHomeFragment.newInstance(intent?.getExtras()))
    }

}
