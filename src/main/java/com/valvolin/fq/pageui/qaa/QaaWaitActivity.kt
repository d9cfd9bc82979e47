/*
 * Hosts the waiting-for-answer page on the base player activity, taking its title from an
 * application string resource. Unlike the detail activity, it places a QaaSquareWaitFragment,
 * created with true, inside initView right after base setup.
 */
package com.valvolin.fq.pageui.qaa

import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.fq.pageui.qaa.fragment.QaaSquareWaitFragment

class QaaWaitActivity : BasePlayerActivity<Any?, BasePresenter<Any?>>() {

    override fun getPageTitleString(): String? {
        return XbBaseApplication.INSTANCE.getString(2131887530)
    }

    override fun initXbPageName(): String? {
        return "待回答页"
    }

    override fun initView() {
        super.initView()
        val fragment = QaaSquareWaitFragment.newInstance(true)
        replaceContainerFragment(fragment)
    }
}
