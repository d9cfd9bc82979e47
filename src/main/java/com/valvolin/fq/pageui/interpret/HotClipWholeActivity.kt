/*
 * Shows the full clip list by building HotClipWholeFragment from the launching intent's extras,
 * which may be null, after the base player activity's initView setup.
 */
package com.valvolin.fq.pageui.interpret

import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.fq.pageui.interpret.fragment.HotClipWholeFragment

/**
 * 爆款解读直播的完整片段列表
 */
class HotClipWholeActivity : BasePlayerActivity<Any, BasePresenter<Any>>() {

    override fun initXbPageName(): String? = "股票直播片段列表页"

    override fun initView() {
        super.initView()
        replaceContainerFragment(HotClipWholeFragment.newInstance(intent?.extras))
    }
}
