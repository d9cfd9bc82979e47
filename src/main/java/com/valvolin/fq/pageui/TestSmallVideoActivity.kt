/*
 * Opens a page whose container holds a TestSmallVideoFragment built from the launching intent's
 * extras, which may be null.
 */
package com.valvolin.fq.pageui

import com.valvolin.common.base.BaseSimpleActivity

class TestSmallVideoActivity: BaseSimpleActivity() {
    override fun initView() {
        var data = intent
        replaceContainerFragment(TestSmallVideoFragment.newInstance(data?.extras))
    }

    override fun initXbPageName(): String?  {
        return null
    }

}
