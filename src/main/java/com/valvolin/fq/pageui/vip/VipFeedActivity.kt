/*
 * Shows the feed fragment once creation completes, passing the launching intent's extras through
 * unchanged, even when they are null.
 */
package com.valvolin.fq.pageui.vip

import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.fq.pageui.vip.fragment.VipFeedFragment

class VipFeedActivity : BasePlayerActivity<Any, BasePresenter<Any>>() {
    override fun onCreateComplete() {
        super.onCreateComplete()
        replaceContainerFragment(
            VipFeedFragment.newInstance(
                intent?.extras
            )
        )
    }

    override fun initXbPageName(): String {
        return "投资内参页"
    }
}
