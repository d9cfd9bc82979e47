/*
 * Gathers four separate network results (user info, decoration list, IP info and personal data
 * count) into one ProfilePageModel and hands it to the page view in a single call once all four
 * have answered. loadProfile clears four AtomicBoolean flags, stores the request type and starts
 * each sub-presenter. Each callback claims its flag, writes its part into pageModel and calls
 * notifyResult. notifyResult checks every flag while holding a lock on pageModel. A failed request
 * still counts as answered, so the view is called even when some parts are null.
 */
package app.profile.presenter

import app.minetab.callback.PersonalDataCountCallback
import app.minepage.presenter.PersonalDataPresenter
import app.profile.view.DecorationListView
import app.profile.view.ProfilePageView
import com.valvolin.common.model.PersonalDataCountModel
import com.valvolin.common.model.ProfileIpModel
import com.valvolin.common.model.ProfilePageModel
import com.valvolin.common.model.UserDecorationModel
import com.valvolin.common.model.XbUser
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import java.util.concurrent.atomic.AtomicBoolean

class ProfilePresenter(private val view: ProfilePageView) :
    BasePresenter<ProfilePageView>(),
    UserInfoPresenter.UserInfoView,
    DecorationListView,
    ProfileIpPresenter.ProfileIpView,
    PersonalDataCountCallback{

    /**
     * Kept only so notifyResult can pass the last loadProfile type back to the view.
     */
    private var requestType: HttpRequestType? = null
    private val userInfoPresenter = UserInfoPresenter(this)
    /**
     * Each flag turns true when its request answers in the current load and goes back to false in
     * resetLoadFlags.
     */
    private var userInfoLoaded = AtomicBoolean(false)

    private val countPresenter = DecorationPresenter(this)
    private var decorationLoaded = AtomicBoolean(false)

    private val decorationPresenter = ProfileIpPresenter(this)
    private var ipLoaded = AtomicBoolean(false)

    private val recommendPresenter = PersonalDataPresenter(this)
    private var personalCountLoaded = AtomicBoolean(false)

    /**
     * The same instance is reused across loads, so each callback overwrites only its own field.
     */
    private var pageModel= ProfilePageModel()

    override fun onGetUserInfoResult(
        type: HttpRequestType?,
        success: Boolean,
        user: XbUser?,
        error: StatusError?
    ) {
        // compareAndSet lets only the first answer after a reset through, and success is not
        // checked, so an error answer also marks this part as loaded with a null user.
        if (!userInfoLoaded.compareAndSet(false, true)) return
        pageModel.profileUserInfo = user
        notifyResult()
    }

    override fun onGetPersonalDataCountResult(
        type: HttpRequestType?,
        success: Boolean,
        model: PersonalDataCountModel?,
        error: StatusError?
    ) {
        if (!personalCountLoaded.compareAndSet(false, true)) return
        pageModel.personalDataCountModel = model
        notifyResult()
    }


    override fun onGetProfileIpResult(
        type: HttpRequestType?,
        success: Boolean,
        model: ProfileIpModel?,
        error: StatusError?
    ) {
        if (!ipLoaded.compareAndSet(false, true)) return
        pageModel.profileIpModel = model
        notifyResult()
    }

    override fun onGetDecorationListResult(
        type: HttpRequestType?,
        success: Boolean,
        list: List<UserDecorationModel>?,
        error: StatusError?
    ) {
        if (!decorationLoaded.compareAndSet(false, true)) return
        pageModel.decorationList = list
        notifyResult()
    }

    fun notifyResult(error: StatusError? = null) {
        // The lock makes the all-loaded check and the view call run one caller at a time when
        // callbacks arrive on different threads.
        synchronized(pageModel) {
            // 四个请求的结果都返回后再刷新页面
            if (isAllLoaded()) {
                // pageModel.isDataSuccess() decides the success flag, and the four callbacks here
                // call notifyResult without an error, so error stays null from them.
                view.onGetPageDataResult(requestType, pageModel.isDataSuccess(), pageModel, error)
            }
        }
    }

    fun isAllLoaded(): Boolean {
        return userInfoLoaded.get() && decorationLoaded.get() && ipLoaded.get() && personalCountLoaded.get()
    }

    fun resetLoadFlags() {
        userInfoLoaded.set(false)
        decorationLoaded.set(false)
        ipLoaded.set(false)
        personalCountLoaded.set(false)
    }

    fun loadProfile(type: HttpRequestType?,userId:Long){
        // Flags are cleared before any request starts, because a synchronous callback (for example
        // UserInfoPresenter with userId 0) can fire while this method is still running.
        resetLoadFlags()
        this.requestType = type
        userInfoPresenter.loadUserInfo(type, userId)
        decorationPresenter.loadProfileIp(type, userId)
        countPresenter.loadDecorationList(type, userId)
        recommendPresenter.requestPersonalDataCount(type, userId)
    }

    override fun detachView() {
        // Detaches this presenter first, then detaches each of the four sub-presenters it created.
        super.detachView()
        userInfoPresenter.detachView()
        countPresenter.detachView()
        decorationPresenter.detachView()
        recommendPresenter.detachView()
    }
}
