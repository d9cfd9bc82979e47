/*
 * Hosts the synopsis page, using a fragment built from the intent extras, with a title from
 * resources and XbPageName.account_synopsis_page as its page name.
 */
package com.valvolin.fq.pageui.setting

import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.XbPageName
import com.valvolin.fq.R
import com.valvolin.fq.pageui.setting.fragment.SynopsisFragment

/**
 * 简介
 */
class SynopsisActivity : BaseSimpleActivity() {

    override fun initView() {
        // Any extras on the intent, null included, go to the fragment unchanged.
        replaceContainerFragment(SynopsisFragment.newInstance(intent.extras))
    }

    override fun getPageTitleString(): String? {
        return XbBaseApplication.INSTANCE.getString(R.string.account_synopsis)
    }

    override fun initXbPageName(): String? = XbPageName.account_synopsis_page

}
