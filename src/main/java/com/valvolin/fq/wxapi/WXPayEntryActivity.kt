/*
 * Handles WeChat payment callbacks through the shared IWXAPI from WxHelper. Each response posts a
 * pay result to EventBus and then closes the activity.
 */
package com.valvolin.fq.wxapi

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.valvolin.common.model.PayResultEventBus
import com.valvolin.common.utils.WxHelper
import com.blankj.utilcode.util.DeviceUtils
import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private var api: IWXAPI? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = if (DeviceUtils.isTablet()) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        api = WxHelper.getIWXAPI()
        api?.handleIntent(intent, this)
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    /**
     * Requests are ignored and do not finish the activity.
     */
    override fun onReq(req: BaseReq) {}
    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 (ERR_OK) posts 1, -2 (ERR_USER_CANCEL) posts 3, and every other code posts
            // 2.
            when (resp.errCode) {
                0 -> {
                    EventBus.getDefault().post(PayResultEventBus(1))
                }
                -2 -> {
                    EventBus.getDefault().post(PayResultEventBus(3))
                }
                else -> {
                    EventBus.getDefault().post(PayResultEventBus(2))
                }
            }
        }
        // Responses of any type finish the activity, including ones that are not payments.
        finish()
    }
}
