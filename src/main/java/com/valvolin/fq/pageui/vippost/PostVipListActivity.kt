/*
 * Hosts PostVipListFragment under a title bar that starts fully transparent. The fragment is
 * created in onCreateComplete from the intent extras. setTitleBarAlphaStatus lets callers fade the
 * bar, and a double tap on the bar scrolls the fragment to the top.
 */
package com.valvolin.fq.pageui.vippost

import android.view.View
import androidx.core.content.ContextCompat
import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.ktex.doubleClick
import com.valvolin.common.model.XbPageName
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.widgets.AnimTitleBar
import com.valvolin.fq.R
import com.valvolin.fq.pageui.vippost.fragment.PostVipListFragment

class PostVipListActivity : BasePlayerActivity<Any, BasePresenter<Any>>() {
    override fun getPageTitleString(): String? {
        // The title is read back from the bar's middle text, which initView sets.
        return defaultLayoutTitleBar?.middleTitleTextString
    }

    override fun initListener() {
        super.initListener()
        defaultLayoutTitleBar?.doubleClick {
            // Scrolls only when the container fragment is attached and is a PostVipListFragment.
            if (containerFragment?.isAdded == true)
                (containerFragment as? PostVipListFragment)?.seekToScreenTop()
        }
    }

    override fun initView() {
        super.initView()

        defaultLayoutTitleBar?.visibility = View.VISIBLE

        defaultLayoutTitleBar?.setMiddleText(R.string.xbnt_post_vip_title_back_string)

        // A transparent background plus the zero-alpha setup below means the bar's visibility is
        // controlled through setTitleBarAlphaStatus.
        defaultLayoutTitleBar?.setBackgroundColor(
            ContextCompat.getColor(this, cn.udesk.R.color.xbc_transparent)
        )

        (defaultLayoutTitleBar as? AnimTitleBar)?.initAnimTitleBarAlphaZero(isNeedChangeStatusColor = false)
    }

    override fun initXbPageName(): String? {
        return XbPageName.vip_post_page
    }

    override fun onCreateComplete() {
        // The intent extras become the fragment's arguments.
        replaceContainerFragment(PostVipListFragment.newInstance(intent?.extras))
    }

    /**
     * Does nothing when the title bar is not an AnimTitleBar.
     */
    fun setTitleBarAlphaStatus(floatValue: Float) {
        (defaultLayoutTitleBar as? AnimTitleBar)?.setTitleBarAlphaStatus(floatValue)
    }
}
