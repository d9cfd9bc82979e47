/*
 * Builds the scrolling detail list for one course resource: a title card, a seek card when the
 * resource has audio, a web-view card with the detail HTML, and an optional advert block with
 * spacers. The detail model arrives in the fragment arguments. On the initial list request that
 * model is passed straight to the result callback; other request types reload it through the
 * presenter. A scroll listener and onDestroy both test whether the list has scrolled past the
 * web-view card, and a flag makes sure the bottom-exposure statistic is reported at most once.
 * Card callbacks drive the shared audio player, report advert exposure and clicks, and open advert
 * links.
 */
package com.valvolin.fq.pageui.course.fragment

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import cn.udesk.R
import com.tencent.smtt.sdk.WebView
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.Blank16dpCard
import com.valvolin.common.base.adapter.binder.Blank16dpCardViewBinder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.Divider8dpCard
import com.valvolin.common.base.adapter.binder.Divider8dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.XbWebViewCard
import com.valvolin.common.network.entity.BusinessStatusError
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.player.XbPlayerManager
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.XbToast
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.action.ActionConstants
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.model.AudioPlayerSeekCard
import com.valvolin.fq.model.CourseResourceDetailModel
import com.valvolin.fq.pageui.abstracts.XbWebViewCardViewBinder
import com.valvolin.fq.pageui.course.adapter.card.resourcedetail.CourseRecommendCardViewBinder
import com.valvolin.txsdk.x5.IRecyclerCurrentScrollView
import com.valvolin.txsdk.x5.XbNestedWebView
import com.valvolin.xbplayer.StarrySky

import app.ui.base.page.course.card.listener.detail.AdvertCard
import app.ui.base.page.course.card.listener.detail.LabelBinder
import app.ui.base.page.course.card.listener.detail.LabelCard
import app.ui.base.page.course.card.listener.detail.SeekCardBinder
import app.ui.base.page.course.card.listener.detail.TitleCard
import app.ui.base.page.course.card.listener.detail.TitleCardBinder
import course.card.listener.CardAttachListener
import app.course.view2.CourseDetailCallback
import app.course.presenter3.CourseDetailPresenter
import app.common.navigation.productDetailIntent
import app.common.navigation.ServerSettingManager
import app.common.navigation.WebViewHelper
import app.util.BusinessUtils
import app.util.WebViewLinkHandler

//资源详情页列表：标题、音频、图文详情与推荐广告
abstract class AbsCourseResourceDetailAudioFragment : BaseSmartListFragment<Any, CourseDetailCallback, CourseDetailPresenter>(),
    CourseDetailCallback, ICardItemClickListener, CardAttachListener,
    XbNestedWebView.ShouldOverrideUrlLoadingListener, IRecyclerCurrentScrollView {

    val TAG = "CourseResourceDetailAudioFragment"
    /**
     * Read from EXTRA_DURATION and passed into the seek card; the play click uses the model's
     * durationMill instead.
     */
    var audioDuration: Long = 0//资源时长
    var courseResourceDetailInfo: CourseResourceDetailModel? = null
    var productId: Long = 0
    var chapterId: Long = 0
    var resourceId: Long = 0
    /**
     * Index of the web-view card in cardList, set while the cards are assembled. It stays 0 until
     * then, and the full-read check needs at least 1, so nothing is reported before the list
     * exists.
     */
    var webViewCardPosition = 0
    /**
     * Index of the seek card, written only when the resource contains audio.
     */
    var seekBarCardPosition = 0

    /**
     * Shared by the scroll listener and onDestroy, so the bottom-exposure statistic fires once per
     * fragment instance.
     */
    var isReportedReadFull = false
    var isWebCardDisplayFull = false

    /**
     * Checks only when a scroll settles to idle, not on every frame. Once the report is sent, the
     * listener removes itself so later scrolls do no work.
     */
    private val checkIsReadAllScrollListener = object : RecyclerView.OnScrollListener(){
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (checkIsWebViewCardDisplayFull()) {
                    reportReadAllStatistic()
                    recyclerView.removeOnScrollListener(this)
                }
            }
        }
    }

    /**
     * True only when a card after the web-view card is visible. For example, with title 0, seek 1,
     * web 2 and blank 3: a last visible position of 3 gives true, and 2 gives false. When nothing
     * is laid out the position is -1, which gives false.
     */
    private fun checkIsWebViewCardDisplayFull(): Boolean {
        val lastPosition = mLinearLayoutManager.findLastVisibleItemPosition()

        XbLog.v(TAG, "checkIsReadAllReportStatistic lastPosition=$lastPosition webviewCardPosition=$webViewCardPosition")
        if (webViewCardPosition >= 1 && webViewCardPosition < lastPosition ) {
            return true
        }
        return false
    }

    private fun reportReadAllStatistic() {
        if (!isReportedReadFull) {
            XbLog.v(TAG, "reportReadAllStatistic")
            isReportedReadFull = true
            StatisticManager.resourceDetailBottomExposure(productId, chapterId, resourceId)
        }
    }

    /**
     * Ids default to 0 when absent. A missing parcelable shows an error and finishes the activity,
     * but this method still runs to the end, so later code reads the model through null-safe
     * calls.
     */
    override fun initParam() {
        super.initParam()
        productId= arguments?.getLong("EXTRA_PRODUCT_ID", 0L) ?: 0L
        chapterId = arguments?.getLong("EXTRA_CHAPTER_ID", 0L) ?: 0L
        resourceId = arguments?.getLong("EXTRA_RESOURCE_ID", 0L) ?: 0L
        audioDuration = arguments?.getLong("EXTRA_DURATION", 0L) ?: 0L
        courseResourceDetailInfo = arguments?.getParcelable("EXTRA_PARCELABLE")
        if (courseResourceDetailInfo == null) {
            XbToast.error(R.string.param_exception)
            finishActivity()
        }
        // Pauses the shared player so the resource's video and any playing audio do not overlap.
        if (courseResourceDetailInfo?.isContainerVideo == true) {
            //含视频时暂停正在播放的音频
            XbPlayerManager.pauseResource()
        }

    }


    override fun initListener() {
        super.initListener()
        // Adds the listener that detects when the reader reaches the bottom of the detail content.
        recyclerView.addOnScrollListener(checkIsReadAllScrollListener)
    }

    /**
     * Every card is built from courseResourceDetailInfo. Each position is recorded as
     * cardList.size just before that card is added. Without audio the web card lands at index 1;
     * with audio the seek card is at 1 and the web card at 2.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        cardList.add(TitleCard(courseResourceDetailInfo?.title))

        if (courseResourceDetailInfo?.isContainerAudio == true) {//包含音频
            seekBarCardPosition = cardList.size
            cardList.add(AudioPlayerSeekCard(productId, chapterId, resourceId, audioDuration, courseResourceDetailInfo?.audioUrl, courseResourceDetailInfo?.isContainerVideo == true))
        }
        webViewCardPosition = cardList.size
        val detail = WebViewHelper.assembleHtml(courseResourceDetailInfo?.detail)
        // A blank result from assembleHtml falls back to the raw detail wrapped in the inline
        // stylesheet below. Otherwise the assembled string is shown as a complete HTML document.
        if (detail.isNullOrBlank()) {
            //无css样式  webView原先默认富文本
            val rawCss = "<style>a{color: rgb(24, 170, 242);}" +
                    "img {display:block;width:100%;max-width:100%;height:auto;}" +
                    "p, span, b, strong, div{text-align: justify;" +
                    "line-height: XB_CSS_LINE_HEIGHTpx;color: rgb(34, 34, 34);" +
                    "-webkit-user-select:none;" +   //禁止长按选择文字
                    "}" +
                    "i, em {" +
                    "font-style: italic;}" +
                    ".image-wrap > a {" +
                    "display: block !important;}" +
                    "</style>"
            cardList.add(XbWebViewCard(null, rawCss, courseResourceDetailInfo?.detail, isShowFullDetail = true, isShowClipBoardFunc = true))
        } else {// 有css样式  富文本
            cardList.add(XbWebViewCard(null, null, detail, isCompleteHtml = true, isShowFullDetail = true, isShowClipBoardFunc = true))
        }
        cardList.add(Blank16dpCard())

        val advertisementList = courseResourceDetailInfo?.advertisementList
        // With no adverts, or with the server setting hiding them, a second blank card takes the
        // place of the whole advert block.
        if (advertisementList.isNullOrEmpty() || ServerSettingManager.isFundBannerHidden()) {
            cardList.add(Blank16dpCard())
        } else {
            //底部广告
            cardList.add(Divider8dpCard(R.color.xbc_g7))

            cardList.add(LabelCard())
            if (courseResourceDetailInfo?.advertisementList != null) {
                // Each advert keeps its index within the advert list, and the exposure and click
                // statistics report that index.
                courseResourceDetailInfo?.advertisementList?.forEachIndexed { index, advertisementVO ->
                    cardList.add(AdvertCard(advertisementVO, index))
                }
            }
            cardList.add(Blank16dpCard())
            cardList.add(Blank16dpCard())
        }
    }

    /**
     * Returns the top pixel offset of the web-view card's item view within the recycler. Returns
     * null when the list has no web card or its holder is not currently bound.
     */
    override fun currentRecyclerScrollY(): Int? {
        val itemIndex = cardList.indexOfFirst { it is XbWebViewCard }
        if (itemIndex >= 0) {
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(itemIndex)
            if (viewHolder is XbWebViewCardViewBinder.ViewHolder) {
                return viewHolder.itemView.top

            }
        }
        return null
    }

    override fun initView(view: View) {
        super.initView(view)
        setRecycleChildrenOnDetach()
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // The initial load reuses the model from the arguments as a successful result without a
        // request. Any other request type reloads it through the presenter using the three ids.
        if (requestType == HttpRequestType.LIST_INIT) {
            onGetCourseDetailResult(requestType, true, courseResourceDetailInfo, null)
        } else {
            (presenter as CourseDetailPresenter?)?.let {
                it.loadDetail(requestType, productId, chapterId, resourceId)
            }
        }
    }

    override fun initPresenter(): CourseDetailPresenter {
        return CourseDetailPresenter(this)
    }

    override fun registMultiType() {
        // Every card class added in assembleCardListWithData needs a binder here. The binders that
        // receive this fragment send clicks, attach events and URL loads back to it.
        super.registMultiType()
        multiTypeAdapter.register(TitleCard::class.java, TitleCardBinder())
        multiTypeAdapter.register(AudioPlayerSeekCard::class.java, SeekCardBinder(this))
        multiTypeAdapter.register(XbWebViewCard::class.java, XbWebViewCardViewBinder(this))
        multiTypeAdapter.register(LabelCard::class.java, LabelBinder())
        multiTypeAdapter.register(AdvertCard::class.java, CourseRecommendCardViewBinder(this, this))
        multiTypeAdapter.register(Blank16dpCard::class.java, Blank16dpCardViewBinder())
        multiTypeAdapter.register(Divider8dpCard::class.java, Divider8dpCardViewBinder())    }

    /**
     * Called with a cardList index. Only advert cards report exposure, and a missing ad id is sent
     * as 0.
     */
    override fun onCardAttached(position: Int) {
        XbLog.v(TAG, "onCourseRecommendAttached position=$position")
        val advertCard  = cardList[position]
        if (advertCard is AdvertCard) {
            StatisticManager.selectCourseRecommendShow(productId, chapterId, resourceId, courseResourceDetailInfo?.title,
                advertCard.index, advertCard.advertisement?.adId ?: 0, advertCard.advertisement?.adName)
        }
    }


    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            //播放或切换音频
            CardItemClickWhich.ACTION_COURSE_DETAIL_PLAYCLICK -> {
                // Nothing happens when the model or its audioUrl is null. The same resource
                // toggles play and pause; a different one is bound to the player with the URL, a
                // thumbnail cover and durationMill.
                courseResourceDetailInfo?.let { courseResourceDetailModel ->
                    courseResourceDetailModel.audioUrl?.run {
                        if (XbPlayerManager.checkSameResource(productId, chapterId, resourceId)) {
                            XbPlayerManager.togglePlay()
                        } else {
                            XbPlayerManager.bindNewResource(
                                productId,
                                chapterId,
                                resourceId,
                                courseResourceDetailModel.title,
                                getImageThumbUrl(courseResourceDetailModel.coverUrl),
                                this,
                                courseResourceDetailModel.durationMill
                            )
                        }
                    }
                }
            }
            //拖动进度
            CardItemClickWhich.ACTION_COURSE_DETAIL_SEEK -> {
                (arg.getOrNull(0) as? Int)?.let {
                    // The first argument must be an Int position, or the seek is ignored. After
                    // seeking, a paused player is started so the drag always resumes playback.
                    StarrySky.with().seekTo(it)
                    XbPlayerManager.run {
                        if (isPlaying.not()) {
                            playResource()
                        }
                    }
                }
            }
            //推荐广告点击
            CardItemClickWhich.ACTION_RECOMMEND_IMAGE_CARD_CLICK -> {
                (arg.getOrNull(0) as? AdvertCard)?.let {  advertCard ->
                    StatisticManager.selectCourseRecommendClick(productId, chapterId, resourceId, courseResourceDetailInfo?.title,
                        advertCard.index, advertCard.advertisement?.adId ?: 0, advertCard.advertisement?.adName)

                    // The click statistic is sent before the link is checked, so it counts even
                    // when the advert has no jump link.
                    val linkUrl = advertCard.advertisement?.adJumpLink ?: return
                    // The jump runs only if the host activity is still valid.
                    checkActivityValid { activity ->
                        ActionManager(activity,
                            jumpFrom = ActionConstants.FROM_OPERATE_JUMP_NATIVE
                        ).processActionXbJumpString(
                            linkUrl
                        )
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Runs before super.onDestroy so the layout manager and recycler can still be queried for
        // the final exposure check.
        if (checkIsWebViewCardDisplayFull()) {
            reportReadAllStatistic()
        }

        // Releases the web view only if its holder is bound at the recorded position; a holder
        // that was scrolled off and recycled is not found here.
        val findViewHolderForAdapterPosition =
            recyclerView.findViewHolderForAdapterPosition(webViewCardPosition)
        if (findViewHolderForAdapterPosition is XbWebViewCardViewBinder.ViewHolder) {
            XbLog.v(TAG, "X5WebViewCard releaseWebView")
            findViewHolderForAdapterPosition.release()
        }
        super.onDestroy()
    }

    override fun onGetCourseDetailResult(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        detailInfo: CourseResourceDetailModel?,
        statusError: StatusError?
    ) {
        XbLog.v(TAG,"onGetCourseDetailResult isSucc=$isSucc")
        if (isSucc) {
            // On success the new model replaces the old one and is passed on as a one-item list,
            // or an empty list when it is null.
            courseResourceDetailInfo = detailInfo
            processDataList(requestType, isSucc, listOfNotNull(detailInfo), statusError)
        } else {
            // The special finish errors open the product detail page for productId and close this
            // page instead of showing the error.
            if (BusinessStatusError.isSpecialFinishError(statusError)) {
                //关闭资源详情页 & 导航至专栏界面
                startActivityInKt { productDetailIntent(it, productId) }
                finishActivity()
            } else {
                if (!BusinessStatusError.isSpecialError(statusError)) {
                    BusinessUtils.showError(statusError)
                }
                // Other failures are shown unless they count as special. They still go to
                // processDataList so the base list can show its failure state.
                processDataList(requestType, isSucc, listOfNotNull(detailInfo), statusError)
            }
        }
    }

    override fun shouldOverrideUrlLoading(webView: WebView?, urlString: String?): Boolean {
        // The link handler's result tells the web view whether this URL load has been handled.
        return WebViewLinkHandler.handleUrl(context, webView, urlString)
    }

}
