/*
 * Builds the home page hot tab by starting five independent loads and giving the view one combined
 * HomePageHotTabDataHolder only after all five have answered. This class makes two of the loads as
 * HTTP requests: the template order and the module list. The other three go through
 * StudyPresenter, TodayStudyPlanPresenter and LiveAndOrderPresenter, which report back through the
 * callback interfaces this class implements. Each answer, whether it succeeded or failed, fills
 * its part of dataHolder, sets its AtomicBoolean with compareAndSet and calls notifyIfReady. The
 * flags must be reset before any request is made, and startRefreshMissionAndLive reloads only the
 * three sub-presenter parts.
 */
package app.home.vip.feed

import app.course.callback.TodayStudyPlanResultListener
import app.home.vip.tab.LiveAndOrderPresenter
import app.home.vip.tab.StudyPresenter
import app.pagecache.PageCacheManager
import com.valvolin.common.model.HomePageHotTabDataHolder
import com.valvolin.common.model.HomeTemplateDataListModel
import com.valvolin.common.model.HomeTemplateTypeOrderModel
import com.valvolin.common.model.HomeVipCardsContentModel
import com.valvolin.common.model.TodayStudyPlanInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import home.hottab.callback.HotTabDataCallback
import home.presenter.TodayStudyPlanPresenter
import home.vip.callback.LiveAndOrderCallback
import home.vip.callback.StudyPlanInfoCallback
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

class HotTabPresenter(private val view: HotTabDataCallback?) : BasePresenter<HotTabDataCallback>(), StudyPlanInfoCallback, TodayStudyPlanResultListener, LiveAndOrderCallback {
    /**
     * These values are shared by all instances. They are reloaded from SpUtil each time a
     * presenter is constructed, and requestHotData sends them as query parameters.
     */
    companion object {
        var updatedAt: Long = 0L

        var freeTabFirstId: Long = 0L

        var newestTabFirstId: Long = 0L
    }

    /**
     * Holds the request type of the latest start call. This is the value the view receives, not
     * the requestType that each callback carries.
     */
    private var requestType: HttpRequestType? = null

    /**
     * There is one flag per load, and notifyIfReady delivers only when all five are true. Each
     * flag is set through compareAndSet, so a second answer for the same part in one cycle is
     * dropped.
     */
    private var templateOrderLoaded: AtomicBoolean = AtomicBoolean(false)
    private var moduleListLoaded: AtomicBoolean = AtomicBoolean(false)

    /**
     * 学习计划介绍
     */
    private val studyInfoLoaded: AtomicBoolean = AtomicBoolean(false)
    /**
     * The sub-presenters are built with this as their callback, so their results arrive in the
     * override methods below.
     */
    private var learningPresenter: StudyPresenter = StudyPresenter(this)

    private val todayStudyLoaded: AtomicBoolean = AtomicBoolean(false)
    private var todayStudyPresenter: TodayStudyPlanPresenter = TodayStudyPlanPresenter(this)

    private val liveLoaded: AtomicBoolean = AtomicBoolean(false)
    private var liveMissionPresenter: LiveAndOrderPresenter = LiveAndOrderPresenter(this)

    /**
     * Collects every part across the callbacks. It is not recreated between cycles, so a refresh
     * keeps the template order and module lists from the previous full load.
     */
    var dataHolder = HomePageHotTabDataHolder()

    /**
     * A key that was never stored yields 0L.
     */
    init {
        // 每次创建时从本地缓存读取上次记录的值
        updatedAt = SpUtil.getLongValue("KEY_COLUMN_NEWEST_ARTICLE_UPDATE_AT", 0L)
        freeTabFirstId = SpUtil.getLongValue("KEY_LISTEN_BOOK_FREE_TAB_FIRST_ID", 0L)
        newestTabFirstId = SpUtil.getLongValue("KEY_LISTEN_BOOK_NEWEST_TAB_FIRST_ID", 0L)
    }


    /**
     * Every part handler calls this, and whichever answer completes the set triggers delivery.
     * Holding the lock on dataHolder makes the check, the cache rewrite and the view call run one
     * at a time. The page cache is cleared and then refilled with the whole holder before the view
     * is told.
     */
    private fun notifyIfReady() {
        synchronized(dataHolder) {
            if (isAllDataReady()) {
                PageCacheManager.clearCache()
                PageCacheManager.saveHotTabData(dataHolder)
                view?.onGetHomePageHotTabDataResult(requestType, dataHolder.isDataSuccess, dataHolder)
            }
        }
    }

    private fun isAllDataReady(): Boolean {
        return templateOrderLoaded.get() && moduleListLoaded.get() && studyInfoLoaded.get() && todayStudyLoaded.get() && liveLoaded.get()
    }

    /**
     * 获取全部的模块数据
     */
    private fun handleModuleList(requestType: HttpRequestType?, isSuccess: Boolean, model: HomeTemplateDataListModel? = null, statusError: StatusError? = null) {
        // Only the first answer in a cycle is applied. Each module is stored by its type string,
        // unknown types are ignored, and a repeated type overwrites the earlier one. On failure
        // model is null, so nothing is assigned and lists from an earlier load stay in dataHolder.
        if (moduleListLoaded.compareAndSet(false, true)) {
            model?.homeModuleList?.forEach {
                when (it.type) {
                    // Banner 卡片
                    "BANNER" -> dataHolder.bannerList = it
                    // 核心功能位卡片
                    "FUNCTION_POSITION" -> dataHolder.functionPositionList = it
                    // "精彩看点"卡片
                    "HOT_FEED" -> dataHolder.hotFeedList = it
                    // "听书卡片"
                    "AUDIOBOOK" -> dataHolder.audiobookList = it
                    // "常见问题"卡片
                    "FAQ" -> dataHolder.faqList = it
                    // "热门话题"卡片
                    "HOT_TOPIC" -> dataHolder.hotTopicList = it
                    "GREATEST_HIT"-> dataHolder.greatestHits = it
                    else -> {

                    }
                }
            }

            notifyIfReady()
        }
    }

    /**
     * 获取模板排序
     */
    private fun handleTemplateOrder(requestType: HttpRequestType?, isSuccess: Boolean, model: HomeTemplateTypeOrderModel? = null, statusError: StatusError? = null) {
        // A failed or empty answer still marks this part loaded and stores null as the order, so
        // the cycle can still complete.
        if (templateOrderLoaded.compareAndSet(false, true)) {
            dataHolder?.templateTypeOrder = model?.items
            notifyIfReady()
        }
    }

    /**
     * Without this reset, flags left true by the previous cycle would make compareAndSet reject
     * every new answer, and the view would never be called again.
     */
    private fun resetLoadFlags() {
        templateOrderLoaded.set(false)
        moduleListLoaded.set(false)
        studyInfoLoaded.set(false)
        todayStudyLoaded.set(false)
        liveLoaded.set(false)
    }

    /**
     * 获取各个模块数据
     */
    fun startGetDataRequest(requestType: HttpRequestType?, page: Int, pageCount: Int) {
        XbLog.d("HomePageHotTabPresenter", "main page startGetDataRequest")
        // The flags are reset and requestType is set before any request starts, so no answer is
        // checked against stale flags.
        resetLoadFlags()
        this.requestType = requestType
        // 请求顺序
        requestTemplateOrder(requestType)
        requestHotData(requestType)

        // 学习计划简介请求
        learningPresenter.loadStudy(requestType)
        todayStudyPresenter.loadTodayStudyPlan(requestType)
        liveMissionPresenter.loadLiveAndOrder(requestType, homePage = true)
    }

    /**
     * learningPresenter calls this. It marks the study plan introduction part loaded whether or
     * not the load succeeded, and stores model, which may be null.
     */
    override fun onGetStudyPlanInfo(requestType: HttpRequestType?, isSuccess: Boolean, model: HomeVipCardsContentModel?, statusError: StatusError?) {
        if (studyInfoLoaded.compareAndSet(false, true)) {
            dataHolder.studyDataInfo = model
            notifyIfReady()
        }
    }

    override fun onGetLiveAndOrder(requestType: HttpRequestType?, isSuccess: Boolean, data: HomeVipCardsContentModel?, statusError: StatusError?) {
        if (liveLoaded.compareAndSet(false, true)) {
            dataHolder.liveModule = data
            notifyIfReady()
        }
    }

    /**
     * todayStudyPresenter calls this. When its response has no plan module, info arrives as null
     * and the part still counts as loaded.
     */
    override fun onTodayStudyPlanResult(requestType: HttpRequestType?, isSuccess: Boolean, info: TodayStudyPlanInfo?, statusError: StatusError?) {
        if (todayStudyLoaded.compareAndSet(false, true)) {
            dataHolder?.todayStudyDataInfo = info
            notifyIfReady()
        }
    }

    /**
     * 获取首页热门模块数据
     */
    private fun requestHotData(requestType: HttpRequestType?) {
        // The three companion values are sent as decimal strings. On a first run with nothing
        // stored, each one is "0".
        val keyValueMap = HashMap<String, String>()
        // 上一次的更新时间
        keyValueMap["updatedAt"] = updatedAt.toString()
        // 免费好课第一个课程的id
        keyValueMap["audiobookFreeTabFirstId"] = freeTabFirstId.toString()
        // 新课上新第一个课程的id
        keyValueMap["audiobookNewestTabFirstId"] = newestTabFirstId.toString()
        RxRequestUtil.get(RequestUrls.getHomeHotData, keyValueMap, compositeDisposable, object : RxJsonHttpHandler<HomeTemplateDataListModel>() {
            override fun onSuccess(model: HomeTemplateDataListModel?) {
                // A response without homeModuleList is handled like a failure but still completes
                // the module list part.
                if (model?.homeModuleList != null) {
                    handleModuleList(requestType, true, model, null)
                } else {
                    handleModuleList(requestType, false, statusError = null)
                }

            }

            override fun onResponseError(statusError: StatusError?) {
                handleModuleList(requestType, false, statusError = statusError)
            }
        })
    }

    /**
     * The sub-presenters were created by this presenter, so they are detached together with it.
     */
    override fun detachView() {
        super.detachView()
        learningPresenter.detachView()
        todayStudyPresenter.detachView()
        liveMissionPresenter.detachView()

    }

    /**
     * 获取模板排序
     */
    private fun requestTemplateOrder(requestType: HttpRequestType?) {
        RxRequestUtil.get(RequestUrls.getHomeTemplateTypeOrder, null, compositeDisposable, object : RxJsonHttpHandler<HomeTemplateTypeOrderModel>() {
            override fun onSuccess(model: HomeTemplateTypeOrderModel?) {
                if (model?.items != null) {
                    handleTemplateOrder(requestType, true, model, null)
                } else {
                    handleTemplateOrder(requestType, false, statusError = null)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                handleTemplateOrder(requestType, false, statusError = statusError)
            }
        })
    }


    /**
     * 只刷新学习计划、任务和直播数据
     */
    fun startRefreshMissionAndLive(requestType: HttpRequestType?) {
        XbLog.d("HomePageHotTabPresenter", "startRefreshMissionAndLive")
        resetLoadFlags()
        this.requestType = requestType
        // 模板排序和模块列表不重新请求
        templateOrderLoaded.set(true)
        moduleListLoaded.set(true)
        // 学习计划简介请求
        learningPresenter.loadStudy(requestType)
        todayStudyPresenter.loadTodayStudyPlan(requestType)
        liveMissionPresenter.loadLiveAndOrder(requestType, homePage = true)
    }

}
