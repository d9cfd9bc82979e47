/*
 * Shows one article's detail page as a RecyclerView of cards, with a bottom bar for praise,
 * comments, sharing and collection. Any load other than load-more asks
 * ArticleResourceInfoPresenter for the detail. onGetArticleResourceInfoResult stores the result in
 * articleResourceInfo, fills in a missing audio duration (on a HandlerThread when it must be
 * measured), and then rebuilds the list through assembleCardListWithData, which picks cards by
 * article type: listen, professional or ordinary. Separate presenters handle collection, deletion
 * and praise, and their result callbacks post EventBus events describing the change. Scroll state
 * drives a one-time read-to-end statistic and, in listen mode, the title fade. onDestroy reports
 * that statistic, releases the web view holder, and stops the presenters and the duration thread.
 */
package com.valvolin.fq.pageui.article.fragment

import android.os.HandlerThread
import android.os.Message
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.Blank10dpCard
import com.valvolin.common.base.adapter.binder.Blank10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank16dpCard
import com.valvolin.common.base.adapter.binder.Blank16dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank24dpCard
import com.valvolin.common.base.adapter.binder.Blank24dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank4dpCard
import com.valvolin.common.base.adapter.binder.Blank4dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Divider10dpCard
import com.valvolin.common.base.adapter.binder.Divider10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.DividerLineLR20dpCard
import com.valvolin.common.base.adapter.binder.DividerLineLR20dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.doubleClick
import com.valvolin.common.ktex.loadByGlide
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.EventBusArticleCommentPublish
import com.valvolin.common.model.EventBusArticleDelete
import com.valvolin.common.model.EventBusArticlePraiseChange
import com.valvolin.common.model.EventBusCollectionChange
import com.valvolin.common.model.FeedDataType
import com.valvolin.common.model.ShareArticlePosterModel
import com.valvolin.common.model.SharePosterInfo
import com.valvolin.common.model.XbPageType
import com.valvolin.common.model.XbWebViewCard
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.player.XbPlayerManager
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.utils.NumberFormatUtil
import com.valvolin.common.utils.ThreadTools
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.likebutton.LikeShiningButton
import com.valvolin.common.view.likebutton.OnBeforeClickListener
import com.valvolin.common.view.likebutton.OnLikeListener
import com.valvolin.common.widgets.AnimTitleBar
import com.valvolin.common.widgets.WeakReferenceHandler
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.model.AudioPlayerSeekCard
import com.valvolin.fq.pageui.abstracts.AbsContainerVideoScrollFragment
import com.valvolin.fq.pageui.abstracts.XbWebViewCardViewBinder
import com.valvolin.fq.pageui.article.card.ArticleRecommendCardViewBinder
import com.valvolin.fq.pageui.article.card.ArticleResourceCommentLabelCardViewBinder
import com.valvolin.fq.pageui.article.card.ArticleResourceOriginalH5CardViewBinder
import com.valvolin.fq.pageui.article.card.ArticleResourcePraiseCardViewBinder
import com.valvolin.fq.pageui.article.card.ArticleResourceTopCardViewBinder
import com.valvolin.fq.pageui.article.card.professonal.ArticleProfessionalLockNoCountViewBinder
import com.valvolin.fq.pageui.article.card.professonal.ArticleProfessionalLockViewBinder
import com.valvolin.fq.pageui.listen.card.ListenAudioCardViewBinder
import com.valvolin.fq.pageui.listen.card.ListenLinkCardViewBinder
import com.valvolin.fq.pageui.setting.fragment.FontSizeSettingDialogFragment
import com.valvolin.fq.share.ShareBottomSheet
import com.valvolin.txsdk.x5.XbNestedWebView
import app.article.card.ArticleCardModel
import app.article.card.ArticleOrderItem as ArticleCommentLabelCard
import app.article.card.ArticleDeleteCard
import app.article.card.ArticleDeleteCardViewBinder
import app.article.card.ArticleFollowCard
import app.article.card.ArticleRefCard
import app.article.card.ArticleResourceCard
import app.article.card.ArticleTopCardBinder as ArticleResourceCardBinder
import app.article.card.ArticleSourceCard
import app.article.card.ArticleVideoCard
import app.article.card.ArticleVideoCardViewBinder
import app.article.card.ArticleCardData
import app.article.card.ArticleCopyrightBinder
import app.article.card.AudioPlayerSeekBinder
import app.article.card.LabelCard
import app.article.card.LabelCardViewBinder
import app.article.card.ProductCardItem
import app.article.card.ProductCardViewBinder
import app.article.card2.ArticleBannerCard
import app.article.card2.ArticleGuideCard
import app.article.card2.ArticleGuideCardBinder
import app.article.card2.ArticleTagCard
import app.article.card2.ArticleTopCard
import app.article.card2.ArticleTopCardBinder
import app.article.card2.ProfessionalFollowCard
import app.article.card2.ProfessionalFollowCardBinder
import app.article.callback.ArticlePraiseCallback
import app.article.callback.ArticleResourceInfoCallback
import app.article.callback.PostDeleteCallback
import app.article.presenter.ArticlePraisePresenter
import app.article.presenter.ArticleResourceInfoPresenter
import app.article.presenter.PostDeletePresenter
import app.collection.callback.CollectionResultCallback
import app.collection.presenter.CollectionPresenter
import app.common.navigation.articlePostPublishIntent as articleCommentIntent
import app.common.navigation.articleEditPublishIntent
import app.common.navigation.articlePublishIntent
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.loginIntent
import app.common.navigation.ServerSettingManager
import app.common.navigation.WebViewHelper
import app.share.ShareHelper
import app.share.ShareIconActionListener
import app.util.BusinessUtils
import app.util.VibratorUtil
import app.listen.card.ArticleCard
import app.listen.card.SummaryCard
import app.listen.card.SummaryCardBinder
import course.card.listener.CardAttachListener
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * CSS for the article body, used only when WebViewHelper.assembleHtml gives null or blank; it is
 * then passed as cssString together with the raw detail. Its line-height holds the token
 * XB_CSS_LINE_HEIGHT where a number would be.
 */
private const val ARTICLE_HTML_STYLE =
    "<style>a{color: rgb(24, 170, 242);}img {display:block;width:100%;max-width:100%;height:auto;}p, span, b, strong, div{text-align: justify;line-height: XB_CSS_LINE_HEIGHTpx;color: rgb(34, 34, 34);-webkit-user-select:none;}i, em {font-style: italic;}.image-wrap > a {display: block !important;}</style>"

/**
 * 文章详情信息
 */
abstract class AbsArticleResourceFragment :
    AbsContainerVideoScrollFragment<Any, ArticleResourceInfoCallback, ArticleResourceInfoPresenter>(),
    ArticleResourceInfoCallback, CollectionResultCallback, PostDeleteCallback, ArticlePraiseCallback, ICardItemClickListener, CardAttachListener, XbNestedWebView.ShouldOverrideUrlLoadingListener {
    /**
     * Also used as the name of the HandlerThread that measures audio duration.
     */
    override var TAG = "ArticleResourceFragment"

    /**
     * Created in initPresenter next to the main presenter, and detached and nulled in onDestroy,
     * so later calls made through ?. do nothing; the same holds for the two presenters below.
     */
    var collectionPresenter: CollectionPresenter? = null
    var articleDeletePresenter: PostDeletePresenter? = null
    var articlePraisePresenter: ArticlePraisePresenter? = null

    /**
     * Read from EXTRA_LONG_ID and left at 0 when the argument is missing. The same id feeds the
     * detail request, collection, deletion, the share URL and the player's same-resource check.
     */
    var resourceId: Long = 0

    /**
     * Sent with every collection change and praise change event this fragment posts.
     */
    var xbPageType = XbPageType.PAGE_TYPE_ARTICLE_DETAIL_PAGE

    /**
     * Sent with the detail request, and as shareExtOther when the article is not listen type.
     */
    var courseProductId: String? = null

    /**
     * 顶部卡片高度，用于听书模式下判断标题显示
     */
    var topCardHeight: Int = 0

    /**
     * Set only by a successful detail result. Until then most readers go through ?. and either do
     * nothing or fall back to defaults such as a count of 0.
     */
    var articleResourceInfo: ArticleInfo? = null

    /**
     * Guard that makes reportReadAllStatistic fire at most once per fragment instance, whether the
     * trigger is the scroll listener or onDestroy.
     */
    var isReportedReadFull = false

    /**
     * Only read when an ArticleFollowCard is built.
     */
    var followStatus = 0

    /**
     * Index in cardList of the XbWebViewCard, written just before that card is added. It keeps its
     * previous value (0 at start) when no web view card is built, as in listen mode or for a
     * locked professional article, and 0 makes checkIsWebViewCardDisplayFull return false.
     */
    var webViewCardPosition: Int = 0

    /**
     * Index in cardList of the AudioPlayerSeekCard, recorded the same way as webViewCardPosition.
     */
    var seekBarCardPosition: Int = 0

    var layoutBottomShadow: View? = null

    var layoutBottom: View? = null

    var ivShareTipIcon: ImageView? = null

    /**
     * 防止收藏请求重复提交
     */
    var collectionBool = AtomicBoolean(false)

    var audioDuration = 0L

    /**
     * Background thread for measuring audio duration. checkAudioDuration replaces it on each
     * measuring call, and onDestroy quits it.
     */
    var calcAudioDurationThread: HandlerThread? = null

    /**
     * Handler bound to that thread's looper. It holds the fragment weakly, so a message handled
     * after the fragment is gone receives null and does nothing.
     */
    var calcAudioDurationHandle: WeakReferenceHandler<AbsArticleResourceFragment>? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_article_resource
    }

    override fun initPresenter(): ArticleResourceInfoPresenter? {
        collectionPresenter = CollectionPresenter(this)
        articleDeletePresenter = PostDeletePresenter(this)
        articlePraisePresenter = ArticlePraisePresenter(this)
        return ArticleResourceInfoPresenter(this)
    }

    override fun initParam() {
        super.initParam()

        resourceId = arguments?.getLong("EXTRA_LONG_ID", 0) ?: 0
        courseProductId = arguments?.getString("EXTRA_PRODUCT_ID")
        // 80 dp in pixels, for example 240 px at density 3; onScrolled compares how far the first
        // card has scrolled off against it.
        topCardHeight = DisplayUtils.dipToPx(80F)
    }

    override fun initView(view: View) {
        super.initView(view)

        layoutBottomShadow = view.findViewById(R.id.layout_bottom_shadow)
        layoutBottom = view.findViewById(R.id.layout_bottom)

        // The second right slot gets the more icon, which opens the share sheet with isMoreClick
        // true. updateTitleBarText later clears this slot for listen and professional articles.
        mTitleBar?.apply {
            visibility = View.VISIBLE
            setRightImageRes2(R.drawable.icon_title_more) {
                StatisticManager.articleClick(
                    articleResourceInfo, getPageViewNameString(), elementName = "内容分享按钮",
                    xbReferrer = xbReferrer
                )
                shareArticleResource(true)
            }
        }
        mTitleBar?.setRightImageRes2Margin(35f, 8f)
        ivShareTipIcon = view.findViewById(R.id.iv_share_tip)
        //加载分享提示图标
        val tipIcon = ServerSettingManager.instance.getShareVipTipIcon()
        // A null or blank server setting hides the tip icon; otherwise the icon is loaded from the
        // thumbnail URL of that setting.
        if (tipIcon.isNullOrBlank()) {
            ivShareTipIcon?.setGone()
        } else {
            ivShareTipIcon?.setVisible()
            ivShareTipIcon?.loadByGlide(tipIcon.getImageThumbUrl())
        }

        // Up to 10 off-screen item views are kept without rebinding. Load-more is enabled here,
        // but fetchDataWithCusPresenter never reloads the detail on load-more.
        recyclerView.setItemViewCacheSize(10)
        setRecycleChildrenOnDetach()
        setSupportsChangeAnimations()
        enablePullRefreshAndLoadMore(true, true)
        enableLoadMoreNotifyDataSetChanged(false)
        setViewCreatedDataLoading(true)
        enableSmartLayoutAutoLoadMore(true)
    }

    override fun initListener() {
        super.initListener()
        // One listener serves both modes. For non-listen articles it checks read-to-end when
        // scrolling stops, and for listen articles it shows or hides the title while scrolling.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //容器为听书模式不触发更新上报
                if (newState == RecyclerView.SCROLL_STATE_IDLE && articleResourceInfo?.isListenType() != true) {
                    // The check runs only on idle, not on every scroll frame. Once the report
                    // fires, the listener removes itself, and onDestroy makes one last check in
                    // case the user never stopped at the end.
                    if (checkIsWebViewCardDisplayFull()) {
                        reportReadAllStatistic()
                        //读完后移除滚动监听
                        recyclerView.removeOnScrollListener(this)
                    }
                }
            }

            override fun onScrolled(parent: RecyclerView, dx: Int, dy: Int) {
                //容器打开为听书模式管理标题显示
                if (articleResourceInfo?.isListenType() == true) {
                    val firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition()
                    // With item 0 on top, the title appears once that item's top has scrolled past
                    // topCardHeight. For example, with 240 px, a top of -300 shows the title and
                    // -100 hides it; any later item on top always shows it.
                    if (firstVisibleItem == 0 && multiTypeAdapter.itemCount > 0) {
                        // getChildAt(0) is the first visible child here, because this branch runs
                        // only when firstVisibleItem is 0.
                        val firstVisibleItemView = parent.getChildAt(firstVisibleItem)
                        if (firstVisibleItemView != null && abs(firstVisibleItemView.top) > topCardHeight) {
                            view?.findViewById<AnimTitleBar>(R.id.title_bar)?.showTitle()
                        } else {
                            view?.findViewById<AnimTitleBar>(R.id.title_bar)?.hideTitle()
                        }
                    } else if (firstVisibleItem >= 1) {
                        view?.findViewById<AnimTitleBar>(R.id.title_bar)?.showTitle()
                    }
                }
            }
        })

        mTitleBar?.doubleClick {
            seekToScreenTop()
        }

        view?.findViewById<LikeShiningButton>(R.id.iv_praise)?.setOnBeforeClickListener(object :
            OnBeforeClickListener {
            // Runs before the like toggles. It returns true only when the device is online and the
            // user is logged out, after starting login; it returns false when the activity is not
            // valid and in every other case.
            override fun onBeforeClick(): Boolean {
                if (!checkActivityValid()) {
                    return false
                }
                if (NetworkUtils.isOnline(requireContext()) && !XbUserManager.isLogin()) {
                    startActivityInKt {
                        loginIntent(requireContext())
                    }
                    return true
                }
                return false
            }
        })

        view?.findViewById<LikeShiningButton>(R.id.iv_praise)?.setOnLikeListener(object :
            OnLikeListener {
            // Both directions call onPraiseClick, which flips the stored praise state itself, so
            // the button and articleResourceInfo change together.
            override fun liked(likeButton: LikeShiningButton?) {
                onPraiseClick()
            }

            override fun unLiked(likeButton: LikeShiningButton?) {
                onPraiseClick()
            }
        })

        // Taps on the larger background area are replayed on the like button through performClick,
        // rather than calling onPraiseClick directly.
        view?.findViewById<View>(R.id.view_bg_praise)?.click {
            view?.findViewById<LikeShiningButton>(R.id.iv_praise)?.performClick()
        }

        // The comment area only scrolls to the comment label, while the input field below opens
        // the comment editor.
        view?.findViewById<View>(R.id.view_bg_comment)?.click {
            StatisticManager.articleClick(
                articleResourceInfo, getPageViewNameString(), elementName = "内容评论按钮",
                xbReferrer = xbReferrer
            )
            seekToCommentCard()
        }

        view?.findViewById<AppCompatTextView>(R.id.tv_comment_input)?.click {
            onCommentClick()
        }

        view?.findViewById<View>(R.id.view_bg_share)?.click {
            StatisticManager.articleClick(
                articleResourceInfo, getPageViewNameString(), elementName = "内容分享按钮",
                xbReferrer = xbReferrer
            )
            shareArticleResource(false)
        }
        view?.findViewById<View>(R.id.view_bg_collection)?.click {
            StatisticManager.articleClick(
                articleResourceInfo, getPageViewNameString(), elementName = "内容收藏按钮",
                xbReferrer = xbReferrer
            )
            startArticleCollection()
        }
    }

    /**
     * 检查音频时长后刷新列表数据
     */
    private fun checkAudioDuration(requestType: HttpRequestType?) {
        //相同资源
        if (articleResourceInfo?.isContainerAudio() == true && checkSameResource() && XbPlayerManager.totalPosition > 0) {
            // durationMill must be set before processDataList, because assembleCardListWithData
            // copies it into AudioPlayerSeekCard. When the player already holds this resource and
            // knows its total, that total is used with no measuring.
            articleResourceInfo?.durationMill = XbPlayerManager.totalPosition
            processDataList(requestType)
        } else if (articleResourceInfo?.isContainerAudio() == true && (articleResourceInfo?.durationMill
                ?: 0) <= 0
        ) {
            // When the duration is unknown, it is measured on a separate HandlerThread so the UI
            // thread is not blocked. Each call quits the previous thread before creating a new
            // one, and onDestroy quits the one held in this field.
            calcAudioDurationHandle?.removeCallbacksAndMessages(null)
            calcAudioDurationThread?.quit()
            calcAudioDurationThread = HandlerThread(TAG)
            calcAudioDurationThread?.start()
            // The handler's single message runs calcAudioDuration on the background looper, not on
            // the UI thread.
            calcAudioDurationHandle = object : WeakReferenceHandler<AbsArticleResourceFragment>(
                calcAudioDurationThread?.looper, this
            ) {
                override fun handleMessage(fragment: AbsArticleResourceFragment?, message: Message?) {
                    fragment?.calcAudioDuration(requestType)
                }
            }
            calcAudioDurationHandle?.sendEmptyMessage(0)
        } else {
            // Articles without audio, and audio articles whose durationMill is already above 0,
            // build the list at once.
            processDataList(requestType)
        }
    }

    private fun calcAudioDuration(requestType: HttpRequestType?) {
        // Runs on calcAudioDurationThread and writes the measured value into the shared
        // ArticleInfo. The list is then rebuilt on the UI thread, where RecyclerView data must
        // change.
        articleResourceInfo?.durationMill =
            XbPlayerManager.getAudioDurationForMediaPlayer(articleResourceInfo?.audioUrl)
        ThreadTools.runOnUiThread {
            processDataList(requestType)
        }
    }

    /**
     * True when the player's current resource has this fragment's resourceId.
     */
    fun checkSameResource(): Boolean = XbPlayerManager.checkSameResource(resourceId = resourceId)

    private fun checkIsWebViewCardDisplayFull(): Boolean {
        val lastPosition = mLinearLayoutManager.findLastVisibleItemPosition()
        XbLog.d(
            TAG,
            "checkIsReadAllReportStatistic lastPosition=$lastPosition webviewCardPosition=$webViewCardPosition"
        )
        // True when the web view card is at index 1 or more and some later card is visible,
        // meaning the article body has been scrolled past its end. With the web view at 2, a last
        // visible index of 3 gives true and 2 gives false; a position of 0 always gives false.
        return webViewCardPosition in 1..<lastPosition
    }

    private fun reportReadAllStatistic() {
        if (!isReportedReadFull) {
            XbLog.d(TAG, "reportReadAllStatistic")
            // The flag is set before the statistic call, so repeated idle events or onDestroy
            // cannot report twice.
            isReportedReadFull = true
            StatisticManager.articleDetailBottomExposure(articleResourceInfo, xbReferrer)
        }
    }

    private fun updateTitleBarText() {
        // In listen mode the title text is set but kept at alpha 0 so the scroll listener can
        // reveal it. The divider is turned off, and the second right slot, which initView gave to
        // the share button, is set with -1.
        if (articleResourceInfo?.isListenType() == true) {
            mTitleBar?.setMiddleText(articleResourceInfo?.title)
            mTitleBar?.title?.alpha = 0F
            mTitleBar?.setHasDivider(false)
            mTitleBar?.setRightImageRes2(-1)
        } else {
            // Professional articles also reset that slot, then put the font-setting icon there. If
            // the first guide has a non-blank title, it is shown as orange text beside the icon;
            // tapping the text logs the click and opens the guide's redirectUrl through
            // ActionManager, but only while the activity is valid.
            if (articleResourceInfo?.isProfessionalType() == true) {
                mTitleBar?.setHasDivider(true)
                mTitleBar?.setRightImageRes2(-1)
                val text =
                    articleResourceInfo?.guides?.firstOrNull()?.title
                if (text.isNullOrBlank()) {
                    mTitleBar?.setRightImageRes2(R.drawable.icon_title_bar_font_setting) {
                        onFontSettingClick()
                    }
                    mTitleBar?.setRightImageRes2Margin(35f, 8f)
                } else {
                    mTitleBar?.setRightImageAndTextButton(
                        R.drawable.icon_title_bar_font_setting,
                        text,
                        R.color.xbc_orange,
                        {
                            onFontSettingClick()
                        },
                        {
                            checkActivityValid { activity ->
                                articleResourceInfo?.guides?.firstOrNull()?.let { guide ->
                                    StatisticManager.descriptionInProfessionalArticleClick(guide.title)
                                    ActionManager(activity).processActionLinkOrSchemeUrl(guide.redirectUrl)
                                }
                            }
                        }
                    )
                }
            } else {
                // Ordinary articles put the font icon in the first right slot, so the share button
                // set in initView stays in the second slot.
                mTitleBar?.setRightImageRes(R.drawable.icon_title_bar_font_setting) {
                    onFontSettingClick()
                }
                mTitleBar?.setHasDivider(true)
            }

        }

    }

    fun onFontSettingClick() {
        FontSizeSettingDialogFragment().display(childFragmentManager, getPageViewNameString())
    }

    /**
     * 组合卡片数据，缺省数据可以在子类跟进业务需要组合子类需要数据
     */
    override fun assembleCardListWithData(
        list: List<Any>,
        isLoadMore: Boolean
    ) {
        //处理Header
        if (!isLoadMore) {
            // Cards come only from articleResourceInfo, and a load-more adds nothing. The order is
            // header and video (non-listen only), then the audio seek card, then a body chosen by
            // type.
            val articleInfo = this.articleResourceInfo
            if (articleInfo != null) {
                // Header choice: professional articles get ArticleTopCard, old-UI information
                // articles get ArticleResourceCard, and all others get ArticleFollowCard, whose
                // flag is true unless the article belongs to the current user.
                if (!articleInfo.isListenType()) {
                    if (articleInfo?.isProfessionalType() == true) {
                        cardList.add(ArticleTopCard(articleInfo))
                    } else if (articleInfo.isInformationOldUiType()) {
                        cardList.add(ArticleResourceCard(articleInfo))
                    } else {
                        cardList.add(
                            ArticleFollowCard(
                                articleInfo,
                                !articleInfo.isUserMySelf(),
                                followStatus
                            )
                        )
                    }

                    //先处理视频
                    if (articleInfo.isContainerVideo()) {
                        cardList.add(
                            ArticleVideoCard(
                                articleInfo,
                            )
                        )
                    }
                }

                //处理音频
                if (articleInfo.isContainerAudio()) {
                    // The index is read before the add, so it is the new card's index. For
                    // example, if cardList is empty on entry, an ordinary article with video and
                    // audio gets follow 0, video 1 and seek 2, so seekBarCardPosition is 2; the
                    // Blank10dpCard then lands at 3 and webViewCardPosition becomes 4.
                    seekBarCardPosition = cardList.size
                    cardList.add(
                        AudioPlayerSeekCard(
                            resourceId = articleInfo.resourceId,
                            totalDuration = articleInfo.durationMill,
                            audioUrl = articleInfo.audioUrl,
                            isShowAudioIcon = articleInfo.isContainerVideo(),
                            articleRecourseModel = articleInfo,
                            isListenType = articleInfo.isListenType(),
                        )
                    )
                }

                //听书模式数据处理
                if (articleInfo.isListenType()) {
                    //处理链接部分
                    if (articleInfo.isContainerListenLink()) {
                        // Listen articles get the link card and the summary card, each preceded by
                        // a 10 dp divider and each added only when its data is present.
                        cardList.add(Divider10dpCard())
                        //添加链接卡片
                        cardList.add(ArticleCard(articleInfo))
                    }
                    if (!articleInfo.summary.isNullOrBlank()) {
                        cardList.add(Divider10dpCard())
                        cardList.add(SummaryCard(articleInfo))
                    }
                } else if (articleInfo.isProfessionalType()) {
                    //专栏文章类型数据处理
                    // 引导
                    cardList.add(ArticleGuideCard(articleResourceInfo))
                    // A locked professional article gets a banner or a tag card instead of the
                    // body, so webViewCardPosition is not updated and no read-to-end report can
                    // fire.
                    if (articleInfo.isNeedShowUnlock()) {
                        if (articleInfo.isUnlocksRemainingEnable()) {
                            /**
                             *展示解锁条数模式
                             */
                            cardList.add(ArticleBannerCard(articleInfo))
                        } else {
                            /**
                             * 不展示解锁条数模式
                             */
                            cardList.add(ArticleTagCard(articleInfo))
                        }
                        cardList.add(Blank16dpCard())
                    } else {
                        cardList.add(Blank10dpCard())
                        //记录网页卡片位置
                        webViewCardPosition = cardList.size
                        // When assembleHtml gives null or blank, the raw detail is sent with
                        // ARTICLE_HTML_STYLE. Otherwise the assembled page is sent as complete
                        // HTML with no extra CSS.
                        val html = WebViewHelper.assembleHtml(articleResourceInfo?.detail)
                        if (html.isNullOrBlank()) {
                            cardList.add(
                                XbWebViewCard(
                                    cssString = ARTICLE_HTML_STYLE,
                                    htmlData = articleResourceInfo?.detail,
                                    isSupportXbImageClick = true,
                                    isSupportFontSizeChange = true,
                                )
                            )
                        } else {
                            cardList.add(
                                XbWebViewCard(
                                    htmlData = html,
                                    isCompleteHtml = true,
                                    isSupportXbImageClick = true,
                                    isSupportFontSizeChange = true,
                                )
                            )
                        }
                    }

                    // The follow card is added only when the first indexPlates entry exists and is
                    // not null.
                    if (articleInfo.indexPlates?.getOrNull(0) != null) {
                        cardList.add(Divider10dpCard())
                        cardList.add(ProfessionalFollowCard(articleInfo))
                    }

                    // The product section is a divider, a label, one ProductCardItem per
                    // marketInfos entry, and a blank. For example, 3 entries add 6 cards.
                    if (!articleInfo.marketInfos.isNullOrEmpty()) {
                        cardList.add(Divider10dpCard())
                        cardList.add(LabelCard())
                        articleInfo.marketInfos?.forEach {
                            cardList.add(ProductCardItem(it))
                        }
                        cardList.add(Blank16dpCard())
                    }
                } else {
                    //文章类型数据处理
                    cardList.add(Blank10dpCard())
                    //记录网页卡片位置
                    webViewCardPosition = cardList.size
                    // The same HTML choice as for professional articles: assembled complete HTML
                    // when available, otherwise the raw detail with ARTICLE_HTML_STYLE.
                    val html = WebViewHelper.assembleHtml(articleResourceInfo?.detail)
                    if (html.isNullOrBlank()) {
                        cardList.add(
                            XbWebViewCard(
                                cssString = ARTICLE_HTML_STYLE,
                                htmlData = articleResourceInfo?.detail,
                                isSupportXbImageClick = true,
                                isSupportFontSizeChange = true,
                            )
                        )
                    } else {
                        cardList.add(
                            XbWebViewCard(
                                htmlData = html,
                                isCompleteHtml = true,
                                isSupportXbImageClick = true,
                                isSupportFontSizeChange = true,
                            )
                        )
                    }
                    // Trailing cards come in a fixed order: ref card when originalUrl is set,
                    // recommend card when recommendImage is set, ArticleCardModel (bound to
                    // ArticleCopyrightBinder) for reprints, and then ArticleSourceCard, which is
                    // always added and is the card updatePraiseBigCount looks for.
                    if (!articleInfo.originalUrl.isNullOrBlank()) {
                        cardList.add(ArticleRefCard(articleInfo))
                    }
                    if (!articleInfo.recommendImage.isNullOrBlank()) {
                        cardList.add(ArticleCardData(articleInfo))
                    }
                    //转载类型
                    if (articleInfo.isReprintTransform()) {
                        cardList.add(ArticleCardModel(articleInfo))
                    }
                    cardList.add(ArticleSourceCard(articleResourceInfo))
                    if (!articleInfo.marketInfos.isNullOrEmpty()) {
                        cardList.add(Divider10dpCard())
                        cardList.add(LabelCard())
                        articleInfo.marketInfos?.forEach {
                            cardList.add(ProductCardItem(it))
                        }
                        cardList.add(Blank16dpCard())
                    }
                }
            }
        }
    }

    private fun processDataList(requestType: HttpRequestType?) {
        articleResourceInfo?.let {
            // Hands the stored article to the base class as a one-item list along with
            // requestType, and does nothing while articleResourceInfo is null.
            processDataList(requestType, true, listOf(it))
        }
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        super.fetchDataWithCusPresenter(requestType)

        // A load-more requests nothing here; every other request type, such as a refresh, reloads
        // the detail.
        if (requestType != HttpRequestType.LIST_LOAD_MORE) {
            presenter?.loadArticleResourceDetail(requestType, resourceId, courseProductId)
        }
    }

    override fun onGetArticleResourceInfoResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        articleResourceInfo: ArticleInfo?,
        statusError: StatusError?
    ) {
        if (isSuccess && articleResourceInfo != null) {
            // The lock check comes before storing, so a locked article with no course data closes
            // the page without touching the current state.
            if (articleResourceInfo.isCoursePermissionLockButNoCourseData()) {
                XbToast.normal(R.string.content_course_content_lock_title)
                finishActivity()
                return
            }
            // The field is stored first because checkAudioDuration, updateTitleBarText and
            // updateLayoutBottom all read it.
            this.articleResourceInfo = articleResourceInfo
            //检查音频资源时长
            checkAudioDuration(requestType)
            updateTitleBarText()
            updateLayoutBottom()
        } else {
            // Any failure, including success with a null article, shows the error and closes the
            // page.
            BusinessUtils.showError(statusError)
            finishActivity()
        }
    }

    /**
     * Has an empty body, so the local toggle made in onPraiseClick stands whatever the request
     * returns.
     */
    override fun onArticlePraiseResult(
        isSuccess: Boolean,
        articleInfo: ArticleInfo?,
        statusError: StatusError?
    ) {}

    /**
     * The position is ignored; each attach reports the resourceId (0 when there is no article) and
     * the consult id taken from recommendUrl.
     */
    override fun onCardAttached(position: Int) {
        StatisticManager.serviceOperationExpose(
            articleResourceInfo?.resourceId ?: 0,
            BusinessUtils.extractConsultId(articleResourceInfo?.recommendUrl)
        )
    }

    /**
     * 删除文章结果
     */
    override fun onPostArticleDeleteResult(
        isSuccess: Boolean,
        articleId: Long,
        statusError: StatusError?
    ) {
        // Pairs with showLoadingView in startPostArticleDelete, and runs on both success and
        // failure.
        dismissLoadingView()
        if (isSuccess) {
            XbToast.normal(R.string.article_delete_success)
            // The deletion event carries the deleted id and is posted before the page closes.
            EventBus.getDefault().post(EventBusArticleDelete(articleId, 400))
            finishActivity()
        } else {
            BusinessUtils.showError(statusError)
        }
    }

    override fun onCollectionConfirmResult(
        position: Int,
        collectionId: Long,
        feedDataType: FeedDataType?,
        isSuccess: Boolean,
        statusError: StatusError?
    ) {
        // The flag is cleared on both success and failure so the next tap can submit again. On
        // failure nothing is shown.
        collectionBool.set(false)
        if (isSuccess) {
            XbToast.success(R.string.collection_success)
            EventBus.getDefault().post(
                EventBusCollectionChange(
                    collectionId,
                    true,
                    xbPageType,
                    feedDataType
                )
            )
        }
    }

    override fun onCollectionCancelResult(
        position: Int,
        collectionId: Long,
        feedDataType: FeedDataType?,
        isSuccess: Boolean,
        statusError: StatusError?
    ) {
        collectionBool.set(false)
        if (isSuccess) {
            XbToast.success(R.string.collection_cancel_success)
            EventBus.getDefault()
                .post(
                    EventBusCollectionChange(
                        collectionId,
                        false,
                        xbPageType,
                        feedDataType
                    )
                )
        }
    }

    /**
     * Sticky subscriber delivered on the main thread; it only logs.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventBusArticleCommentPublish(data: EventBusArticleCommentPublish) {
        XbLog.d(TAG, "onEventBusArticleCommentPublish")
    }

    /**
     * 收藏操作
     */
    private fun startArticleCollection() {
        // Gates run in order: login first, then a bound phone, then the collection request.
        if (!XbUserManager.isLogin()) {
            context?.let {
                startActivity(loginIntent(it, true))
            }
            return
        }
        if (!XbUserManager.isBoundMobile()) {
            context?.let {
                startActivity(bindPhoneLoginDialogIntent(it))
            }
            return
        }
        // An article already collected builds a confirmation dialog whose positive button sends
        // the cancel request; otherwise the confirm request is sent directly. compareAndSet allows
        // only one request in flight, and a tap during a request is dropped until a result
        // callback clears the flag.
        if (articleResourceInfo?.isCollection() == true) {
            XbCustomAlertDialog.Builder(requireContext())
                .setCancelable(true).setCancelOutside(false)
                .setDialogContent(getString(R.string.article_collection_cancel_dialog_content))
                .setPositiveButton { _, _ ->
                    if (collectionBool.compareAndSet(false, true)) {
                        collectionPresenter?.cancelArticle(collectionId = resourceId)
                    }
                }.create()
        } else {
            if (collectionBool.compareAndSet(false, true)) {
                collectionPresenter?.confirmArticle(collectionId = resourceId)
            }
        }
    }

    /**
     * 转贴子中转
     */
    private fun startArticleToPost(articleId: Long = 0L) {
        startActivityInKt {
            // Opens the edit-publish screen with the whole stored article.
            articleEditPublishIntent(it, articleResourceInfo)
        }
    }

    /**
     * 删除文章
     */
    private fun startPostArticleDelete(articleId: Long = 0L) {
        // Ids of 0 or below are ignored. The loading view stays until onPostArticleDeleteResult
        // dismisses it.
        if (articleId > 0) {
            showLoadingView()
            articleDeletePresenter?.deleteArticle(articleId)
        }
    }

    fun startArticlePraise() {
        // Receives the ArticleInfo after onPraiseClick has already flipped it.
        articlePraisePresenter?.praiseArticle(articleResourceInfo)
    }


    class ShareActionListener(reference: AbsArticleResourceFragment) :
        ShareIconActionListener {
        /**
         * Weak, so the listener held by the share sheet does not keep a destroyed fragment alive.
         * Once the fragment is collected, clicks are dropped.
         */
        val fragmentRef = WeakReference(reference)

        /**
         * 分享面板操作项点击回调
         */
        override fun onShareIconActionClick(thirdAccountSiteId: Int, vararg objects: Any?) {
            fragmentRef.get()?.onShareIconActionClick(thirdAccountSiteId, *objects)
        }
    }

    /**
     * 分享面板操作：13 删除，14 转帖，15 编辑，16、17 收藏
     */
    private fun onShareIconActionClick(thirdAccountSiteId: Int, vararg objects: Any?) {
        // The extra objects are not read, and ids other than those listed do nothing.
        when (thirdAccountSiteId) {
            13 -> {
                startPostArticleDelete(resourceId)
            }

            14 -> {
                startArticleToPost(resourceId)
            }

            15 -> {
                startActivityInKt {
                    articlePublishIntent(it, schoolHouse = true, selectArticleId = resourceId)
                }
            }

            16,
            17 -> {
                startArticleCollection()
            }
        }
    }

    private fun shareArticleResource(isMoreClick: Boolean) {
        articleResourceInfo?.apply {
            // Without permission the share sheet is not shown at all.
            if (isNoPermission()) {
                return
            }
            // Inside apply, title and summary belong to ArticleInfo. this@ is used for resourceId
            // and courseProductId because ArticleInfo has its own resourceId.
            val shareTitle =
                if (title.isNullOrBlank()) getString(R.string.share_article_title) else title
            val shareDesc =
                if (summary.isNullOrBlank()) getString(R.string.share_article_desc) else summary
            val shareImageUrl = getCoverImageUrl()
            val shareUrl = ShareHelper.getArticleUrl(this@AbsArticleResourceFragment.resourceId)

            // The bottom share button uses 12. The title-bar more button uses 14 for the user's
            // own article and 13 otherwise.
            val shareType = if (isMoreClick) {
                if (isUserMySelf()) 14
                else 13
            } else {
                12
            }

            val iconActionListener =
                ShareActionListener(this@AbsArticleResourceFragment)

            // shareExtOther is the text "true" for listen articles and courseProductId otherwise,
            // which may be null; shareExt is the resourceId as text.
            ShareBottomSheet()
                .setShareActionListener(actionListener = iconActionListener)
                .display(
                    fragmentManager = childFragmentManager,
                    title = shareTitle,
                    desc = shareDesc,
                    h5Url = shareUrl,
                    imageUrl = shareImageUrl,
                    shareType = shareType,
                    isCollection = isCollection(),
                    isSupportPublishToPost = !isCourseType(),
                    posterInfo = SharePosterInfo(
                        articlePosterShareModel = ShareArticlePosterModel(this),
                        shareUrl = shareUrl,
                        isDisplaySharePoster = isSupportSharePoster()
                    ),
                    shareExtOther = if (isListenType()) "true" else this@AbsArticleResourceFragment.courseProductId,
                    shareExt = this@AbsArticleResourceFragment.resourceId.toString()
                )
        }
    }

    fun onPraiseClick(isPraiseBigClick: Boolean = false) {
        articleResourceInfo?.apply {
            // The local state flips first, so the count updates, the in-list praise card, the
            // event and the request all see the new value.
            this.reversePraise()
        }
        VibratorUtil.vibrate2()
        EventBus.getDefault().post(EventBusArticlePraiseChange(articleResourceInfo, xbPageType))
        StatisticManager.articleClick(
            articleResourceInfo, getPageViewNameString(), elementName = "内容点赞按钮",
            xbReferrer = xbReferrer
        )
        updatePraiseCount(isPraiseBigClick)
        updatePraiseBigCount()
        startArticlePraise()
    }

    fun updatePraiseCount(isPraiseBigClick: Boolean = false) {
        // With true, the bottom like button is set from isLiked(). Callers from that button's own
        // listener pass false, because the button has already toggled.
        if (isPraiseBigClick) {
            view?.findViewById<LikeShiningButton>(R.id.iv_praise)?.apply {
                this.setLiked(articleResourceInfo?.isLiked() ?: false)
            }
        }
        val likeCount = articleResourceInfo?.likeCount ?: 0
        // A count of 0 or below shows a text label instead of a number. A positive count is
        // formatted by NumberFormatUtil, with "万" passed as the unit.
        if (likeCount <= 0) {
            view?.findViewById<AppCompatTextView>(R.id.tv_praise_count)?.apply {
                this.text = getString(R.string.post_control_praise)
            }
        } else {
            view?.findViewById<AppCompatTextView>(R.id.tv_praise_count)?.apply {
                this.text = NumberFormatUtil.calculatePraiseNumAndShow(likeCount.toLong(), "万")
            }
        }
    }

    fun updatePraiseBigCount() {
        // Finds the ArticleSourceCard, which the praise binder draws. It updates only when that
        // holder is currently laid out, since findViewHolderForAdapterPosition returns null
        // otherwise.
        val position = cardList.indexOfFirst { it is ArticleSourceCard }
        if (position >= 0) {
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
            if (viewHolder is ArticleResourcePraiseCardViewBinder.ViewHolder) {
                viewHolder.updatePraiseCount(articleResourceInfo)
            }
        }
    }

    fun updateCommentCount() {
        val commentCount = articleResourceInfo?.commentCount ?: 0
        // Same rule as the praise count: 0 or below shows the empty label, and anything higher is
        // formatted with "万".
        if (commentCount <= 0) {
            view?.findViewById<AppCompatTextView>(R.id.tv_comment_count)?.apply {
                this.text = getString(R.string.article_comment_empty_label)
            }
        } else {
            view?.findViewById<AppCompatTextView>(R.id.tv_comment_count)?.apply {
                this.text = NumberFormatUtil.calculateCommentNumAndShow(commentCount.toLong(), "万")
            }
        }
    }

    fun updateCommentLabel() {
        // ArticleCommentLabelCard is an import alias for ArticleOrderItem. When no such card is in
        // cardList, indexOfFirst gives -1 and nothing happens.
        val position = cardList.indexOfFirst { it is ArticleCommentLabelCard }
        if (position >= 0) {
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
            if (viewHolder is ArticleResourceCommentLabelCardViewBinder.ViewHolder) {
                viewHolder.bindCommentLabel(articleResourceInfo)
            }
        }
    }

    fun updateCollectionSelected() {
        articleResourceInfo?.apply {
            view?.findViewById<AppCompatImageView>(R.id.iv_collection)?.apply {
                this.isSelected = isCollection()
            }
        }
    }

    /**
     * 更新底部UI
     */
    private fun updateLayoutBottom() {
        // Runs after each successful detail load and sets the like button's state directly, since
        // updatePraiseCount's default call leaves the button alone.
        updateCollectionSelected()
        updateCommentCount()
        updatePraiseCount()

        view?.findViewById<LikeShiningButton>(R.id.iv_praise)?.apply {
            this.setLiked(articleResourceInfo?.isLiked() ?: false)
        }
    }

    fun onCommentClick() {
        // Same gate order as collection: login, then a bound phone, then the comment editor.
        if (XbUserManager.isLogin()) {
            if (XbUserManager.isBoundMobile()) {
                startActivityInKt {
                    articleCommentIntent(it, articleResourceInfo)
                }
            } else {
                startActivityInKt {
                    bindPhoneLoginDialogIntent(it)
                }
            }
        } else {
            startActivityInKt { loginIntent(it, true) }
        }
    }

    override fun onDestroy() {
        // A last read-to-end check, made while the list and layout manager can still be read.
        if (checkIsWebViewCardDisplayFull()) {
            reportReadAllStatistic()
        }

        // as? gives null when the holder at that index is not a web view holder or is not laid
        // out, and the release is then skipped.
        val viewHolder =
            recyclerView.findViewHolderForAdapterPosition(webViewCardPosition) as? XbWebViewCardViewBinder.ViewHolder
        if (viewHolder != null) {
            XbLog.d(this.TAG, "X5WebViewCard releaseWebView")
            viewHolder.release()
        }
        super.onDestroy()
        // Presenters are detached after super.onDestroy. Pending duration messages are removed
        // before the thread quits.
        collectionPresenter?.detachView()
        collectionPresenter = null
        articleDeletePresenter?.detachView()
        articleDeletePresenter = null
        articlePraisePresenter?.detachView()
        articlePraisePresenter = null
        calcAudioDurationHandle?.removeCallbacksAndMessages(null)
        calcAudioDurationHandle = null
        calcAudioDurationThread?.quit()
        calcAudioDurationThread = null
    }


    override fun registMultiType() {
        super.registMultiType()
        // ArticleResourceCardBinder is an import alias for app.article.card.ArticleTopCardBinder,
        // which is not the card2 ArticleTopCardBinder registered for ArticleTopCard.
        multiTypeAdapter.register(ArticleFollowCard::class.java, ArticleResourceTopCardViewBinder(this))
        multiTypeAdapter.register(
            ArticleResourceCard::class.java, ArticleResourceCardBinder(
                this
            )
        )
        multiTypeAdapter.register(
            ArticleTopCard::class.java, ArticleTopCardBinder(this))
        // One card class, two binders: the linker returns 1 (ListenAudioCardViewBinder) when the
        // card was built with isListenType, else 0 (AudioPlayerSeekBinder). These indices follow
        // the order given to to().
        multiTypeAdapter.register(AudioPlayerSeekCard::class.java)
            .to(
                AudioPlayerSeekBinder(this),
                ListenAudioCardViewBinder(this)
            ).withLinker { _, data ->
                if (data.isListenType) 1 else 0
            }
        multiTypeAdapter.register(ArticleVideoCard::class.java, ArticleVideoCardViewBinder(this))
        multiTypeAdapter.register(XbWebViewCard::class.java, XbWebViewCardViewBinder(this))
        multiTypeAdapter.register(
            ArticleRefCard::class.java, ArticleResourceOriginalH5CardViewBinder(
                this
            )
        )
        // ArticleSourceCard is drawn by the praise binder, matching the holder type that
        // updatePraiseBigCount checks.
        multiTypeAdapter.register(
            ArticleSourceCard::class.java, ArticleResourcePraiseCardViewBinder(
                this
            )
        )
        multiTypeAdapter.register(ArticleDeleteCard::class.java, ArticleDeleteCardViewBinder())
        multiTypeAdapter.register(ArticleCard::class.java, ListenLinkCardViewBinder(this))
        multiTypeAdapter.register(SummaryCard::class.java, SummaryCardBinder())
        multiTypeAdapter.register(LabelCard::class.java, LabelCardViewBinder())
        multiTypeAdapter.register(
            ProductCardItem::class.java, ProductCardViewBinder(
                this
            )
        )
        multiTypeAdapter.register(
            ArticleCardData::class.java, ArticleRecommendCardViewBinder(
                this,
                this
            )
        )
        multiTypeAdapter.register(ArticleCardModel::class.java, ArticleCopyrightBinder())
        multiTypeAdapter.register(ArticleGuideCard::class.java, ArticleGuideCardBinder())
        multiTypeAdapter.register(
            ProfessionalFollowCard::class.java, ProfessionalFollowCardBinder(
                this
            )
        )
        multiTypeAdapter.register(
            ArticleBannerCard::class.java, ArticleProfessionalLockViewBinder(
                this
            )
        )
        multiTypeAdapter.register(
            ArticleTagCard::class.java, ArticleProfessionalLockNoCountViewBinder(
                this
            )
        )
        multiTypeAdapter.register(Divider10dpCard::class.java, Divider10dpCardViewBinder())
        multiTypeAdapter.register(Blank4dpCard::class.java, Blank4dpCardViewBinder())
        multiTypeAdapter.register(Blank10dpCard::class.java, Blank10dpCardViewBinder())
        multiTypeAdapter.register(Blank16dpCard::class.java, Blank16dpCardViewBinder())
        multiTypeAdapter.register(Blank24dpCard::class.java, Blank24dpCardViewBinder())
        multiTypeAdapter.register(DividerLineLR20dpCard::class.java, DividerLineLR20dpCardViewBinder())
    }

    override fun checkEnableVideoPlay(): Int {
        if (articleResourceInfo?.isNoPermission() == true) {
            // Articles without permission return 5; all others defer to the base class.
            return 5
        }
        return super.checkEnableVideoPlay()
    }

    /**
     * 滚动到评论
     */
    fun seekToCommentCard() {
        // When the comment label exists, it scrolls straight to the top with offset 0. Otherwise
        // the list smooth-scrolls to its last card.
        val commentLableIndex = cardList.indexOfFirst {
            it is ArticleCommentLabelCard
        }
        if (commentLableIndex >= 0) {
            mLinearLayoutManager.scrollToPositionWithOffset(commentLableIndex, 0)
        } else {
            recyclerView.smoothScrollToPosition(cardList.size - 1)
        }
    }
}
