/*
 * Runs the detail screen for articles, audiobooks and article videos on top of
 * AbsArticleResourceAudioFragment. It turns list-card clicks into navigation, audio playback,
 * author and product-tag follow requests, VIP and course-lock flows, and paid unlocks. Four
 * presenters are created in initPresenter and report back through the callback interfaces this
 * class implements. Those callbacks write results into cardList models and into any view holder
 * currently bound at the matching adapter position. Each successful article load fixes the page
 * name once, reports a page view, sets orientation and redraws the lock masks, and then
 * afterAssembleCardListNotify fetches the author's follow status and may auto-play the audio.
 * EventBus registration in initListener and the presenters are both released in onDestroy.
 */
package com.valvolin.fq.pageui.article.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.smtt.sdk.WebView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.AttentionStatusModel
import com.valvolin.common.model.BaseDealProductNormalDataInfo
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.IndexPlate
import com.valvolin.common.model.MentorAccountModel
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.model.XbWebViewCard
import com.valvolin.common.network.common.XbGlobalConstants
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.player.XbPlayerManager
import com.valvolin.common.player.view.PlayerAudioSpeedBottomSheet
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.SpanUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.common.utils.loadImageWithCache
import com.valvolin.common.view.recyclerview.HoriEventCompatRecyclerview
import com.valvolin.common.widgets.TitleBar
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.model.AudioPlayerSeekCard
import com.valvolin.fq.pageui.abstracts.XbWebViewCardViewBinder
import com.valvolin.fq.pageui.article.card.ArticleResourceTopCardViewBinder
import com.valvolin.fq.pageui.listen.card.ListenAudioCardViewBinder
import com.valvolin.fq.pageui.livedetail.card.ProductTagViewBinder
import com.valvolin.txsdk.play.SuperPlayerModel
import com.valvolin.txsdk.x5.IRecyclerCurrentScrollView
import com.valvolin.xbplayer.StarrySky
import java.util.concurrent.atomic.AtomicBoolean
import app.article.card.ArticleFollowCard
import app.article.presenter.ArticleResourceInfoPresenter
import follow.model.FollowState
import app.attention.model.AttentionPresenter
import app.attention.model.AttentionView
import deal.watch.callback.ExperimentFollowCallback
import deal.watch.callback.FollowResultCallback
import app.watch.group.ExperimentFollowPresenter
import app.watch.group.FollowPresenter
import app.post.callback.FansGroupHelper
import app.post.callback.NotifyTipHelper
import live.detail.card.LiveProductInfoHolder
import app.vip.presenter.PostContentUnlockPresenter
import app.vip.view.PostContentUnlockView
import app.common.navigation.ServerSettingManager
import app.common.navigation.bindPhoneLoginDialogIntent as bindMobileIntent
import app.common.navigation.courseChapterIntent
import app.common.navigation.listenContentReadIntent
import app.common.navigation.loginIntent
import app.common.navigation.openActionUrl
import com.valvolin.fq.pageui.article.fragment.VipPlateOpener
import app.util.BusinessUtils
import app.util.VideoProgressStatisticUtil
import app.util.WebViewLinkHandler
import com.valvolin.common.utils.ColorHelper
import com.valvolin.common.utils.ResourceUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 文章资源详情页面（文章、听书、视频）
 */
class ArticleResourceFragment : AbsArticleResourceAudioFragment(), AttentionView,
    FollowResultCallback, ExperimentFollowCallback, PostContentUnlockView, IRecyclerCurrentScrollView {

    /**
     * Loads and changes the follow relation with the article author and answers through
     * onPostAttentionPerson and onPostAttentionPersonStatus; it is created in initPresenter and
     * detached and nulled in onDestroy.
     */
    private var attentionPresenter: AttentionPresenter? = null

    /**
     * Follows non-experiment product tags and reports through onDealFollowResult and
     * onDealFollowCancelResult.
     */
    private var dealFollowPresenter: FollowPresenter? = null

    /**
     * Follows or unfollows experiment product tags and reports through onExperimentFollowResult
     * and onExperimentFollowCancelResult.
     */
    private var experimentFollowPresenter: ExperimentFollowPresenter? = null

    /**
     * Sends the paid unlock of a professional article; the outcome arrives in
     * onPostContentUnlockResult.
     */
    private var contentUnlockPresenter: PostContentUnlockPresenter? = null

    /**
     * Set from the EXTRA_AUTO_PLAY argument in initParam and consumed once by
     * checkIsAutoPlayAudio, which clears it, so later list rebuilds do not start playback again.
     */
    private var isAutoPlayAudio = false

    // 是否已经获取了关注者信息
    private var isGetAttentionStatus = false

    // 是否要检查商品状态
    private var isNeedCheckProductFollowStatus = false

    //真实文章页面名称
    private var realArticlePageName: String? = null

    // 关注请求过程标识控制
    private var postAttentionBool = AtomicBoolean(false)

    /**
     * Builds a new SuperPlayerModel from the article's video info on every call, always starting
     * at 0; returns null when the article or its video info is missing.
     */
    override fun getVideoPlayModel(): SuperPlayerModel? {
        val articleVideoInfo = articleResourceInfo?.videoInfo
        if (articleVideoInfo != null) {
            val mModel = SuperPlayerModel()
            mModel.url = articleVideoInfo.url
            mModel.startTime = 0F
            mModel.duration = articleVideoInfo.duration
            return mModel
        }
        return null
    }

    /**
     * Falls back to 0 when there is no article or no video info.
     */
    override fun getVideoSize(): Long = articleResourceInfo?.videoInfo?.size ?: 0L

    override fun initParam() {
        super.initParam()
        // A missing bundle or a missing key both give false.
        isAutoPlayAudio = arguments?.getBoolean("EXTRA_AUTO_PLAY", false) ?: false
    }

    override fun initListener() {
        super.initListener()
        // Back is first offered to onBackPress, and the activity is finished only when that
        // returns false; the right button has no action. EventBus registration follows and pairs
        // with the unregister in onDestroy; because the subscribers below are sticky, the last
        // posted FollowState and EventUserUpdate are delivered right at registration.
        mTitleBar?.setTitleBarClickListener(object : TitleBar.ITitleBarClickListener {
            override fun onLeftButtonClick() {
                if (!onBackPress()) {
                    finishActivity()
                }
            }

            override fun onRightButtonClick() {

            }
        })

        //注册事件
        EventBus.getDefault().register(this)

        // Each view is looked up in the fragment root, and the safe call makes a layout without
        // that id a no-op. The VIP mask itself only toasts, while the bottom shadow runs the full
        // login and VIP flow.
        requireView().findViewById<ConstraintLayout>(R.id.layout_vip_mask)?.click {
            vipLockMaskViewClick()
        }

        requireView().findViewById<View>(R.id.view_bottom_shadow)?.click {
            vipLockClick()
        }

        // Taps on the course lock mask only toast; the course row and the open button lead to the
        // chapter page and the purchase link.
        requireView().findViewById<ConstraintLayout>(R.id.layout_course_lock_mask)?.click {
            courseLockMaskViewClick()
        }

        requireView().findViewById<ConstraintLayout>(R.id.layout_course)?.click {
            courseLockMaskCourseInfoClick()
        }

        requireView().findViewById<AppCompatTextView>(R.id.btn_course_open)?.click {
            courseLockMaskButtonClick()
        }
    }

    /**
     * Only shows the no-permission toast and opens nothing.
     */
    private fun courseLockMaskViewClick() {
        XbToast.normal(R.string.xiaob_dark_permission_no_open)
    }

    // 课程详情点击进入购买页面
    private fun courseLockMaskButtonClick() {
        // Opens the course product's goodsLink through openActionUrl; when article or course info
        // is missing, a null link is passed on.
        checkActivityValid { activity ->
            openActionUrl(activity, articleResourceInfo?.courseProduct?.goodsLink)
        }
    }

    // 课程详情点击进入课程主页
    private fun courseLockMaskCourseInfoClick() {
        try {
            // toLong throws on a non-numeric id, and the empty catch then drops the tap. A null id
            // or a value of 0 or less also opens nothing. Example: "123" passes the check and
            // opens the chapter page with productId 123, while "abc" opens nothing.
            if ((courseProductId?.toLong() ?: 0L) > 0) {
                startActivityInKt { context ->
                    courseChapterIntent(
                        context = context,
                        productId = courseProductId?.toLongOrNull() ?: 0L
                    )
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * The four auxiliary presenters take this fragment as their view; the base presenter that
     * super creates is what this method returns.
     */
    override fun initPresenter(): ArticleResourceInfoPresenter? {
        attentionPresenter = AttentionPresenter(this)
        dealFollowPresenter = FollowPresenter(this)
        experimentFollowPresenter = ExperimentFollowPresenter(this)
        contentUnlockPresenter = PostContentUnlockPresenter(this)
        return super.initPresenter()
    }

    private fun playCurrentAudio() {
        // Acts only when both the article info and its audioUrl are present. A null or non-numeric
        // courseProductId binds with productId 0, and a missing durationMill binds with 0.
        articleResourceInfo?.let { rs ->
            rs.audioUrl?.let { au ->
                XbPlayerManager.bindNewResource(
                    productId = try {
                        (courseProductId?.toLong()) ?: 0L
                    } catch (e: Exception) {
                        0L
                    },
                    resourceId = resourceId,
                    audioTitle = articleResourceInfo?.title,
                    coverUrl = articleResourceInfo?.getCoverImageUrl().getImageThumbUrl(),
                    audioUrl = au,
                    toggleDuration = articleResourceInfo?.durationMill ?: 0L
                )
                // Refreshes the speed-related seek bar UI after the new resource is bound.
                updateSeekBarSpeedChange()
            }
        }
    }

    /**
     * Runs after every card-list rebuild, load-more included. The author status request stops
     * being sent after the first success, and auto-play fires at most once.
     */
    override fun afterAssembleCardListNotify(isLoadMore: Boolean) {
        super.afterAssembleCardListNotify(isLoadMore)
        startGetAttentionPersonStatus()
        checkIsAutoPlayAudio()
    }

    // 需要自动播放时，有权限且播放器未持有资源则播放当前音频
    private fun checkIsAutoPlayAudio() {
        if (isAutoPlayAudio) {
            // The flag is cleared before the checks, so a locked article or a busy player does not
            // leave a pending auto-play for the next rebuild.
            isAutoPlayAudio = false
            // A null permission result counts as allowed; audio starts only when the player is not
            // already holding a resource.
            if (articleResourceInfo?.isNoPermission() != true && !XbPlayerManager.isResourceHolder) {
                playCurrentAudio()
            }
        }
    }

    override fun isNeedOpenOrientationSensor(): Boolean {
        // The orientation sensor is wanted only for articles containing a video that is not
        // portrait.
        return (articleResourceInfo?.isContainerVideo() == true && !isVideoPortScreen())
    }

    override fun isVideoPortScreen() = articleResourceInfo?.videoInfo?.isPortScreen ?: false

    override fun updateVideoCardUIOnChangeToScreen(isFull: Boolean) {
        super.updateVideoCardUIOnChangeToScreen(isFull)
        // Full screen hides the title bar, bottom bars and the follow card, as toggleTopCardViews
        // does.
        toggleTopCardViews(isLandScape = isFull)
    }

    /**
     * 横屏时隐藏标题栏、底部栏与顶部关注卡片，竖屏时恢复显示
     * @param isLandScape 是否横屏
     */
    fun toggleTopCardViews(isLandScape: Boolean) {
        // Landscape hides the title bar and both bottom layouts. The share tip icon shows only in
        // portrait, and only when the server setting gives a non-blank icon URL.
        XbLog.d(TAG, "toggleTopCardViews isLandScape=$isLandScape")
        mTitleBar?.visibility = if (isLandScape) View.GONE else View.VISIBLE
        layoutBottomShadow?.visibility = if (isLandScape) View.GONE else View.VISIBLE
        layoutBottom?.visibility = if (isLandScape) View.GONE else View.VISIBLE
        ivShareTipIcon?.run {
            val iconUrl = if (isLandScape) null else ServerSettingManager.instance.getShareVipTipIcon()
            visibility = if (iconUrl.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        // Index 0 is treated as the follow card: landscape removes it, and portrait inserts a new
        // ArticleFollowCard at 0 that carries the current followStatus and hides the follow button
        // on the user's own article. The two branches therefore have to alternate.
        if (isLandScape) {
            //横屏会隐藏 竖屏的关注卡片
            cardList.removeAt(0)
            multiTypeAdapter.notifyItemRemoved(0)
        } else {
            //竖屏会插入关注卡片
            articleResourceInfo?.let { rs ->
                cardList.add(
                    0, ArticleFollowCard(
                        articleResourceInfo = rs,
                        isShowFollow = !rs.isUserMySelf(),
                        followStatus = followStatus
                    )
                )
            }
            multiTypeAdapter.notifyItemInserted(0)
        }
    }

    override fun updateVideoCardUIOnConfigurationChanged(isLandScape: Boolean) {
        super.updateVideoCardUIOnConfigurationChanged(isLandScape)
        // Configuration changes follow the same hide and show path as the video full-screen
        // switch.
        toggleTopCardViews(isLandScape)
    }

    /**
     * Routes list-card clicks by the which code. Codes not handled here go unchanged to
     * postCardClickPresenter.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            CardItemClickWhich.ACTION_ARTICLE_RESOURCE_ORIGINAL_URL_CLICK -> {
                // The first argument must be the link string; any other type ends the click
                // silently.
                val content = arg.getOrNull(0) as? String ?: return
                checkActivityValid { activity ->
                    ActionManager(mContext = activity).processActionLinkOrSchemeUrl(content)
                }
            }
            CardItemClickWhich.ACTION_FOLLOW_BUTTON_CLICK -> {
                // 点击了关注按钮
                if (!XbUserManager.isLogin()) {
                    startActivityInKt { context -> loginIntent(context) }
                } else if (!XbUserManager.isBoundMobile()) {
                    startActivityInKt { context -> bindMobileIntent(context) }
                } else {
                    // When followStatus is 1 a confirmation dialog is built, and its positive
                    // button sends the change; any other status sends postAttentionPerson(false)
                    // at once.
                    if (followStatus == 1) {
                        XbCustomAlertDialog.Builder(requireContext())
                            .setDialogContent(R.string.attention_is_cancel_attention_text)
                            .setPositiveButton { dialog, which ->
                                postAttentionPerson(true)
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                            }
                            .create()
                    } else {
                        postAttentionPerson(false)
                    }
                }
            }
            CardItemClickWhich.ACTION_ARTICLE_RESOURCE_PRAISE_BIG_CLICK -> {
                // 点击文章的点赞按钮
                onPraiseClick(true)
            }
            // Uses the same login and mobile gates as the author follow. It expects a
            // MentorAccountModel as the first argument and opens the fans group dialog for the
            // article author.
            352 -> {
                // 关注导师
                if (!XbUserManager.isLogin()) {
                    // 未登录时
                    startActivityInKt { context -> loginIntent(context) }
                } else if (!XbUserManager.isBoundMobile()) {
                    // 未绑定手机号时
                    startActivityInKt { context -> bindMobileIntent(context) }
                } else {
                    // 已绑定手机号
                    val model = arg.firstOrNull() as? MentorAccountModel ?: return
                    checkActivityValid { activity ->
                        FansGroupHelper.showFansGroupDialog(
                            context = activity,
                            pageName = getPageViewNameString(),
                            teacherId = getArticleAuthorUserId(),
                            mentorAccount = model
                        )
                    }
                }
            }
            CardItemClickWhich.ACTION_LIST_ORDER_BY_HOT -> {
                // 评论加载更多
                showLoadingView()
                // Hot ordering passes 1 and time ordering passes 2, both as LIST_LOAD_MORE; the
                // loading view is shown before the request.
                startGetArticlePostCommentList(HttpRequestType.LIST_LOAD_MORE, 1, true)
            }
            CardItemClickWhich.ACTION_LIST_ORDER_BY_TIME -> {
                // 评论加载更多
                showLoadingView()
                startGetArticlePostCommentList(HttpRequestType.LIST_LOAD_MORE, 2, true)
            }
            CardItemClickWhich.ACTION_PRODUCT_TAG_CLICK -> {
                // 点击了商品标签
                val holder = arg.getOrNull(0) as? LiveProductInfoHolder
                // Without a holder or tag info the click is ignored; the statistic is sent before
                // any navigation.
                val topicProductInfo = holder?.productTagInfo ?: return
                checkActivityValid { activity ->
                    StatisticManager.articleClick(
                        articleResourceInfo,
                        getPageViewNameString(),
                        elementName = "内容相关标的点击"
                    )
                    if (!topicProductInfo.jumpRedirectUrl.isNullOrBlank()) {
                        // Before leaving for the product page, the tag status is set to -1 and the
                        // flag is raised that onResume passes to checkProductTagResetFollowStatus
                        // to refresh the tag on return.
                        isNeedCheckProductFollowStatus = true
                        topicProductInfo.followStatus = -1
                        ActionManager(mContext = activity).processActionLinkOrSchemeUrl(topicProductInfo.jumpRedirectUrl)
                    }
                }
            }
            CardItemClickWhich.ACTION_PRODUCT_TAG_BUTTON_CLICK -> {
                // 点击了关注或者取消关注按钮
                val holder = arg.getOrNull(0) as? LiveProductInfoHolder
                val productTagInfo = holder?.productTagInfo ?: return
                // Experiment tags can be followed and unfollowed; quote tags can only be followed.
                if (productTagInfo.isExperiment) {
                    //实验性栏目
                    startExperimentFollowRequest(productTagInfo, position)
                } else {
                    startQuoteFollowRequest(productTagInfo, position)
                }
            }
            CardItemClickWhich.ACTION_COURSE_DETAIL_PLAYCLICK -> {
                if (articleResourceInfo?.isListenType() == true) {
                    // The button name comes from the state before the toggle. If this resource is
                    // loaded and playing it records "暂停", otherwise "播放".
                    val playStatus = if (XbPlayerManager.checkSameResource(resourceId = resourceId) && XbPlayerManager.isPlaying) "暂停" else "播放"
                    StatisticManager.audioBookDetailPageButtonClick(resourceId, buttonName = playStatus)
                }
                //点击了底部的播放按钮
                articleResourceInfo?.audioUrl ?: return
                // When the player already holds this resource, play and pause are toggled;
                // otherwise the current audio is bound fresh.
                if (XbPlayerManager.checkSameResource(resourceId = resourceId)) {
                    XbPlayerManager.isPlaying
                    XbPlayerManager.togglePlay()
                } else {
                    playCurrentAudio()
                }
            }
            CardItemClickWhich.ACTION_COURSE_DETAIL_SEEK -> {
                //seek bar 更新回调了
                val progress = arg.getOrNull(0) as? Int ?: return
                // Seeks to the progress value from the seek bar, then resumes playback if it was
                // paused, so dragging also starts the audio.
                StarrySky.with().seekTo(progress)
                if (!XbPlayerManager.isPlaying) {
                    XbPlayerManager.playResource()
                }
            }
            CardItemClickWhich.ACTION_RECOMMEND_IMAGE_CARD_CLICK -> {
                // 点击了服务运营位
                if (!articleResourceInfo?.recommendUrl.isNullOrBlank()) {
                    // Records the statistic with the consult id taken from recommendUrl, then
                    // opens that URL; a blank URL does nothing.
                    StatisticManager.serviceOperationClick(resourceId, BusinessUtils.extractConsultId(articleResourceInfo?.recommendUrl))
                    checkActivityValid {
                        ActionManager(
                            mContext = it
                        ).processActionLinkOrSchemeUrl(articleResourceInfo?.recommendUrl)
                    }
                }
            }
            CardItemClickWhich.ACTION_LISTEN_VIP_LOCK_MASK_VIEW_CLICK -> vipLockMaskViewClick()
            CardItemClickWhich.ACTION_LISTEN_VIP_LOCK_CLICK -> vipLockClick()
            // The speed sheet opens only when the player holds this resource.
            CardItemClickWhich.ACTION_LISTEN_PLAY_SPEED_CLICK -> {
                //点击了倍速按钮
                if (checkSameResource()) {
                    if (articleResourceInfo?.isListenType() == true) {
                        StatisticManager.audioBookDetailPageButtonClick(resourceId, buttonName = "倍速")
                    }
                    showPlaySpeedBottomSheet()
                }
            }
            CardItemClickWhich.ACTION_LISTEN_READ_CLICK -> {
                //点击了看文稿
                if (articleResourceInfo?.isListenType() == true) {
                    StatisticManager.audioBookDetailPageButtonClick(resourceId, buttonName = "看文稿")
                }
                // Opens the transcript page with the whole article info; recording the statistic
                // is limited to listen type.
                startActivityInKt { context ->
                    listenContentReadIntent(context, articleResourceInfo)
                }
            }
            CardItemClickWhich.ACTION_LISTEN_COMMENT_CLICK -> {
                //点击了写想法
                if (articleResourceInfo?.isListenType() == true) {
                    StatisticManager.audioBookDetailPageButtonClick(resourceId, buttonName = "写想法")
                }
                // The "写想法" button opens the same comment entry as the rest of the page.
                onCommentClick()
            }
            CardItemClickWhich.ACTION_LISTEN_LINK_CLICK -> {
                // With no store URL configured the click is ignored.
                val storeUrl = articleResourceInfo?.audiobookStoreConfigDTO?.url ?: return
                checkActivityValid { activity ->
                    ActionManager(mContext = activity).processActionLinkOrSchemeUrl(storeUrl)
                }
            }
            CardItemClickWhich.ACTION_ARTICLE_PROFESSIONAL_FOLLOW_CLICK -> {
                // 点击了板块
                val plate = arg.getOrNull(0) as? IndexPlate ?: return
                checkActivityValid { activity ->
                    VipPlateOpener(plate)(activity)
                }
            }
            CardItemClickWhich.ACTION_ARTICLE_PROFESSIONAL_VIP_LOCK_CLICK -> {
                //专业文章跳转到会员购买提示
                StatisticManager.vipBuyTipsInProfessionalArticleClick(ResourceUtils.getString(R.string.vip_buy_tips_in_professional_article))
                // Records the professional-article statistic, then runs the shared VIP lock flow.
                vipLockClick()
            }
            CardItemClickWhich.ACTION_VIP_LOCK_CLICK -> {
                //专业文章解锁
                StatisticManager.vipBuyTipsInProfessionalArticleClick(ResourceUtils.getString(R.string.dialog_xiangbao_exchange_button))
                // Records the statistic before asking the user to confirm the unlock.
                startPostContentUnlock()
            }
            else -> postCardClickPresenter?.onCardItemClick(position, which, *arg)
        }
    }

    /**
     * 创建显示倍速播放
     */
    private fun showPlaySpeedBottomSheet() {
        // The sheet is hosted by childFragmentManager, so it belongs to this fragment.
        PlayerAudioSpeedBottomSheet().display(childFragmentManager)
    }

    /**
     * 启动行情标的关注操作
     */
    private fun startQuoteFollowRequest(productTagInfo: BaseDealProductNormalDataInfo? = null, position: Int = -1) {
        // A null tag does nothing, and a logged-out user goes to login. A tag without
        // follow-relation data skips the network and is treated as a successful follow right away.
        if (productTagInfo != null) {
            if (!XbUserManager.isLogin()) {
                startActivityInKt { context -> loginIntent(context) }
            } else {
                if (productTagInfo.isNoFollowStatusData()) {
                    //操作了无关注关系栏目
                    onDealFollowResult(true, productTagInfo.productCode, position)
                } else {
                    when (productTagInfo.followStatus) {
                        // Status 1 means already followed; quote tags have no cancel path here, so
                        // the tap does nothing.
                        1 -> {
                            // 已关注时不处理
                        }
                        else -> {
                            // 发起关注
                            showLoadingView()
                            // The loading view is dismissed in onDealFollowResult. The position is
                            // passed along so the result can find the same card.
                            dealFollowPresenter?.dealFollow(
                                productTagInfo.productCode,
                                productTagInfo.productSubType,
                                position
                            )
                        }
                    }
                }

            }
        }
    }

    /**
     * 启动实验栏目关注动作操作
     */
    private fun startExperimentFollowRequest(
        productTagInfo: BaseDealProductNormalDataInfo? = null,
        position: Int = -1
    ) {
        // Follows the same gates as startQuoteFollowRequest, but status 1 sends a cancel, so
        // experiment tags toggle.
        if (productTagInfo != null) {
            if (!XbUserManager.isLogin()) {
                startActivityInKt { context -> loginIntent(context) }
            } else {
                if (productTagInfo.isNoFollowStatusData()) {
                    //操作了无关注关系栏目
                    onExperimentFollowResult(true, productTagInfo.productCode, position)
                } else {
                    when (productTagInfo.followStatus) {
                        1 -> {
                            // 取消关注
                            showLoadingView()
                            // The loading view is dismissed in onExperimentFollowCancelResult.
                            experimentFollowPresenter?.cancelFollow(
                                productCode = productTagInfo.productCode,
                                productType = productTagInfo.productSubType,
                                position = position
                            )
                        }
                        else -> {
                            showLoadingView()
                            // The loading view is dismissed in onExperimentFollowResult.
                            experimentFollowPresenter?.follow(
                                productCode = productTagInfo.productCode,
                                productType = productTagInfo.productSubType,
                                position = position
                            )
                        }

                    }
                }

            }
        }
    }

    // vip订阅组件点击 ， 解锁组件点击
    private fun vipLockClick() {
        // Read once, so the statistic label and the chosen destination agree. Example: an eligible
        // user records "领取30天会员" and goes to the trial page.
        val isCanBuyExpVip = XbUserManager.isCanBuyExpVip()
        articleResourceInfo?.let {
            if (it.isListenType()) {
                StatisticManager.audioBookDetailPageButtonClick(
                    resourceId, buttonName = if (isCanBuyExpVip)
                        "领取30天会员"
                    else
                        "开通vip会员播放完整内容"
                )
            }
        }

        // Logged-out users go to login whatever their eligibility.
        if (!XbUserManager.isLogin()) {
            startActivityInKt { context -> loginIntent(context) }
        } else {
            if (isCanBuyExpVip) {
                // 跳转vip体验领取页面
                val h5Url = ServerSettingManager.instance.getVipExpReceiveH5Url()
                // When the server gives a blank trial URL, nothing opens.
                if (h5Url.isNotBlank()) {
                    checkActivityValid { activity ->
                        openActionUrl(activity, h5Url)
                    }
                }
            } else {
                // 跳转会员中心页面
                startJumpVipCenterH5Page()
            }
        }
    }

    // 遮罩层 vip面板点击
    private fun vipLockMaskViewClick() {
        // The VIP mask only shows a toast; the unlock itself starts from vipLockClick.
        XbToast.normal(R.string.vip_tip_no_click)
    }

    // 跳转vip页面
    private fun startJumpVipCenterH5Page() {
        // When the server gives a blank VIP center URL, nothing opens.
        val h5Url = ServerSettingManager.instance.getVipCenterH5Url()
        if (h5Url.isNotBlank()) {
            checkActivityValid { activity ->
                openActionUrl(activity, h5Url)
            }
        }
    }

    override fun onPostAttentionPerson(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        type: Int,
        targetUserId: Long,
        position: Int,
        statusError: StatusError?
    ) {
        // The guard is released even on failure, so the follow button can send again. On success
        // type 1 sets followStatus to 1 and any other type sets it to 0.
        postAttentionBool.set(false)
        if (isSucc) {
            if (type == 1) {
                followStatus = 1
                //关注
                XbToast.success(R.string.attention_attention_text)
            } else {
                followStatus = 0
                //取消关注
                XbToast.success(R.string.attention_cancel_text)
            }
            // The broadcast also reaches this fragment's own onEventXbPostAttentionInfo, which is
            // what redraws the follow button here.
            EventBus.getDefault().post(FollowState(getArticleAuthorUserId(), followStatus))
        }
    }

    override fun onPostAttentionPersonStatus(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        attentionStatusModel: AttentionStatusModel?,
        statusError: StatusError?
    ) {
        // Only the first successful answer is used. An empty item list reads as 0, not followed.
        if (isSucc && !isGetAttentionStatus) {
            followStatus = attentionStatusModel?.items?.getOrNull(0)?.followStatus ?: 0

            //扩散到关注卡片的返回
            val articleFollowCard = cardList.firstOrNull { it is ArticleFollowCard } as? ArticleFollowCard
            // The follow card's visibility is recomputed, because the author check needs the
            // loaded article info.
            articleFollowCard?.isShowFollow = isNeedProcessAttentionUser()
            isGetAttentionStatus = true
            updateAttentionStatus()
        }
    }

    override fun onDealFollowResult(isSuccess: Boolean, productCode: String?, position: Int, statusError: StatusError?) {
        dismissLoadingView()
        // The position is the one sent with the request; if the card there is no longer a
        // LiveProductInfoHolder, only the toast appears.
        if (isSuccess && !productCode.isNullOrBlank()) {
            XbToast.success(R.string.deal_follow_add_toast)
            //更改成已关注
            val item = cardList.getOrNull(position)
            if (item is LiveProductInfoHolder) {
                item.productTagInfo?.followStatus = 1
                StatisticManager.marketInfoPutinClick(getPageViewNameString(), item.productTagInfo)
                // A holder bound at that position is updated in place; otherwise only the model
                // changes. Of the four follow results, only this one records marketInfoPutinClick.
                recyclerView.findViewHolderForAdapterPosition(position)?.let {
                    if (it is ProductTagViewBinder.ViewHolder) {
                        it.updateFollowState(isFollow = 1)
                    }
                }
            }
        }
    }

    override fun onDealFollowCancelResult(isSuccess: Boolean, productCode: String?, position: Int, statusError: StatusError?) {
        dismissLoadingView()
        // Mirrors onDealFollowResult, setting followStatus to 0 and updating the bound holder to
        // not followed.
        if (isSuccess && !productCode.isNullOrBlank()) {
            XbToast.success(R.string.deal_follow_cancel_toast)
            //更改成未关注
            val item = cardList.getOrNull(position)
            if (item is LiveProductInfoHolder) {
                item.productTagInfo?.followStatus = 0
                recyclerView.findViewHolderForAdapterPosition(position)?.let {
                    if (it is ProductTagViewBinder.ViewHolder) {
                        it.updateFollowState(isFollow = 0)
                    }
                }
            }
        }
    }

    override fun onExperimentFollowResult(isSuccess: Boolean, productCode: String?, position: Int, statusError: StatusError?) {
        dismissLoadingView()
        // Same steps as onDealFollowResult, for experiment tags and without the statistic.
        if (isSuccess && !productCode.isNullOrBlank()) {
            XbToast.success(R.string.experiment_follow_add_toast)
            //更改成已关注
            val item = cardList.getOrNull(position)
            if (item is LiveProductInfoHolder) {
                item.productTagInfo?.followStatus = 1
                recyclerView.findViewHolderForAdapterPosition(position)?.let {
                    if (it is ProductTagViewBinder.ViewHolder) {
                        it.updateFollowState(isFollow = 1)
                    }
                }
            }
        }
    }

    override fun onExperimentFollowCancelResult(isSuccess: Boolean, productCode: String?, position: Int, statusError: StatusError?) {
        dismissLoadingView()
        // Same steps as onDealFollowCancelResult, for experiment tags.
        if (isSuccess && !productCode.isNullOrBlank()) {
            XbToast.success(R.string.experiment_follow_cancel_toast)
            //更改成未关注
            val item = cardList.getOrNull(position)
            if (item is LiveProductInfoHolder) {
                item.productTagInfo?.followStatus = 0
                recyclerView.findViewHolderForAdapterPosition(position)?.let {
                    if (it is ProductTagViewBinder.ViewHolder) {
                        it.updateFollowState(isFollow = 0)
                    }
                }
            }
        }
    }

    /**
     * 获取作者的关注状态
     */
    private fun startGetAttentionPersonStatus() {
        // Skipped when a status was already received or when the user is logged out. The author
        // check also skips the user's own articles and articles without an author id.
        if (!isGetAttentionStatus && XbUserManager.isLogin()) {
            if (isNeedProcessAttentionUser()) {
                attentionPresenter?.loadAttentionStatus(userId = getArticleAuthorUserId())
            }
        }
    }

    /**
     * Gives 0 when the article or its author is missing; callers treat 0 as no author.
     */
    private fun getArticleAuthorUserId(): Long = articleResourceInfo?.author?.userId ?: 0L

    /**
     * False for a missing article, the user's own article, or an author id of 0 or less. Example:
     * author id 0 gives false, so no follow request or UI update is made.
     */
    private fun isNeedProcessAttentionUser() = (articleResourceInfo?.run {
        !isUserMySelf() && (author?.userId ?: 0L) > 0
    } ?: false)

    /**
     * 关注人员改变状态
     * @param isCancel true 取关 false 关注
     */
    private fun postAttentionPerson(isCancel: Boolean = false) {
        if (isNeedProcessAttentionUser()) {
            // compareAndSet lets only one request through at a time. onPostAttentionPerson clears
            // the flag, and later taps are dropped until it does.
            if (postAttentionBool.compareAndSet(false, true)) {
                if (isCancel) {
                    attentionPresenter?.follow(userId = getArticleAuthorUserId())
                } else {
                    attentionPresenter?.unfollow(userId = getArticleAuthorUserId())
                }
            }
        }
    }

    fun updateAttentionStatus() {
        // indexOfFirst gives -1 when there is no follow card; getOrNull then gives null, and the
        // model update is skipped.
        if (checkActivityValid()) {
            val index = cardList.indexOfFirst { it is ArticleFollowCard }
            val currentItem = cardList.getOrNull(index) as? ArticleFollowCard
            currentItem?.followStatus = followStatus
            val articleTopShowHolder = requireView().findViewById<HoriEventCompatRecyclerview>(R.id.recycler_view)
                ?.findViewHolderForAdapterPosition(index)
            // Only a bound top-card holder is redrawn; otherwise the card model holds the status
            // for its next bind.
            if (articleTopShowHolder is ArticleResourceTopCardViewBinder.ViewHolder) {
                XbLog.d(TAG, "updateAttentionStatus")
                articleTopShowHolder.updateAttentionButton(isNeedProcessAttentionUser(), followStatus)
            }
        }
    }

    private fun reportStatisticPageShow() {
        // Reports only when this page is the visible one in its pager; a null value counts as not
        // visible.
        if (isVisibleInPager == true) {
            XbLog.d(TAG, "reportStatisticPageShow")
            if (articleResourceInfo != null) {
                // Audiobooks report by resourceId, with 0 when it is missing; other types report
                // with the whole article info.
                if (articleResourceInfo?.isListenType() == true) {
                    StatisticManager.audioBookDetailPageView(
                        resourceId = articleResourceInfo?.resourceId ?: 0L,
                        xbReferrer = xbReferrer
                    )
                } else {
                    StatisticManager.articleDetailPageView(
                        articleInfo = articleResourceInfo,
                        xbReferrer = xbReferrer
                    )
                }
            }
        }
    }

    /**
     * 视频全屏播放统计
     */
    override fun reportVideoFullPlayStatistic() {
        super.reportVideoFullPlayStatistic()
        // Adds the long-article full-screen video statistic after the base report.
        StatisticManager.longArticleVideoFullPlay(
            resourceId = resourceId,
            xbReferrer = xbReferrer
        )
    }

    /**
     * Links tapped in the web content go to WebViewLinkHandler. Its return value becomes the
     * WebView's decision on whether the load was handled.
     */
    override fun shouldOverrideUrlLoading(webView: WebView?, urlString: String?): Boolean = WebViewLinkHandler.handleUrl(
        targetActivity = context,
        webView = webView,
        url = urlString
    )

    override fun currentRecyclerScrollY(): Int? {
        // Gives the top edge of the first web-view card's item view. It returns null when there is
        // no such card or its holder is not currently bound.
        val index = cardList.indexOfFirst { it is XbWebViewCard }
        if (index >= 0) {
            val webViewCardHolder = recyclerView.findViewHolderForAdapterPosition(index)
            if (webViewCardHolder is XbWebViewCardViewBinder.ViewHolder) {
                return webViewCardHolder.itemView.top
            }
        }
        return null
    }

    /**
     * 专业文章解锁内容
     */
    private fun startPostContentUnlock() {
        checkActivityValid { activity ->
            StatisticManager.vipContentUnlockDoubleCheckBulletShow("专业文章")
            // The message is built as head text, a bold red "1" in size 16, then the foot text;
            // the size, bold and color calls follow the "1" segment.
            val spanUtils = SpanUtils()
            spanUtils.append(ResourceUtils.getString(R.string.dialog_xiangbao_exchange_tips_head_part))
            spanUtils.append("1")
            spanUtils.setFontSize(16, true)
            spanUtils.setBold()
            spanUtils.setForegroundColor(ColorHelper.getColor(R.color.xbc_red))
            spanUtils.append(ResourceUtils.getString(R.string.dialog_xiangbao_exchange_tips_foot_part))
            XbCustomAlertDialog.Builder(activity)
                .setDialogTitle(R.string.dialog_xiangbao_exchange_title)
                .setDialogContentSpanUtil(spanUtils)
                .setNegativeButton { dialog, which ->
                    StatisticManager.vipContentUnlockDoubleCheckBulletClick(
                        buttonName = ResourceUtils.getString(R.string.cancel),
                        contentType = "专业文章"
                    )
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }
                .setPositiveButton { dialog, which ->
                    StatisticManager.vipContentUnlockDoubleCheckBulletClick(
                        buttonName = ResourceUtils.getString(R.string.btn_sure),
                        contentType = "专业文章"
                    )
                    // The unlock is sent only when article info is present, using its resourceId
                    // as a string and content type 2; the loading view is dismissed in
                    // onPostContentUnlockResult.
                    articleResourceInfo?.let { ai ->
                        showLoadingView()
                        contentUnlockPresenter?.requestPostContentUnlock(
                            contentId = ai.resourceId.toString(),
                            contentType = 2
                        )
                    }
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }
                .create()
        }
    }

    /**
     * The loading view is dismissed either way. On success the whole page reloads so that the
     * unlocked content comes from the server; failures leave the page unchanged.
     */
    override fun onPostContentUnlockResult(contentId: String?, position: Int, isSuccess: Boolean, statusError: StatusError?) {
        dismissLoadingView()
        if (isSuccess) {
            // 重新刷新页面
            startRequest(HttpRequestType.LIST_OTHER_REFRESH)
        }
    }

    override fun onResume() {
        super.onResume()
        // Only a resume after a pause, on the visible page and after lazy loading, does anything
        // here; the first display is handled in onGetArticleResourceInfoResult.
        if (isFragmentPausedResume && isVisibleInPager == true && isLazyLoaded) {
            checkProductTagResetFollowStatus()
            //已登录但无权限时刷新用户数据，否则上报页面曝光
            if (!(XbUserManager.isLogin() && articleResourceInfo?.isNoPermission() == true)) {
                reportStatisticPageShow()
            } else {
                onEventUserDataUpdate(EventUserUpdate(type = UserUpdateType.USER_UPDATE_TYPE))
            }
        }
    }

    override fun onGetArticleResourceInfoResult(requestType: HttpRequestType?, isSuccess: Boolean, articleResourceInfo: ArticleInfo?, statusError: StatusError?) {
        super.onGetArticleResourceInfoResult(requestType, isSuccess, articleResourceInfo, statusError)
        if (isSuccess) {
            // The page name is fixed from the first successful load only, and listen type is
            // checked before professional. Example: content that is both gets "听书播放页".
            if (realArticlePageName.isNullOrBlank()) {
                //确立真实文章页面名称
                val pageName = when {
                    articleResourceInfo?.isListenType() == true -> "听书播放页"
                    articleResourceInfo?.isProfessionalType() == true -> "专业文章详情页"
                    else -> "文章详情页"
                }
                realArticlePageName = pageName
                postCardClickPresenter?.setPageName(pageName)
                resetActivityPageNameAndReportStatistic(pageName)
            }
            // The page view is reported on every successful load, refreshes included.
            reportStatisticPageShow()
            // Window flags and orientation depend on whether the article contains a video.
            setPageWindowFlagAndOrientation(articleResourceInfo?.isContainerVideo() == true)
            //设置视频大小
            setVideo4GSizeString()

            //权限检查
            checkPermissionMaskLayout()
        }
    }

    /**
     * Audiobooks never show the VIP mask; with isUserInfoUpdate true, their player card's VIP
     * button is refreshed. For other types the VIP mask follows isXbVipTypeLock, and the course
     * lock mask is considered only when the VIP mask is not visible.
     */
    private fun checkPermissionMaskLayout(isUserInfoUpdate: Boolean = false) {
        if (articleResourceInfo?.isListenType() == true) {
            // 听书类型隐藏会员遮罩
            requireView().findViewById<ConstraintLayout>(R.id.layout_vip_mask)?.let { layout ->
                layout.visibility = View.GONE
            }
            // 用户信息更新时刷新听书播放卡片
            if (isUserInfoUpdate) {
                // Only a bound ListenAudioCardViewBinder holder at the AudioPlayerSeekCard
                // position is refreshed.
                val timeTicketPosition = cardList.indexOfFirst { it is AudioPlayerSeekCard }
                if (timeTicketPosition >= 0) {
                    val timeTicketCardVH = recyclerView.findViewHolderForAdapterPosition(timeTicketPosition)
                    if (timeTicketCardVH != null && timeTicketCardVH is ListenAudioCardViewBinder.ViewHolder) {
                        timeTicketCardVH.updateVipExpButton(articleResourceInfo)
                    }
                }
            }
        } else {
            // 非听书类型
            requireView().findViewById<ConstraintLayout>(R.id.layout_vip_mask)?.let { layout ->
                layout.setVisible(articleResourceInfo?.isXbVipTypeLock() == true)
            }
            // Visibility is read back from the view after it is set, so a layout without the mask
            // counts as not visible.
            val visible = requireView().findViewById<ConstraintLayout>(R.id.layout_vip_mask)?.visibility == View.VISIBLE

            // 领取vip控件
            if (visible) {
                // Eligible users get the trial button style, the day count and the receive tip;
                // others get the VIP style, the open-VIP text and no tip.
                if (XbUserManager.isCanBuyExpVip()) {
                    // 可领取
                    requireView().findViewById<View>(R.id.view_vip_exp_button)?.let { v ->
                        v.setBackgroundResource(R.drawable.shape_vip_exp_lock)
                    }

                    val defaultVipExpDays = ServerSettingManager.instance.getDefaultVipExpDays()
                    // Server values of 0 or less fall back to DEFAULT_VIP_EXP_DAYS. Example: 0
                    // uses the default, and 7 shows 7 days.
                    val realVipExpDays = if (defaultVipExpDays <= 0) {
                        XbGlobalConstants.DEFAULT_VIP_EXP_DAYS
                    } else {
                        defaultVipExpDays
                    }
                    requireView().findViewById<AppCompatTextView>(R.id.tv_vip_exp_button)?.let { v ->
                        v.text = getString(R.string.vip_mask_layout_tip_text_format, realVipExpDays)
                    }

                    requireView().findViewById<AppCompatTextView>(R.id.iv_vip_exp_receive_tip)?.let {
                        it.visibility = View.VISIBLE
                    }

                } else {
                    // 不可领取需要跳转会员中心
                    requireView().findViewById<View>(R.id.view_vip_exp_button)?.let { v ->
                        v.setBackgroundResource(R.drawable.shape_vip_lock)
                    }

                    requireView().findViewById<AppCompatTextView>(R.id.tv_vip_exp_button)?.let {
                        it.text = getString(R.string.xbc_xiaob_open_xiaob_vip_diy)
                    }

                    requireView().findViewById<AppCompatTextView>(R.id.iv_vip_exp_receive_tip)?.let {
                        it.visibility = View.GONE
                    }
                }
            } else {
                // 课程权限锁定遮罩
                requireView().findViewById<ConstraintLayout>(R.id.layout_course_lock_mask)?.apply {
                    // The course mask shows only for a course-permission lock, which is checked
                    // only when the VIP mask is hidden.
                    setVisible(articleResourceInfo?.isCoursePermissionLock() == true)
                }
                if (articleResourceInfo?.isCoursePermissionLock() == true) {
                    // A missing course title becomes an empty string, used both in the middle text
                    // and the course title.
                    val coursePermissionText = articleResourceInfo?.courseProduct?.titleString() ?: ""
                    requireView().findViewById<AppCompatTextView>(R.id.tv_course_mask_middle_text)?.run {
                        text = coursePermissionText
                    }
                    requireView().findViewById<AppCompatTextView>(R.id.tv_course_title)?.run {
                        setTextBold()
                    }
                    requireView().findViewById<AppCompatTextView>(R.id.tv_course_title)?.run {
                        text = coursePermissionText
                    }
                    // The course cover loads as a thumbnail, with a cache.
                    requireView().findViewById<SimpleDraweeView>(R.id.iv_course_cover)?.run {
                        loadImageWithCache(
                            (articleResourceInfo?.courseProduct?.coverUrl).getImageThumbUrl()
                        )
                    }
                    requireView().findViewById<AppCompatTextView>(R.id.btn_course_open)?.run {
                        setTextBold()
                    }
                }

            }
        }

    }

    override fun onVideoProgressChange(current: Long, duration: Long) {
        super.onVideoProgressChange(current, duration)
        // A duration of 0 ends the method before any progress is reported.
        if (duration == 0.toLong()) {
            return
        }
        //上报学习进度
        VideoProgressStatisticUtil.onVideoProgressType2(
            content = resourceId,
            contentSn = articleResourceInfo?.title,
            current = current,
            duration = duration,
            roomId = articleResourceInfo?.courseProduct?.courseProductId ?: 0L
        )
    }

    /**
     * 跳转商品详情后返回时，刷新商品标签的关注状态
     */
    private fun checkProductTagResetFollowStatus() {
        // The flag is consumed on the first resume after the product-tag jump, whether or not a
        // holder is found.
        if (isNeedCheckProductFollowStatus) {
            isNeedCheckProductFollowStatus = false
            //重置关注状态
            val holderPosition = cardList.indexOfFirst { it is LiveProductInfoHolder && it.productTagInfo?.isNoFollowStatusData() == true }

            // Only a holder bound at that position is refreshed; if the card is off-screen, no
            // refresh is made.
            if (holderPosition >= 0) {
                val itemHolder = recyclerView.findViewHolderForAdapterPosition(holderPosition)
                if (itemHolder is ProductTagViewBinder.ViewHolder) {
                    itemHolder.refreshFollow()
                }
            }
        }
    }

    override fun onBackPress(): Boolean {
        // NotifyTipHelper.checkPrePage runs only when the base class did not take the back press
        // and the article is professional.
        val onBackPress = super.onBackPress()
        if (!onBackPress && articleResourceInfo?.isProfessionalType() == true) {
            NotifyTipHelper.checkPrePage()
        }
        return onBackPress
    }

    /**
     * Detaches and nulls every presenter made in initPresenter and unregisters the EventBus
     * subscription made in initListener.
     */
    override fun onDestroy() {
        super.onDestroy()
        attentionPresenter?.detachView()
        attentionPresenter = null
        dealFollowPresenter?.detachView()
        dealFollowPresenter = null
        experimentFollowPresenter?.detachView()
        experimentFollowPresenter = null
        contentUnlockPresenter?.detachView()
        contentUnlockPresenter = null
        EventBus.getDefault().unregister(this)
    }

    /**
     * 关注状态变更
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventXbPostAttentionInfo(attentionInfo: FollowState) {
        XbLog.d(TAG, "onEventXbPostAttentionInfo")
        if (isNeedProcessAttentionUser()) {
            // Ignores events for other users, user ids of 0 or less, and status -1. Together with
            // the outer check, own articles and articles without an author are ignored too.
            if (attentionInfo.userId > 0 && attentionInfo.userId == getArticleAuthorUserId() && attentionInfo.followStatus != -1) {
                this.followStatus = attentionInfo.followStatus
                updateAttentionStatus()
            }
        }

    }

    /**
     * 用户信息更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.d(TAG, "onEventUserDataUpdate")
        // Login, logout and user-data updates all redraw the masks, retry the author status and
        // reload the whole page. onResume also calls this directly with USER_UPDATE_TYPE.
        if (userDataUpdate.type == UserUpdateType.LOGIN_TYPE ||
            userDataUpdate.type == UserUpdateType.USER_UPDATE_TYPE ||
            userDataUpdate.type == UserUpdateType.LOGOUT_TYPE
        ) {
            //权限检查
            checkPermissionMaskLayout(true)
            startGetAttentionPersonStatus()
            startRequest(HttpRequestType.LIST_OTHER_REFRESH)
        }
    }

    companion object {
        /**
         * The bundle goes into arguments unchanged; initParam later reads EXTRA_AUTO_PLAY from it.
         */
        fun newInstance(bundle: Bundle?): ArticleResourceFragment {
            val fragment = ArticleResourceFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
