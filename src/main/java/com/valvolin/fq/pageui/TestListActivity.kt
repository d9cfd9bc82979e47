/*
 * Activity that shows TestListRootFragment in its container under a black status bar; its TAG is
 * also the log tag of TestFeedListFragment.
 */
package com.valvolin.fq.pageui

import com.valvolin.common.utils.StatusBarConfig
import cn.udesk.R
import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.utils.StatusBarUtil

class TestListActivity : BasePlayerActivity<Any, BasePresenter<Any>>() {
    override fun initView() {
        super.initView()
        // Dark mode is set to false before the status bar color is committed.
        StatusBarUtil.darkMode(this, false)
        StatusBarConfig.with(this).apply {
            setStatusBarColor(R.color.xbc_black)
            commit()
        }
    }
    override fun initXbPageName(): String? {
        return null
    }
    override fun onCreateComplete() {
        super.onCreateComplete()
        // The fragment is placed only once creation completes.
        replaceContainerFragment(TestListRootFragment())
    }
    companion object {
        const val TAG = "TestPage"
    }
}
