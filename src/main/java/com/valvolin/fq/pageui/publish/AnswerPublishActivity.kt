/*
 * Screen for answering a question: initParam checks that the user is logged in, has a bound mobile
 * number and is not barred from publishing, closing the page otherwise, and initView then places
 * an AnswerPublishFragment built from the launch extras into the container.
 */
package com.valvolin.fq.pageui.publish

import cn.udesk.R
import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.XbPageName
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.fq.pageui.publish.fragment.AnswerPublishFragment
import app.common.navigation.bindPhoneLoginDialogIntent

/*
* 回答一个问题
* */
class AnswerPublishActivity : BaseSimpleActivity() {
    override fun getPageTitleString(): String = XbBaseApplication.INSTANCE.getString(R.string.xb_mains_tab_question)
    override fun initParam() {
        super.initParam()
        when {
            // Checks run in order, so a logged-out user only sees the login toast and never
            // reaches the phone binding step.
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
                if (userInfo?.isAuthorityPublishPost == false) {
                    XbToast.normal(R.string.failed_publish_answer_toast)
                    finish()
                }
            }
        }
    }

    override fun initView() {
        replaceContainerFragment(AnswerPublishFragment.newInstance(intent?.extras))
    }

    override fun initXbPageName() = XbPageName.publish_answer_post
}
