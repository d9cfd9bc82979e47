/*
 * Shows one article resource by id and switches its bottom bar, permission mask and content
 * fragment to match what the server returns. The flow runs in this order: parseBundle reads the
 * id, onCreateComplete asks the presenter for the detail, and onGetArticleResourceInfoResult
 * stores articleInfo. It then draws the mask and bottom bar and mounts either the video fragment
 * or the text fragment as containerFragment. After that, share, comment-seek, collection and
 * praise taps and most player callbacks are passed on to that fragment. Login state changes arrive
 * through EventBus and only re-run the permission mask from the stored articleInfo.
 */
package com.valvolin.fq.pageui.article

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.udesk.R as CR
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.IXbAudioPlayerCallback
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.player.XbPlayerManager
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.utils.NumberFormatUtil
import com.valvolin.common.utils.StatusBarUtil
import com.valvolin.common.utils.XbToast
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.common.utils.loadImageWithCache
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.common.view.likebutton.LikeShiningButton
import com.valvolin.common.view.likebutton.OnBeforeClickListener
import com.valvolin.common.view.likebutton.OnLikeListener
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import app.common.navigation.ServerSettingManager
import app.common.navigation.articlePostPublishIntent
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.courseChapterIntent
import app.common.navigation.productDetailIntent as courseDetailIntent
import app.common.navigation.loginIntent
import app.common.navigation.openActionLinkWithValue
import app.common.navigation.openActionUrl
import com.valvolin.fq.pageui.article.fragment.v2.ArticleResourceFragmentV2
import com.valvolin.fq.pageui.article.fragment.v2.ArticleVideoContainerFragment
import app.article.callback.ArticleResourceInfoCallback
import app.article.callback.ArticleActionListener as IGetArticleInfoCallback
import app.article.presenter.ArticleResourceInfoPresenter
import app.util.BusinessUtils
import com.valvolin.txsdk.R as TxR
import com.valvolin.txsdk.x5.IRecyclerCurrentScrollView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ArticleDetailActivity :
    AbsVideoDetailActivity<ArticleResourceInfoCallback, ArticleResourceInfoPresenter>(),
    ArticleResourceInfoCallback,
    IRecyclerCurrentScrollView {
    private val TAG = ArticleDetailActivity::class.java.simpleName
    /**
     * Optional course product id from the extras; it stays null when absent and is passed to the
     * presenter and to the course chapter and detail pages.
     */
    private var courseProductId: String? = null
    /**
     * Id of the resource to load; parseBundle leaves the page unopened unless this is above zero.
     */
    private var resourceId: Long = 0
    /**
     * Null until a successful load in onGetArticleResourceInfoResult, so every reader here uses
     * safe calls and falls back to defaults such as 0 or false.
     */
    var articleInfo: ArticleInfo? = null
    /**
     * Holds the page name chosen by statisticPageView; once set it is not blank, so the name is
     * resolved and reset only once per activity.
     */
    private var realArticlePageName: String? = null

    /**
     * Returns no name up front; the real page name is set later by statisticPageView once the
     * article type is known.
     */
    override fun initXbPageName(): String? = null

    /**
     * Gives false before the base check runs when the id is missing or not positive. For example,
     * no extras gives null, the elvis turns that into 0, and 0 <= 0 returns false.
     */
    override fun parseBundle(): Boolean {
        resourceId = intent?.extras?.getLong(
            "EXTRA_LONG_ID", 0,
        ) ?: 0
        if (resourceId <= 0) {
            return false
        }
        // Read only after the id check passes; a missing product id is allowed and stays null.
        courseProductId = intent?.extras?.getString(
            "EXTRA_PRODUCT_ID",
        )
        return super.parseBundle()
    }

    override fun getLayoutId(): Int = 2131558450

    override fun initView() {
        super.initView()
        needXbPlayerViewMarginBottom(72f)
    }

    override fun initListener() {
        super.initListener()
        // 点赞
        findViewById<LikeShiningButton>(R.id.iv_praise)?.let {
            // Runs before the like toggles. It opens the login page and returns true only when the
            // activity is not finishing, the device is online and the user is logged out; every
            // other case, including offline, returns false.
            it.setOnBeforeClickListener(object : OnBeforeClickListener {
                override fun onBeforeClick(): Boolean {
                    if (!isFinishing &&
                        NetworkUtils.isOnline(this@ArticleDetailActivity) &&
                        !XbUserManager.isLogin()
                    ) {
                        startActivity(loginIntent(this@ArticleDetailActivity))
                        return true
                    }
                    return false
                }
            })
        }
        // 点赞
        findViewById<LikeShiningButton>(R.id.iv_praise)?.let {
            // Both directions call the same onPraiseClick, so the container fragment, not this
            // listener, decides whether the action is a like or an unlike.
            it.setOnLikeListener(object : OnLikeListener {
                override fun liked(likeButton: LikeShiningButton?) {
                    onPraiseClick()
                }

                override fun unLiked(likeButton: LikeShiningButton?) {
                    onPraiseClick()
                }
            })
        }
        // The larger background area forwards its tap to the praise button through performClick,
        // so it acts as if the button itself was tapped.
        findViewById<View>(R.id.view_bg_praise)?.click {
            findViewById<LikeShiningButton>(R.id.iv_praise)?.performClick()
        }
        // 评论
        findViewById<View>(R.id.view_bg_comment)?.click {
            // Reports the click with the current articleInfo, which may still be null if the
            // detail has not loaded yet.
            StatisticManager.articleClick(
                articleInfo,
                getPageViewNameString(),
                elementName = "内容评论按钮",
                xbReferrer = xbReferrer,
            )
            seekToCommentCard()
        }
        // 发表评论
        findViewById<AppCompatTextView>(R.id.tv_comment_input)?.click {
            onCommentClick()
        }
        // 分享
        findViewById<View>(R.id.view_bg_share)?.click {
            StatisticManager.articleClick(
                articleInfo,
                getPageViewNameString(),
                elementName = "内容分享按钮",
                xbReferrer = xbReferrer,
            )
            // Passes false, unlike a caller that shares from a "more" entry; the fragment decides
            // what the flag changes.
            shareArticleResource(false)
        }
        // 收藏
        findViewById<View>(R.id.view_bg_collection)?.click {
            articleInfo?.isCollection()
            // Reports the click before the fragment starts the collection request.
            StatisticManager.articleClick(
                articleInfo,
                getPageViewNameString(),
                elementName = "内容收藏按钮",
                xbReferrer = xbReferrer,
            )
            startArticleCollection()
        }
        // 权限蒙层逻辑
        findViewById<View>(R.id.view_mask_white_top)?.click {
        }
        findViewById<View>(R.id.view_mask_white_bottom)?.click {
        }
        findViewById<View>(R.id.view_mask_black)?.click {
        }
        // 蒙层文档信息
        findViewById<ConstraintLayout>(R.id.layout_mask_info)?.click {
            onMaskInfoClick()
        }
        // 蒙层底部按钮
        findViewById<AppCompatTextView>(R.id.btn_bottom)?.click {
            onMaskButtonClick()
        }
    }

    /**
     * Checks the member lock before the course lock, so an article with both goes to the member
     * flow; with neither lock the tap does nothing.
     */
    private fun onMaskButtonClick() {
        if (articleInfo?.isXbVipTypeLock() == true) {
            vipLockClick()
        } else if (articleInfo?.isCoursePermissionLock() == true) {
            startJumpCourseGoodsLinkPage()
        }
    }

    /**
     * Uses the same priority as onMaskButtonClick, but the course branch opens the chapter page
     * instead of the goods link.
     */
    private fun onMaskInfoClick() {
        if (articleInfo?.isXbVipTypeLock() == true) {
            vipLockClick()
        } else {
            if (articleInfo?.isCoursePermissionLock() == true) {
                courseLockMaskCourseInfoClick()
            }
        }
    }

    override fun onCreateComplete() {
        super.onCreateComplete()
        // Shows loading first; the mask is switched to content and hidden only when the result
        // callback reports success.
        findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.showLoading()
        // Loads asynchronously; the answer comes back through onGetArticleResourceInfoResult.
        presenter?.loadArticleResourceDetail(
            HttpRequestType.LIST_INIT,
            resourceId,
            courseProductId,
        )
    }

    override fun onResume() {
        super.onResume()
        // Repeats the page-view report only when coming back from a pause with data loaded; the
        // first report is sent from statisticPageView after loading.
        if (isActivityPausedResume && articleInfo != null) {
            reportStatisticPageShow()
        }
    }

    override fun initPresenter(): ArticleResourceInfoPresenter? = ArticleResourceInfoPresenter(this)

    override fun onGetArticleResourceInfoResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        articleResourceInfo: ArticleInfo?,
        statusError: StatusError?,
    ) {
        // A success flag with a null body falls through to the error branch, which closes the
        // page.
        if (isSuccess && articleResourceInfo != null) {
            // Checked before articleInfo is stored, so a course-locked article without course data
            // is never shown; the page toasts and closes.
            if (articleResourceInfo.isCoursePermissionLockButNoCourseData()) {
                XbToast.normal(2131886179)
                finish()
                return
            }
            // 文档信息
            this.articleInfo = articleResourceInfo
            // 成功界面显示
            findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.showContent()
            findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.setGone()
            // 检查权限蒙层
            checkPermissionMaskLayout()
            // 底部布局
            updateLayoutBottom()
            // 根据资源内容类型确定具体显示容器框架
            if (articleResourceInfo.isContainerVideo()) {
                /**
                 * 视频类型
                 */
                StatusBarUtil.darkMode(this, false)
                // 暂停音频播放
                XbPlayerManager.pauseResource()
                // 视频
                replaceContainerFragment(
                    ArticleVideoContainerFragment.newInstance(
                        intent?.extras,
                    ),
                )
            } else {
                /**
                 * 图文、混合类型
                 */
                // 亮色状态栏
                StatusBarUtil.darkMode(this, true)
                // 图文
                replaceContainerFragment(
                    ArticleResourceFragmentV2.newInstance(
                        intent?.extras,
                    ),
                )
            }
            // 页面浏览埋点
            statisticPageView()
        } else {
            // Shows the server error, which may be null here, and closes the page because there is
            // nothing to display.
            BusinessUtils.showError(statusError)
            finish()
        }
    }

    private fun startJumpCourseGoodsLinkPage() {
        // Passes goodsLink through as is, even when the course product or link is null.
        openActionUrl(this, articleInfo?.courseProduct?.goodsLink)
    }

    /**
     * 权限蒙层逻辑
     */
    fun checkPermissionMaskLayout() {
        // Reads only the stored articleInfo, so when it is re-run after a login event it still
        // reflects the permission flags from the last load.
        if (articleInfo?.isNoPermission() == true) {
            // 显示权限蒙层
            findViewById<ConstraintLayout>(R.id.layout_permission_mask)
                ?.setVisible()
            // 加粗字体
            findViewById<AppCompatTextView>(R.id.tv_mask_title)?.setTextBold()
            // 视频类型作品： 视频区域封面上蒙层
            val isContainerVideo = articleInfo?.isContainerVideo() == true
            // Text content gets the two white covers and video gets the black cover; exactly one
            // style is visible for any article without permission.
            findViewById<View>(
                R.id.view_mask_white_top,
            )?.setVisible(!isContainerVideo)
            findViewById<View>(
                R.id.view_mask_white_bottom,
            )?.setVisible(!isContainerVideo)
            findViewById<View>(
                R.id.view_mask_black,
            )?.setVisible(isContainerVideo)
            // Course lock takes priority over the member lock. If neither is set, the mask still
            // shows but keeps whatever texts and colours the layout or an earlier call left.
            if (articleInfo?.isCoursePermissionLock() == true) {
                /**
                 * 课程权限
                 */
                val courseTitle = articleInfo?.courseProduct?.titleString() ?: ""
                findViewById<AppCompatTextView>(
                    R.id.tv_mask_middle_text,
                )?.text = courseTitle
                // 白底
                findViewById<ConstraintLayout>(
                    R.id.layout_mask_info,
                )?.setBackgroundResource(CR.drawable.shape_f7f7f7_8)
                // 封面
                findViewById<SimpleDraweeView>(R.id.iv_mask_cover)?.loadImageWithCache(
                    getImageThumbUrl(
                        articleInfo?.courseProduct?.coverUrl,
                    ),
                )
                // 标题
                findViewById<AppCompatTextView>(R.id.tv_mask_title)?.text = courseTitle
                findViewById<AppCompatTextView>(R.id.tv_mask_title)
                    ?.setTextColor(ColorUtils.getColor(TxR.color.xbc_g1))
                // 详情
                findViewById<AppCompatTextView>(R.id.tv_mask_desc)
                    ?.setTextColor(ColorUtils.getColor(TxR.color.xbc_g1))
                // 详情箭头
                findViewById<AppCompatImageView>(R.id.tv_mask_detail_arrow)
                    ?.setColorFilter(ColorUtils.getColor(TxR.color.xbc_g1))
                // 底部按钮
                findViewById<AppCompatTextView>(R.id.btn_bottom)
                    ?.setBackgroundResource(CR.drawable.btn_xb_22dp_selector)
            } else if (articleInfo?.isXbVipTypeLock() == true) {
                /**
                 * 会员权限
                 */
                // 描述
                findViewById<AppCompatTextView>(
                    R.id.tv_mask_middle_text,
                )?.text = StringUtils.getString(2131886208)
                // 奶油底
                findViewById<ConstraintLayout>(
                    R.id.layout_mask_info,
                )?.setBackgroundResource(CR.drawable.shape_fff8f0_8)
                // 封面
                findViewById<SimpleDraweeView>(R.id.iv_mask_cover)?.setActualImageResource(
                    CR.drawable.icon_vip_lock_cover,
                )
                // 标题
                findViewById<AppCompatTextView>(
                    R.id.tv_mask_title,
                )?.text = StringUtils.getString(2131886208)
                findViewById<AppCompatTextView>(R.id.tv_mask_title)
                    ?.setTextColor(ColorUtils.getColor(CR.color.xbc_995C3D))
                // 详情
                findViewById<AppCompatTextView>(R.id.tv_mask_desc)
                    ?.setTextColor(ColorUtils.getColor(CR.color.xbc_995C3D))
                // 详情箭头
                findViewById<AppCompatImageView>(R.id.tv_mask_detail_arrow)
                    ?.setColorFilter(ColorUtils.getColor(CR.color.xbc_995C3D))
                // 底部按钮
                findViewById<AppCompatTextView>(R.id.btn_bottom)
                    ?.setBackgroundResource(CR.drawable.shape_article_vip_lock_button)
            }
        } else {
            // Hides only the outer container; the inner views keep their last state until the next
            // call without permission.
            findViewById<ConstraintLayout>(R.id.layout_permission_mask)?.setGone()
        }
    }

    /**
     * 开通VIP流程逻辑
     * 1.确定用户是否可以领取体验卡
     * 2.跳转VIP或者营期卡中台
     */
    private fun vipLockClick() {
        // Does nothing at all when the article has not loaded.
        articleInfo?.run {
            // Read before the login check, so the statistic label below reflects it even for
            // logged-out users.
            val isCanBuyExpVip = XbUserManager.isCanBuyExpVip()
            // Only listen-type resources send this button statistic, and they send it whether or
            // not the user is logged in.
            if (isListenType()) {
                StatisticManager.audioBookDetailPageButtonClick(
                    this@ArticleDetailActivity.resourceId,
                    if (isCanBuyExpVip) "领取30天会员" else "开通vip会员播放完整内容",
                )
            }
            // A logged-out user only gets the login page; the member flow is not resumed here
            // after login.
            if (!XbUserManager.isLogin()) {
                // 登录逻辑
                startActivity(loginIntent(this@ArticleDetailActivity))
            } else {
                if (isCanBuyExpVip) {
                    // 体验卡领取链接
                    ServerSettingManager.instance.getVipExpReceiveH5Url().run {
                        // A blank configured URL means the tap opens nothing. The extra value
                        // passed along is one of two fixed numbers chosen by listen type.
                        if (isNotBlank()) {
                            openActionLinkWithValue(
                                this@ArticleDetailActivity,
                                this,
                                if (isListenType()) {
                                    394
                                } else {
                                    397
                                },
                            )
                        }
                    }
                } else {
                    // 跳转VIP或者营期卡中台
                    startJumpVipCenterH5Page()
                }
            }
        }
    }

    /**
     * VIP中台页面
     */
    private fun startJumpVipCenterH5Page() {
        // Same blank check as the experience-card link: nothing opens when the server setting is
        // empty.
        ServerSettingManager.instance.getVipCenterH5Url().run {
            if (isNotBlank()) {
                openActionLinkWithValue(
                    this@ArticleDetailActivity,
                    this,
                    208,
                )
            }
        }
    }

    /**
     * 跳转套餐页
     *
     * @param isJumpCourseChapterPage Boolean
     */
    private fun startJumpCoursePage(isJumpCourseChapterPage: Boolean = false) {
        // Skips everything when the article has no course product, including the login prompt.
        articleInfo?.courseProduct?.run {
            if (!XbUserManager.isLogin()) {
                startActivity(loginIntent((this@ArticleDetailActivity)))
            } else {
                if (isJumpCourseChapterPage) {
                    // Uses the activity's courseProductId from the extras, not an id from the
                    // course product object.
                    courseChapterIntent(
                        this@ArticleDetailActivity,
                        courseProductId,
                    ).apply {
                        // With FLAG_ACTIVITY_CLEAR_TOP, if a chapter activity is already in the
                        // task, the activities above it are closed instead of stacking a new copy.
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    }.let {
                        startActivity(it)
                    }
                } else {
                    // Prefers the product's goods link; only a null or blank link falls back to
                    // the course detail page.
                    if (!goodsLink.isNullOrBlank()) {
                        openActionUrl(this@ArticleDetailActivity, goodsLink)
                    } else {
                        startActivity(
                            courseDetailIntent(
                                this@ArticleDetailActivity,
                                courseProductId,
                            ),
                        )
                    }
                }
            }
        }
    }

    /**
     * 资源分享
     *
     */
    fun shareArticleResource(isMoreClick: Boolean) {
        (containerFragment as? IGetArticleInfoCallback)?.shareArticleResource(isMoreClick)
    }

    /**
     * 更新点赞信息
     *
     */
    fun updatePraiseCount(isPraiseBigClick: Boolean = false) {
        // Only the big-area path sets the button state here; updateLayoutBottom sets it on every
        // load.
        if (isPraiseBigClick) {
            findViewById<LikeShiningButton>(R.id.iv_praise)?.apply {
                isLiked = articleInfo?.isLiked() == true
            }
        }
        // A missing article or count gives 0. For example, likeCount 0 shows the plain praise
        // label instead of the number "0".
        val praiseCount = articleInfo?.likeCount ?: 0
        if (praiseCount <= 0) {
            findViewById<AppCompatTextView>(R.id.tv_praise_count)?.text =
                getString(CR.string.post_control_praise)
        } else {
            findViewById<AppCompatTextView>(R.id.tv_praise_count)?.text =
                NumberFormatUtil.calculatePraiseNumAndShow(
                    praiseCount.toLong(),
                    "万",
                )
        }
    }

    private fun reportStatisticPageShow() {
        XbLog.v(TAG, "reportStatisticPageShow")
        articleInfo?.let {
            // Listen-type resources report with the resource id from articleInfo, using 0L when it
            // is missing; all others report with the whole ArticleInfo.
            if (it.isListenType()) {
                // 听书详情页浏览量埋点
                StatisticManager.audioBookDetailPageView(
                    articleInfo?.resourceId ?: 0L,
                    xbReferrer,
                )
            } else {
                // 资料详情页浏览量埋点
                StatisticManager.articleDetailPageView(articleInfo, xbReferrer)
            }
        }
    }

    /**
     * 更新评论数量
     *
     */
    fun updateCommentCount() {
        // Same rule as the praise count: zero, negative or missing shows the fixed label string,
        // and positive values are formatted with the "万" unit.
        val commentCount = articleInfo?.commentCount ?: 0
        if (commentCount <= 0) {
            findViewById<AppCompatTextView>(R.id.tv_comment_count)?.text =
                getString(2131886171)
        } else {
            findViewById<AppCompatTextView>(R.id.tv_comment_count)?.text =
                NumberFormatUtil.calculateCommentNumAndShow(
                    commentCount.toLong(),
                    "万",
                )
        }
    }

    /**
     * 更新收藏信息
     *
     */
    fun updateCollectionSelected() {
        // 是否收藏
        findViewById<AppCompatImageView>(
            R.id.iv_collection,
        )?.isSelected = articleInfo?.isCollection() == true
    }

    /**
     * This and the two methods below do nothing when the container fragment does not implement the
     * action interface, for example before any fragment is mounted.
     */
    private fun seekToCommentCard() {
        (containerFragment as? IGetArticleInfoCallback)?.seekToCommentCard()
    }

    /**
     * 添加收藏
     *
     */
    private fun startArticleCollection() {
        (containerFragment as? IGetArticleInfoCallback)?.startArticleCollection()
    }

    /**
     * 点赞
     */
    fun onPraiseClick() {
        (containerFragment as? IGetArticleInfoCallback)?.onPraiseClick()
    }

    /**
     * 发表评论
     */
    fun onCommentClick() {
        // Three outcomes: a logged-out user goes to login, a logged-in user without a bound mobile
        // goes to phone binding, and only a bound user reaches the publish page.
        if (XbUserManager.isLogin()) {
            if (XbUserManager.isBoundMobile()) {
                startActivity(articlePostPublishIntent(this@ArticleDetailActivity, articleInfo))
            } else {
                // 手机登录界面
                bindPhoneLoginDialogIntent(this).let { startActivity(it) }
            }
        } else {
            // 登陆界面
            startActivity(loginIntent(this, true))
        }
    }

    /**
     * 检查权限是否有权限后的自动播放
     */
    fun checkPermissionAutoStartPlayVideo() {
        // Only the video container plays video, and it is called only once attached so its own
        // views and state exist.
        if (containerFragment is ArticleVideoContainerFragment) {
            (containerFragment as ArticleVideoContainerFragment).apply {
                if (isAdded) {
                    this.checkPermissionAutoStartPlayVideo()
                }
            }
        }
    }

    /**
     * Returns null when there is no fragment, when it is not attached, or when it does not report
     * a scroll position.
     */
    override fun currentRecyclerScrollY(): Int? {
        if (containerFragment != null && containerFragment?.isAdded == true) {
            if (containerFragment is IRecyclerCurrentScrollView) {
                return (containerFragment as IRecyclerCurrentScrollView).currentRecyclerScrollY()
            }
        }
        return null
    }

    /**
     * 课程信息
     *
     */
    private fun courseLockMaskCourseInfoClick() {
        // A non-numeric id makes toLong throw, which the catch absorbs so nothing opens. For
        // example "12" opens the chapter page for 12, while null or "0" opens nothing.
        try {
            if ((courseProductId?.toLong() ?: 0) > 0) {
                startActivity(
                    courseChapterIntent(
                        this,
                        courseProductId?.toLongOrNull() ?: 0L,
                    ),
                )
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Landscape hides every bottom bar. In portrait the course bar shows only for a course article
     * with permission whose course is not marked purchased; otherwise the normal bar returns.
     */
    override fun updateVideoUIOnConfigurationChanged(isLandScape: Boolean) {
        super.updateVideoUIOnConfigurationChanged(isLandScape)
        // 课程底部布局
        if (articleInfo?.isCourseType() == true &&
            articleInfo?.permission == true &&
            articleInfo?.courseProduct?.purchaseCourse != true
        ) {
            findViewById<ConstraintLayout>(R.id.layout_course)?.setVisible(!isLandScape)
            // 普通底部布局
            findViewById<View>(R.id.view_layout_bottom_shadow)?.setGone()
            // 分享提示图标
            findViewById<AppCompatImageView>(R.id.iv_share_tip)?.setGone()
            // 按钮底部
            findViewById<ConstraintLayout>(R.id.layout_controller)?.setGone()
        } else {
            // 普通底部布局
            findViewById<View>(R.id.view_layout_bottom_shadow)?.setVisible(!isLandScape)
            // 课程底部布局
            findViewById<ConstraintLayout>(R.id.layout_course)?.setGone()
            // 按钮底部
            findViewById<ConstraintLayout>(R.id.layout_controller)?.setVisible(!isLandScape)
            // 分享提示图标
            ServerSettingManager.instance.getShareVipTipIcon().run {
                // The share tip shows only when a tip icon is configured and the screen is
                // portrait.
                findViewById<AppCompatImageView>(R.id.iv_share_tip)
                    ?.setVisible(!isNullOrBlank() && !isLandScape)
            }
        }
    }

    /**
     * 更新底部布局信息
     *
     */
    fun updateLayoutBottom() {
        // Called once after each successful load. It picks either the course bar or the normal
        // bar, then always refreshes the comment, praise and collection state below.
        XbLog.v(TAG, "updateLayoutBottom")
        // 课程底部布局
        if (articleInfo?.isCourseType() == true &&
            articleInfo?.permission == true &&
            articleInfo?.courseProduct != null &&
            articleInfo?.courseProduct?.purchaseCourse != true
        ) {
            // 课程底部布局
            findViewById<ConstraintLayout>(R.id.layout_course)?.setVisible()
            // 普通底部布局
            findViewById<View>(R.id.view_layout_bottom_shadow)?.setGone()
            // 分享提示图标
            findViewById<AppCompatImageView>(R.id.iv_share_tip)?.setGone()
            // 按钮底部
            findViewById<ConstraintLayout>(R.id.layout_controller)?.setGone()
            // 课程封面
            findViewById<SimpleDraweeView>(
                R.id.iv_course_cover,
            )?.setImageURI(articleInfo?.courseProduct?.coverUrl)
            // 课程名称
            findViewById<AppCompatTextView>(R.id.tv_title)?.setTextBold()
            findViewById<AppCompatTextView>(R.id.tv_title)?.text =
                articleInfo?.courseProduct?.titleString()
            // 查看详情
            findViewById<AppCompatTextView>(R.id.btn_bottom_course)?.click {
                // Both listeners are set again on each call, replacing the earlier ones. The
                // button always goes to the goods link or the detail page, while the whole bar
                // opens chapters when isOpenExpire is true.
                startJumpCoursePage()
            }
            findViewById<ConstraintLayout>(R.id.layout_course)?.click {
                startJumpCoursePage(
                    articleInfo?.courseProduct?.isOpenExpire == true,
                )
            }
        } else {
            // 普通底部布局
            findViewById<View>(R.id.view_layout_bottom_shadow)?.setVisible(true)
            // 课程底部布局
            findViewById<ConstraintLayout>(R.id.layout_course)?.setGone()
            // 按钮底部
            findViewById<ConstraintLayout>(R.id.layout_controller)?.setVisible(true)
            // 分享提示图标
            ServerSettingManager.instance.getShareVipTipIcon().run {
                // The tip icon is visible only when the server setting returns a non-blank value.
                findViewById<AppCompatImageView>(R.id.iv_share_tip)
                    ?.setVisible(!isNullOrBlank())
            }
        }
        // 评论数量
        updateCommentCount()
        // 点赞数量
        updatePraiseCount()
        // 收藏显示
        updateCollectionSelected()
        // 点赞按钮
        findViewById<LikeShiningButton>(R.id.iv_praise)?.apply {
            // Sets the like state from the loaded article; a null article leaves the button
            // unliked.
            isLiked = articleInfo?.isLiked() ?: false
        }
    }

    /**
     * 资源页面
     * 播放回调
     *
     */
    private fun articleResourceFragment(): IXbAudioPlayerCallback? {
        // Returns null when the mounted fragment does not take player callbacks, so every
        // forwarder below becomes a no-op.
        return if (containerFragment is IXbAudioPlayerCallback) {
            containerFragment as IXbAudioPlayerCallback
        } else {
            null
        }
    }

    /**
     * The base class always sees every stage; the fragment receives only the three listed stages
     * and nothing else.
     */
    override fun onPlayerStageChange(stage: String?) {
        super.onPlayerStageChange(stage)
        // 只转发停止、暂停、开始状态
        when (stage) {
            "STOP", "PAUSE", "START" -> {
                XbLog.v(TAG, "onPlayerStageChange: $stage")
                articleResourceFragment()?.onPlayerStageChange(stage)
            }

            else -> {
                // do nothing
            }
        }
    }

    override fun onPlayerSpeedChange() {
        super.onPlayerSpeedChange()
        articleResourceFragment()?.onPlayerSpeedChange()
    }

    /**
     * The fragment is told only that progress moved; the position itself is not passed on.
     */
    override fun onPlayerProgressChange(position: Long) {
        super.onPlayerProgressChange(position)
        articleResourceFragment()?.onPlayerProgressChange()
    }

    override fun onPlayerCompleteResource() {
        super.onPlayerCompleteResource()
        articleResourceFragment()?.onPlayerCompleteResource()
    }

    override fun onPlayerClearResource() {
        super.onPlayerClearResource()
        articleResourceFragment()?.onPlayerClearResource()
    }

    override fun onPlayerBindResource() {
        super.onPlayerBindResource()
        articleResourceFragment()?.onPlayerBindResource()
    }

    /**
     * 统计埋点
     */
    fun statisticPageView() {
        // The name is chosen once. Listen type comes first, then professional, then the default
        // article page, and the reset call reports it.
        if (realArticlePageName.isNullOrBlank()) {
            val pageName = if (articleInfo?.isListenType() == true) {
                "听书播放页"
            } else if (articleInfo?.isProfessionalType() == true) {
                "专业文章详情页"
            } else {
                "文章详情页"
            }
            realArticlePageName = pageName
            resetActivityPageNameAndReportStatistic(
                pageName,
            )
        }
        // 页面浏览埋点
        reportStatisticPageShow()
    }

    /**
     * Sticky means the most recent EventUserUpdate posted as sticky is delivered on registration
     * as well as new ones, and always on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.d(TAG, "onEventUserDataUpdate")
        // Only login, user update and logout re-check the mask; any other update type is ignored.
        if (userDataUpdate.type == UserUpdateType.LOGIN_TYPE ||
            userDataUpdate.type == UserUpdateType.USER_UPDATE_TYPE ||
            userDataUpdate.type == UserUpdateType.LOGOUT_TYPE
        ) {
            checkPermissionMaskLayout()
        }
    }
}
