/*
 * Player screen whose container shows HotspotArticleFragment, built from the launching intent's
 * extras. It adds the fragment in initView, after the base setup runs, and supplies a title string
 * resource and a fixed page name.
 */
package com.valvolin.fq.pageui.article

import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.fq.pageui.article.fragment.HotspotArticleFragment

class HotspotArticleActivity : BasePlayerActivity<Any, BasePresenter<Any>>() {

    private val TAG = "HotspotArticleActivity"

    override fun getPageTitleString(): String? {
        return getString(2131886724)
    }

    override fun initView() {
        super.initView()
        replaceContainerFragment(HotspotArticleFragment.newInstance(intent?.extras))
    }

    override fun initXbPageName() = "热点详情页"
}
