/*
 * Base activity for MVP screens: onCreate reads the intent extras and then runs the subclass hooks
 * in a fixed order (layout, parseBundle, initParam, initPresenter, initView, initListener,
 * onCreateComplete), onResume attaches the presenter and reports a page view, and onDestroy
 * detaches it. The page name comes from fragmentPageName, then from xbPageName, then falls back to
 * XbPageName.unknown_page. It is used both for StatisticManager page views and for the properties
 * returned by getTrackProperties. Pause and resume timestamps suppress page-view reports when a
 * pause is followed quickly by a resume. Helpers cover a loading HUD, status bar tinting and
 * padding, and a screenshot observer.
 */
package com.valvolin.common.base

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker
import com.valvolin.common.R
import com.valvolin.common.model.XbPageName
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.delegate.NetworkModuleDelegate
import com.valvolin.common.screenshot.ScreenShotManager
import com.valvolin.common.statistic.IStatisticPageView
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.FixSpecialLeaks
import com.valvolin.common.utils.SysBarTintManager
import com.valvolin.common.utils.XbActivityManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.hud.XbProgressHUD
import com.valvolin.common.widgets.XbPushForegroundViewManager
import com.valvolin.common.xblog.XbLog
import kotlin.jvm.JvmField
import org.json.JSONObject

abstract class BaseActivity<V, T : BasePresenter<V>> : BaseEventActivity(), ScreenShotManager.IScreenShotListener,
    IStatisticPageView, ScreenAutoTracker {
    private val TAG = "BaseActivity"
    /**
     * Only resizeStatusViewHeight sets this; it stays 0 until that method is called with a
     * non-null view.
     */
    var statusBarHeight = 0 //状态栏高度
    private var mScreenShotManager: ScreenShotManager? = null
    private var tintManager: SysBarTintManager? = null
    var presenter // Mvp架构中的Presenter
            : T? = null
    var previousPageName: String? = null//前一个页面的PageName
    private var xbPageName: String? = null
    var isActivityPaused = false // 判断Activity是否运行到了onPause方法。

    var isActivityPausedResume // 记录本次 onResume 前 Activity 是否处于 pause 状态
            : Boolean = false

    var isPausedResumeQuick = false // 判断是否是一个快的 onPause-onResume的生命周期流程

    var pauseResumeInterval // onPause 时刻的时间戳，用于判断快的 onPause-onResume流程
            : Long = 0


    @JvmField
    var mLoadingView: XbProgressHUD? = null
    /**
     * The value is in milliseconds and is compared in onResume against the time since the last
     * onPause. For example, a pause at 1000 and a resume at 1200 gives 200 < 300, so the resume
     * counts as quick. Subclasses may change it because it is a var.
     */
    var MIN_PAUSE_RESUME_INTERVAL: Long = 300

    // 可标识是从哪个页面发起的
    @JvmField
    var xbReferrer: String? = null

    /**
     * Delegates with the transparent framework color, so the activity's window shows through to
     * what lies behind it.
     */
    fun initWindowBackground() {
        initWindowBackground(android.R.color.transparent)
    }

    /**
     * A resource id of 0 or less is ignored and the window keeps its current background.
     */
    fun initWindowBackground(colorRes: Int) {
        if (colorRes > 0 && window != null) {
            window.setBackgroundDrawableResource(colorRes)
        }
    }

    /**
     * 来源页面标识，取自 EXTRA_FROM
     */
    @JvmField
    var mPageFrom = 0

    /**
     * 当 parseBundle() 方法返回 false 时，是否提示并 finish
     */
    @JvmField
    var isParseBundleFalseToastAndFinish = true

    /**
     * Called only when super.onResume threw. It sets the private Activity field mCalled to true by
     * reflection. If the field is missing or not accessible, the exception is printed and nothing
     * else happens.
     */
    private fun callUpActivity() {
        XbLog.v(TAG, "onResume exception, run callUpActivity")
        try {
            val mCalledField = Activity::class.java.getDeclaredField("mCalled")
            mCalledField.isAccessible = true
            mCalledField.setBoolean(this, true)
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }
    }

    /**
     * initHudProgress:初始化加载界面
     */
    private fun initHudProgress() {
        // Created in onCreate before any subclass hook runs, so initView and later hooks can call
        // showLoadingView. It is not cancellable, so only dismissLoadingView or onDestroy hides
        // it.
        mLoadingView = XbProgressHUD.create(this)
            .setStyle(XbProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(false)
    }

    /**
     * fq定制内容状态栏
     */
    private fun setStatusBarBlack(rootView: View) {
        setTranslucentStatus(true)
        // The status bar height is added to the existing top padding, not substituted for it. For
        // example, a height of 24 and a padding of 8 gives 32. Each further call adds the height
        // again.
        val paddingTop = DisplayUtils.getStatusHeight(this) + rootView.paddingTop
        rootView.setPadding(rootView.paddingLeft, paddingTop, rootView.paddingRight, rootView.paddingBottom)
        tintManager = SysBarTintManager(this)
        tintManager!!.setStatusBarTintEnabled(true)
        tintManager!!.setNavigationBarTintEnabled(true)
        tintManager!!.setTintColor(Color.parseColor("#000000"))
        tintManager!!.setStatusBarTintResource(R.color.xbc_black)
    }

    /**
     * fq定制内容状态栏
     */
    private fun setStatusBarWhite(rootView: View) {
        // Same padding and tint setup as the black variant, but no tint color or resource is
        // applied here.
        setTranslucentStatus(true)
        val paddingTop = DisplayUtils.getStatusHeight(this) + rootView.paddingTop
        rootView.setPadding(rootView.paddingLeft, paddingTop, rootView.paddingRight, rootView.paddingBottom)
        tintManager = SysBarTintManager(this)
        tintManager!!.setStatusBarTintEnabled(true)
        // enable navigation bar tint
        tintManager!!.setNavigationBarTintEnabled(true)
    }


    /**
     * 重新设置pageViewName
     *
     * @param resetPageName 重新设置上报页面名称
     */
    fun resetActivityPageNameAndReportStatistic(resetPageName: String? = null) {
        // A null or blank name passed here makes the check below skip the report.
        this.xbPageName = resetPageName
        checkPageViewVisibilityStatistic()
    }

    /**
     * The blank check looks only at xbPageName, but the name reported is getPageViewNameString,
     * which prefers fragmentPageName when that is non-null.
     */
    open fun checkPageViewVisibilityStatistic() {
        // After a quick pause and resume (see onResume) no page view is sent, so a brief
        // interruption is not counted as a new visit.
        if (!isPausedResumeQuick) {
            XbLog.v(TAG, "checkPageViewVisibilityStatistic xbPageName=${getPageViewNameString()}")
            if (!xbPageName.isNullOrBlank()) {
                StatisticManager.pageView(getPageViewNameString())
            }
        }
    }

    open fun showLoadingView() {
        showLoadingView("")
    }

    fun showLoadingView(textId: Int) {
        showLoadingView(getString(textId))
    }

    fun showLoadingView(message: String?) {
        // With no HUD (after onDestroy) the label and show calls are both skipped.
        if (mLoadingView != null) mLoadingView!!.setLabel(message)
        mLoadingView?.show()
    }

    open fun dismissLoadingView() {
        if (mLoadingView != null) mLoadingView!!.dismiss()
    }

    //初始化完成后回调
    abstract fun onCreateComplete()

    //设置布局
    abstract fun getLayoutId(): Int

    //初始化View
    abstract fun initView()


    //页面统计使用，需要子类Override
    abstract fun initXbPageName(): String?

    open val fragmentPageName: String?
        get() = null

    /**
     * 解析Bundle数据，返回 false 时按 isParseBundleFalseToastAndFinish 提示并 finish
     */
    open fun parseBundle(): Boolean {
        return true
    }

    /**
     * 是否跳过 BaseActivity onCreate 中的布局与初始化流程，默认 false
     */
    @JvmField
    var isIgnoreBaseOnCreate = false

    /**
     * 初始化参数
     */
    open fun initParam() {}

    /**
     * 初始化Presenter，没有则不需要
     *
     * @return presenter
     */
    open fun initPresenter(): T? {
        return null
    }

    /**
     * 初始化监听器
     */
    open fun initListener() {}

    // 神策埋点附加属性
    override fun getTrackProperties(): JSONObject? {
        return try {
            val json = JSONObject()
            json.put("xbReferrer", xbReferrer)
            json.put("pageName", getPageViewNameString())
            json
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Returns the first child of the window content frame, which is the root of the layout passed
     * to setContentView.
     */
    val rootView: View?
        get() {
            val content = findViewById<View>(Window.ID_ANDROID_CONTENT)
            return (content as ViewGroup?)!!.getChildAt(0)
        }

    fun setTranslucentStatus(on: Boolean) {
        val win = window
        val winParams = win.attributes
        if (on) {
            // The other window flags are kept: the translucent status bit is set with or and
            // cleared with and-not. Assigning the attributes back to the window applies the
            // change.
            winParams.flags = winParams.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        } else {
            winParams.flags = winParams.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS.inv()
        }
        win.attributes = winParams
    }

    fun setStatusBar(statusBarValue: Int) {
        val rootView = this.rootView
        if (rootView != null) {
            // STATUS_BAR_TRUNS only makes the bar translucent and adds no padding or tint.
            // STATUS_BAR_BLACK and any unknown value both take the black branch.
            when (statusBarValue) {
                STATUS_BAR_WHITE -> setStatusBarWhite(rootView)
                STATUS_BAR_TRUNS -> setTranslucentStatus(true)
                else -> setStatusBarBlack(rootView)
            }
        }
    }

    fun resizeStatusViewHeight(statusBarView: View?) {
        if (statusBarView != null) {
            statusBarView.visibility = View.VISIBLE
            statusBarHeight = DisplayUtils.getStatusHeight(this)
            statusBarView.layoutParams.height = statusBarHeight
            // Reassigning the same params object makes the view apply the new height.
            statusBarView.layoutParams = statusBarView.layoutParams
        }
    }

    fun getTintStatusBar(): View? {
        return if (tintManager != null && tintManager != null) {
            tintManager!!.getStatusBarTintView()
        } else null
    }

    /**
     * Android  onCreate 生命周期
     *
     * @param savedInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs BaseEventActivity.onCreate first, so the orientation is set before the HUD, the
        // intent extras and the subclass hooks here.
        super.onCreate(savedInstanceState)
        initHudProgress()
        isActivityPaused = false
        xbPageName = initXbPageName()
        // mPageFrom defaults to 0 when the intent or the extra is missing. Both values are read
        // only here, so onNewIntent does not refresh them.
        mPageFrom = if (getIntent() != null) getIntent().getIntExtra(EXTRA_FROM, 0) else 0
        xbReferrer = if (getIntent() == null) null else getIntent().getStringExtra(EXTRA_XB_REFERRER)
        // A subclass that sets isIgnoreBaseOnCreate to true before this point gets no layout,
        // presenter or hook calls. The HUD, the page name and the intent extras are still set up
        // above.
        if (!isIgnoreBaseOnCreate) {
            if (getLayoutId() != 0) {
                setContentView(getLayoutId())
            }
            // When parseBundle returns false, none of the later hooks run and presenter stays
            // null. The activity is closed only if isParseBundleFalseToastAndFinish is true.
            if (parseBundle()) {
                initParam()
                presenter = initPresenter()
                initView()
                initListener()
                onCreateComplete()
            } else if (isParseBundleFalseToastAndFinish) {
                XbToast.error(R.string.param_exception)
                finish()
            }
        }
    }


    override fun onResume() {
        // Registered as the current activity before super.onResume, so it is set even when that
        // call throws.
        XbActivityManager.instance.currentActivity = this
        try {
            super.onResume()
        } catch (e: Exception) {
            // The exception from super.onResume is swallowed, and the resume bookkeeping below
            // continues.
            callUpActivity()
            e.printStackTrace()
        }
        // Records whether the previous step was onPause before the flag is reset.
        isActivityPausedResume = isActivityPaused
        isActivityPaused = false
        // On the first resume pauseResumeInterval is 0, so the elapsed time is the whole clock
        // value and the result is false.
        isPausedResumeQuick = System.currentTimeMillis() - pauseResumeInterval < MIN_PAUSE_RESUME_INTERVAL
        if (isPausedResumeQuick) {
            XbLog.v(TAG, "onPause onResume quick")
        }
        val pwd = presenter
        if (pwd != null) {
            // The presenter gets this activity as its view on every resume, and onDestroy detaches
            // it.
            pwd.attachView(this as V)
        }
        NetworkModuleDelegate.serverSettingUpdateFromServer()
        checkPageViewVisibilityStatistic()
    }

    override fun onPause() {
        super.onPause()
        isActivityPaused = true
        // The timestamp is read by the next onResume to decide whether the resume is quick.
        pauseResumeInterval = System.currentTimeMillis()
        if (mScreenShotManager != null) {
            // The observer is unregistered on every pause and onResume does not register it again,
            // so registerScreenShot must be called again to keep listening.
            mScreenShotManager!!.unRegisterObserver()
        }
        XbPushForegroundViewManager.dismissXbPushForegroundView()
    }

    fun registerScreenShot() {
        // The manager is reused across calls; only registration is repeated.
        if (null == mScreenShotManager) {
            mScreenShotManager = ScreenShotManager(this)
        }
        mScreenShotManager?.registerObserver(this)
    }

    override fun onScreenShot() {
        XbLog.v(TAG, "onScreenShot")
    }

    override fun onDestroy() {
        super.onDestroy()
        XbToast.releaseToast()
        if (mLoadingView != null) mLoadingView!!.dismiss()
        // The HUD is cleared after dismissing, so later showLoadingView and dismissLoadingView
        // calls do nothing.
        mLoadingView = null
        if (presenter != null) presenter!!.detachView()
        if (null != mScreenShotManager) {
            mScreenShotManager!!.onDestroy()
        }
        FixSpecialLeaks.fixIMMLeak(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Without this, getIntent would keep returning the intent that first started the activity.
        setIntent(intent)
    }

    override fun getPageViewNameString(): String? {
        // A non-null fragment page name takes priority over the activity's own name.
        var name = fragmentPageName
        if (name == null) {
            name = xbPageName
        }
        return if (name == null) XbPageName.unknown_page else name
    }

    override fun getPageTitleString(): String? {
        return getPageViewNameString()
    }

    override fun getScreenUrl(): String? {
        return null
    }

    /**
     * The listener returns true to consume the back key; see BaseEventActivity.dispatchKeyEvent.
     */
    interface BackPressListener {
        fun onBackPress(): Boolean
    }

    companion object {
        //设置状态栏底色
        const val STATUS_BAR_TRUNS = 0 //透明

        /**
         * Values accepted by setStatusBar.
         */
        const val STATUS_BAR_BLACK = 1 //黑色

        const val STATUS_BAR_WHITE = 2 //白色

        //页面打点使用
        const val EXTRA_FROM = "EXTRA_FROM"
        /**
         * Intent extra keys read in onCreate into mPageFrom and xbReferrer.
         */
        const val EXTRA_XB_REFERRER = "EXTRA_XB_REFERRER"

    }
}
