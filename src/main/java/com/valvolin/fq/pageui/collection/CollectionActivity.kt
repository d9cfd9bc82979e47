/*
 * Hosts the collection screen in a player-capable activity. It shows the title bar with the
 * collection title and a divider. It then fills its container with a CollectionFeedFragment.
 */
package com.valvolin.fq.pageui.collection

import android.view.View
import cn.udesk.R
import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.fq.pageui.collection.fragment.CollectionFeedFragment

class CollectionActivity : BasePlayerActivity<Any, BasePresenter<Any>>() {
    private val TAG: String = "CollectionActivity"

    override fun getLayoutId(): Int {
        return R.layout.activity_container_with_player_normal_titlebar
    }

    override fun initXbPageName(): String? {
        return "我的-收藏"
    }

    override fun initView() {
        super.initView()
        defaultLayoutTitleBar?.visibility = View.VISIBLE
        defaultLayoutTitleBar?.setMiddleText(R.string.collection_text)
        defaultLayoutTitleBar?.let { it.setHasDivider(true) }
        // The intent extras become the fragment's arguments unchanged; null extras give a fragment
        // with null arguments.
        replaceContainerFragment(CollectionFeedFragment.newInstance(intent?.extras))
    }

    override fun getPageTitleString(): String? = getString(R.string.collection_text)
}
