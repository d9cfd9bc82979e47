/*
 * Shows one course product inside a topic tab as a paged list: the introduction is requested once,
 * then chapter pages are requested and turned into intro, chapter, divider and resource cards.
 * Clicks on resource cards come back through onCardItemClick and are sent by resource kind to an
 * article URL, a link action, exercises (after login and mobile binding), a live-stream redirect
 * or a resource detail page. Arguments are written by newInstance and read back in initParam under
 * the same keys. The chapter and live-room presenters are created next to the main presenter in
 * initPresenter and detached in onDestroy.
 */
package com.valvolin.fq.pageui.topic.fragment

import android.os.Bundle
import android.view.View
import app.course.presenter3.CourseChapterPresenter
import app.course.presenter3.CourseIntroductionPresenter
import app.course.view2.CourseChapterCallback
import app.course.view2.CourseIntroCallback
import app.live.callback.LivePrepareListener
import app.live.presenter.LiveRoomInfoPresenter
import app.live.callback2.LiveRoomInfoCallback
import app.login.presenter.LoginGuard
import app.course.card.ChapterCard
import app.course.card.ChapterCardBinder
import app.course.card.CourseDetailBundle
import app.course.card.IntroductionCard
import app.common.navigation.courseResourceDetailIntent as courseResourceIntent
import app.common.navigation.exercisesHomeWorkIntent
import app.common.navigation.liveIntent as liveRoomIntent
import app.common.navigation.loginIntent
import app.common.navigation.openActionUrl
import app.util.BusinessUtils
import cn.udesk.R
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.DividerLineLR20dpCard
import com.valvolin.common.base.adapter.binder.DividerLineLR20dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.CourseIntroductionModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.model.CourseChapterDetailInfo
import com.valvolin.fq.model.CourseResourceDetailModel
import com.valvolin.fq.model.LivePageExtras
import com.valvolin.fq.model.LiveRoomInfo
import com.valvolin.fq.pageui.live.LiveManager
import com.valvolin.fq.pageui.topic.card.TopicCourseChapterCardViewBinder
import com.valvolin.fq.pageui.topic.card.TopicCourseDescViewBinder

/**
 * 专题课程
 */
class TopicCourseFragment : BaseSmartListFragment<Any, CourseIntroCallback, CourseIntroductionPresenter>(),
    CourseIntroCallback, CourseChapterCallback, LiveRoomInfoCallback, ICardItemClickListener {
    private val TAG = TopicCourseFragment::class.java.simpleName
    private var topicId = 0L
    private var topicName: String? = null
    private var tabId: String? = null
    private var tabName: String? = null
    /**
     * Sent with every introduction and chapter request and added to outgoing URLs; it is 0 when
     * the argument is missing.
     */
    private var courseProductId = 0L   //当前课程产品ID

    /**
     * Stays null until an introduction request succeeds. fetchDataWithCusPresenter checks it, so
     * once it is set, later refreshes and page loads skip the introduction and go straight to
     * chapters.
     */
    private var courseIntroductionInfo: CourseIntroductionModel? = null
    private var courseChapterList: List<CourseChapterDetailInfo>? = null

    /**
     * Created in initPresenter and set to null in onDestroy, so calls made through ?. after that
     * do nothing.
     */
    private var courseChapterPresenter: CourseChapterPresenter? = null
    private var liveRoomPresenter: LiveRoomInfoPresenter? = null   //直播presenter

    /**
     * 获取课程章节列表
     */
    private fun startGetCourseChapterList(requestType: HttpRequestType?) {
        XbLog.d(TAG, "startGetCourseChapterList requestType=$requestType")
        // pageNo and pageSize come from the base list fragment, which moves them forward for
        // load-more.
        courseChapterPresenter?.loadChapters(requestType, courseProductId, pageNo, pageSize)
    }

    /**
     * 获取直播间信息
     */
    private fun startGetLiveRoomInfoRequest(
        appId: Long = 0,
        roomId: String? = null,   //直播间ID
        liveSn: String? = null   //直播间sn
    ) {
        // A null or blank room id stops here, before the login check or any live preparation.
        if (roomId.isNullOrBlank()) {
            XbToast.normal(R.string.live_roomid_error)
            return
        }

        // A logged-out user only gets the login screen, and the request is not resumed afterwards.
        if(!XbUserManager.isLogin()){
            startActivityInKt { loginIntent(it, true) }
            return
        }


        // This loading view is dismissed either in the failure branch below or at the start of
        // onGetLiveRoomInfoResult.
        showLoadingView()
        LiveManager.instance.apply {
            startJoinLivePrepare(appId, object : LivePrepareListener {
                override fun onLivePrepareResult(
                    isSuccess: Boolean,
                    code: Int,
                    message: String?
                ) {
                    if (isSuccess) {
                        // Room info is only fetched once live preparation succeeds; the answer
                        // arrives in onGetLiveRoomInfoResult.
                        liveRoomPresenter?.fetchLiveRoomInfo(
                            HttpRequestType.LIST_INIT,
                            appId,
                            roomId,
                            liveSn
                        )
                    } else {
                        dismissLoadingView()
                        XbToast.normal(R.string.live_roomid_retry)
                    }
                }
            })
        }
    }

    /**
     * Builds cards from a page of data. The introduction card is added only on a first or
     * refreshed page, and only when simpleDesc is not blank.
     */
    override fun assembleCardListWithData(newDataList: List<Any>, isLoadMore: Boolean) {
        if (!isLoadMore) {
            courseIntroductionInfo?.apply {
                if (!simpleDesc.isNullOrBlank()) {
                    cardList.add(IntroductionCard(this))
                }
            }
        }

        // Items that are not CourseChapterDetailInfo are skipped. Each chapter adds its
        // ChapterCard followed by its resource cards.
        newDataList.forEach {
            if (it is CourseChapterDetailInfo) {
                cardList.add(ChapterCard(it))
                // A live chapter always yields one row, while other chapters yield one row per
                // resource, or none when resources is null. For example, 3 resources give Bundle,
                // Divider, Bundle, Divider, Bundle; a live chapter with 2 resources shows only the
                // first.
                val count=if(it.isLiveCourseChapter())1 else it.resources?.size?:0
                // The range 0..<count is half-open, so a count of 0 runs no iterations and only
                // the ChapterCard stays.
                for (i in 0..<count) {
                    if(it.resources.isNullOrEmpty() && it.isLiveCourseChapter()){
                        // A live chapter with no resources still gets one row, holding a null
                        // resource.
                        cardList.add(CourseDetailBundle(it, null))
                    }else{
                        it.resources?.get(i)?.also { resource->
                            if (i > 0) {
                                cardList.add(DividerLineLR20dpCard())
                            }
                            cardList.add(CourseDetailBundle(it, resource))
                        }
                    }
                }
            }
        }
    }

    /**
     * The introduction comes first; its success callback starts the chapter request, so a single
     * fetch can set off two requests in a row.
     */
    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        if (courseIntroductionInfo == null) {
            presenter?.requestIntroduction(requestType, courseProductId)
        } else {
            startGetCourseChapterList(requestType)
        }
    }

    override fun initParam() {
        super.initParam()
        // Missing arguments default to 0 for ids and null for strings.
        topicId = arguments?.getLong(EXTRA_PARAMS_TOPIC_ID, 0) ?: 0
        topicName = arguments?.getString(EXTRA_PARAMS_TOPIC_NAME)
        tabId = arguments?.getString(EXTRA_PARAMS_TAB_ID)
        tabName = arguments?.getString(EXTRA_PARAMS_TAB_NAME)
        courseProductId = arguments?.getLong(EXTRA_PARAMS_COURSE_PRODUCT_ID, 0) ?: 0
    }


    override fun initView(view: View) {
        super.initView(view)
        enablePullRefreshAndLoadMore(false, true)
    }

    /**
     * All three presenters report back to this fragment; only the introduction presenter is
     * returned to the base class.
     */
    override fun initPresenter(): CourseIntroductionPresenter? {
        courseChapterPresenter = CourseChapterPresenter(this)
        liveRoomPresenter = LiveRoomInfoPresenter(this)
        return CourseIntroductionPresenter(this)
    }

    /**
     * The intro binder and the resource binder get this fragment as their click listener, which
     * sends resource taps to onCardItemClick.
     */
    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(IntroductionCard::class.java, TopicCourseDescViewBinder(this))
        multiTypeAdapter.register(ChapterCard::class.java, ChapterCardBinder())
        multiTypeAdapter.register(CourseDetailBundle::class.java, TopicCourseChapterCardViewBinder(this))
        multiTypeAdapter.register(DividerLineLR20dpCard::class.java, DividerLineLR20dpCardViewBinder())
    }


    override fun onGetCourseIntroductionResult(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        introInfo: CourseIntroductionModel?,
        error: StatusError?
    ) {
        // Success also needs a non-null model. The chapter request reuses the same requestType, so
        // the base list sees a single load.
        if (isSucc && introInfo != null) {
            courseIntroductionInfo = introInfo
            startGetCourseChapterList(requestType)
        } else {
            BusinessUtils.showError(error)
            // Passing false with a null list lets the base class end its loading or refresh state.
            processDataList(requestType, false, null)
        }
    }

    override fun onGetCourseChapterResult(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        chapterList: List<CourseChapterDetailInfo>?,
        error: StatusError?
    ) {
        // The result goes to processDataList even on failure, so the list state is always settled.
        if (!isSucc) {
            BusinessUtils.showError(error)
        }
        processDataList(requestType, isSucc, chapterList)
    }

    override fun onGetLiveRoomInfoResult(
        httpRequestType: HttpRequestType?,
        isSucc: Boolean,
        liveRoomInfo: LiveRoomInfo?,
        error: StatusError?
    ) {
        // Dismissed before the success check, which pairs it with showLoadingView in
        // startGetLiveRoomInfoRequest.
        dismissLoadingView()
        if (isSucc) {
            val appId = liveRoomInfo?.appId ?: 0
            val roomId = liveRoomInfo?.roomId
            // Unit.let only opens a local scope here.
            Unit.let {
                val liveSn = liveRoomInfo?.currentLiveSn
                // This local tabId hides the field of the same name, so the fixed string goes into
                // LivePageExtras, not the fragment's tab.
                val tabId="158"
                startActivityInKt { liveRoomIntent(it, LivePageExtras(appId,roomId,tabId,liveSn),liveRoomInfo) }
            }
        } else {
            BusinessUtils.showError(error)
        }
    }

    /**
     * Only resource clicks are handled; any other type is ignored.
     */
    override fun onCardItemClick(position: Int, type: Int, vararg params: Any?) {
        when (type) {
            CardItemClickWhich.ACTION_COURSE_CHAPTER_RESOURCE_CLICK -> {
                // params[1] is expected to be the resource. If it is missing or of another type,
                // the statistics record id 0 and a null title.
                StatisticManager.topicCourseClick(topicId,topicName,tabId,tabName,
                    (params.getOrNull(1) as? CourseResourceDetailModel)?.id?:0,(params.getOrNull(1) as? CourseResourceDetailModel)?.title)

                (params.firstOrNull() as? CourseDetailBundle)?.also { bundle ->
                    bundle.chapterInfo?.also { chapterInfo ->

                        val openCourseFun = { resourceInfo: CourseResourceDetailModel ->
                            if (resourceInfo.isArticleType() == true) {
                                //文章
                                checkActivityValid { context ->
                                    val url = resourceInfo.url
                                    // A blank article URL does nothing; otherwise courseProductId
                                    // is added as a query parameter.
                                    if (!url.isNullOrBlank()) {
                                       openActionUrl(context,  BusinessUtils.appendQueryParam(url, "courseProductId",courseProductId.toString()))
                                    }
                                }
                            } else if (resourceInfo.isLinkType() == true) {
                                // The link URL goes to ActionManager unchanged, without
                                // courseProductId.
                                checkActivityValid { context ->
                                    ActionManager(context).processActionLinkOrSchemeUrl(resourceInfo.url)
                                }
                            } else if (resourceInfo.isExercisedType()) {
                                // Two steps run in order: login must succeed, then mobile binding
                                // must succeed, and only then do exercises open. Cancelling either
                                // step does nothing.
                                checkActivityValid { context ->
                                    LoginGuard(context).requireLogin(object : LoginGuard.LoginCallback {
                                        override fun onSuccess() {
                                            LoginGuard(context).ensureMobileBound(object : LoginGuard.LoginCallback {
                                                override fun onSuccess() {
                                                    startActivity(exercisesHomeWorkIntent(context, courseProductId, chapterInfo.id, resourceInfo.id))
                                                }

                                                override fun onCancel() {

                                                }
                                            })

                                        }

                                        override fun onCancel() {

                                        }
                                    })
                                }
                            } else {
                                // Every other resource kind opens the detail page, identified by
                                // product, chapter and resource ids.
                                startActivityInKt { courseResourceIntent(it, courseProductId, chapterInfo.id, resourceInfo.id) }
                            }
                        }

                        // Nothing happens when liveStreamInfo is null. courseProductId is added
                        // only to a non-blank redirect URL; a blank or null one is passed to
                        // openActionUrl as it is.
                        val openLiveStreamFun = { resourceInfo: CourseResourceDetailModel ->
                            resourceInfo.liveStreamInfo?.also { liveInfo ->
                                checkActivityValid {context->
                                    val jumpRedirectUrl = liveInfo.jumpRedirectUrl
                                    val redirectUrl=if (!jumpRedirectUrl.isNullOrBlank()) BusinessUtils.appendQueryParam(jumpRedirectUrl, "courseProductId",courseProductId.toString()) else jumpRedirectUrl
                                    openActionUrl(context,  redirectUrl)
                                }
                            }
                        }

                        // A bundle with a null resource, such as a live chapter with no resources,
                        // does nothing on click.
                        bundle.resourceInfo?.also { resource->
                            if (resource.isLiveType()) {
                                openLiveStreamFun(resource)
                            } else {
                                openCourseFun(resource)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Detaches both extra presenters; the main presenter is left to the base class.
     */
    override fun onDestroy() {
        super.onDestroy()
        courseChapterPresenter?.detachView()
        courseChapterPresenter=null

        liveRoomPresenter?.detachView()
        liveRoomPresenter=null
    }

    companion object {
        /**
         * These keys must match between newInstance and initParam.
         */
        private const val EXTRA_PARAMS_TOPIC_ID = "EXTRA_TOPIC_ID"
        private const val EXTRA_PARAMS_TOPIC_NAME = "EXTRA_TOPIC_NAME"
        private const val EXTRA_PARAMS_TAB_ID = "EXTRA_TAB_ID"
        private const val EXTRA_PARAMS_TAB_NAME = "EXTRA_TAB_NAME"
        private const val EXTRA_PARAMS_COURSE_PRODUCT_ID = "EXTRA_PRODUCT_ID"


        /**
         * The only way shown to pass the topic, tab and product to the fragment; initParam reads
         * them back.
         */
        fun newInstance(topicId: Long,topicName:String?,tabId:String?,tabName:String?, courseProductId: Long): TopicCourseFragment {
            val fragment = TopicCourseFragment()
            val bundle = Bundle().apply {
                putLong(EXTRA_PARAMS_TOPIC_ID, topicId)
                putString(EXTRA_PARAMS_TOPIC_NAME, topicName)
                putString(EXTRA_PARAMS_TAB_ID, tabId)
                putString(EXTRA_PARAMS_TAB_NAME, tabName)
                putLong(EXTRA_PARAMS_COURSE_PRODUCT_ID, courseProductId)
            }
            fragment.arguments = bundle
            return fragment

        }
    }
}
