/*
 * Hosts the membership tab fragment as a standalone page. initView turns off the status bar's dark
 * mode, then places a fragment created with both flags true into the container. The page title
 * comes from a string resource, read through the application instance.
 */
package com.valvolin.fq.pageui.vip

import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.utils.StatusBarUtil
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.hometab.fragment.vip.HomeVipTabFragment

class VipActivity : BasePlayerActivity<Any, BasePresenter<Any>>() {
    override fun initView() {
        super.initView()
        StatusBarUtil.darkMode(this, false)
        replaceContainerFragment(HomeVipTabFragment.newInstance(true, true))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vip_2
    }

    override fun initXbPageName(): String {
        return "会员中心页"
    }

    override fun getPageTitleString(): String {
        return XbBaseApplication.INSTANCE.getString(R.string.vip_centre)
    }
}
