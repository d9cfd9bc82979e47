/*
 * Screen for writing a new article or editing an existing one. initParam applies the login, phone
 * binding and permission checks, then for edit mode reads the article id and requires a positive
 * id and a network connection. In edit mode initView shows a loading mask and asks
 * ArticleResourceInfoPresenter for the article; the presenter answers through
 * onGetArticleResourceInfoResult, which either fills the editor through loadFragment or shows the
 * error and closes. In create mode loadFragment runs at once with no article data.
 */
package com.valvolin.fq.pageui.publish

import cn.udesk.R
import com.valvolin.common.base.BaseActivity
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.common.widgets.TitleBar
import com.valvolin.fq.R.id.title_bar
import com.valvolin.fq.R.id.vw_maskView
import com.valvolin.fq.pageui.publish.fragment.ArticlePublishFragment
import app.article.callback.ArticleResourceInfoCallback
import app.article.presenter.ArticleResourceInfoPresenter
import app.common.navigation.bindPhoneLoginDialogIntent
import app.util.BusinessUtils
import android.view.View

class ArticlePublishActivity : BaseActivity<ArticleResourceInfoCallback, ArticleResourceInfoPresenter>(), ArticleResourceInfoCallback {

    /**
     * Both fields are filled only in initParam and decide in initView whether the article must be
     * fetched before the editor appears.
     */
    private var isEditMode = false
    private var editArticleId = 0L

    override fun getPageTitleString(): String? = XbBaseApplication.INSTANCE.getString(R.string.xb_text_post_article)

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
                val userInfo = XbUserManager.getUser()
                if (userInfo?.isAuthorityPublishPost == false) {
                    XbToast.normal(R.string.failed_publish_article_toast)
                    finish()
                } else {
                    isEditMode = intent?.getBooleanExtra("EXTRA_BOOLEAN", false) ?: false //是否为编辑模式
                    if (isEditMode) {
                        editArticleId = intent?.getLongExtra("EXTRA_LONG_ID", 0L) ?: 0L //获取编辑ID
                        // A missing id extra yields 0, so edit mode without an id ends here; the
                        // return skips the network check.
                        if (editArticleId <= 0) {
                            XbToast.normal(R.string.param_exception)
                            finish()
                            return
                        }
                        // Edit mode loads the article from the server, so the page closes when
                        // offline.
                        if (!NetworkUtils.isOnline(this)) {
                            XbToast.normal(R.string.net_exception)
                            finish()
                        }
                    }
                }
            }
        }
    }

    override fun initView() {
        if (isEditMode && editArticleId > 0) {
            findViewById<XbCustomErrorMaskView>(vw_maskView)?.showLoading()
            presenter?.loadArticleResourceDetail(resourceId = editArticleId)
        } else {
            loadFragment()
        }
    }

    /**
     * Hides the title bar and loading mask, then adds ArticlePublishFragment to the container in
     * one transaction; when articleResourceInfo is given, the fragment arguments also carry the
     * article and its first topic.
     */
    private fun loadFragment(articleResourceInfo: ArticleInfo? = null) {
        findViewById<TitleBar>(title_bar)?.visibility = View.GONE
        findViewById<XbCustomErrorMaskView>(vw_maskView)?.visibility = View.GONE
        try {
            supportFragmentManager.beginTransaction().apply {
                val arguments = intent?.extras
                // If the intent has no extras, arguments is null and the article info is not
                // attached.
                articleResourceInfo?.let {
                    arguments?.putParcelable("EXTRA_ARTICLE_INFO", articleResourceInfo)
                    // With null or empty topics this stores null under the topic key.
                    arguments?.putParcelable("EXTRA_TOPIC_INFO", articleResourceInfo.topics?.firstOrNull())
                }
                val fragment = ArticlePublishFragment.newInstance(arguments)
                add(R.id.container, fragment)
                show(fragment)
                commit()
            }
        } catch (e: Exception) {
            XbToast.normal(R.string.param_exception)
            finish()
        }
    }

    override fun initXbPageName() = "发布文章页"

    override fun initPresenter(): ArticleResourceInfoPresenter = ArticleResourceInfoPresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_container

    override fun onCreateComplete() {
    }

    override fun onGetArticleResourceInfoResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        articleResourceInfo: ArticleInfo?,
        statusError: StatusError?,
    ) {
        // Both success and a non-null article are needed; otherwise the error from statusError is
        // shown and the page closes.
        if (isSuccess && articleResourceInfo != null) {
            findViewById<XbCustomErrorMaskView>(vw_maskView)?.showContent()
            loadFragment(articleResourceInfo)
        } else {
            BusinessUtils.showError(statusError)
            finish()
        }
    }


}
