/*
 * A base fragment that inflates its layout once and reuses it across view re-creation, then runs
 * subclass setup hooks in a fixed order. It also tracks pager visibility and pause/resume timing
 * to decide when to lazy-load data once and when to report a page view. onCreate reads arguments
 * and builds the presenter. onCreateView inflates and registers the back-press listener.
 * onViewCreated creates the HUD, then calls initView, initListener and onViewCreatedComplete, then
 * tries a lazy load. onDestroyView resets these flags so the next view creation repeats all of
 * this. Visibility hints and onResume both end in checkPageViewVisibilityStatistic; the rest are
 * loading, toast, status-bar and audio-player helpers.
 */
package com.valvolin.common.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker
import com.valvolin.common.R
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.statistic.IStatisticPageView
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.view.hud.XbProgressHUD
import com.valvolin.common.view.hud.v2.MProgressDialog
import com.valvolin.common.view.hud.v2.MToast
import com.valvolin.common.view.hud.v2.config.MToastConfig
import com.valvolin.common.xblog.XbLog
import com.valvolin.xbplayer.StarrySky
import org.json.JSONObject

/**
 * @Description : Fragment 基类
 */
abstract class BaseFragment<V, T : BasePresenter<V>> : BaseEventFragment(), BaseActivity.BackPressListener,
    IStatisticPageView, ScreenAutoTracker {

    /**
     * Guards onCreateView: while true, a repeated call returns the cached view without inflating
     * again or registering the back-press listener a second time.
     */
    private var isInit = false

    private var isLoad = false

    var pageNo: Int = 0

    var offset: Int = 0

    var pageSize: Int = 20

    val smallPageSize: Int = 10

    /**
     * Written only by resizeStatusViewHeight; stays 0 until that is called.
     */
    var statusBarHeight: Int = 0

    /**
     * Kept through onDestroyView and cleared only in onDetach, so a re-created view reuses this
     * same inflated instance.
     */
    var fragmentView: View? = null

    var presenter: T? = null

    /**
     * Set by a cast in onAttach or directly through setActivity; every activity-based helper here
     * reads it.
     */
    private var activity: BaseEventActivity? = null

    /**
     * Fragment当前状态是否可见
     */
    var isVisibleInPager: Boolean? = null

    /**
     * Fra可见/不可见第一次
     */
    private var isFirstVisible = true

    /**
     * View 是否已创建
     */
    var isPrepared = false

    /**
     * 是否加载完毕
     */
    var isLazyLoaded = false

    /**
     * Built in onViewCreated and dismissed and cleared in onDestroyView, so the show and dismiss
     * helpers do nothing outside that window.
     */
    private var loadingView: XbProgressHUD? = null

    /**
     * Fragment 是否处于暂停状态
     */
    var isFragmentPaused = false        //Fragment 是否处于暂停状态

    /**
     * Copied from isFragmentPaused before that flag is cleared, so it is false on the first resume
     * and true on every resume after an onPause.
     */
    var isFragmentPausedResume = false  //暂停后恢复，即不是App刚启动的时候

    var isFragmentPausedResumeQuick = false //快速恢复,小于MIN_PAUSE_RESUME_INTERVAL

    /**
     * Time of the last onPause in milliseconds; it is 0 before any pause, so the first resume's
     * duration is far above the threshold.
     */
    var pauseResumeInterval = 0L

    var BASE_LOG_TAG = "BaseFragment"

    /**
     * Threshold in milliseconds; a resume sooner than this after a pause counts as quick and
     * suppresses the page-view report.
     */
    var MIN_PAUSE_RESUME_INTERVAL = 300L

    //埋点
    @JvmField
    var xbReferrer: String? = null

    @JvmField
    var pageFrom: Int = 0

    @JvmField
    var enableStatisticPageView: Boolean = false //fragment默认不开启自动上报埋点

    var xbFragmentPageName: String? = null //埋点页面名称，未开启自动上报时多为null

    /**
     * true: 当Fragment处于Resumed状态时才判断该Fragment是否可见
     */
    var isSetUserVisibleHintNeedCheckFragmentResumed = false

    override fun getScreenUrl(): String? {
        return null
    }

    open fun getFragmentPageName(): String? {
        return xbFragmentPageName
    }

    override fun getPageTitleString(): String? {
        return getPageViewNameString()
    }

    /**
     * Falls back to the host activity's name when this fragment has no page name of its own.
     */
    override fun getPageViewNameString(): String? {
        return if (xbFragmentPageName == null) {
            getActivityPageName()
        } else {
            xbFragmentPageName
        }
    }

    /**
     * Returns null when the activity is missing, finishing, or not a BaseActivity.
     */
    private fun getActivityPageName(): String? {
        return if (checkActivityValid()) {
            val baseActivity = (activity as? BaseActivity<*, *>)
            baseActivity?.getPageViewNameString()
        } else {
            null
        }
    }

    /**
     * With org.json, putting a null value removes the key, so a null referrer or page name is left
     * out of the object rather than stored as null.
     */
    override fun getTrackProperties(): JSONObject? {
        return try {
            JSONObject().apply {
                put("xbReferrer", xbReferrer)
                put("pageName", xbFragmentPageName)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    /**
     * @desc : 用于 Kotlin 可以在 lambda 中正常启动 Activity
     */
    inline fun startActivityInKt(block: (Context) -> Intent?) {
        // If the fragment has no context, the block is not invoked and nothing is started.
        context?.let {
            startActivity(block(it))
        }
    }

    /**
     * @desc : 用于 Kotlin 可以在 lambda 中正常启动 Activity
     */
    inline fun startActivityForResultInKt(requestCode: Int, block: (Context) -> Intent?) {
        context?.let {
            startActivityForResult(block(it), requestCode)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a BaseEventActivity, or this cast throws.
        activity = context as BaseEventActivity
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageFrom = arguments?.getInt("EXTRA_FROM", 0) ?: 0
        xbReferrer = arguments?.getString("EXTRA_XB_REFERRER")
        // initParam runs before initPresenter, so subclasses can read arguments before the
        // presenter is built.
        initParam()
        presenter = initPresenter()
    }

    open fun initParam(){}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (isInit) {
            return fragmentView
        }
        val layoutId: Int = getLayoutId()
        // Subclasses must return a positive layout resource; any other value fails view creation.
        if (layoutId <= 0) {
            throw RuntimeException("must provide an effective layout ID！")
        }
        activity?.registerBackPressListener(this)

        // The view is non-null here when it survived an earlier onDestroyView; in that case it is
        // detached from its old parent so the new container can add it.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(layoutId, container, false)
        }
        fragmentView?.parent?.let {
            (it as ViewGroup).removeView(fragmentView)
        }

        isInit = true

        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before the hooks run, so a visibility callback fired from inside them already sees
        // the view as ready.
        isPrepared = true
        if (fragmentView != null) {
            XbLog.v(BASE_LOG_TAG,"onViewCreated $this")
            initHudProgress()
            initView(view)
            initListener()
            onViewCreatedComplete()
            // This only loads if a visibility hint of true has already arrived; otherwise
            // onVisible triggers the load later.
            isLazyLoadData()
        }
    }

    open fun onViewCreatedComplete(){}

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting these means the next view must receive a new visibility hint, which loads data
        // again and registers the back-press listener again.
        isInit = false
        isLoad = false
        activity?.removeBackPressListener(this)
        isLazyLoaded = false
        isPrepared = false
        isVisibleInPager = null
        loadingView?.dismiss()
        loadingView = null
    }

    override fun onResume() {
        super.onResume()
        //Fragment 切换回来的时候会回调
        isFragmentPausedResume = isFragmentPaused
        isFragmentPaused = false
        val curTime = System.currentTimeMillis()
        // For example, a pause at 1000 ms and a resume at 1200 ms give 200, which is below 300, so
        // the resume is quick.
        val duration = (curTime - pauseResumeInterval)
        if (duration < MIN_PAUSE_RESUME_INTERVAL) {
            isFragmentPausedResumeQuick = true
            XbLog.v(BASE_LOG_TAG, "onPause onResume quick")
        } else {
            isFragmentPausedResumeQuick = false
        }
        // With this flag set, the page view is reported on resume only if the pager last marked
        // this fragment visible.
        if (isSetUserVisibleHintNeedCheckFragmentResumed) {
            val visible = isVisibleInPager
            if (visible != true) {
                return
            }
        }
        checkPageViewVisibilityStatistic()
    }

    override fun onPause() {
        super.onPause()
        isFragmentPaused = true
        pauseResumeInterval = System.currentTimeMillis()
    }

    override fun onDetach() {
        super.onDetach()
        // The presenter is detached at onDetach, not onDestroyView, so it outlives view
        // re-creation.
        presenter?.detachView()
        fragmentView = null
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        XbLog.v(BASE_LOG_TAG,"setUserVisibleHint set isVisibleInPager=${isVisibleToUser}")
        dispatchVisibleStatus(isVisibleToUser)
    }

    fun dispatchVisibleStatus(isVisibleToUser:Boolean){
        XbLog.v(
            BASE_LOG_TAG,
            "dispatchVisibleStatus set isVisible=${isVisible} isResumed=${isResumed} " +
                    "isVisibleInPager=${isVisibleToUser}"
        )
        // With the flag set, hints arriving while the fragment is not resumed are dropped, and
        // isVisibleInPager keeps its old value.
        if (isSetUserVisibleHintNeedCheckFragmentResumed) {
            if (!isResumed) {
                return
            }
        }
        if (isVisibleToUser) {
            isVisibleInPager = true
            onVisible()
            // Cleared after onVisible returns, so an override of onVisible that calls
            // isFirstOnVisible sees true on the first visible hint.
            isFirstVisible = false
        } else {
            isVisibleInPager = false
            onInVisible()
        }
    }

    /**
     * 不可见
     */
    open fun onInVisible() {
        XbLog.v(BASE_LOG_TAG,"Fragment不可见")
    }

    /**
     * 可见
     */
    open fun onVisible() {
        XbLog.v(BASE_LOG_TAG,"Fragment可见")
        //可见后尝试懒加载，并检查是否上报页面浏览
        isLazyLoadData()
        checkPageViewVisibilityStatistic()
    }

    /**
     * 是否第一次可见
     */
    fun isFirstOnVisible() : Boolean {
        return isFirstVisible
    }

    /**
     * 懒加载
     */
    open fun onLazyLoadData() {
        XbLog.v(BASE_LOG_TAG,"  懒加载")
    }

    fun checkPageViewVisibilityStatistic(){
        XbLog.v(BASE_LOG_TAG,"checkPageViewVisibilityStatistic isPrepared=${isPrepared} isVisibleInPager=${isVisibleInPager} isHidden=${isHidden} isFragmentPausedResumeQuick=${isFragmentPausedResumeQuick} xbFragmentPageName=${this.xbFragmentPageName}")
        // A null isVisibleInPager (no hint yet) counts as visible here, while isLazyLoadData
        // requires an explicit true.
        if (isPrepared && isVisibleInPager != false && !isFragmentPausedResumeQuick && !isHidden) {
            XbLog.v(BASE_LOG_TAG,"checkPageViewVisibilityStatistic StatisticManager.pageView xbFragmentPageName=${this.xbFragmentPageName}")
            statisticPageView()
        }
    }
    /**
     * 是否加载过数据，即第一次调用该方法的时候才加载
     */
    fun isLazyLoadData(): Boolean {
        XbLog.v(BASE_LOG_TAG," isLazyLoaded is : $isLazyLoaded  isPrepared is : $isPrepared  isVisibleInPager is : $isVisibleInPager")
        // Example: once the view is prepared and the pager reports visible, the first call loads
        // and returns true; later calls return false until onDestroyView clears isLazyLoaded.
        if (!isLazyLoaded && isPrepared && isVisibleInPager == true) {
            isLazyLoaded = true
            onLazyLoadData()
            return true
        } else {
            return false
        }
    }

    /**
     * 获取资源ID
     *
     * @return 资源ID
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化P
     *
     * @return null or P
     */
    abstract fun initPresenter(): T?

    /**
     * 初始化View
     */
    abstract fun initView(view: View)

    /**
     * 初始化监听事件
     */
    abstract fun initListener()

    override fun onBackPress(): Boolean {
        return false
    }

    fun getBaseEventActivity(): BaseEventActivity? {
        return activity
    }

    fun setActivity(activity: BaseEventActivity?) {
        this.activity = activity
    }

    /**
     * Returns false for a missing or finishing activity; the block runs only when true is
     * returned.
     */
    fun checkActivityValid(block: ((Activity) -> Unit)? = null): Boolean {
        val currentActivity = activity
        if (currentActivity == null) {
            return false
        }
        if (!currentActivity.isFinishing) {
            block?.invoke(currentActivity)
            return true
        } else {
            return false
        }
    }

    fun finishActivity() {
        checkActivityValid { it.finish() }
    }

    /**
     *  初始化加载View
     */
    fun initHudProgress() {
        loadingView = XbProgressHUD.create(context)
            .setStyle(XbProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(false)
    }

    /**
     * 显示加载View
     */
    fun showLoadingView(label: String?) {
        // Does nothing before onViewCreated or after onDestroyView, because loadingView is null
        // then.
        loadingView?.setLabel(label)
        loadingView?.show()
    }

    fun showLoadingView(resId: Int) {
        showLoadingView(getString(resId))
    }

    fun showLoadingView() {
        showLoadingView("")
    }

    fun dismissLoadingView() {
        loadingView?.dismiss()
    }

    /**
     * 展示其它类型的加载View
     */
    fun showOtherLoadingView(text: String?) {
        // This dialog is managed statically and separately from loadingView, so onDestroyView does
        // not dismiss it.
        MProgressDialog.showProgress(context, text)
    }

    fun showOtherLoadingView() {
        MProgressDialog.showProgress(context)
    }

    fun updateOtherLoadingView(text: String?) {
        MProgressDialog.updateDialogText(text)
    }

    fun dismissOtherLoadingView() {
        MProgressDialog.dismissProgress()
    }

    /**
     * With a null message, the config is built but no toast is shown; the toast uses the
     * application instance as its context.
     */
    fun showOtherToast(errorMessage: String? = null, iconId: Drawable?) {
        val mToastConfig = MToastConfig.Builder().setGravity(MToastConfig.MToastGravity.CENTRE)
            .setTextColor(resources.getColor(R.color.xbc_white)).setToastIcon(iconId)
            .setBackgroundCornerRadius(8f).setTextSize(16f)
            .setImgWidthAndHeight(16, 16).build()
        errorMessage?.let {
            MToast.makeTextShort(XbBaseApplication.INSTANCE, it, mToastConfig)
        }
    }

    fun showOtherToast(messageId: Int, iconId: Drawable?) {
        val mToastConfig = MToastConfig.Builder().setGravity(MToastConfig.MToastGravity.CENTRE)
            .setTextColor(resources.getColor(R.color.xbc_white)).setToastIcon(iconId)
            .setBackgroundCornerRadius(8f).setTextSize(16f)
            .setImgWidthAndHeight(16, 16).build()
        // When the fragment has no context, the string cannot be resolved and no toast appears.
        context?.getString(messageId)?.let {
            MToast.makeTextShort(XbBaseApplication.INSTANCE, it, mToastConfig)
        }
    }

    fun resizeStatusViewHeight(statusBarView: View?) {
        if (statusBarView != null) {
            statusBarView.visibility = View.VISIBLE
            // Shows the view and sets its height to the status-bar height from DisplayUtils,
            // storing that value in statusBarHeight.
            statusBarHeight = DisplayUtils.getStatusHeight(context)
            val layoutParams = statusBarView.layoutParams as ViewGroup.LayoutParams
            layoutParams.height = statusBarHeight
            statusBarView.layoutParams = layoutParams
        }
    }

    /**
     * Reports only when reporting is enabled and the page name is not blank; subclasses may
     * override this to report differently.
     */
    open fun statisticPageView() {
        if (!enableStatisticPageView) {
            XbLog.v(BASE_LOG_TAG,"statisticPageView enableStatisticPageView false so return")
            return
        }
        if (!xbFragmentPageName.isNullOrBlank()) {
            XbLog.v(BASE_LOG_TAG,"statisticPageView xbFragmentPageName=${this.xbFragmentPageName}")
            StatisticManager.pageView(xbFragmentPageName)
        }
    }

    /**
     * 添加播放器监听
     */
    fun addXbAudioPlayerObserver() {
        //播放/暂停/停止
        StarrySky.with().playbackState().observe(this@BaseFragment) {
            XbLog.v(BASE_LOG_TAG, "observe playbackState")
            onXbPlayerPlayStateChange(it.stage)
        }
    }

    /**
     * Default does nothing; subclasses override it to react to the stage of each playback state.
     */
    open fun onXbPlayerPlayStateChange(stage: String? = null){

    }

    fun removeXbAudioPlayerObserver() {
        StarrySky.with().playbackState().removeObservers(this@BaseFragment)
    }

    /**
     * Forwards to the host only when it is valid and is a BaseActivity; otherwise the call does
     * nothing.
     */
    fun resetActivityPageNameAndReportStatistic(resetActivityPageName: String? = null) {
        checkActivityValid {
            val xbActivity = it as? BaseActivity<*, *>
            xbActivity?.resetActivityPageNameAndReportStatistic(resetActivityPageName)
        }
    }
}
