/*
 * Hosts FeedBackFragment in the base single-container activity and gives the page its name.
 */
package com.valvolin.fq.pageui.mine

import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.model.XbPageName
import com.valvolin.fq.pageui.mine.fragment.FeedBackFragment

/**
 * 用户意见反馈
 */
class FeedBackActivity : BaseSimpleActivity() {
    override fun initXbPageName(): String? {
        return XbPageName.feed_back_page
    }

    override fun initView() {
        // The fragment receives the intent extras as its arguments.
        replaceContainerFragment(FeedBackFragment.newInstance(intent?.extras))
    }
}
