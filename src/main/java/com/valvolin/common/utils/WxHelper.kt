/*
 * Holds one lazily created IWXAPI for the app and sends WeChat requests through it: payment, OAuth
 * login, mini program launch, customer-service chat and opening the WeChat app. initWxApi creates
 * and registers the api once. getIWXAPI and doPay call it whenever the field is null, and
 * releaseWXAPI clears the field so the next call rebuilds it. The launching methods first check
 * that WeChat is installed and show a toast if it is not. wxLogin reports failure by posting
 * EventWxLoginResult on the default EventBus and returns nothing.
 */
package com.valvolin.common.utils

import com.alibaba.fastjson.JSONObject
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valvolin.common.R
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.EventWxLoginResult
import com.valvolin.common.model.PayOrderModel
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.xblog.XbLog
import org.greenrobot.eventbus.EventBus

/**
 * 用对象管理 IWXAPI 的微信工具类
 */
object WxHelper {

    /**
     * Every method shares this field. It is null before first use and again after releaseWXAPI.
     */
    private var api: IWXAPI? = null // 首个 IWXAPI 要注册

    private const val TAG = "WxHelper"
    private const val TRANSACTION_VALUE_LOGIN = "valvolin_wx_login"
    /**
     * Comma-separated OAuth scopes requested by wxLogin.
     */
    private const val TRANSACTION_VALUE_SCOPE = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact"

    private fun initWxApi() {
        // This guard limits creation and registration to once per api instance. After
        // releaseWXAPI, a new api is created and registered again.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(XbBaseApplication.INSTANCE, "WX_APP_ID_PLACEHOLDER", false)
            api?.registerApp("WX_APP_ID_PLACEHOLDER")
        }
    }

    /**
     * This method does not create the api, so it returns false until another call has initialized
     * it. Otherwise it compares the installed WeChat's supported API level against a fixed
     * minimum.
     */
    fun checkVersionValid(): Boolean{
        if (api == null) {
            return false
        }
        return (api!!.wxAppSupportAPI >= 654314752)
    }

    fun doPay(order: PayOrderModel) {
        if (api == null) {
            initWxApi()
        }
        val payReq = PayReq()

        // Each field is read through safe calls, so a missing payment or tradeInfo leaves that
        // field null instead of throwing.
        payReq.appId = order.payment?.tradeInfo?.appid
        payReq.partnerId = order.payment?.tradeInfo?.partnerid
        payReq.prepayId = order.payment?.tradeInfo?.prepayid
        payReq.nonceStr = order.payment?.tradeInfo?.noncestr
        // A null timestamp turns into the text "null" through toString().
        payReq.timeStamp = order.payment?.tradeInfo?.timestamp.toString()
        payReq.packageValue = order.payment?.tradeInfo?.packageValue
        payReq.sign = order.payment?.tradeInfo?.sign
        getIWXAPI().sendReq(payReq)
    }

    fun getIWXAPI(): IWXAPI {
        if (api == null) {
            initWxApi()
        }
        // The assertion holds because initWxApi assigns api whenever it is null.
        return api!!
    }

    /**
     * 打开微信小程序
     * @param userName 跳转小程序的原始ID
     * @param path 跳转微信小程序对应页面路径
     * @param paramsJson 拼接在路径后的参数
     */
    fun openMiniProgram(userName: String? = null, path: String? = null, paramsJson: String? = null) {
        if(getIWXAPI().isWXAppInstalled){
            XbLog.d(TAG,"openMiniProgram : userName=$userName path=$path")
            val req = WXLaunchMiniProgram.Req()
            req.userName = userName  //小程序的原始ID，不是小程序的AppID
            // Params are appended unencoded as the query value. For example, path "pages/a" with
            // paramsJson "{}" gives "pages/a?params={}". A null path becomes the text "null".
            if(paramsJson.isNullOrBlank()){
                req.path = path //path拉起小程序页面的可带参路径，不填默认拉起小程序首页
            }else{
                req.path = "$path?params=${paramsJson}"
            }

            // Only a test environment whose environment value is "debug" launches the preview
            // build. Every other case launches the release build.
            if (SpUtil.isTestEnv) {
                if (SpUtil.environment == "debug") {
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW //体验版
                } else {
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE //正式版
                }
            } else {
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE //正式版
            }

            api?.sendReq(req)
        }else{
            XbToast.normal(R.string.wx_installed_tips)
        }
    }

    /**
     * 打开微信客服
     * @param corpId 企业ID
     * @param url 客服URL
     */
    fun openWXCustomerService(corpId: String? = null, url: String? = null) {
        // Returns silently, with no toast, when either argument is null or blank.
        if (corpId.isNullOrBlank() || url.isNullOrBlank()) {
            return
        }
        if (getIWXAPI().isWXAppInstalled) {
            // Below the fixed API level, a different toast is shown instead of opening the chat.
            if (getIWXAPI().wxAppSupportAPI >= 671090490) {
                val req = WXOpenCustomerServiceChat.Req()
                req.corpId = corpId
                req.url = url
                getIWXAPI().sendReq(req)
            } else XbToast.normal(R.string.wx_customer_service_tips)
        } else XbToast.normal(R.string.wx_installed_tips)
    }

    fun openWx() {
        if (getIWXAPI().isWXAppInstalled) {
            api?.openWXApp()
        }else {
            XbToast.normal(R.string.wx_installed_tips)
        }
    }

    /**
     * Only drops the reference. The next getIWXAPI or doPay call creates and registers a fresh
     * api.
     */
    fun releaseWXAPI(){
        XbLog.d(TAG,"releaseWXAPI")
        api = null
    }

    fun wxLogin() {
        if (getIWXAPI().isWXAppInstalled) {
            val req = SendAuth.Req()
            req.scope = TRANSACTION_VALUE_SCOPE
            req.state = TRANSACTION_VALUE_LOGIN
            req.transaction = TRANSACTION_VALUE_LOGIN

            // A null api counts as a failed send.
            val result = api?.sendReq(req) ?: false
            XbLog.d(TAG,"wxLogin api.sendReq(req)=$result")
            // A failed send posts a result with no message. A successful send posts nothing from
            // here.
            if (!result) {
                EventBus.getDefault().post(EventWxLoginResult(false, null))
            }
        } else {
            XbLog.d( TAG,"wxLogin api?.isWXAppInstalled false ,post wx login fail")
            EventBus.getDefault().post(EventWxLoginResult(false, XbBaseApplication.INSTANCE.getString(R.string.wx_installed_tips)))
        }
    }

    /**
     * This overload uses a fixed mini program ID and login page. The six values are put into a
     * fastjson JSONObject, whose string form is appended, without URL encoding, as the params
     * query value.
     */
    fun openMiniProgram(liveSn: String? = null, liveRoomId: String? = null, partnerNo: String? = null, courseProductId: String? = null, xbReferrer: String? = null, imageUrl: String? = null) {
        if (getIWXAPI().isWXAppInstalled) {
            XbLog.d(TAG,"openMiniProgram : liveSn=:$liveSn liveRoomId=: $liveRoomId  partnerNo= : $partnerNo courseProductId= : $courseProductId xbReferrer= $xbReferrer")
            val req = WXLaunchMiniProgram.Req()
            req.userName = "gh_placeholder" //小程序的原始ID，不是小程序的AppID
            val params = JSONObject()
            params["liveSn"] = liveSn
            params["liveRoomId"] = liveRoomId
            params["partnerNo"] = partnerNo
            params["courseProductId"] = courseProductId
            params["xbReferrer"] = xbReferrer
            params["imageUrl"] = imageUrl
            req.path = "pages/login/login?params=$params"
            if (SpUtil.isTestEnv) {
                if (SpUtil.environment == "debug") {
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW //体验版
                } else {
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE //正式版
                }
            } else {
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE //正式版
            }
            api?.sendReq(req)
        } else {
            XbToast.normal(R.string.wx_installed_tips)
        }
    }



}
