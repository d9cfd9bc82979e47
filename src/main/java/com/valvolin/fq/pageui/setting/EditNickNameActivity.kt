/*
 * Hosts the nickname editing page, using a fragment built from the intent extras. The title comes
 * from a string resource, and the page name is XbPageName.nickname_edit_page.
 */
package com.valvolin.fq.pageui.setting

import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.XbPageName
import com.valvolin.fq.R
import com.valvolin.fq.pageui.setting.fragment.EditNickNameFragment

/**
 * 修改昵称
 */
class EditNickNameActivity : BaseSimpleActivity() {

    override fun initView() {
        // A null extras bundle is passed to the fragment unchanged.
        replaceContainerFragment(EditNickNameFragment.newInstance(intent?.extras))
    }

    override fun getPageTitleString(): String? {
        return XbBaseApplication.INSTANCE.getString(R.string.account_nick_name)
    }

    override fun initXbPageName(): String? = XbPageName.nickname_edit_page

}
