/*
 * Builds the mine page from seven independent sources into one MinePageDataHolder and publishes it
 * once all of them have answered. The sources are page info, user VIP, AI VIP, subscribe status,
 * purchased courses, personal data counts and the user's course list. loadMinePage clears seven
 * AtomicBoolean flags and sends requests through child presenters, which call back into this
 * class. For a logged-out user it answers the sources that need a login itself. Each callback
 * stores its part only if compareAndSet flips its flag, then calls publishIfReady, which caches
 * the holder and hands it to the view once every flag is set.
 */
package app.minepage.presenter

import com.valvolin.common.model.AiVipModel
import com.valvolin.common.model.MinePageInfo
import com.valvolin.common.model.MinePagePurchasedCourseModel
import com.valvolin.common.model.MinePageUserVipInfo
import com.valvolin.common.model.PersonalDataCountModel
import com.valvolin.common.model.WechatSubscribeModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.model.MinePageDataHolder
import com.valvolin.fq.model.UserCourseInfo
import app.pagecache.MinePageCache
import app.course.presenter.HomeDataCache
import app.course.presenter2.UserCoursePresenter
import app.course.mine.callback.CourseMineListCallback
import app.minetab.callback.MinePageInfoCallback
import app.minetab.callback.PersonalDataCountCallback
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implements each child presenter's view interface itself, so every response lands in the
 * callbacks below. view may be null, and then the data is still cached but nobody is notified.
 */
class MinePagePresenter(val view: MinePageInfoCallback?) : BasePresenter<MinePageInfoCallback>(),
    WechatSubscribePresenter.WechatSubscribeView,
    CourseMineListCallback,
    PersonalDataCountCallback,
    UserVipPresenter.UserVipView,
    PurchasedCoursePresenter.PurchasedCourseView, AiVipPresenter.AiVipView {

    private val wechatSubscribePresenter: WechatSubscribePresenter = WechatSubscribePresenter(this)

    /**
     * Each *Loaded flag marks that its source has answered in the current round. compareAndSet
     * drops any later answer for the same source until the flags are reset.
     */
    private val wechatSubscribeLoaded = AtomicBoolean(false)

    private val userVipPresenter = UserVipPresenter(this)
    private val userVipLoaded = AtomicBoolean(false)

    private val purchasedCoursePresenter = PurchasedCoursePresenter(this)
    private val purchasedCourseLoaded = AtomicBoolean(false)

    private val aiVipPresenter = AiVipPresenter(this)
    private val aiVipLoaded = AtomicBoolean(false)

    //统计数据
    private val personalDataPresenter = PersonalDataPresenter(this)
    private val personalDataLoaded = AtomicBoolean(false)

    private val courseListPresenter = UserCoursePresenter(this)
    private val courseListLoaded = AtomicBoolean(false)

    private val minePageLoaded = AtomicBoolean(false)

    /**
     * The holder is reused across rounds rather than replaced. Every source's callback overwrites
     * its own field, even with null, so a finished round keeps nothing from an earlier one. It
     * also serves as the lock for publishIfReady.
     */
    var dataHolder = MinePageDataHolder()
        private set

    /**
     * This must run before any request is sent. A flag still true from the last round would make
     * its new answer be dropped and let stale data be published.
     */
    fun resetLoadState() {
        wechatSubscribeLoaded.set(false)
        minePageLoaded.set(false)
        courseListLoaded.set(false)
        userVipLoaded.set(false)
        aiVipLoaded.set(false)
        personalDataLoaded.set(false)
        purchasedCourseLoaded.set(false)
    }

    /**
     * 加载我的页面数据
     */
    fun loadMinePage(type: HttpRequestType? = HttpRequestType.LIST_INIT) {
        resetLoadState()

        XbLog.d("MFFL", "MFFL getMinePageInfoRequest")
        requestMinePageInfo()

        // Page info and user VIP are requested whatever the login state, and AiVipPresenter
        // handles its own logged-out case, so only the four sources below need local answers.
        userVipPresenter.requestUserVipInfo(type)

        aiVipPresenter.fetchAiVipInfo(type)

        if (XbUserManager.isLogin()) {
            wechatSubscribePresenter.requestWechatSubscribe(type)

            purchasedCoursePresenter.requestPurchasedCourse(type)

            personalDataPresenter.requestPersonalDataCount(
                type,
                XbUserManager.getUserId()
            )

            courseListPresenter.loadUserCourses(type)

        } else {
            onWechatSubscribeResult(type, false)

            onGetPersonalDataCountResult(type, true)
            onGetCourseMineListResult(type, true)

            onPurchasedCourseResult(type, true)
        }
    }

    fun requestMinePageInfo() {
        RxRequestUtil.get(RequestUrls.getMineTabPageInfo,
            null,
            compositeDisposable,
            object : RxJsonHttpHandler<MinePageInfo>() {
                override fun onSuccess(minePageInfo: MinePageInfo?) {
                    // A response without items is treated like a failure, but the flag is still
                    // set either way so the page can publish.
                    if (minePageInfo?.items != null) {
                        applyMinePageInfo(true, minePageInfo)
                    } else {
                        applyMinePageInfo(false)
                    }
                }

                override fun onResponseError(respError: StatusError?) {
                    applyMinePageInfo(false, null, respError)
                }
            })
    }

    private fun applyMinePageInfo(
        success: Boolean,
        minePageInfo: MinePageInfo? = null,
        respError: StatusError? = null
    ) {
        if (minePageLoaded.compareAndSet(false, true)) {
            dataHolder.minePageFunction = minePageInfo?.items
            publishIfReady()
        }
    }

    override fun onAiVipInfoResult(
        type: HttpRequestType?,
        success: Boolean,
        model: AiVipModel?,
        error: StatusError?
    ) {
        if (aiVipLoaded.compareAndSet(false, true)) {
            dataHolder.aiVipInfo = model
            // HomeDataCache is written only with a real model, so a failure leaves its previous AI
            // VIP value untouched while the holder gets null.
            if (success && model != null) {
                HomeDataCache.setAiVip(model)
            }
            publishIfReady()
        }
    }

    override fun onUserVipInfoResult(
        type: HttpRequestType?,
        success: Boolean,
        vipInfo: MinePageUserVipInfo?,
        respError: StatusError?
    ) {
        if (userVipLoaded.compareAndSet(false, true)) {
            dataHolder.userVipInfo = vipInfo
            publishIfReady()
        }
    }

    override fun onPurchasedCourseResult(
        type: HttpRequestType?,
        success: Boolean,
        minePagePurchasedCourseModel: MinePagePurchasedCourseModel?,
        error: StatusError?
    ) {
        if (purchasedCourseLoaded.compareAndSet(false, true)) {
            dataHolder.purchasedCourseModel = minePagePurchasedCourseModel
            XbLog.d("MFFL", "onGetMineVipHoriInfo size= ${minePagePurchasedCourseModel?.items?.size}")
            publishIfReady()
        }
    }

    override fun onGetPersonalDataCountResult(
        type: HttpRequestType?,
        isSucc: Boolean,
        personalData: PersonalDataCountModel?,
        statusError: StatusError?
    ) {
        if (personalDataLoaded.compareAndSet(false, true)) {
            dataHolder.personalDataCountModel = personalData
            publishIfReady()
        }
    }

    override fun onGetCourseMineListResult(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        list: List<UserCourseInfo>?,
        statusError: StatusError?
    ) {
        if (courseListLoaded.compareAndSet(false, true)) {
            // Copies the list into a new mutable list, so the holder does not share the caller's
            // list; a null list stays null.
            dataHolder.userCourseList = list?.toMutableList()
            publishIfReady()
        }
    }

    override fun onWechatSubscribeResult(
        type: HttpRequestType?,
        success: Boolean,
        model: WechatSubscribeModel?,
        error: StatusError?
    ) {
        if (wechatSubscribeLoaded.compareAndSet(false, true)) {
            dataHolder.wechatSubscribeModel = model
            publishIfReady()
        }
    }

    fun isAllLoaded() =
        wechatSubscribeLoaded.get() && minePageLoaded.get() && courseListLoaded.get() &&
                userVipLoaded.get() && aiVipLoaded.get() && personalDataLoaded.get() &&
                purchasedCourseLoaded.get()

    /**
     * Synchronizing on dataHolder makes two callbacks that finish together run the save-and-notify
     * one after the other. The time cache is written before the data, and the view receives the
     * holder itself rather than a copy.
     */
    fun publishIfReady() = synchronized(dataHolder) {
        if (isAllLoaded()) {
            MinePageCache.saveTimeCache()
            MinePageCache.saveMinePageData(dataHolder)
            view?.onGetMinePageInfoResult(dataHolder.isDataSuccess(), dataHolder)
        }
    }

    /**
     * Each child presenter is a separate BasePresenter created by this class, so each one is
     * detached here along with this one.
     */
    override fun detachView() {
        super.detachView()
        wechatSubscribePresenter.detachView()
        purchasedCoursePresenter.detachView()
        userVipPresenter.detachView()
        aiVipPresenter.detachView()
        personalDataPresenter.detachView()
        courseListPresenter.detachView()
    }
}
