/*
 * Shows a course's chapter list as scrolling cards and sends taps on those cards to login,
 * purchase, live, article, link, exercise and resource screens. Loading runs in a fixed order. The
 * course introduction is requested, or taken from the arguments, and its callback stores it and
 * starts the chapter list request. That request's callback stores purchase and free-resource
 * status before it hands the items to the base list. Card assembly reads the shared cardList,
 * courseStatusInfo and courseIntroductionModel, so the introduction and status must be stored
 * before cards are built. Each chapter's expanded state is saved by id before every chapter
 * request and written back onto the returned items, and taps on a chapter label insert or remove
 * its resource cards in place.
 */
package com.valvolin.fq.pageui.course.fragment

import android.os.Bundle
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.Blank8dpCard
import com.valvolin.common.base.adapter.binder.Blank8dpCardViewBinder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.Divider8dpCard
import com.valvolin.common.base.adapter.binder.Divider8dpCardViewBinder
import com.valvolin.common.base.adapter.binder.DividerLineL16dpCard
import com.valvolin.common.base.adapter.binder.DividerLineL16dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.CourseIntroductionModel
import com.valvolin.common.network.entity.BusinessStatusError
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.errormask.PullRefreshLayoutErrorMaskViewController.ListViewState
import com.valvolin.common.widgets.AnimTitleBar
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.model.CourseChapterInfo
import com.valvolin.fq.model.CourseChapterInfoList
import com.valvolin.fq.model.LivePageExtras
import com.valvolin.fq.model.LiveRoomInfo
import com.valvolin.fq.model.UserJoinGroupInfo
import com.valvolin.fq.pageui.course.adapter.card.chapter.CourseChapterInfoCardViewBinder
import com.valvolin.fq.pageui.course.adapter.card.chapter.CourseChapterLabelCardViewBinder
import com.valvolin.fq.pageui.course.adapter.card.chapter.CourseChapterResourceCardViewBinder
import com.valvolin.fq.pageui.live.LiveManager
import com.valvolin.fq.share.ShareBottomSheet

import app.common.navigation.courseResourceDetailIntent
import app.common.navigation.courseWebViewIntent
import app.common.navigation.exercisesHomeWorkIntent
import app.common.navigation.liveIntent
import app.common.navigation.loginIntent
import app.common.navigation.openActionUrl
import course.card.item.CourseIntroductionGroup
import course.card.item.ChapterCard
import course.card.item.ChapterLabelWrapperCard
import course.card.item.ChapterResourceItem
import course.card.item.LabelCard
import course.card.item.LabelCardAdapter
import course.card.item.LabelTextAdapter
import course.card.item.LabelTextCard
import app.course.presenter3.CourseChapterListPresenter
import app.course.presenter3.CourseIntroductionPresenter
import app.course.presenter3.GroupJoinQrPresenter
import app.course.view2.CourseIntroCallback
import app.course.view2.FlowJoinGroupCallback
import app.live.callback.LivePrepareListener
import app.live.callback2.LiveRoomInfoCallback
import app.live.presenter.LiveRoomInfoPresenter
import app.login.presenter.LoginGuard
import app.share.ShareHelper
import app.util.BusinessUtils

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils

import java.util.concurrent.atomic.AtomicBoolean

/**
 * 课程章节页面
 */
class CourseChapterFragmentV2 : BaseSmartListFragment<Any, CourseChapterListPresenter.ChapterListView, CourseChapterListPresenter>(),
        CourseChapterListPresenter.ChapterListView, FlowJoinGroupCallback, LiveRoomInfoCallback, ICardItemClickListener,
        CourseIntroCallback {
    private val TAG = "CourseChapterFragment"

    /**
     * Set while a chapter expand/collapse tap is handled in onCardItemClick; a tap arriving before
     * it is reset at the end of that branch is ignored.
     */
    private val isChapterCloseProcess = AtomicBoolean(false)
    /**
     * Chapter id to expanded flag. It is filled from the current cards before each chapter request
     * and applied to the next response, so a refresh or load-more keeps what the user opened or
     * closed.
     */
    private val chapterIsOpenMap = mutableMapOf<Long, Boolean>()
    private var liveRoomPresenter: LiveRoomInfoPresenter? = null

    override fun getLayoutId(): Int = R.layout.fragment_course_chapter_v2
    private var tvJoinGroup: TextView? = null
    /**
     * Either passed in through the arguments or fetched. Sharing, header assembly and click
     * handling read its goods link, title and resource total.
     */
    private var courseIntroductionModel: CourseIntroductionModel? = null
    /**
     * Purchase and free-resource status from the latest successful first-page or refresh chapter
     * response; load-more responses never replace it.
     */
    private var courseStatusInfo: CourseChapterInfoList? = null
    private var courseIntroductionPresenter: CourseIntroductionPresenter? = null
    var productId: Long = 0
    /**
     * Set when the buy button opens the goods link, so that the next resume after a pause issues a
     * LIST_REFRESH instead of only reporting the page view.
     */
    private var isResumeRefreshAfterClickBuyButton = false
    var isQRCodeDialogDisplay = false //是否在显示群二维码

    //标题栏背景透明的高度值
    private var mTopCardHeight = 0

    /**
     * Binds each card model class to its view binder; binders constructed with this fragment
     * report their clicks through onCardItemClick.
     */
    override fun registMultiType() {
        super.registMultiType()

        multiTypeAdapter.register(
                CourseIntroductionGroup::class.java,
                CourseChapterInfoCardViewBinder(this)
        )
        multiTypeAdapter.register(
                ChapterCard::class.java,
                CourseChapterLabelCardViewBinder(this)
        )
        multiTypeAdapter.register(
                LabelCard::class.java,
                LabelCardAdapter()
        )
        multiTypeAdapter.register(
                ChapterResourceItem::class.java,
                CourseChapterResourceCardViewBinder(this)
        )
        multiTypeAdapter.register(
                LabelTextCard::class.java,
                LabelTextAdapter()
        )
        multiTypeAdapter.register(
                Blank8dpCard::class.java,
                Blank8dpCardViewBinder()
        )
        multiTypeAdapter.register(
                Divider8dpCard::class.java,
                Divider8dpCardViewBinder()
        )
        multiTypeAdapter.register(
                DividerLineL16dpCard::class.java,
                DividerLineL16dpCardViewBinder()
        )
    }

    override fun initListener() {
        super.initListener()

        // Fades the title bar in as the first card scrolls under it.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(parent: RecyclerView, dx: Int, dy: Int) {
                val firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition()
                if (firstVisibleItem == 0 && multiTypeAdapter.itemCount > 0) {
                    val viewItem = parent.getChildAt(firstVisibleItem)
                    if (viewItem != null) {
                        // Fraction of the top card scrolled past. For example, paddingTop 0, a
                        // card top at -300 px and mTopCardHeight 400 px give 0.75.
                        val alpha = (parent.paddingTop - viewItem.top).toFloat() / mTopCardHeight
                        setTitleBarAlphaStatus(alpha)
                    } else {
                        setTitleBarAlphaStatus(0f)
                    }
                } else if (firstVisibleItem >= 1) {
                    setTitleBarAlphaStatus(1f)
                }
            }
        })

        // Share and buy buttons are looked up on the fragment root; the safe calls skip either one
        // if it is absent from the layout.
        requireView().findViewById<AppCompatTextView>(R.id.btn_share)?.click {
            onShareClick()
        }
        requireView().findViewById<AppCompatTextView>(R.id.btn_vip_open)?.click {
            onBtnVipOpenClick()
        }
    }

    private fun onBtnVipOpenClick() {
        // checkLogin opens the login screen and returns false when the user is logged out. The
        // purchase link is therefore opened only for a logged-in user and only when the link is
        // non-blank.
        if (checkLogin()) {
            if (!courseStatusInfo?.goodsLink.isNullOrBlank()) {
                checkActivityValid {
                    // The flag is set before leaving so that onResume refreshes the page when the
                    // user comes back.
                    isResumeRefreshAfterClickBuyButton = true
                    openActionUrl(it, courseStatusInfo?.goodsLink)
                }
            }
        }
    }

    private fun onShareClick() {
        // The goods link is shared when the introduction has one; otherwise a product URL is built
        // from productId.
        val shareUrl = if (courseIntroductionModel?.goodsLink != null) {
            courseIntroductionModel!!.goodsLink
        } else {
            ShareHelper.getCourseProductUrl(productId)
        }
        val shareBottomSheet = ShareBottomSheet()
        // Title and description come from the introduction and may be null; productId is passed as
        // the share extra.
        shareBottomSheet.display(childFragmentManager,
                courseIntroductionModel?.titleString(),
                courseIntroductionModel?.simpleDesc,
                shareUrl,
                shareType = 28,
                shareExt = productId.toString())
    }

    override fun initPresenter(): CourseChapterListPresenter {
        // The extra presenters are created here together with the list presenter and detached in
        // onDestroy; only the list presenter is returned to the base class.
        courseIntroductionPresenter = CourseIntroductionPresenter(this)
        flowUserJoinGroupPresenter = GroupJoinQrPresenter(this)
        liveRoomPresenter = LiveRoomInfoPresenter(this)
        return CourseChapterListPresenter(this)
    }

    override fun initParam() {
        super.initParam()

        // The product id argument takes priority; the introduction model's id is used only when
        // the argument is missing or 0.
        courseIntroductionModel = arguments?.getParcelable("EXTRA_PARCELABLE")
        productId = arguments?.getLong("EXTRA_PRODUCT_ID") ?: 0
        if (productId == 0L && courseIntroductionModel != null) {
            productId = courseIntroductionModel?.id ?: 0L
        }
        // Without a product id none of the requests can run, so the page shows an error toast and
        // closes.
        if (productId == 0L) {
            XbToast.error(R.string.param_exception)
            finishActivity()
            return
        }

        DisplayUtils.getScreenWidth(context)
        // Scroll distance over which the title bar fades: 224 dp minus the status bar height and
        // minus 49.5 dp.
        mTopCardHeight = SizeUtils.dp2px(224.0F) - DisplayUtils.getStatusHeight(context) - DisplayUtils.dipToPx(49.5f)
    }

    override fun initView(view: View) {
        super.initView(view)

        enablePullRefreshAndLoadMore(false, true)
        enableSmartLayoutAutoLoadMore(true)
        setViewCreatedDataLoading(true)

        view.findViewById<AnimTitleBar>(R.id.title_bar)?.initAnimTitleBarAlphaZero(
                com.valvolin.txsdk.R.drawable.ic_app_bar_back,
                R.drawable.ic_app_bar_back_white
        )
        tvJoinGroup = view.findViewById(R.id.tv_join_group)
    }

    //滑动处理
    fun setTitleBarAlphaStatus(alpha: Float) {
        val preAlpha = requireView().findViewById<AnimTitleBar>(R.id.title_bar)
                ?.preAlpha
        // Skips repeated scroll callbacks that carry an unchanged alpha, so the bar and the text
        // colour are not reset on every scroll event.
        if (preAlpha == alpha) {
            return
        } else {
            requireView().findViewById<AnimTitleBar>(R.id.title_bar)?.setTitleBarAlphaStatus(alpha)
        }
        // The join-group text switches from white to xbc_g1 once the bar is more than half opaque.
        // For example, 0.6 gives xbc_g1 and exactly 0.5 stays white.
        if (alpha > 0.5f) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_join_group)?.setTextColor(
                    ColorUtils.getColor(com.valvolin.txsdk.R.color.xbc_g1))
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_join_group)?.setTextColor(
                    ColorUtils.getColor(R.color.xbc_white))
        }
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // Load-more only fetches the next chapter page. Initial load and refresh go through the
        // introduction first, and its callback then starts the chapter request with the same
        // request type.
        if (requestType == HttpRequestType.LIST_LOAD_MORE) {
            startGetCourseChapterListRequest(requestType)
        } else {
            if (courseIntroductionModel == null) {
                courseIntroductionPresenter?.requestIntroduction(requestType, productId)
            } else {
                // A model passed in the arguments skips the network call and goes through the same
                // callback as a successful fetch.
                onGetCourseIntroductionResult(requestType, true, courseIntroductionModel)
            }
        }
    }

    override fun assembleHeaderCards(
            header: Any?,
            isLoadMore: Boolean,
            list: List<Any>?
    ) {
        super.assembleHeaderCards(header, isLoadMore, list)

        // The header card is added only for the first page or a refresh.
        if (!isLoadMore) {
            // Subtitle choice: a purchased course shows the chapter-size text with the resource
            // total, otherwise the trial-listen title is used.
            var simpleDesc: String? = if (courseStatusInfo?.isPurchased == true) {
                StringUtils.getString(
                        R.string.course_chapter_course_introduction_chapter_size_v2,
                        courseIntroductionModel?.resourcesTotalCount
                )
            } else {
                StringUtils.getString(R.string.course_chapter_test_listen_title)
            }

            val freeResourceDesc = StringUtils.getString(R.string.course_chapter_free_resource_title)
            // The free-resource title wins whenever free resources are shown, whatever the
            // purchase state.
            if (courseStatusInfo?.isShowFreeResource() == true) {
                simpleDesc = freeResourceDesc
            }

            cardList.add(
                    CourseIntroductionGroup(
                            courseIntroductionModel,
                            simpleDesc
                    )
            )
        }
    }

    override fun getPageTitleString(): String? {
        if (checkActivityValid()) {
            // The title comes from the title bar text while the activity is valid, otherwise from
            // the base class.
            return requireView().findViewById<AnimTitleBar>(R.id.title_bar)?.title?.text.toString()
        }
        return super.getPageTitleString()
    }

    /*
        Assemble all resource cards of the chapters
     */
    private fun assembleAllResourceCardList(dataList: List<Any>) {
        // Flattens every chapter's resources into cardList in order. Only the final resource of
        // the final list entry is marked last: with three chapters where the last has two
        // resources, only chapterIndex 2, resourceIndex 1 is. If the final entry is not a
        // CourseChapterInfo, no card is marked last.
        val total = dataList.size
        dataList.forEachIndexed { chapterIndex, any ->
            if (any is CourseChapterInfo) {
                val chapterInfo = any
                val resources = chapterInfo.resources
                val resourceSize = resources?.size ?: 0
                resources?.forEachIndexed { resourceIndex, courseResourceDetailModel ->
                    val isLastCard = chapterIndex == total - 1 &&
                            resourceIndex == resourceSize - 1
                    cardList.add(
                            ChapterResourceItem(
                                    chapterInfo.chapterInfo,
                                    courseResourceDetailModel,
                                    isLastCard
                            )
                    )
                }
            }
        }
    }

    /*
        Assemble Catalog resources card
     */
    private fun assembleChapterResourceCard(
            chapterInfo: CourseChapterInfo, pos: Int = 0, isOnlyFreeResources: Boolean = false
    ): Int {
        // Resources are inserted when the chapter is open or when free-resource mode forces them
        // in. A closed chapter adds nothing and returns 0, which callers use to skip the adapter
        // notification.
        if (isOnlyFreeResources || (chapterInfo.chapterInfo != null && chapterInfo.chapterInfo!!.isOpen)) {
            val mutableList = mutableListOf<Any>()
            val resources = chapterInfo.resources
            val resourceSize = resources?.size ?: 0
            // Within one chapter, only its final resource is flagged as last.
            resources?.forEachIndexed { resourceIndex, courseResourceDetailModel ->
                mutableList.add(
                        ChapterResourceItem(
                                chapterInfo.chapterInfo,
                                courseResourceDetailModel,
                                resourceIndex == resourceSize - 1
                        )
                )
            }
            // Inserted as one block at pos. The cards land right after the chapter label when pos
            // is its position + 1, or at the end when pos is cardList.size. The returned size
            // feeds notifyItemRangeInserted.
            cardList.addAll(pos, mutableList)
            return mutableList.size
        }
        return 0
    }

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        // Same subtitle rule as the header but without the free-resource override; it becomes the
        // label card placed after the free resources.
        var simpleDesc = StringUtils.getString(R.string.course_chapter_test_listen_title)

        if (courseStatusInfo?.isPurchased == true) {
            simpleDesc = StringUtils.getString(
                    R.string.course_chapter_course_introduction_chapter_size_v2,
                    courseIntroductionModel?.resourcesTotalCount
            )
        }

        var hasTrailResource = false
        // Free resources are listed first, only on the first page or a refresh. Each is marked
        // isFree, and the final one is marked isLast.
        if (!isLoadMore && courseStatusInfo?.isShowFreeResource() == true) {
            val freeResources = courseStatusInfo?.freeResources
            val size = freeResources?.size ?: 0

            freeResources?.forEachIndexed { index, detailModel ->
                cardList.add(
                        ChapterResourceItem(
                                resource = detailModel,
                                isLast = index == size - 1,
                                isFree = true
                        )
                )
            }
            // Set even when the free list is null or empty, so the label card is still added
            // whenever free resources are to be shown.
            hasTrailResource = true
        }
        if (!isLoadMore && hasTrailResource) {
            cardList.add(LabelCard(simpleDesc))
        }

        // A first page holding exactly one entry is treated as a single free test chapter. It gets
        // no chapter label and its resources are always expanded, for example list.size 1 on
        // LIST_INIT. On load-more this is never true.
        val isFreeTestChapter = !isLoadMore && list.size == 1
        list.forEachIndexed { index, any ->
            if (any is CourseChapterInfo) {
                // Dividers separate chapters. There is none before index 0 of a first page, but
                // every chapter on a load-more page gets one so that it is split from the previous
                // page. These dividers are also the boundaries used when a chapter is collapsed.
                if (isLoadMore || index > 0) {
                    cardList.add(Divider8dpCard())
                }

                if (!isFreeTestChapter) {
                    // A chapter with no chapterInfo is shown locked by default.
                    cardList.add(
                            ChapterCard(
                                    any.chapterInfo?.title,
                                    any.chapterInfo?.isLock ?: true,
                                    any
                            )
                    )
                }
                // Appends the chapter's resources at the end of cardList when the chapter is open
                // or is the free test chapter; the returned count is not needed here.
                assembleChapterResourceCard(
                        any,
                        cardList.size,
                        isFreeTestChapter
                )
            }
        }
    }

    private fun updateBottomLayout() {
        //bottom description of button

        var bottomBtnDesc = StringUtils.getString(R.string.daybyday_club_duration_empty)

        // A purchased course hides the bottom bar; otherwise the bar is shown with a fixed button
        // text.
        if (courseStatusInfo?.isPurchased == true) {
            requireView().findViewById<ConstraintLayout>(R.id.layout_bottom)?.setGone()
        } else {//购买/升级VIP
            requireView().findViewById<ConstraintLayout>(R.id.layout_bottom)?.setVisible()
            requireView().findViewById<AppCompatTextView>(R.id.btn_vip_open)?.text = bottomBtnDesc
        }
    }

    override fun afterAssembleCardListNotify(isLoadMore: Boolean) {
        super.afterAssembleCardListNotify(isLoadMore)
        // Refreshes the bottom bar after each card assembly, using the latest courseStatusInfo.
        updateBottomLayout()
    }

    override fun onGetLiveRoomInfoResult(
            httpRequestType: HttpRequestType?,
            isSucc: Boolean,
            liveRoomInfo: LiveRoomInfo?,
            statusError: StatusError?
    ) {
        // Hides the loading view shown by startGetLiveRoomInfoRequest, whatever the outcome.
        dismissLoadingView()

        if (isSucc) {
            //跳转直播间
            startActivityInKt {
                // Room id, app id (0 if absent) and liveSn are passed as page extras, and the
                // whole room info is passed as playback data.
                liveIntent(
                        it,
                        LivePageExtras(
                                businessRoomId = liveRoomInfo?.roomId,
                                businessAppId = liveRoomInfo?.appId ?: 0,
                                liveSn = liveRoomInfo?.currentLiveSn
                        ),
                        playBack = liveRoomInfo
                )
            }
        } else {
            BusinessUtils.showError(statusError)
        }
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        if (which == CardItemClickWhich.ACTION_COURSE_CHAPTER_RESOURCE_CLICK) {//课程章节下的资源类型处理，去学习/去直播
            // Resource cards pass their ChapterResourceItem as the first extra argument; any other
            // value is ignored.
            val card = arg.firstOrNull() as? ChapterResourceItem
            if (card != null) {
                //统计随课资源点击
                StatisticManager.courseResourceClick(
                        getPageViewNameString(),
                        productId,
                        card.resource?.id ?: 0,
                        card.resource?.resourceType ?: 0
                )

                // The click is counted before the login and lock checks, so taps that end at the
                // login screen or at a lock toast are still reported.
                if (!checkLogin()) {
                    return
                }

                val isLock = card.chapterInfo?.isLock
                // A locked chapter blocks all its resources with a not-purchased toast; a null
                // lock flag lets the tap through.
                if (isLock == true) {
                    XbToast.normal(R.string.no_purchased)
                    return
                }

                //资源类型的处理
                if (card.resource?.isLiveType() == true) { //直播类型
                    val liveStreamInfo = card.resource?.liveStreamInfo
                    if (liveStreamInfo != null) {
                        checkActivityValid {
                            // The course product id is appended only to a non-blank redirect URL;
                            // a blank or null one is passed to openActionUrl unchanged.
                            val url = if (!liveStreamInfo.jumpRedirectUrl.isNullOrBlank()) {
                                BusinessUtils.appendQueryParam(
                                        liveStreamInfo.jumpRedirectUrl,
                                        "courseProductId",
                                        productId.toString()
                                )
                            } else {
                                liveStreamInfo.jumpRedirectUrl
                            }

                            openActionUrl(it, url)
                        }
                    }
                } else if (card.resource?.isArticleType() == true) {
                    checkActivityValid {
                        val url = card.resource?.url
                        // An article with no URL does nothing; otherwise the product id is
                        // appended as courseProductId.
                        if (!url.isNullOrBlank()) {
                            val joinGroupUrl = BusinessUtils.appendQueryParam(
                                    url, "courseProductId",
                                    productId.toString()
                            )

                            openActionUrl(it, joinGroupUrl)
                        }
                    }
                } else if (card.resource?.isLinkType() == true) {//链接类型
                    val url = card.resource?.url
                    // Links are opened as given, without the product id.
                    if (url != null) {
                        checkActivityValid {
                            openActionUrl(it, url)
                        }
                    }
                } else if (card.resource?.isExercisedType() == true) { //课后练习
                    checkActivityValid { notNullContext ->
                        LoginGuard(notNullContext).requireLogin(object : LoginGuard.LoginCallback {
                            override fun onSuccess() {
                                LoginGuard(notNullContext).ensureMobileBound(
                                        object : LoginGuard.LoginCallback {
                                            override fun onSuccess() {
                                                startActivity(
                                                        exercisesHomeWorkIntent(
                                                                notNullContext,
                                                                productId,
                                                                card.chapterInfo?.id ?: 0,
                                                                card.resource?.id ?: 0
                                                        )
                                                )
                                            }

                                            override fun onCancel() {
                                            }
                                        }
                                )
                            }

                            override fun onCancel() {
                            }
                        })
                    }
                } else if (card.resource?.isCourseResourceType() == true) {//随课资源
                    startActivityInKt {
                        // The chapter id prefers the resource's own chapterId, then the card's
                        // chapter id, then 0.
                        courseResourceDetailIntent(
                                it,
                                productId = productId,
                                chapterId = card.resource?.chapterId
                                        ?: card.chapterInfo?.id ?: 0,
                                resourceId = card.resource?.id ?: 0
                        )
                    }
                } else {
                    // Any other resource type only shows an unsupported-type toast.
                    XbToast.normal(R.string.resource_type_not_supported)
                }
            }
        } else if (which == CardItemClickWhich.ACTION_COURSE_CHAPTER_LABEL_CLICK) {//章节展开与折叠，防止频繁点击
            // compareAndSet lets only one expand/collapse run at a time. The flag is cleared at
            // the end of this branch, including when the argument is not a chapter.
            if (isChapterCloseProcess.compareAndSet(false, true)) {
                val data = arg.getOrNull(0) as? CourseChapterInfo
                if (data != null) {
                    var dataSize = 0
                    data.chapterInfo?.let {
                        // The chapter's isOpen is read as the state to show now: open inserts its
                        // resource cards right after the label at position, and closed removes
                        // them.
                        if (it.isOpen) {
                            dataSize = assembleChapterResourceCard(data, position + 1)
                            if (dataSize > 0) {
                                multiTypeAdapter.notifyItemRangeInserted(
                                        position + 1,
                                        dataSize
                                )
                            }
                        } else {
                            // Collapsing removes everything between the label and the next
                            // Divider8dpCard, which starts the next chapter. For the last chapter
                            // it removes everything to the end of the list.
                            val divider8List = mutableListOf<Any>()
                            cardList.forEachIndexed { index, any ->
                                //将当前章节后面的分隔线进行收集
                                if (index > position && any is Divider8dpCard) {
                                    divider8List.add(any)
                                }
                            }

                            val listSize = if (divider8List.firstOrNull() != null) {
                                cardList.indexOf(divider8List.first())
                            } else {
                                cardList.size
                            }

                            // Example: a label at position 3 and the next divider at 7 give
                            // removeSize 3, which clears indices 4 to 6. With no divider and a
                            // list of 4, removeSize is 0 and nothing is removed.
                            val removeSize = listSize - (position + 1)
                            if (removeSize >= 0) {
                                cardList.subList(position + 1, position + 1 + removeSize).clear()
                                multiTypeAdapter.notifyItemRangeRemoved(position + 1, removeSize)
                                // Cards after the removed range have shifted position, so they are
                                // rebound from position + 1 to the end.
                                multiTypeAdapter.notifyItemRangeChanged(
                                        position + 1,
                                        cardList.size - (position + 1)
                                )
                            }
                        }
                    }
                }
                isChapterCloseProcess.set(false)
            }
        } else if (which == CardItemClickWhich.ACTION_COURSE_CHAPTER_INFO_CLICK) {
            checkActivityValid {
                // Opens the goods link when there is one, otherwise the course web page for
                // productId.
                if (!courseIntroductionModel?.goodsLink.isNullOrBlank()) {
                    openActionUrl(it, courseIntroductionModel?.goodsLink)
                } else {
                    startActivity(
                            courseWebViewIntent(it, productId)
                    )
                }
            }
        }
    }

    private fun assembleTopCardData() {
        // Used on the initial load only: the list is reset to just the introduction card, so the
        // header shows before the chapters arrive.
        cardList.clear()
        //添加卡片类型
        cardList.add(CourseIntroductionGroup(courseIntroductionModel))
        multiTypeAdapter.notifyDataSetChanged()
    }

    override fun onGetCourseIntroductionResult(
            requestType: HttpRequestType?,
            isSucc: Boolean,
            info: CourseIntroductionModel?,
            statusError: StatusError?
    ) {
        if (isSucc) {
            val introductionModel = info
            this.courseIntroductionModel = introductionModel
            mTitleBar?.setMiddleText(introductionModel?.titleString())

            // The join-group QR code is requested only for a logged-in user; its result is handled
            // in onGetFlowUserJoinGroupResult.
            if (XbUserManager.isLogin()) {
                flowUserJoinGroupPresenter?.loadGroupJoinQr(productId)
            }

            // Refresh completion is signalled only for LIST_REFRESH, while the has-more and
            // hidden-mask states are set for every successful load.
            if (requestType == HttpRequestType.LIST_REFRESH) {
                mViewController?.showViewStatus(ListViewState.STATE_LIST_REFRESH_COMPLETE)
            }
            mViewController?.showViewStatus(ListViewState.STATE_LIST_HAS_MORE)
            mViewController?.showViewStatus(ListViewState.STATE_HIDE_MASK)

            if (requestType == HttpRequestType.LIST_INIT) {
                assembleTopCardData()
            }

            // The chapter page is requested with the same request type, so each initial load or
            // refresh fetches the introduction first and then the chapters.
            startGetCourseChapterListRequest(requestType)
        } else {
            // A failed introduction shows the error and closes the activity instead of building
            // the list.
            if (requestType == HttpRequestType.LIST_REFRESH) {
                mViewController?.showViewStatus(ListViewState.STATE_LIST_REFRESH_COMPLETE)
            }
            mViewController?.showViewStatus(ListViewState.STATE_HIDE_MASK)
            BusinessUtils.showError(statusError)
            activity?.finish()
        }
    }

    /*
        Hold the chapter resources folded state map
     */
    private fun holdChapterListOpenStateMap() {
        // Scans both chapter card types. Ids of 0 or below, including a missing id, are skipped,
        // and a missing open flag is saved as open.
        cardList.forEach {
            if (it is ChapterLabelWrapperCard) {
                val chapterId = it.labelCard?.chapterInfo?.chapterInfo?.id ?: 0L
                if (chapterId > 0) {
                    chapterIsOpenMap[chapterId] = it.labelCard?.chapterInfo?.chapterInfo?.isOpen ?: true
                }
            } else if (it is ChapterCard) {
                val chapterId = it.chapterInfo?.chapterInfo?.id ?: 0L
                if (chapterId > 0) {
                    chapterIsOpenMap[chapterId] = it.chapterInfo?.chapterInfo?.isOpen ?: true
                }
            }
        }
    }

    fun startGetCourseChapterListRequest(requestType: HttpRequestType?) {
        // State is captured from the cards currently shown before the request, so the response can
        // be matched against it.
        holdChapterListOpenStateMap()
        // pageNo and pageSize come from the base list; the result arrives in
        // onGetCourseChapterListResult.
        presenter?.loadChapterList(requestType, productId, pageNo, pageSize)
    }

    /*
        Resume the Catalog resources open state
     */
    private fun resumeChapterListOpenState(chapterListData: List<CourseChapterInfo>? = null) {
        chapterListData?.forEach {
            // Items without a chapter id are left as returned.
            val cardChapterId = it.chapterInfo?.id ?: return@forEach
            // Only ids seen before are changed; new chapters keep the isOpen they arrived with.
            // For example, the map {12=false} closes chapter 12 and leaves chapter 13 untouched.
            if (chapterIsOpenMap.containsKey(cardChapterId)) {
                val cardChapterIsOpen = chapterIsOpenMap[cardChapterId]
                it.chapterInfo?.isOpen = cardChapterIsOpen ?: true
            }
        }
    }

    override fun onGetCourseChapterListResult(
            requestType: HttpRequestType?,
            isSuccess: Boolean,
            chapterList: CourseChapterInfoList?,
            statusError: StatusError?
    ) {
        XbLog.d(TAG, "onGetCourseChapterResult")

        // Load-more pages do not replace the purchase and free-resource status, and they do not
        // re-report the page view. Only the first page or a refresh does, and a failed one keeps
        // the status and count it had.
        if (requestType != HttpRequestType.LIST_LOAD_MORE) {
            if (isSuccess) {
                courseStatusInfo = chapterList
            }
            reportStatisticEvent()

            if (isSuccess) {
                courseIntroductionModel?.resourcesTotalCount = chapterList?.chapterResourceCount ?: 0
            }
        }

        // Saved open states are applied to the items before they are handed to the base list.
        resumeChapterListOpenState(chapterList?.items)
        processDataList(requestType, isSuccess, chapterList?.items)
        if (!isSuccess) {
            // For the special finish error the page closes and sends the user to the goods link,
            // or to the course web page when there is no link. Other special errors are silent,
            // and the rest show an error.
            if (BusinessStatusError.isSpecialFinishError(statusError)) {
                finishActivity()

                if (!courseIntroductionModel?.goodsLink.isNullOrBlank()) {
                    openActionUrl(requireContext(), courseIntroductionModel?.goodsLink)
                } else {
                    startActivityInKt {
                        courseWebViewIntent(it, productId)
                    }
                }
            } else if (!BusinessStatusError.isSpecialError(statusError)) {
                BusinessUtils.showError(statusError)
            }
        }
    }

    private fun checkLogin(): Boolean {
        // Returns false and opens the login screen when the user is logged out; callers stop on
        // false.
        return if (XbUserManager.isLogin()) {
            true
        } else {
            startJumpLogin()
            false
        }
    }

    private fun startJumpLogin() {
        XbLog.v(TAG, "startJumpLogin")

        startActivityInKt { loginIntent(it) }
    }

    override fun onResume() {
        super.onResume()

        // Acts only on a resume that follows a pause. After the buy button it refreshes, and the
        // refresh reports the page view through the chapter result; otherwise it reports the page
        // view directly.
        if (isFragmentPausedResume) {
            if (isResumeRefreshAfterClickBuyButton) {
                isResumeRefreshAfterClickBuyButton = false
                startRequest(HttpRequestType.LIST_REFRESH)
            } else {
                reportStatisticEvent()
            }
        }
    }

    private fun reportStatisticEvent() {
        // Nothing is reported until an introduction is available, because its title is part of the
        // event.
        if (courseIntroductionModel != null) {
            StatisticManager.courseIndexPageView(
                    productId,
                    courseIntroductionModel!!.titleString()
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from login or bind with any result other than the two success codes closes the
        // page.
        if (requestCode == XbUserManager.REQUEST_LOGIN_CODE
            || requestCode == XbUserManager.REQUEST_BIND_CODE
        ) {
            if (resultCode != XbUserManager.RESULT_LOGIN_SUCC
                && resultCode != XbUserManager.RESULT_BIND_SUCC
            ) {
                finishActivity()
            }
        }
    }

    private var flowUserJoinGroupInfo: UserJoinGroupInfo? = null
    private var flowUserJoinGroupPresenter: GroupJoinQrPresenter? = null

    override fun onGetFlowUserJoinGroupResult(
            isSucc: Boolean,
            flowUserJoinGroupInfo: UserJoinGroupInfo?,
            statusError: StatusError?
    ) {
        if (isSucc) {
            // Ignored when no introduction is loaded; the QR background URL is copied from the
            // introduction.
            courseIntroductionModel?.let {
                this.flowUserJoinGroupInfo = flowUserJoinGroupInfo
                flowUserJoinGroupInfo?.qrCodeBackgroundUrl = it.qrCodeBackgroundUrl

                // When the QR code is to be shown, the title's middle text gets 70 dp margins on
                // both sides and the join-group text is shown and made tappable.
                if (flowUserJoinGroupInfo != null && flowUserJoinGroupInfo.isQrCodeShow) {
                    requireView().findViewById<AnimTitleBar>(R.id.title_bar)
                            ?.setMiddleTextMargin(
                                    SizeUtils.dp2px(70f),
                                    SizeUtils.dp2px(70F)
                            )

                    tvJoinGroup?.setVisible()
                    tvJoinGroup?.click {
                        StatisticManager.addGroupAssistantClick(
                                getPageViewNameString(),
                                productId
                        )
                        showQRCodeDialogFragment()
                    }
                    // Auto-popup happens at most once per fragment instance and only while the
                    // stored count is below 5. Every display adds 1, so manual opens count too.
                    // For example, a stored 4 pops once and reaches 5, after which only taps open
                    // the dialog.
                    if (flowUserJoinGroupInfo.autoPopup && isAutoQRCodeDialogDisplay
                            && BusinessUtils.getAutoDisplayQrCode(productId) < 5
                    ) {
                        isAutoQRCodeDialogDisplay = false
                        showQRCodeDialogFragment()
                    }
                }
            }
        }
    }

    /**
     * Cleared after the first automatic popup, so later group results in this fragment instance do
     * not pop the dialog again.
     */
    private var isAutoQRCodeDialogDisplay = true
    private fun showQRCodeDialogFragment() {
        // The per-product display count is incremented on every display, whether manual or
        // automatic.
        val showCount = BusinessUtils.getAutoDisplayQrCode(productId)
        //显示计数+1
        BusinessUtils.setAutoDisplayQrCode(productId, showCount + 1)

        StatisticManager.addGroupAssistantPopupShow(getPageViewNameString(), productId)
        CourseQrCodeDialogFragment().display(
                childFragmentManager,
                flowUserJoinGroupInfo,
                getPageViewNameString(),
                productId
        )

        isQRCodeDialogDisplay = true
    }

    private fun startGetLiveRoomInfoRequest(
            productId: Long = 0,
            roomId: String? = null,
            password: String? = null
    ) {
        // A blank room id stops with a toast; a logged-out user is sent to login instead.
        if (roomId.isNullOrBlank()) {
            XbToast.normal(R.string.live_roomid_error)
        } else {
            if (XbUserManager.isLogin()) {
                showLoadingView()
                // Live preparation must succeed before room info is fetched. The loading view
                // stays up until onGetLiveRoomInfoResult or a failed preparation dismisses it.
                LiveManager.instance.startJoinLivePrepare(productId, object : LivePrepareListener {
                    override fun onLivePrepareResult(
                            isSuccess: Boolean,
                            errorCode: Int,
                            errorMsg: String?
                    ) {
                        if (isSuccess) {
                            liveRoomPresenter?.fetchLiveRoomInfo(
                                    HttpRequestType.LIST_INIT,
                                    productId,
                                    roomId,
                                    password
                            )
                        } else {
                            dismissLoadingView()
                            XbToast.normal(R.string.live_roomid_retry)
                        }
                    }
                })
            } else {
                startActivityInKt { loginIntent(it, true) }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the three presenters created in initPresenter besides the list presenter, and
        // drops their references.
        courseIntroductionPresenter?.detachView()
        courseIntroductionPresenter = null
        flowUserJoinGroupPresenter?.detachView()
        flowUserJoinGroupPresenter = null
        liveRoomPresenter?.detachView()
        liveRoomPresenter = null
    }

    companion object {
        @JvmStatic
        fun newInstance(savedBundle: Bundle?): CourseChapterFragmentV2 {
            // The bundle becomes the arguments as is. initParam reads EXTRA_PARCELABLE and
            // EXTRA_PRODUCT_ID from it and closes the page when neither gives a product id.
            return CourseChapterFragmentV2().apply {
                arguments = savedBundle
            }
        }
    }
}
