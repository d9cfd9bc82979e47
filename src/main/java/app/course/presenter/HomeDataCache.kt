/*
 * Keeps one process-wide copy of home-screen data fetched by six presenters, each of which is
 * given this object as its view. A load method first sets its AtomicBoolean with compareAndSet and
 * only then asks its presenter to fetch. The matching result callback stores the data only on
 * success and clears the flag in every case except hotspot categories, which have no flag, so a
 * failed request can be retried by the next load call. releaseAll detaches every presenter and
 * resets the data and flags; refresh reruns loadAll and also requests hotspot categories.
 */
package app.course.presenter

import app.hotspot.presenter.CategoryListView
import app.hotspot.presenter.HotspotCategoryPresenter
import app.minepage.presenter.AiVipPresenter
import app.minepage.presenter.AiVipPresenter.AiVipView
import app.pagecache.DiscoveryStatisticsReporter
import app.teacher.presenter.TeacherListPresenter
import app.teacher.presenter.TeacherListPresenter.TeacherListView
import ai.chat.presenter.ConfigPresenter
import ai.chat.presenter.ConfigPresenter.ConfigView
import app.course.presenter.LiveHostPresenter.LiveHostView
import app.course.presenter.MentorAccountPresenter.MentorAccountView
import com.valvolin.common.model.AiChatConfigModel
import com.valvolin.common.model.AiVipModel
import com.valvolin.common.model.EventBusAiVip
import com.valvolin.common.model.HotspotCategory
import com.valvolin.common.model.LiveHostListModel
import com.valvolin.common.model.LiveHostModel
import com.valvolin.common.model.MentorAccountListModel
import com.valvolin.common.model.MentorAccountModel
import com.valvolin.common.model.TeacherListDataModel
import com.valvolin.common.model.XbUser
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import java.util.concurrent.atomic.AtomicBoolean
import org.greenrobot.eventbus.EventBus

/**
 * 主页数据缓存单例
 *
 * 将主页各类数据请求（Presenter）集中管理并缓存结果。
 * 通过 [loadAll] 触发预加载，各业务需要数据时通过 [loadXxxIfNeeded] 按需加载。
 */
object HomeDataCache : CategoryListView, MentorAccountView, LiveHostView, TeacherListView, ConfigView, AiVipView {

    // ─── 数据字段 ─────────────────────────────────────────────────────────────

    var mentorAccountListData: MentorAccountListModel? = null
        private set

    var liveHostListData: LiveHostListModel? = null
        private set

    var teacherListData: TeacherListDataModel? = null
        private set

    var hotspotCategories: List<HotspotCategory>? = null
        private set

    /**
     * Unlike the fields above, its setter is public, so outside code can replace it; any non-null
     * value makes loadConfigIfNeeded skip its request.
     */
    var aiChatConfig: AiChatConfigModel? = null

    /**
     * Written only by setAiVip, onAiVipInfoResult and releaseAll; loadAiVip does not check it
     * before fetching.
     */
    private var aiVip: AiVipModel? = null
    fun getAiVip(): AiVipModel? = aiVip
    fun setAiVip(model: AiVipModel?) {
        aiVip = model
    }

    /**
     * 是否需要展示问卷提示
     *
     * 由 [consumeShowQuestionnaire] 读取一次后重置为 `null`。
     */
    var questionnaireShown: Boolean? = null

    // ─── 内部 Presenter 实例 ──────────────────────────────────────────────────

    private val mentorAccountPresenter = MentorAccountPresenter(this)
    /**
     * True while a mentor-list request is in flight; onGetMentorAccountsResult clears it whether
     * the request succeeded or failed.
     */
    private val mentorAccountLoading = AtomicBoolean(false)

    private val liveHostPresenter = LiveHostPresenter(this)
    private val liveHostLoading = AtomicBoolean(false)

    private val teacherPresenter = TeacherListPresenter(this)
    private val teacherLoading = AtomicBoolean(false)

    /**
     * Has no loading flag, so each refresh call starts a new category request even if one is still
     * running.
     */
    private val hotspotPresenter = HotspotCategoryPresenter(this)
    private val configPresenter = ConfigPresenter(this)
    private val configLoading = AtomicBoolean(false)

    private var aiVipPresenter = AiVipPresenter(this)
    private val aiVipLoading = AtomicBoolean(false)

    // ─── 公开接口 ─────────────────────────────────────────────────────────────

    /**
     * 一键触发所有关键数据预加载。
     *
     * 正在加载中的请求不会重复发起。
     */
    fun loadAll() {
        // AI vip info is requested whenever no request is running, while the other four are
        // skipped once cached; hotspot categories are not loaded here.
        loadAiVip()
        loadMentorAccountListIfNeeded()
        loadLiveHostListIfNeeded()
        loadTeacherListIfNeeded()
        loadConfigIfNeeded()
    }

    /** AI 会员信息，正在加载时不重复请求  */
    fun loadAiVip() {
        // compareAndSet only succeeds when the flag is false. With two quick calls, the first
        // flips false to true and fetches, and the second returns until onAiVipInfoResult resets
        // the flag.
        if (aiVipLoading.compareAndSet(false, true)) {
            aiVipPresenter.fetchAiVipInfo()
        }
    }

    fun loadMentorAccountListIfNeeded() {
        // Both conditions must hold: nothing cached and no request running. After checkAd clears
        // the data, the next call here fetches again.
        if (mentorAccountListData == null && mentorAccountLoading.compareAndSet(false, true)) {
            mentorAccountPresenter.loadMentorAccounts()
        }
    }

    /** An opened ad that follows the mentor changes the fans-group state, so the cached mentor list is dropped. */
    fun checkAd(adGoods: com.valvolin.common.model.AdGoodsModel?) {
        // Only a non-null ad whose autoFollow is exactly true clears the list; a null ad or a
        // false or null autoFollow leaves it. No request is started here.
        if (adGoods?.autoFollow == true) mentorAccountListData = null
    }

    /** Loads again, at once, the home data that checkAd dropped. */
    fun notifyHomeDataChangedSync() = loadMentorAccountListIfNeeded()

    /** 直播主播列表  */
    fun loadLiveHostListIfNeeded() {
        if (liveHostListData == null && liveHostLoading.compareAndSet(false, true)) {
            liveHostPresenter.loadLiveHosts()
        }
    }

    /** 通用 AI 问答配置  */
    fun loadConfigIfNeeded() {
        if (aiChatConfig == null && configLoading.compareAndSet(false, true)) {
            configPresenter.fetchConfig()
        }
    }

    /** 重新请求 AI 问答配置，正在加载时不重复请求  */
    fun loadConfig() {
        // Ignores any cached config. A successful response replaces it, and a failed one leaves
        // the earlier value in place.
        if (configLoading.compareAndSet(false, true)) {
            configPresenter.fetchConfig()
        }
    }

    /** 只消费一次的标志位，调用后自动重置为 `null`  */
    fun consumeShowQuestionnaire(): Boolean {
        // Only true counts; both null and false give false. Because the flag is reset to null, a
        // second call returns false until something sets it again.
        val value = questionnaireShown == true
        questionnaireShown = null
        XbLog.v("checkShowQuestionnaire isShowQuestionnaire=$value")
        return value
    }

    /** 老师列表（若尚未加载）  */
    fun loadTeacherListIfNeeded() {
        if (teacherListData == null && teacherLoading.compareAndSet(false, true)) {
            // The teacher list is always requested with the "search" scene code.
            teacherPresenter.loadTeacherList(sceneCode = "search")
        }
    }

    /** 与用户身份匹配的直播主播  */
    fun getLiveHostForUser(user: XbUser?): LiveHostModel? {
        // Returns null until a host list has been cached; matching the user is done by the model.
        return liveHostListData?.getTargetUserLiveHostData(user)
    }

    /** 与用户身份匹配的学管师账号  */
    fun getMentorAccountForUser(user: XbUser?): MentorAccountModel? {
        return mentorAccountListData?.getTargetUserMentorAccount(user)
    }

    /** 用户是否在学管群中  */
    fun isUserInFansGroup(user: XbUser?): Boolean {
        // Gives false while no mentor list is cached, including right after checkAd cleared it.
        return mentorAccountListData?.isTargetUserContainerFansGroup(user) ?: false
    }

    /** 用户是否是直播推流者  */
    fun isUserLivePusher(user: XbUser?): Boolean {
        // `== true` turns both a missing list and a null result into false.
        return liveHostListData?.isSupportLivePusher(user) == true
    }

    /**
     * 释放所有 Presenter 及数据。
     */
    fun releaseAll() {
        // Each block detaches the presenter, drops its data and clears its flag, so the next load
        // call can start a request even if one was in flight.
        mentorAccountPresenter.detachView()
        mentorAccountListData = null
        mentorAccountLoading.set(false)

        liveHostPresenter.detachView()
        liveHostListData = null
        liveHostLoading.set(false)

        teacherPresenter.detachView()
        teacherListData = null
        teacherLoading.set(false)

        hotspotPresenter.detachView()
        // Hotspot categories have no loading flag to reset.
        hotspotCategories = null

        configPresenter.detachView()
        aiChatConfig = null
        configLoading.set(false)

        aiVipPresenter.detachView()
        aiVip = null
        aiVipLoading.set(false)
    }

    /**
     * Among the requests in loadAll, only AI vip is repeated when data is already cached; this is
     * the only method here that requests hotspot categories.
     */
    fun refresh() {
        loadAll()
        DiscoveryStatisticsReporter.report(null)
        hotspotPresenter.loadCategories()
    }

    // ─── View 回调实现 ────────────────────────────────────────────────────────

    override fun onGetMentorAccountsResult(success: Boolean, accountList: MentorAccountListModel?, error: StatusError?) {
        // A failure keeps the previous cached list. The flag is cleared either way, so a later
        // call can retry.
        if (success) mentorAccountListData = accountList
        mentorAccountLoading.set(false)
    }

    override fun onGetLiveHostListResult(success: Boolean, hostList: LiveHostListModel?, error: StatusError?) {
        if (success) liveHostListData = hostList
        liveHostLoading.set(false)
    }

    override fun onGetTeacherListResult(
        firstActionType: HttpRequestType?, success: Boolean,
        teacherListData: TeacherListDataModel?, error: StatusError?
    ) {
        // The parameter shadows the property, so the property is qualified with the object name.
        if (success) HomeDataCache.teacherListData = teacherListData
        teacherLoading.set(false)
    }

    override fun onGetHotspotCategoryListResult(
        firstActionType: HttpRequestType?, success: Boolean,
        hotspotCategoryList: List<HotspotCategory>?, error: StatusError?
    ) {
        // A failure keeps the old categories; there is no flag to clear.
        if (success) hotspotCategories = hotspotCategoryList
    }

    override fun onGetAiChatConfigResult(
        firstActionType: HttpRequestType?, success: Boolean,
        aiChatConfigModel: AiChatConfigModel?, error: StatusError?
    ) {
        if (success) {
            aiChatConfig = aiChatConfigModel
        }
        // Cleared on failure too, so loadConfig or loadConfigIfNeeded can try again.
        configLoading.set(false)
    }

    override fun onAiVipInfoResult(
        actionType: HttpRequestType?,
        success: Boolean,
        aiVipModel: AiVipModel?,
        error: StatusError?
    ) {
        if (success) {
            aiVip = aiVipModel
        }
        aiVipLoading.set(false)
        // Posted after every result, success or failure, with the model from the response. After a
        // failure it can therefore differ from the cached aiVip, for example it can be null.
        EventBus.getDefault().post(EventBusAiVip(aiVipModel))
    }
}
