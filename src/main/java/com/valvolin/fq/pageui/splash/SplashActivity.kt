/*
 * Runs the startup screen. onCreateComplete finishes at once for a brought-to-front launch;
 * otherwise it checks the stored service-agreement flag and may show one or two agreement dialogs.
 * Agreeing, or a flag already stored, posts MSG_CHECK_PERMISSIONS. That message leads to
 * onPermissionResult(true), which reports statistics, initializes device data, storage directories
 * and logging, and then calls doJumpLogic to post a delayed guide or home message. A skip
 * countdown made of Timer, SkipTimerTask and updateSkipText reaches doJumpLogic too when it hits
 * zero. All steps pass through mInnerHandler, and onDestroy clears and nulls it so pending
 * navigation cannot fire.
 */
package com.valvolin.fq.pageui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.udesk.R
import app.common.navigation.guideIntent
import app.common.navigation.homeIntent
import app.login.presenter.LoginGuard
import com.valvolin.common.base.BaseActivity
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.EventCheckPermissionSucc
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.common.XbGlobalConstants
import com.valvolin.common.statistic.SAStatisticManager
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.DeviceConstants
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.ScopedStorage
import com.valvolin.common.utils.SdkVersionUtils
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R.id
import com.valvolin.fq.action.ActionConstants
import com.valvolin.fq.action.ActionHolderHelper
import com.valvolin.fq.pageui.main.dialog.ServiceAgreementDialogFragment
import com.valvolin.fq.pageui.main.dialog.ServiceAgreementSecondDialogFragment
import com.badoo.mobile.util.WeakHandler
import i.v.c.d.base.PresenterView
import i.v.c.d.base.ViewPresenter
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

/**
 *
 * Description: SplashActivity
 */
class SplashActivity :  BaseActivity<PresenterView, ViewPresenter>(), PresenterView,
    Handler.Callback {
    private val TAG = SplashActivity::class.java.simpleName
    /**
     * 1000 × 3600 × 48 = 172,800,000 ms, which is 48 hours.
     */
    private val CHECK_PERMISSION_INTERVAL = 1000L * 3600 * 48
    /**
     * The delay between scheduling a guide or home jump and actually starting that activity.
     */
    private val SPLASH_TIME = 1000L
    private var SPLASH_SKIP_SECONDS = 3L
    /**
     * The countdown value. Each MSG_UPDATE_SKIP_TEXT shows it and then decrements it, so from 3
     * the ticks show 3, 2, 1 and 0, and the jump happens on the 0 tick.
     */
    private var mRemainSeconds = SPLASH_SKIP_SECONDS
    private var isNeedShowGuide = false
    private var mShowRemoteLayer = false
    /**
     * Message codes that handleMessage dispatches on; a code it does not match returns false.
     */
    private val MSG_EXTRA_ACTION_LOGIN = 10001
    private val MSG_EXTRA_ACTION_HOME = 10002
    private val MSG_UPDATE_SKIP_TEXT = 10003
    private val MSG_CHECK_PERMISSIONS = 10005
    private val MSG_EXTRA_ACTION_GUIDE = 10006


    /**
     * Nullable so onDestroy can drop it; after that every mInnerHandler?. call and each
     * SkipTimerTask run becomes a no-op.
     */
    private var mInnerHandler: WeakHandler? = WeakHandler(this)

    /**
     * Reports success directly without requesting anything, so every path that gets past the
     * agreement continues with full initialization.
     */
    private fun checkPermissionAndJumpHome() {
        Log.d(TAG, "APP_START splash checkPermissionAndJumpHome")
        onPermissionResult(true)
    }

    private fun checkShowServiceAgreementDialog(){
        Log.d(TAG, "checkShowServiceAgreementDialog")
        // The flag is stored on agreement, so later launches skip both dialogs and go straight to
        // MSG_CHECK_PERMISSIONS.
        if(!SpUtil.getBooleanValue("KEY_AGREE_XB_SERVICE_AGREEMENT", false)) {
            val dialog = ServiceAgreementDialogFragment()
            dialog.display(supportFragmentManager, object: ServiceAgreementDialogFragment.AgreementClickListener{
                override fun onAgreementChoice(isAgree: Boolean) {
                    Log.d(TAG, "onClickServiceAgreement isAgree=$isAgree")
                    if (isAgree ) {
                        SpUtil.setBooleanValue("KEY_AGREE_XB_SERVICE_AGREEMENT",true)
                        mInnerHandler?.sendEmptyMessage(MSG_CHECK_PERMISSIONS)
                    } else {
                        // A first refusal does not end the flow; the second dialog decides.
                        showServiceAgreementSecondDialog()
                    }
                }
            })
        } else {
            mInnerHandler?.sendEmptyMessage(MSG_CHECK_PERMISSIONS)
        }
    }


    private fun doJumpGuideActivity() {
        Log.d(TAG, "APP_START splash doJumpGuideActivity")
        // Removing any pending message first leaves at most one guide jump queued, and the
        // one-second delay restarts from the latest call.
        mInnerHandler?.removeMessages(MSG_EXTRA_ACTION_GUIDE)
        mInnerHandler?.sendEmptyMessageDelayed(MSG_EXTRA_ACTION_GUIDE, SPLASH_TIME)
    }

    private fun doJumpHomeActivity() {
        Log.d(TAG, "APP_START splash doJumpHomeActivity")
        mInnerHandler?.removeMessages(MSG_EXTRA_ACTION_HOME)
        mInnerHandler?.sendEmptyMessageDelayed(MSG_EXTRA_ACTION_HOME, SPLASH_TIME)
    }

    private fun doJumpLogic() {
        // The default is true and nothing here writes the key, so a logged-out user with no stored
        // value is sent to the guide.
        isNeedShowGuide = SpUtil.getBooleanValue("KEY_IS_NEED_GUIDE_SHOW", true)
        if (isNeedShowGuide && !XbUserManager.isLogin()) {
            doJumpGuideActivity()
        } else {
            doJumpHomeActivity()
        }
    }

    private fun onPermissionResult(isPermissionSuccess: Boolean = false) {
        // The first_app_open flag makes the activation event fire only once for as long as the
        // stored preferences last.
        val firstOpen=SpUtil.getBooleanValue("first_app_open",false)
        if (!firstOpen) {
            SpUtil.setBooleanValue("first_app_open",true)
            StatisticManager.fqAppActivation()
        }
        StatisticManager.pageView("\u542f\u52a8\u9875")
        Log.d(TAG, "APP_START splash onGranted isPermissionSuccess=$isPermissionSuccess")
        // Data collection and device-id setup run only on success; directory creation and logging
        // setup below run either way.
        if (isPermissionSuccess) {
            SpUtil.setBooleanValue("KEY_PERMISSION_SUCCESS", true)
            SAStatisticManager.enableDataCollect();
            DeviceConstants.getInstance().initInstance(XbBaseApplication.INSTANCE)
            SdkVersionUtils.getDeviceId()
        }
        ScopedStorage.makeDir(XbBaseApplication.INSTANCE, XbGlobalConstants.getImageCache())
        ScopedStorage.makeDir(XbBaseApplication.INSTANCE, XbGlobalConstants.getSmallImageCache())
        ScopedStorage.makeDir(XbBaseApplication.INSTANCE, XbGlobalConstants.getDownCacheDir())
        Log.d(TAG, "APP_START splash FileUtil.mkDir done")
        XbLog.initXBLog()
        if (isPermissionSuccess) {
            EventBus.getDefault().post(EventCheckPermissionSucc())
        }
        // Runs last so the delayed navigation is scheduled only after all initialization above has
        // finished.
        doJumpLogic()
    }

    private fun processActionHolder() {
        // Reset first so an action stored by an earlier launch does not carry over into a launch
        // that did not come from an action.
        ActionHolderHelper.resetActionParams()
        if (mPageFrom.equals(ActionConstants.FROM_ACTION)) {
            val action: String? = intent?.getStringExtra(ActionConstants.PATH_ACTION)
            val payload: String? = intent?.getStringExtra(ActionConstants.PATH_PAYLOAD)
            Log.d(TAG, "processActionHolder : $action  : $payload")
            // Action data is stored only for a non-empty action. The payload may still be null,
            // and the extra source is stored only when it is not blank.
            if (!action.isNullOrEmpty()) {
                ActionHolderHelper.actionString = action
                ActionHolderHelper.payloadString = payload
                val extraFrom = intent?.getStringExtra("EXTRA_FROM_EXT")
                if (!extraFrom.isNullOrBlank()) {
                    ActionHolderHelper.actionExtString = extraFrom
                }
            }
        }
    }

    /**
     * Reached when the countdown reaches zero in updateSkipText.
     */
    private fun remoteLayerAutoDismiss() {
        doJumpLogic()
    }

    private var mSkipTask: SkipTimerTask? = null
    private var mTimer: Timer? = Timer()

    private fun showServiceAgreementSecondDialog(){
        Log.d(TAG, "checkShowServiceAgreementDialog")
        val dialog = ServiceAgreementSecondDialogFragment()
        dialog.display(supportFragmentManager, object: ServiceAgreementSecondDialogFragment.AgreementClickListener{
            override fun onAgreementChoice(isAgree: Boolean) {
                Log.d(TAG, "onClickServiceAgreement isAgree=$isAgree")
                if (isAgree ) {
                    SpUtil.setBooleanValue("KEY_AGREE_XB_SERVICE_AGREEMENT",true)
                    mInnerHandler?.sendEmptyMessage(MSG_CHECK_PERMISSIONS)
                } else {
                    // Refusing the second dialog ends the whole process instead of finishing the
                    // activity.
                    android.os.Process.killProcess(android.os.Process.myPid())
                }
            }
        })
    }

    /**
     * Objects nulled by stopTimer are rebuilt here. schedule runs the task at once and then every
     * 1000 ms; scheduling a cancelled Timer or an already scheduled task throws
     * IllegalStateException, which is caught and printed.
     */
    private fun startTimer() {
        if (mTimer == null) {
            mTimer = Timer()
        }
        if (mSkipTask == null) {
            mSkipTask = SkipTimerTask(this)
        }
        try {
            mTimer?.schedule(mSkipTask, 0, 1000)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun startToGuideActNow() {
        Log.d(TAG, "startToGuideActNow")
        LoginGuard.setPendingSource("\u542f\u52a8\u9875")
        startActivity(guideIntent(this))
        // The fade transition is applied after finish so it covers the swap between this screen
        // and the next.
        finish()
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
    }

    private fun startToHomeActNow() {
        Log.d(TAG, "APP_START splash startToHomeActNow")
        startActivity(homeIntent(this))
        finish()
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
    }

    /**
     * Cancelled Timer and TimerTask objects cannot be scheduled again, so both are nulled to let
     * startTimer create fresh ones.
     */
    private fun stopTimer() {
        if (mTimer != null) {
            mTimer?.cancel()
            mTimer = null
        }
        if (mSkipTask != null) {
            mSkipTask?.cancel()
            mSkipTask = null
        }
    }

    /**
     * Negative values are clamped to 0. The displayed seconds use integer division, so 3000
     * becomes 3 and 999 becomes 0.
     */
    private fun updateSkipText(millisUntilFinished: Long) {
        var millisUntilFinished = millisUntilFinished
        if (millisUntilFinished < 0) {
            millisUntilFinished = 0
        }
        val skipText: String = getString(R.string.splash_skip_click, millisUntilFinished / 1000)
        findViewById<TextView>(id.tv_skip).text = skipText
        if (millisUntilFinished <= 0) {
            // The timer is stopped before the jump so no later tick can call doJumpLogic a second
            // time.
            stopTimer()
            remoteLayerAutoDismiss()
        }
    }

    override fun getLayoutId(): Int {
        // These flags lay content out behind the status and navigation bars and hide both; sticky
        // immersive mode lets a swipe show them only for a short time.
        window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        return R.layout.activity_xb_splash
    }

    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == MSG_EXTRA_ACTION_HOME) {
            startToHomeActNow()
            return true
        }
        if (msg.what == MSG_EXTRA_ACTION_GUIDE) {
            startToGuideActNow()
            return true
        }
        if (msg.what == MSG_UPDATE_SKIP_TEXT) {
            // The text shows the current value before it is decremented; both steps run on the
            // handler thread, so the Timer thread never writes mRemainSeconds.
            updateSkipText(mRemainSeconds * 1000L)
            mRemainSeconds--
            return true
        }
        if (msg.what == MSG_CHECK_PERMISSIONS) {
            checkPermissionAndJumpHome()
            return true
        }
        return false
    }

    override fun initParam() {
        super.initParam()
        Log.d(TAG, "APP_START splash initParam mPageFrom=$mPageFrom")
        SpUtil.removeKey("KEY_PAGE_VIEW_PAGE_NAME")
        processActionHolder()
    }

    override fun initView() {
        Log.d(TAG, "APP_START splash initView")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateComplete() {
        Log.d(TAG, "onCreateComplete")
        // With Kotlin precedence this reads 0 != (flags and FLAG). A launch that only brought an
        // existing task forward finishes here, so startup does not run a second time.
        if (0 != intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) {
            Log.d(TAG, "init data to finish")
            finish()
            return
        }
        checkShowServiceAgreementDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        val remoteLayer: FrameLayout? = findViewById(id.remote_splash_layer)
        remoteLayer?.animate()?.setListener(null)
        mSkipTask?.cancel()
        mSkipTask = null
        mTimer?.cancel()
        mTimer = null
        // Removes all pending messages, including the delayed guide or home jump, so no activity
        // starts after this screen is gone.
        mInnerHandler?.removeCallbacksAndMessages(null)
        mInnerHandler = null
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "APP_START splash onResume")
    }

    override fun initPresenter(): ViewPresenter {
        return ViewPresenter(this)
    }

    override fun initXbPageName() :String?{
        return null;
    }

    /**
     * Runs on the Timer's thread. It touches no views and only posts MSG_UPDATE_SKIP_TEXT, so the
     * UI work happens in handleMessage.
     */
    inner class SkipTimerTask(activity: SplashActivity) : TimerTask() {
        val activityRef: WeakReference<SplashActivity> = WeakReference(activity)
        override fun run() {
            val activity: SplashActivity? = activityRef.get()
            if (activity == null || activity.mInnerHandler == null) {
                return
            }
            // This value is only logged; updateSkipText calculates its own from mRemainSeconds.
            val millisUntilFinished: Long = activity.mRemainSeconds * 1000L
            Log.d(TAG, "run millisUntilFinished is  :==== $millisUntilFinished")
            activity.mInnerHandler?.sendEmptyMessage(MSG_UPDATE_SKIP_TEXT)
        }
    }


}
