/*
 * Shows the hot interpretation collection page by placing a new HotClipCollectionFragment in the
 * container after the base player activity's initView setup runs.
 */
package com.valvolin.fq.pageui.interpret

import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.fq.pageui.interpret.fragment.HotClipCollectionFragment

/**
 * 爆款解读直播的合集列表
 */
class HotClipCollectionActivity : BasePlayerActivity<Any, BasePresenter<Any>>() {

    override fun initXbPageName(): String? = "热门解读合集页"

    override fun initView() {
        super.initView()
        replaceContainerFragment(HotClipCollectionFragment())
    }
}
