/*
 * Hosts the avatar editing page, using a fragment built from the intent extras. The title comes
 * from a string resource, and the page name is XbPageName.avatar_edit_page.
 */
package com.valvolin.fq.pageui.setting

import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.XbPageName
import com.valvolin.fq.R
import com.valvolin.fq.pageui.setting.fragment.EditAvatarFragment

/**
 * 头像编辑页面。
 */
class EditAvatarActivity : BaseSimpleActivity() {

    override fun initView() {
        replaceContainerFragment(EditAvatarFragment.newInstance(intent?.extras))
    }

    override fun getPageTitleString(): String? {
        // The title string is read through the application instance, not the activity.
        return XbBaseApplication.INSTANCE.getString(R.string.account_upload_photo)
    }

    override fun initXbPageName(): String? = XbPageName.avatar_edit_page
}
