/*
 * Builds an article detail screen as a RecyclerView of typed cards hosted by
 * ArticleDetailActivity, which owns the ArticleInfo that this fragment reads through its property
 * getter. Data arrives from ArticleResourceInfoPresenter in onGetArticleResourceInfoResult. That
 * callback stores the info on the activity, settles the audio duration (possibly on a
 * HandlerThread) and then calls processDataList, which hands the info to the base class so
 * assembleCardListWithData can lay out the header, audio, body web view and footer cards. Side
 * presenters handle praise, collection and deletion, and their outcomes are broadcast on EventBus.
 * A scroll listener fades the title in for listen-type articles and, once the web view card has
 * been scrolled past, reports a read-all event at most once.
 */
package com.valvolin.fq.pageui.article.fragment.v2

import android.os.HandlerThread
import android.os.Message
import android.view.View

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
import com.valvolin.common.base.adapter.binder.Divider8dpCard
import com.valvolin.common.base.adapter.binder.Divider8dpCardViewBinder
import com.valvolin.common.base.adapter.binder.DividerLineLR20dpCard
import com.valvolin.common.base.adapter.binder.DividerLineLR20dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.doubleClick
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
import com.valvolin.common.utils.ThreadTools
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.AnimTitleBar
import com.valvolin.common.widgets.WeakReferenceHandler
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.model.AudioPlayerSeekCard
import com.valvolin.fq.pageui.abstracts.XbWebViewCardViewBinder
import com.valvolin.fq.pageui.article.ArticleDetailActivity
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
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendSmartFragment
import com.valvolin.txsdk.x5.XbNestedWebView

import app.listen.card.ArticleCard
import app.listen.card.SummaryCard
import app.listen.card.SummaryCardBinder
import app.article.card.ArticleCopyrightBinder
import app.article.card.ArticleDeleteCard
import app.article.card.ArticleDeleteCardViewBinder
import app.article.card.ArticleFollowCard
import app.article.card.ArticleOrderItem
import app.article.card.ArticleRefCard
import app.article.card.ArticleResourceCard
import app.article.card.ArticleTopCardBinder as ArticleResourceCardViewBinder
import app.article.card.ArticleSourceCard
import app.article.card.ArticleCardData
import app.article.card.AudioPlayerSeekBinder
import app.article.card.LabelCard
import app.article.card.LabelCardViewBinder
import app.article.card.ProductCardItem
import app.article.card.ProductCardViewBinder
import app.article.card.ArticleCardModel
import app.article.card2.ArticleBannerCard
import app.article.card2.ArticleGuideCard
import app.article.card2.ArticleGuideCardBinder
import app.article.card2.ArticleTagCard
import app.article.card2.ArticleTopCard
import app.article.card2.ArticleTopCardBinder
import app.article.card2.ProfessionalFollowCard
import app.article.card2.ProfessionalFollowCardBinder
import app.article.callback.ArticleActionListener
import app.article.callback.ArticlePraiseCallback
import app.article.callback.ArticleResourceInfoCallback
import app.article.callback.PostDeleteCallback
import app.article.presenter.ArticlePraisePresenter
import app.article.presenter.ArticleResourceInfoPresenter
import app.article.presenter.PostDeletePresenter
import app.collection.callback.CollectionResultCallback
import app.collection.presenter.CollectionPresenter
import course.card.listener.CardAttachListener
import app.share.ShareIconActionListener
import app.share.ShareHelper
import app.common.navigation.WebViewHelper
import app.common.navigation.articleEditPublishIntent
import app.common.navigation.articlePublishIntent
import app.common.navigation.bindOrLoginWithPhoneIntent
import app.common.navigation.bindPhoneLoginDialogIntent
import app.util.BusinessUtils
import app.util.VibratorUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.abs

/**
 * 文章资源详情页 <br></br>
 * 文章页面的扩展:  详情页面+播放器 语音详情
 */
abstract class AbsArticleResourceFragmentV2 :
    ExposureStatisticExtendSmartFragment<Any, ArticleResourceInfoCallback, ArticleResourceInfoPresenter>(),
    ArticleResourceInfoCallback, CollectionResultCallback, PostDeleteCallback, ArticlePraiseCallback,
    ICardItemClickListener, CardAttachListener, ArticleActionListener,
    XbNestedWebView.ShouldOverrideUrlLoadingListener {
    /**
     * Read from EXTRA_LONG_ID in initParam and 0 when the arguments or the key are absent; this id
     * is what loading, collection, sharing and deletion requests send.
     */
    var resourceId: Long = 0
    /**
     * Optional EXTRA_PRODUCT_ID argument, passed unchanged to loadArticleResourceDetail and null
     * when not supplied.
     */
    var courseProductId: String? = null
    val TAG: String = "ArticleResourceFragment"
    /**
     * Side presenters are created in initPresenter together with the main presenter, then detached
     * and set to null in onDestroy.
     */
    var articleDeletePresenter: PostDeletePresenter? = null
    var articlePraisePresenter: ArticlePraisePresenter? = null
    var collectionPresenter: CollectionPresenter? = null

    /**
     * 文章资源内容信息
     */
    var articleResourceInfo: ArticleInfo? = null
        get() = (activity as? ArticleDetailActivity)?.articleInfo

    /**
     * 页面类型
     */
    var xbPageType = XbPageType.PAGE_TYPE_ARTICLE_DETAIL_PAGE

    /**
     * 音频总时长
     */
    var audioDuration: Long = 0

    /**
     * 收藏点击boolean
     */
    var collectionBool = AtomicBoolean(false)

    /**
     * 顶部卡片高度
     */
    var topCardHeight = 0
    /**
     * Passed into ArticleFollowCard when the normal author header is built; nothing in this class
     * assigns it, so here it stays 0.
     */
    var followStatus = 0
    /**
     * Latch for reportReadAllStatistic, so the read-all event is sent at most once per fragment,
     * whether the trigger is scrolling or onDestroy.
     */
    var isReportedReadFull = false
    /**
     * Worker thread and handler used only to measure the audio duration off the main thread;
     * checkAudioDuration replaces them on each measurement and onDestroy tears them down.
     */
    var calcAudioDurationThread: HandlerThread? = null
    var calcAudioDurationHandle: WeakReferenceHandler<AbsArticleResourceFragmentV2>? = null

    /**
     * 音频进度条卡片的索引
     */
    var seekBarCardPosition = 0

    // webviewCard位置
    var webViewCardPosition = 0

    /**
     * Reads launch arguments and fixes the title-reveal threshold before any view exists.
     * Automatic loading on create or visibility is switched off, so data comes either from the
     * activity's ArticleInfo in initView or from an explicit fetch through
     * fetchDataWithCusPresenter.
     */
    override fun initParam() {
        super.initParam()
        val extras = arguments
        resourceId = extras?.getLong("EXTRA_LONG_ID", 0L) ?: 0L
        courseProductId = arguments?.getString("EXTRA_PRODUCT_ID")

        //顶部卡片高度
        topCardHeight = DisplayUtils.dipToPx(80f)

        // 创建或可见后不自动加载数据
        autoLoadingDataAfterCreatedOrVisible = false
    }

    /**
     * Configures the title bar and list behaviour. If the activity already holds an ArticleInfo,
     * the card list is built at once; otherwise the list stays empty until
     * onGetArticleResourceInfoResult delivers data.
     */
    override fun initView(view: View) {
        super.initView(view)

        //显示标题头
        mTitleBar?.visibility = View.VISIBLE
        // 设置标题头右侧显示更多按钮
        mTitleBar?.setRightImageRes2(
            R.drawable.icon_title_more,
        ) { v: View? ->
            StatisticManager.articleClick(
                articleResourceInfo,
                getPageViewNameString(),
                elementName = "文章的更多按钮",
                xbReferrer = xbReferrer
            )
            // The more button opens the share sheet with isMoreClick true, which selects share
            // action id 13 or 14 depending on whether the current user wrote the article.
            shareArticleResource(true)
        }
        mTitleBar?.setRightImageRes2Margin(35f, 8f)
        // Up to ten off-screen item views are kept in RecyclerView's view cache and can come back
        // without being rebound.
        recyclerView.setItemViewCacheSize(10)

        //退出界面移动ItemView对象到缓存池中取消强引用
        setRecycleChildrenOnDetach()

        setSupportsChangeAnimations()
        // Load more is enabled even though fetchDataWithCusPresenter ignores LIST_LOAD_MORE, so a
        // load-more trigger sends no request from this class.
        enablePullRefreshAndLoadMore(enablePullRefresh, true)

        //不进行一次性刷新
        enableLoadMoreNotifyDataSetChanged(false)

        //支持自动加载更多
        enableSmartLayoutAutoLoadMore(true)
        // articleResourceInfo reads from the activity, so this is non-null when the activity
        // already holds the article before the fragment's view was created.
        if (articleResourceInfo != null) {
            // LIST_INIT is the request type used for this first build from activity-held data.
            processDataList(HttpRequestType.LIST_INIT)
            updateTitleBarText()
        }
    }

    /**
     * Teardown order matters: event delivery stops first, the read-all report gets a last chance
     * while the layout manager still shows the final scroll position, and the web view is released
     * through its view holder before the base class finishes destroying the fragment.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)

        // 上报阅读全文的埋点
        if (checkIsWebViewCardDisplayFull()) {
            reportReadAllStatistic()
        }
        // 释放webview
        (recyclerView.findViewHolderForAdapterPosition(webViewCardPosition) as? XbWebViewCardViewBinder.ViewHolder)?.let {
            XbLog.d(
                TAG, "X5WebViewCard releaseWebView"
            )
            it.release()
        }

        super.onDestroy()
        collectionPresenter?.detachView()
        collectionPresenter = null
        articleDeletePresenter?.detachView()
        articleDeletePresenter = null
        articlePraisePresenter?.detachView()
        articlePraisePresenter = null
        // Pending messages are removed before the looper quits, so a queued measurement cannot
        // call back into the destroyed fragment.
        calcAudioDurationHandle?.removeCallbacksAndMessages(null)
        calcAudioDurationHandle = null
        calcAudioDurationThread?.quit()
        calcAudioDurationThread = null
    }

    /**
     * Registers for EventBus (undone in onDestroy), attaches the scroll listener that drives title
     * visibility and the read-all report, and makes a double tap on the title bar scroll back to
     * the top.
     */
    override fun initListener() {
        super.initListener()
        EventBus.getDefault().register(this)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Title fading applies only to listen-type articles, whose title text
                // updateTitleBarText has set to alpha 0.
                if (articleResourceInfo?.isListenType() == true) {
                    if (mTitleBar is AnimTitleBar) {
                        // 获取第一条可视条目index
                        val findFirstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition()
                        val itemCount = multiTypeAdapter.itemCount
                        // While the first card is still the top item, its negative top offset
                        // measures how far the list has scrolled. Example: topCardHeight of 80dp
                        // at density 3 is 240px, so a child top of -250 shows the title and -200
                        // hides it.
                        if (findFirstVisibleItemPosition == 0 && itemCount > 0) {
                            val childView = recyclerView.getChildAt(findFirstVisibleItemPosition)
                            // 滚动超过顶部卡片高度时显示标题，否则隐藏
                            if (childView != null && abs(childView.top) > topCardHeight) {
                                (mTitleBar as AnimTitleBar).showTitle()
                            } else {
                                (mTitleBar as AnimTitleBar).hideTitle()
                            }
                        } else if (findFirstVisibleItemPosition >= 1) {
                            // 顶部卡片已滚出屏幕时显示标题
                            (mTitleBar as AnimTitleBar).showTitle()
                        }
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Read-all detection runs only when scrolling settles, and never for listen-type
                // articles, because assembleCardListWithData adds no web view card for them.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 列表停止滚动时
                    val articleInfo: ArticleInfo? = articleResourceInfo
                    if (articleInfo != null) {
                        if (articleInfo.isListenType()) {
                            return
                        }
                    }
                    // After reporting, the listener removes itself so later idle events do no
                    // work, and the isReportedReadFull flag keeps onDestroy from reporting a
                    // second time.
                    if (checkIsWebViewCardDisplayFull()) {
                        reportReadAllStatistic()
                        recyclerView.removeOnScrollListener(this)
                    }
                }
            }
        })

        // 阅读态双击 滚动到头
        mTitleBar?.let {
            it.doubleClick {
                seekToScreenTop()
            }
        }
    }

    /**
     * 获取文章资源详情的回调
     *
     * @param requestType
     * @param isSuccess
     * @param articleResourceInfo
     * @param statusError
     */
    override fun onGetArticleResourceInfoResult(
        requestType: HttpRequestType?, isSuccess: Boolean, articleResourceInfo: ArticleInfo?, statusError: StatusError?
    ) {
        // Success needs both the flag and a non-null info. Any failure shows the error and closes
        // the screen, because there is nothing to render.
        if (isSuccess && articleResourceInfo != null) {
            //专栏文章，无课程产品id数据不允许浏览
            if (articleResourceInfo.isCoursePermissionLockButNoCourseData()) {
                // Course-locked articles without course product data cannot be shown, so the
                // screen closes before the info is stored anywhere.
                XbToast.normal(R.string.course_product_check)
                finishActivity()
                return
            }

            // The property getter reads only from ArticleDetailActivity, so storing the info on
            // the activity is what makes it visible to the rest of this class.
            this.articleResourceInfo = articleResourceInfo
            //同步文章信息到Activity
            (activity as? ArticleDetailActivity)?.articleInfo = articleResourceInfo
            //在Activity判断文章资源权益，是否自动播放视频
            (activity as? ArticleDetailActivity)?.checkPermissionAutoStartPlayVideo()
            //在Activity判断文章资源 是否需要锁住内容
            (activity as? ArticleDetailActivity)?.checkPermissionMaskLayout()
            // Builds the card list, possibly after a background duration measurement. This must
            // come after the activity update, because the card builders read the info through the
            // activity-backed getter.
            checkAudioDuration(requestType)

            //刷新标题头文字显示
            updateTitleBarText()

            //刷新文章资源底部布局按钮显示
            updateLayoutBottom()
        } else {
            BusinessUtils.showError(statusError)
            finishActivity()
        }
    }

    /**
     * 删除文章或动态的回调
     *
     * @param isSuccess
     * @param articleId
     * @param statusError
     */
    override fun onPostArticleDeleteResult(isSuccess: Boolean, articleId: Long, statusError: StatusError?) {
        // Hides the loading view that startPostArticleDelete showed. On success the deletion is
        // broadcast as EventBusArticleDelete carrying the id and the screen closes; on failure the
        // screen stays open and shows the error.
        dismissLoadingView()
        if (isSuccess) {
            XbToast.normal(R.string.comment_delete_ok)
            EventBus.getDefault().post(EventBusArticleDelete(articleId, 400))
            finishActivity()
        } else {
            BusinessUtils.showError(statusError)
        }
    }

    /**
     * 获取所在的 ArticleDetailActivity
     */
    fun articleActivity() = activity as? ArticleDetailActivity

    /**
     * 更新文章底部 评论总数 布局
     */
    private fun updateLayoutBottom() {
        // The update runs inside checkActivityValid's block, and it is skipped when
        // articleActivity() returns null because the host is not an ArticleDetailActivity.
        checkActivityValid {
            articleActivity()?.updateLayoutBottom()
        }
    }

    /**
     * 刷新标题头 ArticleDetailActivity 评论总数文字显示
     */
    fun updateCommentCount() {
        checkActivityValid {
            articleActivity()?.updateCommentCount()
        }
    }

    /**
     * 刷新标题头 ArticleDetailActivity 是否收藏文字显示
     */
    fun updateCollectionSelected() {
        articleActivity()?.updateCollectionSelected()
    }

    /**
     * 更新评论标签卡片
     */
    fun updateCommentLabel() {
        // Finds the comment label card by model type and rebinds it in place. The index is -1 when
        // no such card exists, and findViewHolderForAdapterPosition returns null for a card that
        // is not laid out; in either case nothing is updated.
        val index = cardList.indexOfFirst { it is ArticleOrderItem }
        if (index >= 0) {
            val vh = recyclerView.findViewHolderForAdapterPosition(index)
            //发现评论标签的更新
            if (vh is ArticleResourceCommentLabelCardViewBinder.ViewHolder) {
                vh.bindCommentLabel(articleResourceInfo)
            }
        }
    }


    /**
     * 刷新标题头 ArticleDetailActivity 点赞总数文字显示
     */
    private fun updatePraiseCount(isPraiseBigClick: Boolean = false) {
        checkActivityValid {
            articleActivity()?.updatePraiseCount(isPraiseBigClick)
        }
    }

    /**
     * Same find-and-rebind pattern as updateCommentLabel, applied to the praise card, which
     * assembleCardListWithData adds only for ordinary articles that are neither professional nor
     * listen-type.
     */
    private fun updatePraiseBigCount() {
        val index = cardList.indexOfFirst { it is ArticleSourceCard }
        if (index >= 0) {
            val vh = recyclerView.findViewHolderForAdapterPosition(index)
            if (vh is ArticleResourcePraiseCardViewBinder.ViewHolder) {
                //更新点赞数
                vh.updatePraiseCount(articleResourceInfo)
            }
        }
    }

    /**
     * 检查音频时长，时长未知时在子线程中计算后再处理数据
     */
    private fun checkAudioDuration(requestType: HttpRequestType?) {
        // First case: the player already holds this same resource and knows its total length, so
        // that length is reused and the list is built synchronously.
        if (articleResourceInfo?.isContainerAudio() == true && checkSameResource()) {
            if (XbPlayerManager.totalPosition > 0L) {
                // The length is written onto the shared ArticleInfo, so the audio card built next
                // receives it as totalDuration.
                articleResourceInfo?.durationMill = XbPlayerManager.totalPosition
                processDataList(requestType)
                return
            }
        }
        // Second case: audio whose duration is missing or not positive is measured in the
        // background. The early return means processDataList runs later from calcAudioDuration
        // instead of here.
        if (articleResourceInfo?.isContainerAudio() == true && (articleResourceInfo?.durationMill ?: 0L) <= 0L) {
            // The duration is read off the main thread on a dedicated HandlerThread named by TAG.
            // The thread is kept so onDestroy can quit it; a refresh quits the previous one first.
            calcAudioDurationHandle?.removeCallbacksAndMessages(null)
            calcAudioDurationThread?.quit()
            calcAudioDurationThread = HandlerThread(TAG).apply { start() }
            val looper = calcAudioDurationThread?.looper
            // handleMessage receives a nullable fragment and does nothing when it is null, in
            // which case no measurement is made and no list is built.
            calcAudioDurationHandle = object : WeakReferenceHandler<AbsArticleResourceFragmentV2>(looper, this@AbsArticleResourceFragmentV2) {
                override fun handleMessage(fragment: AbsArticleResourceFragmentV2?, message: Message?) {
                    fragment?.calcAudioDuration(requestType)
                }
            }.apply { sendEmptyMessage(0) }
            return
        }
        // Third case: there is no audio, or its duration is already known, so the list is built
        // straight away.
        processDataList(requestType)
    }

    /**
     * 计算音频时长
     */
    private fun calcAudioDuration(requestType: HttpRequestType?) {
        // Runs on the worker thread and writes the measured duration onto the shared ArticleInfo.
        // The list is then rebuilt on the UI thread, because RecyclerView must be updated there.
        articleResourceInfo?.durationMill = XbPlayerManager.getAudioDurationForMediaPlayer(articleResourceInfo?.audioUrl)
        ThreadTools.runOnUiThread {
            processDataList(requestType)
        }
    }

    /**
     * 点赞按钮点击事件(点赞状态取反)
     */
    override fun onPraiseClick(isPraiseBigClick: Boolean) {
        // 内容点赞与取消点赞
        articleResourceInfo?.reversePraise()
        // 点赞震动
        VibratorUtil.vibrate2()
        // 发送eventbus事件，让底部菜单响应事件处理高亮
        EventBus.getDefault().post(EventBusArticlePraiseChange(articleResourceInfo, xbPageType))
        // 上报点赞埋点
        StatisticManager.articleClick(
            articleResourceInfo,
            getPageViewNameString(),
            elementName = "内容点赞按钮",
            xbReferrer = xbReferrer
        )
        // The counts shown in the activity and in the praise card come from the praise state that
        // was flipped locally at the top of this method, and they are updated before
        // startArticlePraise sends the request.
        updatePraiseCount(isPraiseBigClick)

        //更新点赞大数字
        updatePraiseBigCount()

        //开始进行文章的点赞
        startArticlePraise()
    }

    /**
     * 开始进行文章的点赞
     */
    private fun startArticlePraise() {
        articlePraisePresenter?.praiseArticle(articleResourceInfo)
    }

    override fun onArticlePraiseResult(isSuccess: Boolean, articleInfo: ArticleInfo?, statusError: StatusError?) {
        // Not used in Fragment
    }

    /**
     * 收藏文章
     */
    override fun startArticleCollection() {
        // Collection needs a logged-in user with a bound phone. Each missing step opens its own
        // login or binding screen, and the action ends without a request.
        if (!XbUserManager.isLogin()) {
            context?.let {
                startActivity(
                    bindOrLoginWithPhoneIntent(
                        it, true
                    )
                )
            }
            return
        } else if (!XbUserManager.isBoundMobile()) {
            context?.let { startActivity(bindPhoneLoginDialogIntent(it)) }
            return
        }

        //判断是否收藏
        if (articleResourceInfo != null && articleResourceInfo?.isCollection() ?: false) {
            // Removing a collection asks for confirmation first; adding one goes ahead directly.
            // Both paths flip collectionBool from false to true, so taps made while a request is
            // pending send nothing until a result callback clears the flag.
            XbCustomAlertDialog.Builder(requireContext())
                .setCancelable(true)
                .setCancelOutside(false)
                .setDialogContent(getString(R.string.collection_message))
                .setPositiveButton { _, _ ->
                    if (collectionBool.compareAndSet(false, true)) {
                        // The cancel request is keyed by resourceId, the id from the launch
                        // arguments.
                        collectionPresenter?.cancelArticle(collectionId = resourceId)
                    }
                }
                .create()
        } else {
            if (collectionBool.compareAndSet(false, true)) {
                collectionPresenter?.confirmArticle(collectionId = resourceId)
            }
        }
    }


    override fun onCollectionConfirmResult(
        position: Int, collectionId: Long, feedDataType: FeedDataType?, isSuccess: Boolean, statusError: StatusError?
    ) {
        // Cleared on every result, success or not, so the next tap can send a new request. Only
        // success shows a toast and broadcasts the new collected state.
        collectionBool.set(false)
        if (isSuccess) {
            XbToast.success(R.string.collection_success_message)
            EventBus.getDefault().post(EventBusCollectionChange(collectionId, true, xbPageType, feedDataType))
        }
    }

    override fun onCollectionCancelResult(
        position: Int, collectionId: Long, feedDataType: FeedDataType?, isSuccess: Boolean, statusError: StatusError?
    ) {
        collectionBool.set(false)
        if (isSuccess) {
            XbToast.success(R.string.collection_cancel_message)
            EventBus.getDefault().post(EventBusCollectionChange(collectionId, false, xbPageType, feedDataType))
        }
    }

    /**
     * 处理分享点击事件
     */
    override fun shareArticleResource(isMoreClick: Boolean) {
        // Articles without permission get no share sheet. The title and summary fall back to
        // string resources when they are blank.
        articleResourceInfo?.let {
            if (it.isNoPermission()) {
                return
            }
            val title = if (it.title.isNullOrBlank()) getString(R.string.share_article_title) else it.title!!
            val articleContent = if (it.summary.isNullOrBlank()) getString(R.string.share_article_desc) else it.summary!!
            // 获取分享图片
            var imageUrl = it.getCoverImageUrl()
            // 文章分享链接
            val redirectUrl: String? = ShareHelper.getArticleUrl(resourceId)
            // The action id is 12 for the plain share button. For the more button it is 14 when
            // the viewer wrote the article and 13 otherwise; for example, tapping more on someone
            // else's article gives 13.
            var shareActionId = 12
            if (isMoreClick) {
                shareActionId =
                    if (it.isUserMySelf()) 14 else 13
            }
            // The listener is wrapped in WeakShareActionListener so the sheet refers to this
            // fragment only through a WeakReference. The argument after the poster info is the
            // string "true" for listen-type articles and otherwise the course product id, which
            // may be null.
            ShareBottomSheet().setShareActionListener(WeakShareActionListener(this)).display(
                childFragmentManager,
                title,
                articleContent,
                redirectUrl,
                imageUrl,
                shareActionId,
                it.isCollection(),
                !it.isCourseType(),
                !isMoreClick,
                SharePosterInfo(articlePosterShareModel = ShareArticlePosterModel(it), shareUrl = redirectUrl, isDisplaySharePoster = it.isSupportSharePoster()),
                if (it.isListenType()) "true" else it.courseProduct?.courseProductId?.toString(),
                resourceId.toString()
            )

        }
    }

    /**
     * 弱引用 ShareActionListener
     */
    class WeakShareActionListener(reference: AbsArticleResourceFragmentV2) : ShareIconActionListener {
        /**
         * The WeakReference lets the fragment be garbage-collected while the sheet is alive; a
         * click that arrives after that finds null and is dropped.
         */
        @JvmField
        val weakFragment = WeakReference(reference)

        override fun onShareIconActionClick(thirdAccountSiteId: Int, vararg objects: Any?) {
            // The spread operator forwards the varargs, so the fragment method receives the same
            // argument values.
            weakFragment.get()?.onShareIconActionClick(thirdAccountSiteId, *objects)
        }
    }

    private fun onShareIconActionClick(thirdAccountSiteId: Int, vararg objects: Any?) {
        // Routes sheet actions by id: 13 deletes, 14 opens the edit-publish screen with the
        // current info, 15 opens the publish screen with this article selected, 16 and 17 both go
        // to startArticleCollection, and 19 opens font settings. Any other id does nothing.
        when (thirdAccountSiteId) {
            13 -> {
                startPostArticleDelete(resourceId)
            }
            14 -> {
                startArticleToPost(resourceId)
            }
            15 -> {
                //举报
                startActivityInKt {
                    articlePublishIntent(it, schoolHouse = true, selectArticleId = resourceId)
                }
            }
            16, 17 -> {
                startArticleCollection()
            }
            19 -> {
                onFontSettingClick()
            }
        }
    }

    /**
     * 调用设置页面字体大小
     */
    private fun onFontSettingClick() {
        // Passes the same page name that the click statistics in this class send.
        FontSizeSettingDialogFragment().display(childFragmentManager, getPageViewNameString())
    }

    /**
     * 开始进行文章转发
     */
    private fun startArticleToPost(articleId: Long = 0L) {
        startActivityInKt {
            articleEditPublishIntent(it, articleResourceInfo)
        }
    }

    /**
     * 点击删除文章
     */
    private fun startPostArticleDelete(articleId: Long = 0L) {
        // Ids of 0 or below are ignored, so no loading view appears and no request goes out;
        // otherwise onPostArticleDeleteResult dismisses the loading view.
        if (articleId > 0L) {
            showLoadingView()
            articleDeletePresenter?.deleteArticle(articleId)
        }
    }

    /**
     * 跳转到评论卡片
     */
    override fun seekToCommentCard() {
        // When the comment card exists, the list jumps to it with the card aligned to the top
        // edge; otherwise it smoothly scrolls to the last card.
        val position = cardList.indexOfFirst { it is ArticleOrderItem }
        if (position >= 0) {
            mLinearLayoutManager.scrollToPositionWithOffset(position, 0)
        } else {
            //移动到底部这样就可以看到评论item
            recyclerView.smoothScrollToPosition(cardList.size - 1)
        }
    }

    /**
     * Binds each card model class to its view binder, because the adapter needs a binder for every
     * model type that assembleCardListWithData adds. AudioPlayerSeekCard has two binders chosen
     * per item: the linker's index 1 selects ListenAudioCardViewBinder for listen-type items, and
     * index 0 selects AudioPlayerSeekBinder.
     */
    override fun registMultiType() {
        super.registMultiType()
        // 头部作者信息
        multiTypeAdapter.register(ArticleFollowCard::class.java, ArticleResourceTopCardViewBinder(this))
        // 信息流文章头部作者信息
        multiTypeAdapter.register(ArticleResourceCard::class.java, ArticleResourceCardViewBinder(this))

        //注册专栏文章顶部header
        multiTypeAdapter.register(ArticleTopCard::class.java, ArticleTopCardBinder(this))

        // 音频播放卡片，按是否听友类型选择样式
        multiTypeAdapter.register(AudioPlayerSeekCard::class.java)
            .to(AudioPlayerSeekBinder(this), ListenAudioCardViewBinder(this))
            .withLinker { _, item -> if (item.isListenType) 1 else 0 }

        // Binder for the body card; its ViewHolder is the one onDestroy looks up and releases.
        multiTypeAdapter.register(XbWebViewCard::class.java, XbWebViewCardViewBinder(this))
        //注册原文链接卡片布局
        multiTypeAdapter.register(ArticleRefCard::class.java, ArticleResourceOriginalH5CardViewBinder(this))
        multiTypeAdapter.register(ArticleSourceCard::class.java, ArticleResourcePraiseCardViewBinder(this))
        multiTypeAdapter.register(ArticleDeleteCard::class.java, ArticleDeleteCardViewBinder())

        // 听友链接卡片
        multiTypeAdapter.register(ArticleCard::class.java, ListenLinkCardViewBinder(this))
        //摘要卡片
        multiTypeAdapter.register(SummaryCard::class.java, SummaryCardBinder())
        //营销信息标签
        multiTypeAdapter.register(LabelCard::class.java, LabelCardViewBinder())
        multiTypeAdapter.register(ProductCardItem::class.java, ProductCardViewBinder(this))
        // 推荐图片卡片
        multiTypeAdapter.register(ArticleCardData::class.java, ArticleRecommendCardViewBinder(this, this))
        // 文章转载卡片
        multiTypeAdapter.register(ArticleCardModel::class.java, ArticleCopyrightBinder())
        // 专栏文章引导卡片
        multiTypeAdapter.register(ArticleGuideCard::class.java, ArticleGuideCardBinder())

        // 专栏文章板块卡片
        multiTypeAdapter.register(ProfessionalFollowCard::class.java, ProfessionalFollowCardBinder(this))

        // 专栏解锁卡片
        multiTypeAdapter.register(ArticleBannerCard::class.java, ArticleProfessionalLockViewBinder(this))

        // 专栏解锁卡片(无剩余次数)
        multiTypeAdapter.register(ArticleTagCard::class.java, ArticleProfessionalLockNoCountViewBinder(this))

        // 分割线
        multiTypeAdapter.register(Divider8dpCard::class.java, Divider8dpCardViewBinder())
        multiTypeAdapter.register(Divider10dpCard::class.java, Divider10dpCardViewBinder())
        multiTypeAdapter.register(Blank4dpCard::class.java, Blank4dpCardViewBinder())
        multiTypeAdapter.register(Blank10dpCard::class.java, Blank10dpCardViewBinder())
        multiTypeAdapter.register(Blank16dpCard::class.java, Blank16dpCardViewBinder())
        multiTypeAdapter.register(Blank24dpCard::class.java, Blank24dpCardViewBinder())
        // 添加分割线
        multiTypeAdapter.register(DividerLineLR20dpCard::class.java, DividerLineLR20dpCardViewBinder())
    }

    /**
     * 上报阅读埋点
     */
    fun reportReadAllStatistic() {
        // Sends the bottom-exposure event only once. Both the scroll listener and onDestroy call
        // this method, and the flag keeps the second call silent.
        if (!isReportedReadFull) {
            XbLog.d(TAG, "reportReadAllStatistic")
            isReportedReadFull = true
            StatisticManager.articleDetailBottomExposure(articleResourceInfo, xbReferrer)
        }
    }

    /**
     *  webviewCard是否已完整显示
     *
     * @return
     */
    fun checkIsWebViewCardDisplayFull(): Boolean {
        //列表中当前屏幕可见的最后一条的position
        val lastPosition = mLinearLayoutManager.findLastVisibleItemPosition()
        XbLog.d(TAG, "checkIsReadAllReportStatistic lastPosition=$lastPosition webviewCardPosition=$webViewCardPosition")
        // True only when a web view card has been placed (position 1 or more) and a later card is
        // the last one visible, which means the web view has been scrolled through. Example: web
        // view at 3 with last visible 5 gives true, and last visible 3 gives false. Position 0,
        // the default when no web view card was added, always gives false.
        return webViewCardPosition in 1 until lastPosition
    }

    /**
     * 播放器当前播放的是否为同一个资源
     *
     * @return
     */
    fun checkSameResource(): Boolean {
        // Used by checkAudioDuration to decide whether the player's known total length belongs to
        // this article.
        return XbPlayerManager.checkSameResource(resourceId = resourceId)
    }

    /**
     * 根据文章资源信息组装卡片列表
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        // Cards are built only for an initial or refreshed page; load-more passes add nothing. The
        // header depends on the article kind: professional articles get ArticleTopCard, the old
        // information UI gets ArticleResourceCard, all others get ArticleFollowCard, and
        // listen-type articles get no header.
        if (!isLoadMore) {
            articleResourceInfo?.let {
                //根据接口的返回的自定义的资源数据，显示头部信息
                if (!it.isListenType()) {
                    if (it.isProfessionalType()) {
                        //专栏文章作者头部
                        cardList.add(ArticleTopCard(it))
                    } else if (it.isInformationOldUiType()) {
                        //文章头部作者信息布局(信息流的信息)
                        cardList.add(ArticleResourceCard(it))
                    } else {
                        //普通文章作者头部
                        cardList.add(ArticleFollowCard(it, !it.isUserMySelf(), followStatus))
                    }
                }

                //音频播放卡片
                if (!it.isContainerVideo() && it.isContainerAudio()) {
                    // Recorded before the card is added, so it equals the audio card's index; with
                    // an author header at 0, both are 1. Video articles get no audio card even
                    // when they carry audio, so isShowAudioIcon is always false here.
                    seekBarCardPosition = cardList.size
                    val audioPlayerSeekCard = AudioPlayerSeekCard(
                        resourceId = it.resourceId,
                        totalDuration = it.durationMill,
                        audioUrl = it.audioUrl,
                        isShowAudioIcon = it.isContainerVideo(),
                        articleRecourseModel = it,
                        isListenType = it.isListenType()
                    )
                    cardList.add(audioPlayerSeekCard)
                }

                //判断如果是听友文章
                if (it.isListenType()) {
                    //听友链接是否存在
                    if (it.isContainerListenLink()) {
                        // Each optional listen-type card is preceded by its own 10dp divider.
                        cardList.add(Divider10dpCard())
                        cardList.add(ArticleCard(it))
                    }

                    //文章摘要存在才显示摘要
                    if (!it.summary.isNullOrBlank()) {
                        cardList.add(Divider10dpCard())
                        cardList.add(SummaryCard(it))
                    }
                } else {
                    // Professional articles show either an unlock card or the article body, never
                    // both. The unlock card variant depends on whether unlocks remain.
                    if (it.isProfessionalType()) {
                        //专栏文章引导卡片
                        cardList.add(
                            ArticleGuideCard(
                                articleResourceInfo,
                            )
                        )
                        if (it.isNeedShowUnlock()) {
                            //专栏文章解锁卡片
                            if (it.isUnlocksRemainingEnable()) {
                                cardList.add(ArticleBannerCard(it))
                            } else {
                                cardList.add(ArticleTagCard(it))
                            }
                            cardList.add(Blank16dpCard())
                        } else {
                            cardList.add(Blank10dpCard())
                            // Set before adding, so it equals the web view card's index, which
                            // checkIsWebViewCardDisplayFull and onDestroy rely on. Example: header
                            // 0, audio 1 and blank 2 put the web view at 3.
                            webViewCardPosition = cardList.size
                            //文章内容加载webview
                            val content = WebViewHelper.assembleHtml(articleResourceInfo?.detail)
                            //处理后的内容为空时使用原始内容加样式
                            if (content.isNullOrBlank()) {
                                // When assembleHtml returns nothing usable, the raw detail is
                                // shown with the default stylesheet. Otherwise its output is
                                // treated as a complete HTML document and no stylesheet is passed.
                                cardList.add(
                                    XbWebViewCard(
                                        cssString = ARTICLE_CONTENT_STYLE,
                                        htmlData = articleResourceInfo?.detail,
                                        isSupportFontSizeChange = true,
                                        isSupportXbImageClick = true,
                                    )
                                )
                            } else {
                                cardList.add(
                                    XbWebViewCard(
                                        htmlData = content,
                                        isCompleteHtml = true,
                                        isSupportFontSizeChange = true,
                                        isSupportXbImageClick = true
                                    )
                                )
                            }
                        }

                        //专栏文章板块卡片
                        if (!(it.indexPlates.isNullOrEmpty()) && it.indexPlates?.getOrNull(0) != null) {
                            // Requires a non-null first plate, not just a non-empty list.
                            cardList.add(Divider10dpCard())
                            cardList.add(ProfessionalFollowCard(it))
                        }

                        //营销信息标签
                        if (!(it.marketInfos.isNullOrEmpty())) {
                            // Market info section: a divider, the label header, one
                            // ProductCardItem per entry in list order, then 16dp of space.
                            cardList.add(Divider10dpCard())
                            cardList.add(LabelCard())
                            it.marketInfos?.forEach { productTagInfo ->
                                cardList.add(ProductCardItem(productTagInfo))
                            }
                            cardList.add(Blank16dpCard())
                        }
                    } else {
                        // Ordinary articles get a blank card, the body, then the optional
                        // original-link, recommend-image and reprint cards, the praise card and
                        // the market section, in that order.
                        cardList.add(Blank10dpCard())
                        // Same index bookkeeping as in the professional branch: the value is the
                        // web view card's own index.
                        webViewCardPosition = cardList.size
                        //加载文章内容
                        val content = WebViewHelper.assembleHtml(articleResourceInfo?.detail)
                        //处理后的内容为空时使用原始内容加样式
                        if (content.isNullOrBlank()) {
                            cardList.add(
                                XbWebViewCard(
                                    cssString = ARTICLE_CONTENT_STYLE,
                                    htmlData = articleResourceInfo?.detail,
                                    isSupportFontSizeChange = true,
                                    isSupportXbImageClick = true,
                                )
                            )
                        } else {
                            cardList.add(
                                XbWebViewCard(
                                    htmlData = content,
                                    isCompleteHtml = true,
                                    isSupportFontSizeChange = true,
                                    isSupportXbImageClick = true
                                )
                            )
                        }

                        //文章原文链接是否存在
                        if (!it.originalUrl.isNullOrBlank()) {
                            cardList.add(ArticleRefCard(it))
                        }
                        //推荐图片卡片
                        if (!it.recommendImage.isNullOrBlank()) {
                            cardList.add(ArticleCardData(it))
                        }

                        //文章转载
                        if (it.isReprintTransform()) {
                            cardList.add(ArticleCardModel(it))
                        }

                        //文章点赞卡片
                        cardList.add(ArticleSourceCard(articleResourceInfo))

                        //营销信息标签
                        if (!(it.marketInfos.isNullOrEmpty())) {
                            cardList.add(Divider10dpCard())
                            cardList.add(LabelCard())
                            it.marketInfos?.forEach { productTagInfo ->
                                cardList.add(ProductCardItem(productTagInfo))
                            }
                            cardList.add(Blank16dpCard())
                        }
                    }
                }
            }
        }
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        XbLog.v(TAG, "fetchDataWithCusPresenter requestType=$requestType")
        // Only initial and refresh requests reach the presenter, because the whole page comes from
        // one detail response.
        if (requestType != HttpRequestType.LIST_LOAD_MORE) {
            presenter?.loadArticleResourceDetail(requestType, resourceId, courseProductId)
        }
    }

    /**
     * Only logs, because initParam switched automatic loading off.
     */
    override fun onLazyLoadData() {
        XbLog.v(TAG, "onLazyLoadData()")
    }

    /**
     * 处理数据
     */
    private fun processDataList(requestType: HttpRequestType?) {
        // Wraps the current info in a one-element list for the base class overload; nothing
        // happens while the info is null.
        articleResourceInfo?.let {
            processDataList(requestType, true, listOf(it))
        }
    }

    /**
     * 更新标题头文字显示
     */
    private fun updateTitleBarText() {
        // Only listen-type articles change here: the title text is set but made fully transparent
        // so the scroll listener can reveal it, the divider is hidden, and the right icon is
        // cleared with -1.
        if (articleResourceInfo?.isListenType() == true) {
            // 动态设置标题头文字
            mTitleBar?.setMiddleText(articleResourceInfo?.title)

            //动态设置标题头上的透明度
            mTitleBar?.title?.alpha = 0F

            //隐藏标题下的分割线
            mTitleBar?.setHasDivider(false)

            // 隐藏分享
            mTitleBar?.setRightImageRes2(-1)
        }
    }

    /**
     * The position is not used: each call reports the same article-level exposure, with 0 when
     * there is no info and the consult id extracted from the recommend URL.
     */
    override fun onCardAttached(position: Int) {
        StatisticManager.serviceOperationExpose(
            articleResourceInfo?.resourceId ?: 0L, BusinessUtils.extractConsultId(articleResourceInfo?.recommendUrl)
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_article_resource
    }

    /**
     * 获取Presenter
     */
    override fun initPresenter(): ArticleResourceInfoPresenter? {
        // The three side presenters are created alongside the main one, which is returned to the
        // base class; onDestroy detaches the three and sets them to null.
        collectionPresenter = CollectionPresenter(this)
        articleDeletePresenter = PostDeletePresenter(this)
        articlePraisePresenter = ArticlePraisePresenter(this)
        return ArticleResourceInfoPresenter(this)
    }

    /**
     * Sticky, so an event posted before registration in initListener is delivered on registering;
     * the handler only logs it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventBusArticleCommentPublish(data: EventBusArticleCommentPublish) {
        XbLog.d(TAG, "onEventBusArticleCommentPublish")
    }

    /**
     * Default stylesheet for raw article HTML: link colour, full-width images, justified text and
     * italics. The line height is the literal token XB_CSS_LINE_HEIGHT followed by px, and nothing
     * in this class replaces that token with a number.
     */
    private companion object {
        // 文章内容的默认样式
        const val ARTICLE_CONTENT_STYLE =
            "<style>a{color: rgb(24, 170, 242);}img {display:block;width:100%;max-width:100%;height:auto;}p, span, b, strong, div{text-align: justify;line-height: XB_CSS_LINE_HEIGHTpx;color: rgb(34, 34, 34);-webkit-user-select:none;}i, em {font-style: italic;}.image-wrap > a {display: block !important;}</style>"
    }
}
