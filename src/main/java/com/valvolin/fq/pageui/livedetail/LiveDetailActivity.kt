/*
 * Hosts the live detail screen, accepting a launch only with a non-blank EXTRA_LIVE_SN extra and
 * showing a fragment built from the full extras bundle.
 */
package com.valvolin.fq.pageui.livedetail

import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.fq.R
import com.valvolin.fq.pageui.livedetail.fragment.LiveDetailFragmentV2

class LiveDetailActivity: BasePlayerActivity<Any, BasePresenter<Any>>()  {

    override fun getPageTitleString(): String? {
        return XbBaseApplication.INSTANCE.getString(R.string.live_detail_page_title)
    }

    override fun initView() {
        super.initView()
        replaceContainerFragment(LiveDetailFragmentV2.newInstance(intent?.extras))
    }

    override fun parseBundle(): Boolean {
        // False when the intent, its extras or the EXTRA_LIVE_SN value is missing, or when the
        // value is blank.
        return intent?.extras?.getString("EXTRA_LIVE_SN").isNullOrBlank().not()
    }

    override fun initXbPageName(): String? {
        return "直播详情页"
    }
}
