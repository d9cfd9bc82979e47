/*
 * Publishing screen that turns an article, a hotspot or an article comment into a post. After the
 * same login, phone binding and permission checks as the other publish pages, initParam reads the
 * mode from the launch intent and initView picks the matching fragment, passing it the launch
 * extras; the page title comes from whichever fragment is in the container.
 */
package com.valvolin.fq.pageui.publish

import cn.udesk.R
import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.model.XbPageName
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.fq.pageui.publish.fragment.ArticleCommentPostFragment
import com.valvolin.fq.pageui.publish.fragment.ArticleToPostFragment
import com.valvolin.fq.pageui.publish.fragment.HotspotToPostFragment
import app.common.navigation.bindPhoneLoginDialogIntent

/**
 * 文章评论 帖子发布
 */
class ArticlePostPublishActivity : BaseSimpleActivity() {

    /**
     * Set in initParam and read in initView, so initParam must run first; it defaults to the
     * comment mode when the intent has no mode extra.
     */
    private var mode = MODE_ARTICLE_COMMENT_POST

    companion object {
        const val MODE_ARTICLE_COMMENT_POST = 2

        const val MODE_ARTICLE_TO_POST = 1

        const val MODE_HOTSPOT_TO__POST = 3
    }

    override fun getPageTitleString(): String? = containerFragment?.getPageTitleString()

    override fun initParam() {
        super.initParam()
        when {
            !XbUserManager.isLogin() -> {
                XbToast.normal(R.string.un_login_toast)
                finish()
            }
            !XbUserManager.isBoundMobile() -> {
                startActivity(bindPhoneLoginDialogIntent(this))
                finish()
            }
            else -> {
                //权限控制
                val userInfo = XbUserManager.getUser()
                // A null user gives null == false, which is false, so the page stays open; only an
                // explicit false flag closes it.
                if (userInfo?.isAuthorityPublishPost == false) {
                    XbToast.normal(R.string.failed_Publish_post_toast)
                    finish()
                }
            }
        }
        mode = intent?.getIntExtra("EXTRA_MODE", MODE_ARTICLE_COMMENT_POST) ?: MODE_ARTICLE_COMMENT_POST
    }

    override fun initView() {
        when (mode) {
            MODE_ARTICLE_COMMENT_POST -> replaceContainerFragment(ArticleCommentPostFragment.newInstance(intent?.extras))
            MODE_HOTSPOT_TO__POST -> replaceContainerFragment(HotspotToPostFragment.newInstance(intent?.extras))
            else -> replaceContainerFragment(ArticleToPostFragment.newInstance(intent?.extras))
        }

    }

    override fun initXbPageName() = XbPageName.publish_article_to_post

}
