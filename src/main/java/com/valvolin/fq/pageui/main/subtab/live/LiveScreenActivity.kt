/*
 * Hosts the live playback filter screen: the player base activity supplies the resource title and
 * page name, and initView hands the launching intent's extras, which may be null, to a
 * LiveScreenFragment placed in the container.
 */
package com.valvolin.fq.pageui.main.subtab.live

import cn.udesk.R

import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.fq.pageui.main.subtab.live.fragment.LiveScreenFragment

class LiveScreenActivity : BasePlayerActivity<Any, BasePresenter<Any>>() {

    override fun getPageTitleString(): String? {
        return getString(R.string.live_filter_title)
    }

    override fun initXbPageName(): String? {
        return "直播历史回放"
    }

    override fun initView() {
        //初始化历史回放筛选
        replaceContainerFragment(LiveScreenFragment.newInstance(intent?.extras))
    }
}
