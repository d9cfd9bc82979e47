/*
 * Player-based activity that only calls the base hooks and reports no page name.
 */
package com.valvolin.fq.pageui

import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.mvp.BasePresenter

class TestFileReadActivity : BasePlayerActivity<Any, BasePresenter<Any>>() {
    override fun onCreateComplete() {
        super.onCreateComplete()
    }
    override fun initXbPageName(): String? {
        return null
    }
}
