/*
 * Screen that turns a news flash into a post: initParam closes the page with a toast, or sends the
 * user to phone binding, unless they are logged in, have a bound mobile number and are not barred
 * from publishing, and initView then places a NewsFlashToPostFragment built from the launch extras
 * in the container.
 */
package com.valvolin.fq.pageui.publish

import cn.udesk.R
import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.model.XbPageName
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.fq.pageui.publish.fragment.NewsFlashToPostFragment
import app.common.navigation.bindPhoneLoginDialogIntent

/*
* 资讯快讯 帖子发布页
* */
class NewsFlashPostPublishActivity : BaseSimpleActivity() {
    override fun initParam() {
        super.initParam()
        when {
            !XbUserManager.isLogin() -> {
                XbToast.normal(R.string.un_login_toast)
                finish()
            }
            !XbUserManager.isBoundMobile() -> {
                // Opens the phone binding dialog as a separate activity; this page is finished
                // either way.
                startActivity(bindPhoneLoginDialogIntent(this))
                finish()
            }
            else -> {
                //权限控制
                val userInfo = XbUserManager.getUser()
                if (userInfo?.isAuthorityPublishPost == false) {
                    XbToast.normal(R.string.failed_Publish_post_toast)
                    finish()
                }
            }
        }
    }

    override fun initView() {
        replaceContainerFragment(NewsFlashToPostFragment.newInstance(intent?.extras))
    }

    override fun initXbPageName() = XbPageName.publish_news_to_post

}
