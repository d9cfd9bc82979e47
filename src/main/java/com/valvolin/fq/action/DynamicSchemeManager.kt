/*
 * Runs a server-described scheme from the current top activity. It first checks login and phone
 * binding and sends the user to the matching screen if one is missing; otherwise it posts the
 * scheme's request. The reply goes through onDynamicSchemeApiResponse, which hands a returned
 * action and payload to ActionManager or shows the error. All requests share one
 * CompositeDisposable, so onDestroy cancels any that are still in flight.
 */
package com.valvolin.fq.action

import android.app.Activity
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.loginIntent
import app.util.BusinessUtils
import com.alibaba.fastjson.JSON
import com.valvolin.common.base.BaseActivity
import com.valvolin.common.model.DynamicScheme
import com.valvolin.common.model.DynamicSchemeApiResponse
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbActivityManager
import com.valvolin.common.xblog.XbLog
import io.reactivex.disposables.CompositeDisposable

object DynamicSchemeManager {
    private val TAG = "DynamicSchemeManager"
    /**
     * This is never reassigned in this object, so it stays non-null despite its nullable type and
     * still accepts requests after clear().
     */
    private var compositeDisposable: CompositeDisposable? = CompositeDisposable()

    /**
     * Clearing cancels all in-flight requests; the container stays usable, so later posts are
     * still tracked.
     */
    fun onDestroy() {
        //取消订阅
        compositeDisposable?.clear()
    }

    fun startDynamicSchemeProcess(dynamicScheme: DynamicScheme? = null){
        XbLog.d(TAG, "startDynamicSchemeProcess dynamicScheme=$dynamicScheme")
        // Null or invalid schemes end here without any feedback to the user.
        if (dynamicScheme == null || dynamicScheme.isValid() == false) return


        val topActivity: Activity? = XbActivityManager.getInstance().topActivity
        // Without a non-finishing BaseActivity on top, nothing happens, because the loading view
        // and the response handling both need one.
        if ((topActivity is BaseActivity<*, *>) && !topActivity.isFinishing) {
            //业务侧需要登录，但是获取当前登录信息没有登录
            if (!XbUserManager.isLogin() && (dynamicScheme.isLoginRequired == true || dynamicScheme.isPhoneRequired == true)) {
                XbLog.d(TAG, "startDynamicSchemeProcess needLogin")
                topActivity.startActivity(
                    loginIntent(
                        topActivity,
                        dynamicScheme.isPhoneRequired == true
                    )
                )
            }
            //业务侧需要绑定手机号，但是获取当前绑定信息没有绑定
            else if (!XbUserManager.isBoundMobile() && (dynamicScheme.isPhoneRequired == true)) {
                XbLog.d(TAG, "startDynamicSchemeProcess needBindPhone")
                topActivity.startActivity(bindPhoneLoginDialogIntent(topActivity))
            }
            //业务侧无需登陆或者已经登陆
            else {
                //请求流程
                if (!dynamicScheme.requestUrl.isNullOrBlank()){
                    XbLog.d(TAG, "startDynamicSchemeProcess showLoadingView and post")
                    topActivity.showLoadingView()
                    // A null requestData is sent as an empty string body.
                    val requestData: String = dynamicScheme.requestData?.toString() ?: ""
                    RxRequestUtil.post(
                        dynamicScheme.requestUrl!!,
                        requestData,
                        compositeDisposable,
                        object : RxJsonHttpHandler<DynamicSchemeApiResponse>() {
                            override fun onSuccess(response: DynamicSchemeApiResponse?) {
                                // Both callbacks dismiss the loading view before dispatching, so
                                // it is hidden whatever the outcome.
                                topActivity?.dismissLoadingView()
                                onDynamicSchemeApiResponse(
                                    topActivity,
                                    true,
                                    response
                                )
                            }

                            override fun onResponseError(error: StatusError?) {
                                topActivity?.dismissLoadingView()
                                onDynamicSchemeApiResponse(
                                    topActivity,
                                    false,
                                    statusError = error
                                )
                            }
                        })
                }
            }
        }
    }

    /**
     * Falls back to the current top BaseActivity when activity is null, although both callers here
     * pass one. On success, an action is run only when it is non-blank and the payload is
     * non-null; the payload is re-serialized to a JSON string and handed to a new ActionManager.
     */
    private fun onDynamicSchemeApiResponse(
        activity: BaseActivity<*, *>? = null,
        isSuccess: Boolean,
        dynamicSchemeApiResponse: DynamicSchemeApiResponse? = null,
        statusError: StatusError? = null
    ) {
        XbLog.d(TAG, "onDynamicSchemeApiResponse isSuccess=$isSuccess dynamicSchemeApiResponse=$dynamicSchemeApiResponse")
        if (isSuccess){
           var baseActivity: BaseActivity<*, *>? = activity
           if (baseActivity == null){
               val topActivity = XbActivityManager.getInstance().topActivity
               if (topActivity is BaseActivity<*, *>) baseActivity = topActivity
           }
            if (baseActivity != null && dynamicSchemeApiResponse != null){
                val action = dynamicSchemeApiResponse.action
                if (!action.isNullOrBlank() && dynamicSchemeApiResponse.payload != null){
                    val payloadString = JSON.toJSONString(dynamicSchemeApiResponse.payload)
                    XbLog.d(TAG, "onDynamicSchemeApiResponse ActionManager process, payloadString=$payloadString")
                    val actionManager = ActionManager(baseActivity)
                    actionManager.processActionAndPayload(action, payloadString, false)
                }
            }
        }
        else{
            // Failures are shown through BusinessUtils with the StatusError as received, which may
            // be null.
            BusinessUtils.showError(statusError)
        }
    }
}
