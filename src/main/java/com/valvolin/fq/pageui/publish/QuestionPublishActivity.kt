/*
 * Screen for publishing a question: initParam closes the page with a toast, or opens phone
 * binding, unless the user is logged in, has a bound mobile number and may publish, and initView
 * then places a QuestionPublishFragment built from the launch extras in the container.
 */
package com.valvolin.fq.pageui.publish

import cn.udesk.R
import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.fq.pageui.publish.fragment.QuestionPublishFragment
import app.common.navigation.bindPhoneLoginDialogIntent

/*
* 发布问题
* */
class QuestionPublishActivity : BaseSimpleActivity() {
    override fun getPageTitleString(): String = XbBaseApplication.INSTANCE.getString(R.string.mine_edit_question)
    override fun initParam() {
        super.initParam()
        when {
            !XbUserManager.isLogin() -> {
                XbToast.normal(cn.udesk.R.string.un_login_toast)
                finish()
            }
            !XbUserManager.isBoundMobile() -> {
                startActivity(bindPhoneLoginDialogIntent(this))
                finish()
            }
            else -> {
                //权限控制
                val userInfo = XbUserManager.getUser()
                // Comparing with false means a null user passes this check; only an explicit false
                // flag shows the refusal toast and closes the page.
                if (userInfo?.isAuthorityPublishPost == false) {
                    XbToast.normal(R.string.failed_publish_section_toast)
                    finish()
                }
            }
        }
    }

    override fun initView() {
        replaceContainerFragment(QuestionPublishFragment.newInstance(intent?.extras))
    }

    override fun initXbPageName() = "发布问题页"

}
