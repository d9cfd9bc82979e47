/*
 * Builds the study page as one scrolling list of cards and turns taps on those cards into
 * navigation, statistics and live-show subscriptions. StudyPagePresenter loads the page, and
 * onGetStudyPageDataResult stores the returned holder before handing it to processDataList.
 * assembleCardListWithData then reads that stored field, not its list argument, so the field must
 * be set first. registMultiType pairs each card class with its binder, and those binders report
 * taps back through onCardItemClick. The subscribe button goes through LiveSubscribePresenter, and
 * its result callback marks the item as subscribed and redraws the visible preview card in place.
 */
package com.valvolin.fq.pageui.study.fragment

import android.view.View
import cn.udesk.R
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.Blank10dpCard
import com.valvolin.common.base.adapter.binder.Blank10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank20dpCard
import com.valvolin.common.base.adapter.binder.Blank20dpCardViewBinder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.Divider10dpCard
import com.valvolin.common.base.adapter.binder.Divider10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.DividerLineFullCard
import com.valvolin.common.base.adapter.binder.DividerLineFullCardViewBinder
import com.valvolin.common.base.adapter.binder.DividerLineLR16dpCard
import com.valvolin.common.base.adapter.binder.DividerLineLR16dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.LastStudyModel
import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.common.model.XbGridFunctionInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.model.CourseDisplayInfo
import com.valvolin.fq.model.StudyPageDataHolder
import com.valvolin.fq.pageui.main.card.TemplateLabelCardViewBinder
import com.valvolin.fq.pageui.study.card.LastStudyViewBinder
import com.valvolin.fq.pageui.study.card.AudiobookViewBinder
import com.valvolin.fq.pageui.study.card.StudyArticleViewBinder
import com.valvolin.fq.pageui.study.card.StudyLiveViewBinder
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendSmartFragment
import app.study.card.ArticleExposureCard
import app.study.card.ArticleInfoCard
import app.study.card.LastStudyCard
import app.study.card.StudyCourseCard
import app.study.card.StudyCourseCardBinder
import app.study.card.StudyLiveCard
import app.study.card.StudyLivePreviewBinder
import app.study.card.StudyLivePreviewCard
import app.ui.grid.GridCardBinder
import app.ui.grid.GridFunctionCard
import app.ui.grid.LabelCard
import app.course.view.LiveSubscribeView
import app.course.presenter2.LiveSubscribePresenter
import study.page.callback.StudyPageCallback
import study.page.presenter.StudyPagePresenter
import app.common.navigation.ServerSettingManager
import app.common.navigation.articleIntent
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.courseChapterIntent
import app.common.navigation.courseWebViewIntent
import app.common.navigation.loginIntent
import app.common.navigation.searchIntent

/**
 * @Description   学习页
 */
class StudyFragment : ExposureStatisticExtendSmartFragment<Any, StudyPageCallback, StudyPagePresenter>(),
    StudyPageCallback, LiveSubscribeView, ICardItemClickListener {

    private val TAG = "StudyFragment"

    /**
     * Created in initPresenter next to the page presenter, and detached and cleared in onDestroy.
     * It serves only the subscribe flow.
     */
    private var liveSubscribePresenter: LiveSubscribePresenter? = null

    /**
     * Replaced only by a successful, valid load result. A failed load keeps the previous value.
     * assembleCardListWithData reads this field, so while it is null that method adds no cards.
     */
    private var studyPageDataHolder: StudyPageDataHolder? = null

    override fun initListener() {
        super.initListener()

    }

    override fun getPageTitleString(): String? {
        return XbBaseApplication.INSTANCE.getString(R.string.study_page_title)
    }

    override fun initView(view: View) {
        super.initView(view)

        // Sets up the title bar. Its right icon opens the search page through switchSearchPage.
        mTitleBar?.visibility = View.VISIBLE
        mTitleBar?.setLeftVisible(true)
        mTitleBar?.setHasDivider(false)
        mTitleBar?.setMiddleText(R.string.study_page_title)
        mTitleBar?.setRightImageRes2(R.drawable.icon_home_search) {
            switchSearchPage()
        }
        mTitleBar?.setRightImageRes2Margin(24f, 16f)

        enablePullRefreshAndLoadMore(true, false)
        setViewCreatedDataLoading(true)
        setAutoRefreshOnResume(true)
    }


    /**
     * Appends cards to cardList in a fixed order: function grid, last study, hot live, live
     * preview, hot articles, courses, audiobooks. Two Blank20dpCard entries come last. Each
     * section appears only when its data is present. Every section after the first two starts with
     * a divider card and a LabelCard. The list and isLoadMore parameters are not read, because all
     * content comes from studyPageDataHolder.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        studyPageDataHolder?.apply {
            // 功能入口宫格
            if (!functionPositionList.isNullOrEmpty()) {
                cardList.add(GridFunctionCard(getPageViewNameString(), functionPositionList, 4))
            }
            // 最近学习
            if (lastLearningRecord?.isValid() == true) {
                cardList.add(LastStudyCard(lastLearningRecord))
            }
            // 热播直播
            if (liveModule?.bannerList.isNullOrEmpty().not()) {
                cardList.add(Divider10dpCard())
                cardList.add(
                    LabelCard(
                        XbBaseApplication.INSTANCE.getString(R.string.study_page_live_label),
                        type = 6
                    )
                )

                // 每张卡展示两个直播
                val liveItemSize = (liveModule?.bannerList?.size ?: 1) / 2
                // The range is inclusive, so with an even count the last pass has no left item.
                // For 4 banners, the pass at position 2 looks up index 4, gets null, and the check
                // below skips it. The third StudyLiveCard argument is the left item's index in
                // bannerList.
                for (liveItemPosition in 0..liveItemSize) {
                    val liveLeftItemModel = liveModule?.bannerList?.getOrNull(liveItemPosition * 2)
                    val liveRightItemModel = liveModule?.bannerList?.getOrNull(liveItemPosition * 2 + 1)
                    if (liveLeftItemModel != null) {
                        cardList.add(StudyLiveCard(liveLeftItemModel, liveRightItemModel, liveItemPosition * 2))
                    }
                }
            }
            // 直播预告
            if (liveModule?.previewList.isNullOrEmpty().not()) {
                // If the hot live section was added just above, the preview section is separated
                // by DividerLineLR16dpCard. Otherwise it gets Divider10dpCard, like the other
                // section starts.
                if (liveModule?.bannerList.isNullOrEmpty()) {
                    cardList.add(Divider10dpCard())
                } else {
                    cardList.add(DividerLineLR16dpCard())
                }

                cardList.add(
                    LabelCard(
                        XbBaseApplication.INSTANCE.getString(R.string.study_page_live_preview_label),
                        subLabelTextString = XbBaseApplication.INSTANCE.getString(R.string.study_page_live_preview_sub_label),
                        rightTextUrl = ServerSettingManager.getLiveDateH5Url(),
                        type = 6
                    )
                )
                // Read before the add, so it equals the index the card is about to take in
                // cardList. itemIndex and cardPosition both get this value. The same pattern
                // repeats for the article, course and audiobook cards.
                val cardPosition = cardList.size
                val studyLivePreviewCard = StudyLivePreviewCard(liveModule?.previewList)
                studyLivePreviewCard.itemIndex = cardPosition
                studyLivePreviewCard.cardPosition = cardPosition
                cardList.add(studyLivePreviewCard)
            }
            // 热门好文
            if (articleList.isNullOrEmpty().not()) {
                cardList.add(Divider10dpCard())
                cardList.add(
                    LabelCard(
                        XbBaseApplication.INSTANCE.getString(R.string.study_page_hot_article_label),
                        type = 7
                    )
                )
                val articleListCountShow = articleList?.size ?: 0
                // Each article becomes its own card. A divider goes between neighbours but not
                // after the last one, so 3 articles give card, divider, card, divider, card.
                articleList?.forEachIndexed { index, it ->
                    val cardPosition = cardList.size
                    val articleInfoCard = ArticleInfoCard(it)
                    articleInfoCard.itemIndex = cardPosition
                    articleInfoCard.cardPosition = cardPosition
                    cardList.add(articleInfoCard)
                    if (index < articleListCountShow - 1) {
                        cardList.add(DividerLineLR16dpCard())
                    }
                }
            }
            //学习课程
            if (courseDisplayInfoList.isNullOrEmpty().not()) {
                cardList.add(Divider10dpCard())
                cardList.add(
                    LabelCard(
                        XbBaseApplication.INSTANCE.getString(R.string.study_page_course_label),
                        type = 6
                    )
                )
                val cardPosition = cardList.size
                val studyCourseCard = StudyCourseCard(courseDisplayInfoList)
                studyCourseCard.itemIndex = cardPosition
                studyCourseCard.cardPosition = cardPosition
                cardList.add(studyCourseCard)
            }
            //文章听书
            if (audioBookList.isNullOrEmpty().not()) {
                cardList.add(Divider10dpCard())
                cardList.add(
                    LabelCard(
                        XbBaseApplication.INSTANCE.getString(R.string.study_page_article_listen_book_label),
                        type = 6
                    )
                )
                // Audiobooks are added one card per item, with no dividers between them.
                audioBookList?.forEach {
                    val cardPosition = cardList.size
                    val articleExposureCard = ArticleExposureCard(it)
                    articleExposureCard.itemIndex = cardPosition
                    articleExposureCard.cardPosition = cardPosition
                    cardList.add(articleExposureCard)
                }
            }

            cardList.add(Blank20dpCard())
            cardList.add(Blank20dpCard())
        }
    }

    /**
     * Each card class added in assembleCardListWithData must have a binder here. Binders built
     * with this fragment report taps to onCardItemClick.
     */
    override fun registMultiType() {
        super.registMultiType()

        multiTypeAdapter.register(LabelCard::class.java, TemplateLabelCardViewBinder())
        multiTypeAdapter.register(GridFunctionCard::class.java, GridCardBinder(this))
        multiTypeAdapter.register(LastStudyCard::class.java, LastStudyViewBinder(this))
        multiTypeAdapter.register(StudyLiveCard::class.java, StudyLiveViewBinder(this))
        multiTypeAdapter.register(StudyLivePreviewCard::class.java, StudyLivePreviewBinder(this))
        multiTypeAdapter.register(ArticleInfoCard::class.java, StudyArticleViewBinder(this))
        multiTypeAdapter.register(StudyCourseCard::class.java, StudyCourseCardBinder(this))
        multiTypeAdapter.register(ArticleExposureCard::class.java, AudiobookViewBinder(this))
        multiTypeAdapter.register(Divider10dpCard::class.java, Divider10dpCardViewBinder())
        multiTypeAdapter.register(DividerLineFullCard::class.java, DividerLineFullCardViewBinder())
        multiTypeAdapter.register(DividerLineLR16dpCard::class.java, DividerLineLR16dpCardViewBinder())
        multiTypeAdapter.register(Blank10dpCard::class.java, Blank10dpCardViewBinder())
        multiTypeAdapter.register(Blank20dpCard::class.java, Blank20dpCardViewBinder())
    }

    /**
     * Both presenters are built with this fragment as their view. Only the page presenter is
     * returned to the base class; the subscribe presenter is kept in the field.
     */
    override fun initPresenter(): StudyPagePresenter? {
        liveSubscribePresenter = LiveSubscribePresenter(this)
        return StudyPagePresenter(this)
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // Does nothing while presenter is null. The result comes back through
        // onGetStudyPageDataResult.
        presenter?.loadStudyPage(requestType)
    }

    /**
     * which selects the action, and arg[0] is cast with as? to the model that action expects. A
     * missing or mismatched argument makes the branch do nothing. Most branches open the
     * destination through ActionManager, inside checkActivityValid.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            // 热播直播
            CardItemClickWhich.ACTION_STUDY_PAGE_LIVE_ITEM_CLICK -> {
                (arg.getOrNull(0) as? LiveListItemDataModel)?.apply {
                    // A null state is reported as 0.
                    StatisticManager.hotLiveModuleClick(liveSn, state ?: 0, getPageViewNameString())
                    checkActivityValid {
                        val actionManager = ActionManager(it)
                        actionManager.processActionLinkOrSchemeUrl(jumpRedirectUrl)
                    }
                }
            }
            // 热播直播标签
            CardItemClickWhich.ACTION_STUDY_PAGE_LIVE_ITEM_TAG_CLICK -> {
                (arg.getOrNull(0) as? LiveListItemDataModel)?.apply {
                    checkActivityValid {
                        val actionManager = ActionManager(it)
                        actionManager.processActionLinkOrSchemeUrl(tagRedirectUrl)
                    }
                }
            }
            // 最近学习
            CardItemClickWhich.ACTION_STUDY_PAGE_LAST_STUDY_CLICK -> {
                (arg.getOrNull(0) as? LastStudyModel)?.apply {
                    checkActivityValid {
                        val actionManager = ActionManager(it)
                        actionManager.processActionLinkOrSchemeUrl(redirectUrl)
                    }
                }
            }
            // 直播预告条目
            CardItemClickWhich.ACTION_STUDY_PAGE_LIVE_PREVIEW_CLICK -> {
                (arg.getOrNull(0) as? LiveListItemDataModel)?.apply {
                    StatisticManager.hotLiveModuleClick(liveSn, state ?: 0, getPageViewNameString())
                    checkActivityValid {
                        val actionManager = ActionManager(it)
                        actionManager.processActionLinkOrSchemeUrl(jumpRedirectUrl)
                    }
                }
            }
            // 直播预告预约
            CardItemClickWhich.ACTION_STUDY_PAGE_LIVE_PREVIEW_BUTTON_CLICK -> {
                (arg.getOrNull(0) as? LiveListItemDataModel)?.apply {
                    // Already-subscribed items are ignored. A logged-out user is sent to login and
                    // no request is sent.
                    if (!isSubscribeStatus) {
                        StatisticManager.liveshowBookButtonClick(liveSn, getPageViewNameString())
                        if (XbUserManager.isLogin()) {
                            // The loading view shown here is dismissed in
                            // onPostLiveSubscribeResult. The result callback uses its position
                            // argument as an index into the preview card's livePreviewList, so
                            // position must be the item's index within that list.
                            showLoadingView()
                            liveSubscribePresenter?.postLiveSubscribe(liveSn, position)
                        } else {
                            startActivityInKt {
                                loginIntent(it)
                            }
                        }
                    }
                }
            }
            // 热门好文
            CardItemClickWhich.ACTION_ARTICLE_LIST_ITEM_CLICK -> {
                (arg.getOrNull(0) as? ArticleInfo)?.apply {
                    // The same resource id opens the article page here and in the audiobook
                    // branch. Only the statistics call differs between them.
                    StatisticManager.articleClick(this, getPageViewNameString(), 0, "内容本身", null)
                    startActivityInKt {
                        articleIntent(it, resourceId)
                    }
                }
            }
            // 学习课程
            CardItemClickWhich.ACTION_MAIN_COURSE_HOT -> {
                checkActivityValid { activity ->
                    (arg.getOrNull(0) as? CourseDisplayInfo)?.apply {
                        StatisticManager.courseClick(id,goodsSn,getPageViewNameString())
                        // Purchased courses open the chapter list. Otherwise the course web view
                        // opens, started directly with the activity passed by checkActivityValid.
                        if (purchased) {
                            startActivityInKt {
                                courseChapterIntent(it, id)
                            }
                        } else {
                            startActivity(courseWebViewIntent(activity, id, 1))
                        }
                    }
                }
            }

            // 文章听书
            CardItemClickWhich.ACTION_LISTEN_BOOK_ITEM_CLICK -> {
                (arg.getOrNull(0) as? ArticleInfo)?.apply {
                    StatisticManager.bookRadioClick(resourceId, getPageViewNameString())
                    startActivityInKt {
                        articleIntent(it, resourceId)
                    }
                }
            }
            // 功能入口宫格
            CardItemClickWhich.ACTION_MAIN_FUNCTION_ICON_CLICK->{
                (arg.getOrNull(0) as? XbGridFunctionInfo)?.apply {
                    // Checks run in order: login first, then phone binding, then the link. Each
                    // return leaves onCardItemClick entirely, so a user who is not logged in never
                    // reaches the binding check. isNeedBind is passed to loginIntent instead.
                    if (isNeedLogin && !XbUserManager.isLogin()) {
                        startActivityInKt {
                            loginIntent(it, isNeedBind)
                        }
                        return
                    }

                    if (isNeedBind && !XbUserManager.isBoundMobile()) {
                        startActivityInKt {
                            bindPhoneLoginDialogIntent(it)
                        }
                        return
                    }

                    // A tile with no link does nothing after passing both checks.
                    link?.apply {
                        checkActivityValid {
                            ActionManager(it).processActionLinkOrSchemeUrl(link)
                        }
                    }

                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching before clearing the field stops a late subscribe result from reaching this
        // fragment through the presenter.
        liveSubscribePresenter?.detachView()
        liveSubscribePresenter = null
    }

    override fun onGetStudyPageDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        studyPageDataHolder: StudyPageDataHolder?,
        statusError: StatusError?
    ) {
        // Both a failed request and a successful but invalid holder lead to processDataList with
        // false and null, and the field is left unchanged.
        if (isSuccess && studyPageDataHolder?.isValid() == true) {
            this.studyPageDataHolder = studyPageDataHolder
            processDataList(requestType, true, listOf(studyPageDataHolder))
        } else {
            processDataList(requestType, false, null)
        }
    }

    override fun onPostLiveSubscribeResult(
        isSuccess: Boolean,
        liveSn: String?,
        position: Int,
        statusError: StatusError?
    ) {
        // The loading view is dismissed whether or not the request succeeded. A failure shows no
        // message and changes no item.
        dismissLoadingView()
        if (isSuccess) {
            updateLiveSubscribe(liveSn, position)
            XbToast.normal(R.string.study_page_live_preview_success)
        }
    }

    /**
     * Finds the first StudyLivePreviewCard in cardList. It sets subscribeStatus to 1 on the model
     * at the given index, changing the shared list item, so the flag survives a later rebind. With
     * the default -1, or an index past the end, getOrNull returns null and nothing changes.
     */
    private fun updateLiveSubscribe(liveSn: String? = null, predictionLiveModelPosition: Int = -1) {
        val cardPosition = cardList.indexOfFirst { it is StudyLivePreviewCard }
        if (cardPosition >= 0) {
            val studyLivePreviewCard = cardList[cardPosition] as? StudyLivePreviewCard

            val predictionLiveModel =
                studyLivePreviewCard?.livePreviewList?.getOrNull(predictionLiveModelPosition).apply {
                    this?.subscribeStatus = 1
                }

            if (predictionLiveModel != null) {
                // Only a view holder currently attached at the card's adapter position is updated
                // directly. If the card is off screen, the changed model is picked up the next
                // time it binds.
                val cardViewHolder =
                    recyclerView.findViewHolderForAdapterPosition(cardPosition) as? StudyLivePreviewBinder.PreviewViewHolder
                cardViewHolder?.updateItem(predictionLiveModel, predictionLiveModelPosition)
            }
        }
    }

    private fun switchSearchPage() {
        startActivityInKt {
            searchIntent(it)
        }
    }
}
