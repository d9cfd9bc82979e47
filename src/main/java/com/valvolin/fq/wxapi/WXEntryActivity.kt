/*
 * Receives WeChat SDK callbacks and turns them into EventBus events. onCreate builds the IWXAPI
 * and hands it the launching intent, and onNewIntent does the same for later intents; the SDK then
 * calls onReq or onResp. Share responses post an EventShareResult, and type-1 responses post an
 * EventWxLoginResult carrying the auth code or an error string; every response then finishes the
 * activity. Any request instead launches the splash activity. The isTopActivity flag makes a
 * resume after a restart close the activity.
 */
package com.valvolin.fq.wxapi

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valvolin.common.model.EventShareResult
import com.valvolin.common.model.EventWxLoginResult
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.blankj.utilcode.util.DeviceUtils
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    private val TAG = "WXEntryActivity"
    private var api: IWXAPI? = null

    private var compositeDisposable: CompositeDisposable? = null

    /**
     * Opens the splash activity by its explicit component name as a launcher intent, clearing any
     * activities above it in an existing task.
     */
    private fun startXbApp() {
        XbLog.d(TAG, "startXbApp")
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.component =
            ComponentName.unflattenFromString("com.valvolin.fq/.pageui.splash.SplashActivity")
        startActivity(intent)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        XbLog.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // Follows the sensor when DeviceUtils.isTablet() is true, otherwise locks to portrait.
        requestedOrientation = if (DeviceUtils.isTablet()) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        val intent = intent
        // An intent without extras ends the activity before the API is created.
        if (intent == null || intent.extras == null) {
            finish()
            return
        }
        compositeDisposable = CompositeDisposable()
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", false)
        api?.let {
            // Exceptions from handleIntent are printed and swallowed, and the activity is not
            // finished here in that case.
            try {
                it.handleIntent(intent, this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG, "onDestroy")
        isTopActivity = true
    }

    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        XbLog.d(TAG, "onNewIntent")
        // Updates getIntent() to the newest intent before it is handled.
        setIntent(intent)
        if (intent == null || intent.extras == null) {
            return
        }
        // The safe call skips handling when onCreate exited before creating the API.
        api?.handleIntent(intent, this)
    }

    /**
     * Every incoming request, whatever its content, opens the app and closes this activity.
     */
    override fun onReq(req: BaseReq) {
        XbLog.d(TAG, "onReq")
        startXbApp()
        finish()
    }

    override fun onResp(resp: BaseResp) {
        XbLog.d(TAG, "onResp BaseResp=$resp")
        // Share results post the raw errCode regardless of success.
        if (resp.type == (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)) {
            EventBus.getDefault().post(EventShareResult(resp.errCode))
        } else {
            when (resp.errCode) {
                // Only type-1 responses are cast to SendAuth.Resp and reported as login results.
                // Non-share responses of other types post nothing but still finish.
                BaseResp.ErrCode.ERR_OK -> if (resp.type == 1) {
                    val code = (resp as SendAuth.Resp).code
                    EventBus.getDefault().post(EventWxLoginResult(true, code))
                }

                BaseResp.ErrCode.ERR_USER_CANCEL -> if (resp.type == 1) {
                    EventBus.getDefault()
                        .post(EventWxLoginResult(false, getString(R.string.wxerrcode_canceled)))
                }

                BaseResp.ErrCode.ERR_AUTH_DENIED -> if (resp.type == 1) {
                    EventBus.getDefault().post(EventWxLoginResult(false, getString(R.string.wxerrcode_denied)))
                }

                BaseResp.ErrCode.ERR_UNSUPPORT -> if (resp.type == 1) {
                    EventBus.getDefault()
                        .post(EventWxLoginResult(false, getString(R.string.wxerrcode_unsupported)))
                }

                BaseResp.ErrCode.ERR_SENT_FAILED -> if (resp.type == 1) {
                    EventBus.getDefault()
                        .post(EventWxLoginResult(false, getString(R.string.wxerrcode_sent_failed)))
                }

                else -> if (resp.type == 1) {
                    EventBus.getDefault()
                        .post(EventWxLoginResult(false, getString(R.string.wxerrcode_unknown)))
                }
            }
        }
        // Reached on every response path, so the activity never outlives its callback.
        finish()
    }

    /**
     * Starts true so the first resume keeps the activity open. onRestart clears it, so returning
     * to a stopped instance finishes it in onResume.
     */
    private var isTopActivity: Boolean = true
    public override fun onRestart() {
        super.onRestart()
        isTopActivity = false
    }

    public override fun onResume() {
        super.onResume()
        if (!isTopActivity) {
            finish()
        }
    }
}
