/*
 * Hosts the question-and-answer detail page on the base player activity, reserving a 72f bottom
 * margin for the player view and, once creation completes, placing a QaaDetailFragment built from
 * the intent extras.
 */
package com.valvolin.fq.pageui.qaa

import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.fq.pageui.qaa.fragment.QaaDetailFragment

class QaaDetailActivity : BasePlayerActivity<Any?, BasePresenter<Any?>>() {
    override fun initXbPageName(): String? {
        return "问答详情页"
    }

    override fun initView() {
        super.initView()
        needXbPlayerViewMarginBottom(72f)
    }

    override fun onCreateComplete() {
        super.onCreateComplete()
        replaceContainerFragment(QaaDetailFragment.newInstance(intent?.extras))
    }
}
