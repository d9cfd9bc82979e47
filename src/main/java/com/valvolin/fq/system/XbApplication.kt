/*
 * Sets up the app process and its SDKs. onCreate runs MainSDK and LinkedME setup in every process
 * and gives each secondary process its own WebView data directory. Only the main process then
 * registers on EventBus and initializes logging, Rx errors, storage, network, user, statistics,
 * player, live and IM modules in a fixed order. More SDKs wait for the sticky
 * EventCheckPermissionSucc event, while login and logout events update statistics, IM, cookies and
 * push tags. LifecycleCallbacks and onTrimMemory track foreground and background state through
 * isColdStart and the inherited isBackGrounding flag, and onTerminate undoes the registrations.
 */
package com.valvolin.fq.system

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.StrictMode
import android.util.Log
import android.webkit.WebView

import androidx.work.Configuration

import com.microquation.linkedme.android.LinkedME
import com.orhanobut.hawk.Hawk
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.smtt.sdk.QbSdk
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.EventBusOnAppForegroundBackground
import com.valvolin.common.model.EventCheckPermissionSucc
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.delegate.NetworkModuleDelegate
import com.valvolin.common.network.domain.Domain
import com.valvolin.common.network.utils.MainSDK
import com.valvolin.common.player.XbPlayerConfig
import com.valvolin.common.player.XbPlayerManager
import com.valvolin.common.receiver.NetStateChangeReceiver
import com.valvolin.common.statistic.SAStatisticManager
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.FrontDeskAdController
import com.valvolin.common.system.XbActivityLifecycleCallbacks
import com.valvolin.common.system.XbPartnerNo
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.FrescoUtils
import com.valvolin.common.view.recyclerview.smart.XbSmartFooterLayout
import com.valvolin.common.view.recyclerview.smart.XbSmartHeaderLayout
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.action.DynamicSchemeManager
import com.valvolin.fq.action.LinedPageMiddleActivity
import com.valvolin.fq.pageui.live.LiveManager
import com.valvolin.fq.push.XbPushManager
import com.valvolin.fq.shanyan.ShanYanManager
import com.valvolin.txsdk.ugcupload.TXUGCManager
import com.valvolin.xbplayer.StarrySky
import com.valvolin.xbplayer.utils.StarrySkyUtils

import app.loop.delegate.PermissionModuleDelegate

import com.app.core.page.cache.CardBase
import app.course.presenter.HomeDataCache
import app.share.ShareResultReportHelper
import app.common.navigation.CrashHandler
import app.common.navigation.LoginManager
import app.common.navigation.LoopManager
import app.common.navigation.ProcessNameUtil
import app.common.navigation.ServerSettingManager
import app.common.navigation.WebViewHelper
import app.loop.delegate.NetworkDelegateImpl
import app.loop.delegate.PermissionDelegate
import app.util.GlideLifecycleListener
import lib.image.loader.ImageLoaderManager
import app.util.WebViewCookieUtil
import app.im.ImManager
import app.udesk.UdeskManager
import app.floatvideo.LiveFloatManager
import app.floatvideo.FloatVideoManager
import statistic.tracker.StatisticTracker
import live.sdk.LiveSdkInitializer
import live.playback.presenter.VideoHistoryManager

import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins

import java.io.IOException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * Implementing Configuration.Provider lets WorkManager take its configuration from
 * getWorkManagerConfiguration instead of building a default one.
 */
class XbApplication : XbBaseApplication(), Configuration.Provider {

    /**
     * Created by registerNetStateReceiver and kept so onTerminate can unregister the same
     * instance; it stays null until the permission event has arrived.
     */
    private var netStateReceiver: NetStateChangeReceiver? = null

    /**
     * Read and cleared by the first onAppForeground call, so only the first foreground transition
     * in a process counts as a cold start.
     */
    private var isColdStart = true

    /**
     * 通过LifeCycleCallbacks自动统计程序前后台切换的启动
     */
    inner class LifecycleCallbacks : XbActivityLifecycleCallbacks() {

        /**
         * Example: at launch, the first foreground sets isColdStart to false and records a cold
         * start. After the app goes to the background and comes back, the else branch records a
         * hot start and refreshes IM offline push, user data, one-click login and push alias
         * state. Both paths reset isBackGrounding, which onTrimMemory sets on UI_HIDDEN, and stamp
         * the start time before posting the foreground event.
         */
        override fun onAppForeground(activity: Activity) {
            XbLog.d("XbApplication", "XbActivityLifecycleCallbacks onAppForeground")
            isBackGrounding = false
            if (isColdStart) {
                isColdStart = false
                StatisticManager.fqAppColdStart()
            } else {
                StatisticManager.fqAppHotStart()
                // Tells the IM offline push manager that the app is in front; both callback
                // outcomes are ignored.
                V2TIMManager.getOfflinePushManager()
                    .doForeground(object : V2TIMCallback {
                        override fun onSuccess() {}
                        override fun onError(code: Int, desc: String) {}
                    })
                LoginManager.instance.checkUserUpdateOnEnter()
                ShanYanManager.refreshIfExpired()
                XbPushManager.checkAliasAndTagsOnBackground()
            }
            SAStatisticManager.setAppStartTimeMills()
            EventBus.getDefault().post(EventBusOnAppForegroundBackground(true))
        }

        /**
         * Follows the foreground path: it records the background statistic, runs the same
         * one-click login and push checks, then posts EventBusOnAppForegroundBackground(false) for
         * other subscribers.
         */
        override fun onAppBackground(activity: Activity) {
            XbLog.d("XbApplication", "XbActivityLifecycleCallbacks onAppBackground")
            StatisticManager.fqAppBackground()
            LoginManager.instance.onEnterForeground()
            ShanYanManager.refreshIfExpired()
            XbPushManager.checkAliasAndTagsOnBackground()
            EventBus.getDefault().post(EventBusOnAppForegroundBackground(false))
        }

    }

    /**
     * A single instance, so the object registered in onCreate is the same one unregistered in
     * onTerminate.
     */
    private val lifecycleCallbacks = LifecycleCallbacks()

    /**
     * CheckResult is suppressed because the Fresco subscription below is neither kept nor
     * disposed.
     */
    @SuppressLint("CheckResult")
    override fun onCreate() {
        super.onCreate()
        // MainSDK and LinkedME are set up in every process; everything inside the isMainProcess
        // branch below runs only in the main one.
        MainSDK.init(this)
        ProcessNameUtil.logMessage("onCreate ")
        Log.d(
            "XbApplication",
            "APP_START onCreate "
        )
        initLinkedMe()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            builder.detectFileUriExposure()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = packageName
            if (processName == null || processName.isBlank()) {
                processName
            } else "com.valvolin.fq"
            if (!isMainProcess()) {
                Log.d(
                    "XbApplication",
                    "APP_START onCreate not isMainProcess, setDataDirectorySuffix"
                )
                // From Android P, processes may not share one WebView data directory. Each
                // non-main process gets its own suffix, named after the process so it stays the same across launches.
                // This must run before any WebView is created in the process.
                WebView.setDataDirectorySuffix("processName_" + ProcessNameUtil.getProcessName(applicationContext))
            }
        }
        // Secondary processes stop here, so EventBus registration, lifecycle callbacks and the
        // SDKs below exist only in the main process.
        if (isMainProcess()) {
            ProcessNameUtil.logMessage("APP_START onCreate isMainProcess, start init")
            Log.d("XbApplication", "APP_START onCreate isMainProcess, start init")
            // Both subscribers are sticky. A matching event that was already posted is delivered
            // during this call, on the main thread, before the init steps below run.
            EventBus.getDefault().register(this)
            initTestEnvironment()
            initLogger()
            // The Rx error handler is installed before the Fresco subscription, which has no error
            // consumer, so a failure there reaches handleRxError.
            initRxJavaErrorHandler()
            //通过Rx调度初始化fresco
            Observable.just(1).observeOn(Schedulers.computation()).subscribe { integer -> initFrescoAsync(this, integer) }
            XbPartnerNo.initPartnerNo(this)
            initRefreshLayouts()
            initSpUtil()
            initHawk()
            initNetworkModule()
            ServerSettingManager.instance.requestFromServer()
            initUser()
            initRecorderModules()
            initStatistic()
            initSaStatistic()
            // Registered after both statistics managers are initialized; the first onAppForeground
            // records a cold start through them.
            registerLifecycleCallbacks()
            HomeDataCache.refresh()
            //loop
            LoopManager.init()

            initPlayer()
            initLiveManager()
            initEventSdk()
            TXUGCManager.initTXUGC(this)
            UdeskManager.instance.init(this)
            ImageLoaderManager.getInstance().setImageLifecycle(GlideLifecycleListener())
            Log.d(
                "XbApplication",
                "APP_START oncreate init finish"
            )
        }
    }

    /**
     * Runs on a computation thread through the Rx chain in onCreate; the integer argument is not
     * used.
     */
    private fun initFrescoAsync(application: XbApplication, integer: Int?) {
        FrescoUtils.initFresco(application)
    }

    /**
     * The receiver, crash reporting, X5, push, one-click login, card, ad and live SDKs start only
     * once this sticky event arrives. LinkedME's privacy status is switched on here after
     * initLinkedMe may have held it off.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventCheckPermissionSucc(data: EventCheckPermissionSucc) {
        XbLog.d("XbApplication", "onEventCheckPermissionSucc")
        registerNetStateReceiver()
        initX5WebView()
        initBugly()
        LinkedME.getInstance().setPrivacyStatus(true)
        initPush()
        initShanYan()
        CardBase.instance.init(null)
        initAdSdk()
        LiveSdkInitializer.initSdk()
    }

    /**
     * Runs on the main thread for each EventUserUpdate, including a sticky one delivered at
     * registration. The push alias check after the when runs for every type, even ones the when
     * ignores.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.d("XbApplication", "onEventUserDataUpdate application userDataUpdate=$userDataUpdate")
        when (userDataUpdate.type) {
            // Login, profile update and an unchanged update all set the statistics user info; a login also logs in to IM.
            UserUpdateType.LOGIN_TYPE,
            UserUpdateType.USER_UPDATE_TYPE,
            UserUpdateType.USER_UPDATE_NOCHANGE -> {
                //设置用户ID用于神策统计
                SAStatisticManager.setSAUserInfo()
                if (userDataUpdate.type == UserUpdateType.LOGIN_TYPE) LiveManager.checkUserSignAndLoginIM()
            }
            // Logout clears the statistics user, refreshes one-click login, ends the live session
            // and clears WebView cookies, in that order.
            UserUpdateType.LOGOUT_TYPE -> {
                //清除用户ID
                SAStatisticManager.clearSAUserInfo()
                // 注销时刷新闪验SDK
                ShanYanManager.refresh()
                //清理直播状态
                LiveManager.logout()
                //清理WebView的cookies
                WebViewCookieUtil.clearCookies()
            }
            // Other update types touch neither the statistics user nor the session state.
            else -> {}
        }
        // 根据状态变化设置推送别名或tag
        XbPushManager.checkAliasAndTagsOnBackground(userDataUpdate.type)
    }

    /**
     * Every RxJava error that can't be delivered to a subscriber goes to handleRxError instead of
     * RxJava's default handling.
     */
    private fun initRxJavaErrorHandler() {
        RxJavaPlugins.setErrorHandler { throwable: Throwable -> handleRxError(throwable) }
    }


    private fun registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    /**
     * CrashHandler receives the application first; the report setup then gets the test-environment
     * flag.
     */
    private fun initBugly() {
        val crashHandler = CrashHandler.getInstance()
        crashHandler.init(this)
        XbLog.d("XbApplication", " initBugly =======  ")
        crashHandler.initReport(applicationContext, SpUtil.isTestEnv)
    }

    /**
     * Both creators ignore the context and layout that SmartRefreshLayout passes in and build the
     * header and footer from the application. Any SmartRefreshLayout without its own header or
     * footer uses these.
     */
    private fun initRefreshLayouts() {
        //注册刷新头
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context: Context, layout: RefreshLayout ->
            createHeaderLayout(
                this, context, layout
            )
        }
        //注册刷新脚
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context: Context, layout: RefreshLayout ->
            createFooterLayout(
                this, context, layout
            )
        }
    }

    private fun createFooterLayout(
        application: XbApplication,
        context: Context,
        refreshLayout: RefreshLayout
    ): RefreshFooter {
        return XbSmartFooterLayout(application)
    }

    private fun createHeaderLayout(
        application: XbApplication,
        context: Context,
        refreshLayout: RefreshLayout
    ): RefreshHeader {
        return XbSmartHeaderLayout(application)
    }

    /**
     * Hawk must be built before any Hawk read or write; this runs in onCreate ahead of network and
     * user initialization.
     */
    private fun initHawk() {
        Hawk.init(this).build()
    }

    private fun initAdSdk() {
        WebViewHelper.prepare()
    }

    //初始化linkedMe
    private fun initLinkedMe() {
        //初始化 SDK
        LinkedME.getInstance(this, "YOUR_LINKEDME_KEY")
        LinkedME.getInstance().setImmediate(false)
        //禁止wifi相关扫描接口
        LinkedME.getInstance().disableWifiBssid()
        //禁止应用列表扫描接口
        LinkedME.getInstance().disableAppList()
        // While the stored permission flag is false, LinkedME runs with its privacy status off;
        // onEventCheckPermissionSucc turns it on later.
        if (!SpUtil.getBooleanValue("KEY_PERMISSION_SUCCESS", false)) {
            LinkedME.getInstance().setPrivacyStatus(false)
        }
        // Links that LinkedME handles are opened through LinedPageMiddleActivity.
        LinkedME.getInstance().setHandleActivity(LinedPageMiddleActivity::class.java.name)
    }

    private fun initLogger() {
        val formatStrategy = PrettyFormatStrategy.newBuilder()
            .showThreadInfo(false)
            .tag("XB_LOG")
            .build()
        Logger.addLogAdapter(PrettyLogAdapter(formatStrategy))
    }

    /**
     * Logger asks isLoggable before printing, and this always returns false, so nothing goes
     * through Logger even though initLogger adds the adapter.
     */
    class PrettyLogAdapter(formatStrategy: PrettyFormatStrategy) :
        AndroidLogAdapter(formatStrategy) {
        // 不输出Logger日志
        override fun isLoggable(priority: Int, tag: String?): Boolean {
            return false
        }
    }

    /**
     * An existing receiver object is reused. A failed registration is only logged, and the app
     * carries on without connectivity-change broadcasts.
     */
    private fun registerNetStateReceiver() {
        if (null == netStateReceiver) {
            netStateReceiver = NetStateChangeReceiver(applicationContext)
        }
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        try {
            registerReceiver(netStateReceiver, filter)
        } catch (e: java.lang.Exception) {
            XbLog.e("XbApplication", "onCreate() registerReceiver() Exception!!!")
        }
    }

    /**
     * Both delegates are installed before the server-settings request and user initialization that
     * follow in onCreate.
     */
    private fun initNetworkModule() {
        NetworkModuleDelegate.initialize(NetworkDelegateImpl())
        PermissionModuleDelegate.initialize(PermissionDelegate())
    }

    /**
     * 初始化测试环境，根据记录的测试环境，初始化domain中的baseUrl
     */
    private fun initTestEnvironment() {
        SpUtil.isTestEnv = false
        if (SpUtil.isTestEnv) {
            Domain.setBaseUrlByEnvironment(SpUtil.environment)
        }
    }

    /**
     * Android calls onTerminate only in emulated process environments, so this teardown does not
     * run when a real device kills the process.
     */
    override fun onTerminate() {
        super.onTerminate()
        XbLog.d("XbApplication", "onTerminate ")
        XbLog.onDestroy()
        //App停止统计
        StatisticManager.fqAppStop()
        // Skipped when the permission event never arrived, because the receiver is only created
        // there.
        netStateReceiver?.let { unregisterReceiver(it) }
        unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        EventBus.getDefault().unregister(this)
        ServerSettingManager.instance.dispose()
        XbPlayerManager.onDestroy()
        XbPushManager.onDestroy()
        StatisticTracker.release()
        LiveManager.release()
        ImManager.removeSdkListener()
        LiveFloatManager.dismissFloat()
        FloatVideoManager.releaseFloat()
        LoopManager.release()
        DynamicSchemeManager.onDestroy()
        ShareResultReportHelper.disposeRequest()
        HomeDataCache.releaseAll()
    }

    /**
     * TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI is hidden, so it marks the app as
     * backgrounding and notifies the front-desk ad controller. MODERATE and COMPLETE only log, and
     * other levels do nothing beyond the superclass call.
     */
    override fun onTrimMemory(level: Int) {
        XbLog.d("XbApplication", "onTrimMemory level IS  :==== $level")
        super.onTrimMemory(level)
        when (level) {
            ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN -> {
                isBackGrounding = true
                //App退到后台
                FrontDeskAdController.onAppCheckToBackGround()
            }
            ComponentCallbacks2.TRIM_MEMORY_MODERATE, ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> {
                XbLog.d("XbApplication", "onTrimMemory kill app")
            }
        }
    }

    /**
     * Example: an UndeliverableException wrapping a SocketTimeoutException unwraps to an
     * IOException and is dropped. One wrapping an IllegalStateException goes to the current
     * thread's uncaught-exception handler. Anything else, including a null cause, is only logged.
     */
    private fun handleRxError(throwable: Throwable) {
        var throwable: Throwable? = throwable
        if (throwable is UndeliverableException) {
            throwable = throwable.cause
        }
        if ((throwable is IOException) || (throwable is InterruptedException)) { // 网络或中断错误，忽略
            return
        }
        if ((throwable is NullPointerException) || (throwable is IllegalArgumentException)) { // 空指针或参数错误，应该使程序崩溃
            Thread.currentThread().uncaughtExceptionHandler.uncaughtException(
                Thread.currentThread(),
                throwable!!
            )
            return
        }
        if (throwable is IllegalStateException) {
            Thread.currentThread().uncaughtExceptionHandler.uncaughtException(
                Thread.currentThread(),
                throwable!!
            )
            return
        }
        XbLog.e("XbApplication", "RxJavaPlugins error handler")
    }

    private fun initSaStatistic() {
        SAStatisticManager.initSAStatistic(this)
    }

    private fun initShanYan() {
        ShanYanManager.initSdk()
    }

    private fun initSpUtil() {
        SpUtil.init()
    }

    private fun initStatistic() {
        StatisticManager.initStatistic(this)
    }

    private fun initEventSdk() {
        ImManager.initIMSdk()
    }

    private fun initRecorderModules() {
        LoginManager.instance.checkAndRefreshUser()
    }

    private fun initPush() {
        XbPushManager.initXbPush()
    }

    /**
     * The TBS settings map is applied before initX5Environment. Core download is allowed without
     * Wi-Fi, and the init callback is null, so its result is not observed.
     */
    private fun initX5WebView() {
        XbLog.d("XbApplication", "initX5WebView")
        val map: MutableMap<String, Any> = HashMap()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        QbSdk.initTbsSettings(map)
        QbSdk.setDownloadWithoutWifi(true)
        QbSdk.initX5Environment(this, null)
    }


    private fun initLiveManager() {
        LiveManager.init(this)
    }

    /**
     * StarrySky is initialized with a default config before XbPlayerManager and the history load;
     * its debug flag follows the test-environment flag.
     */
    private fun initPlayer() {
        var config: XbPlayerConfig = XbPlayerConfig()
        StarrySky.init(this, config)
        StarrySkyUtils.isDebug = SpUtil.isTestEnv;
        XbPlayerManager.initXbPlayerManager()
        //加载历史播放时间的数据
        VideoHistoryManager.loadHistory()
    }

    private fun initUser() {
        XbUserManager.initUserWhenAppCreated()
    }

    /**
     * 当前进程是否在主进程
     */
    fun isMainProcess(): Boolean {
        // Example: with packageName "pkg", a process named "pkg:remote" returns false. A null or
        // blank current process name returns true, so a process whose name can't be read is
        // treated as the main one.
        val mainProcessName: String = packageName.takeIf {
            it.isNullOrBlank().not()
        } ?: "com.valvolin.fq"
        val currentProcessName = ProcessNameUtil.getProcessName(applicationContext)
        return currentProcessName.isNullOrBlank() || mainProcessName == currentProcessName
    }

    /**
     * 自定义workManager初始化方式
     */
    override fun getWorkManagerConfiguration(): Configuration {
        // WorkManager reads this when it initializes on demand; the default process name names the
        // process where WorkManager schedules its work.
        XbLog.d("XbApplication", "getWorkManagerConfiguration")
        return Configuration.Builder()
            .apply { this.setDefaultProcessName("com.valvolin.fq") }
            .build()
    }
}
