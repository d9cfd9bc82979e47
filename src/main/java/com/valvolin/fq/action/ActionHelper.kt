/*
 * Maps named app actions, each carrying an optional JSON payload, onto page launches, calls on the
 * hosting WebView page and a few global services for one Context. Action methods read their keys
 * with org.json opt getters, so a missing key falls back to 0, false or an empty string, and each
 * reports whether it handled the action as a Boolean. Most page launches go through
 * jumpValvolinActivity. When the app already has a usable activity stack, it starts the target
 * intent directly. Otherwise it starts the splash screen with the action name and payload, so the
 * jump can be replayed there. The jumpFrom and jumpFromExt fields are shared state stamped onto
 * launched intents, and many actions work only when the Context is a WebViewActivity, an
 * IWebViewAction, an AppCompatActivity or a BaseActivity, returning false otherwise.
 */
package com.valvolin.fq.action

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.login.presenter.InvitationPasswordPresenter
import app.floatvideo.LiveFloatManager
import app.common.navigation.LoginManager
import app.common.navigation.*
import app.update.UpdateManager
import com.valvolin.common.base.BaseActivity
import com.valvolin.common.model.DynamicScheme
import com.valvolin.common.model.LiveFilterOptionsItem
import com.valvolin.common.model.PayOrderModel
import com.valvolin.common.model.PayOrderPayMent
import com.valvolin.common.model.PayTradeInfo
import com.valvolin.common.permission.RxPermission
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.WxHelper
import com.valvolin.common.utils.XbActivityManager
import com.valvolin.common.utils.XbImageUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.model.LivePageExtras
import com.valvolin.fq.pageui.WebViewActivity
import com.valvolin.fq.pageui.splash.SplashActivity
import org.json.JSONObject

/**
 * Each instance is bound to one Context, and each public action method takes the payload as its
 * only argument. For methods that launch a page, the method's own name becomes the action name
 * that jumpValvolinActivity sends to the splash screen when it has to relaunch the app.
 */
class ActionHelper(private val mContext: Context) {
    private val TAG = ActionConstants.TAG
    /**
     * Put into the splash intent, and into the target intent on the direct route, as the
     * EXTRA_FROM extra. Defaults to ActionConstants.FROM_ACTION, and callers may reassign it
     * before invoking an action.
     */
    var jumpFrom = ActionConstants.FROM_ACTION
    /**
     * Optional companion to jumpFrom, attached as EXTRA_FROM_EXT only when non-null and non-empty,
     * so an empty string behaves like null.
     */
    var jumpFromExt: String? = null

    /**
     * 启动应用内页面；应用未启动时先打开闪屏页，由闪屏页再跳转
     */
    private fun jumpValvolinActivity(
        intent: Intent? = null,
        jb_payload: JSONObject? = null,
        customActionEventString: String? = null,
        startActivityBlock: (() -> Unit)? = null
    ) {
        //判断activity是否存在，如果存在，直接打开指定页面，如果不存在，打开应用以后再打开指定页面
        val splashIntent = splashIntent(mContext)
        //获取最顶层的activity
        val topActivity = XbActivityManager.instance.topActivity
        // Route choice: the splash route is taken when no activity is on top, when the top is the
        // splash screen, or when the only activity in the stack is ProcessFilterActivity. On that
        // route the target intent and startActivityBlock are not used at all; the splash screen is
        // started with the action name and payload instead, so it can redo the jump. Otherwise the
        // prepared intent or block is launched directly. For example, goArticle called while only
        // ProcessFilterActivity is alive starts the splash screen with action goArticle and the
        // article payload, not the article page.
        XbLog.v(
            TAG,
            "jumpActivity $topActivity" + XbActivityManager.instance.activityStackSize
        )
        //如果activity栈为空，或者栈顶的activity为闪屏页，或者栈中只有进程筛选页
        if (topActivity == null || (topActivity is SplashActivity) || (
                    XbActivityManager.instance.activityStackSize == 1
                            && topActivity is ProcessFilterActivity)
        ) {
            //如果上下文不是activity需要设置新任务栈，并清空原任务栈
            if (mContext !is Activity) {
                // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
                // non-Activity Context. CLEAR_TASK also wipes any existing task, so the splash
                // screen starts in an empty task.
                splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            XbLog.v(TAG, "startActivity splash with action data")
            // The action name comes from customActionEventString when it is non-blank, and
            // otherwise from the name of the method that called this one.
            var action: String? = null
            if (customActionEventString.isNullOrBlank()) {
                //获取startActivity的触发点
                try {
                    // Scans the current thread's stack for frames whose method name contains
                    // jumpValvolinActivity and keeps the frame right after the last match, which
                    // is the caller. With frames [..., jumpValvolinActivity, goArticle, ...],
                    // index lands on goArticle and action becomes "goArticle". Renaming an action
                    // method therefore changes the action string the splash screen receives.
                    var index = -1
                    for (i in 0 until Thread.currentThread().stackTrace.size) {
                        val stackTraceElement = Thread.currentThread().stackTrace[i]
                        XbLog.v(
                            TAG,
                            "startActivity splash index=$i methodName=${stackTraceElement.methodName
                            } + stackTraceElement.isNativeMethod=${stackTraceElement.isNativeMethod}"
                        )
                        // Each match overwrites index, so only the last matching frame counts.
                        // Because this uses contains, names that merely include
                        // jumpValvolinActivity match too.
                        if (stackTraceElement.methodName.contains("jumpValvolinActivity")) {
                            index = i + 1
                        }
                    }
                    // Guards two cases: no match, where index stays -1, and a match in the last
                    // frame, where i + 1 is out of range. In both cases action stays null.
                    if (index in 0 until Thread.currentThread().stackTrace.size) {
                        action = Thread.currentThread().stackTrace[index].methodName
                    }
                } catch (e: Exception) {
                    // A failure while reading the stack is printed and swallowed. action stays
                    // null, so the splash screen is still started, only without the action and
                    // payload extras.
                    e.printStackTrace()
                }
            } else {
                action = customActionEventString
            }
            //将action和payload传到闪屏页面，再次进行跳转
            if (action != null) {
                XbLog.v(TAG, "startActivity splash with action=$action")
                // The payload travels only together with an action name, as its JSON string form.
                // Without an action the splash screen gets neither, and a null payload adds no
                // payload extra.
                splashIntent.putExtra(ActionConstants.PATH_ACTION, action)
                if (jb_payload != null) {
                    XbLog.v(TAG, "startActivity splash with payload=$jb_payload")
                    splashIntent.putExtra(ActionConstants.PATH_PAYLOAD, jb_payload.toString())
                }
            }
            // EXTRA_FROM is set on the splash intent whether or not an action name was found.
            splashIntent.putExtra("EXTRA_FROM", jumpFrom)
            if (!jumpFromExt.isNullOrEmpty()) {
                splashIntent.putExtra("EXTRA_FROM_EXT", jumpFromExt)
            }
            //在闪屏页，跳转对应的页面
            mContext.startActivity(splashIntent)

        } else {
            // Direct route. intent is null for callers that pass only startActivityBlock, such as
            // openCustomerServer. In that case the extras and flags below are skipped and do not
            // reach whatever the block starts.
            intent?.putExtra("EXTRA_FROM", jumpFrom)
            if (!jumpFromExt.isNullOrEmpty() && intent != null) {
                intent.putExtra("EXTRA_FROM_EXT", jumpFromExt)
            }
            //如果上下文不是activity需要设置新任务栈
            if (mContext !is Activity) {
                // Only NEW_TASK here, unlike the splash route, so the existing task is not
                // cleared.
                intent?.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                )
            }
            XbLog.v(TAG, "startActivity")
            //启动事先准备好要打开的页面
            if (startActivityBlock != null) {
                // A supplied block takes priority over intent; when both are null, nothing is
                // started on this route.
                startActivityBlock()
            } else {
                intent?.let {
                    mContext.startActivity(it)
                }
            }
        }
    }

    /**
     * Collects the payload's permissions array as strings and asks the hosting WebViewActivity to
     * check them. Returns true only when the Context is a WebViewActivity and the array exists. An
     * empty array still returns true and passes no permissions.
     */
    fun checkAppPermission(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "checkAppPermission")
        try {
            val webViewActivity = mContext as? WebViewActivity
            // optJSONArray yields null for a missing key or a non-array value, and either one
            // leads to the final return false.
            val permissionsArray = jb_payload?.optJSONArray("permissions")
            if (webViewActivity != null && permissionsArray != null) {
                val permissions = mutableListOf<String>()
                permissionsArray.let {
                    for (i in 0 until it.length()) {
                        it.optString(i).let { permission ->
                            permissions.add(permission)
                        }
                    }
                }
                webViewActivity.checkPermission(*permissions.toTypedArray())
                return true
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }

    /**
     * The payload is unused. This succeeds only when the Context is a WebViewActivity, and an
     * exception from the check yields false.
     */
    fun checkNotificationEnabled(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "checkNotificationEnabled")
        try {
            val webViewActivity = mContext as? WebViewActivity
            if (webViewActivity != null) {
                webViewActivity.checkNotificationEnabled()
                return true
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }

    /**
     * Same contract as checkNotificationEnabled: the payload is ignored, a WebViewActivity host is
     * required, and an exception is reported as false.
     */
    fun clearWebPageHistory(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "clearWebPageHistory")
        try {
            val webViewActivity = mContext as? WebViewActivity
            if (webViewActivity != null) {
                webViewActivity.clearWebPageHistory()
                return true
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }

    /**
     * Builds a DynamicScheme from four payload keys and hands it to DynamicSchemeManager. A null
     * payload skips the request but still returns true; only an exception returns false.
     */
    fun dynamicScheme(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "dynamicScheme")
        try {
            jb_payload?.let {
                // Missing flags read as false, a missing requestUrl as an empty string, and a
                // missing or non-object requestData as null.
                val dynamicSchemeBean = DynamicScheme(
                    jb_payload.optBoolean("isLoginRequired"),
                    jb_payload.optBoolean("isPhoneRequired"),
                    jb_payload.optString("requestUrl"),
                    jb_payload.optJSONObject("requestData")
                )
                //发起动态scheme请求
                DynamicSchemeManager.startDynamicSchemeProcess(dynamicSchemeBean)
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }

    fun goAccountBindingPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goAccountBindingPage")
        //打开账号绑定页面
        jumpValvolinActivity(accountBindingIntent(mContext), jb_payload)
        // Launch-only methods like this one read no keys but forward the payload, so the splash
        // route can replay it. They return true once jumpValvolinActivity returns.
        return true
    }


    fun goAccountLogin(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goAccountLogin")
        //如果未登录，才跳转到登录页面
        if (!XbUserManager.isLogin()) {
            // targetUrl is null only when the payload is null, and empty when the key is missing.
            // Nothing is launched for a logged-in user, yet true is still returned.
            val targetUrl = jb_payload?.optString("targetUrl")
            jb_payload?.optString("pageName")
            //打开登录页面
            jumpValvolinActivity(loginIntent(mContext, targetUrl = targetUrl), jb_payload)
        }
        return true
    }

    fun goAggregation(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goAggregation")
        //打开聚合页面
        jumpValvolinActivity(excellentCourseMainIntent(mContext), jb_payload)
        return true
    }

    fun goAiChatPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goAiChatPage")
        try {
            //打开ai会话页面
            jumpValvolinActivity(aiChatConversationIntent(mContext))
            return true
        } catch (e: Exception) {
            return false
        }
    }

    fun goArticle(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goArticle")
        if (jb_payload == null) {
            return false
        }
        // Methods in this style reject a null payload with false, then read ids with optLong. A
        // missing articleId becomes 0 and is passed on unchecked, as are empty xbReferrer and
        // courseProductId strings.
        val articleId = jb_payload.optLong("articleId")
        val xbReferrer = jb_payload.optString("xbReferrer")
        val courseProductId = jb_payload.optString("courseProductId")
        //打开内容页
        jumpValvolinActivity(
            articleIntent(
                mContext, articleId, courseProductId, false, 0L, xbReferrer = xbReferrer
            ), jb_payload
        )
        return true
    }

    fun goAttentionListPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goAttentionPage")
        if (jb_payload == null) {
            return false
        }
        val userId = jb_payload.optLong("userId")
        //打开关注页面
        jumpValvolinActivity(userAttentionListIntent(mContext, userId = userId), jb_payload)
        return true
    }

    fun goBindPhone(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goBindPhone")
        //打开绑定手机号页面
        jumpValvolinActivity(bindPhoneLoginDialogIntent(mContext), jb_payload)
        return true
    }


    fun goCollectionPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goCollectionPage")
        //打开收藏列表页面
        jumpValvolinActivity(collectionIntent(mContext), jb_payload)
        return true
    }

    fun goColumnListPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goColumnListPage")
        //打开专栏列表页面
        jumpValvolinActivity(columnListIntent(mContext), jb_payload)
        return true
    }

    fun goColumnPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goColumnPage")
        if (jb_payload == null) {
            return false
        }
        val columnId = jb_payload.optLong("columnId")
        //打开专栏页面
        jumpValvolinActivity(columnIntent(mContext, columnId), jb_payload)
        return true
    }

    fun goCourseMallPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goCourseMallPage")
        //打开课程商城页面
        jumpValvolinActivity(courseMallIntent(mContext), jb_payload)
        return true
    }

    fun goCourseTermChangePage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goCourseTermChangePage")
        //打开切换期数页面
        jumpValvolinActivity(courseTermChangeIntent(mContext), jb_payload)
        return true
    }

    /**
     * Delegates to goPublishDynamicPage. The stack scan picks the immediate caller of
     * jumpValvolinActivity, so the splash route records goPublishDynamicPage, not goDynamicPage,
     * as the action.
     */
    fun goDynamicPage(jb_payload: JSONObject?): Boolean {
        return goPublishDynamicPage(jb_payload)
    }

    /**
     * A null payload returns false even though none of its keys is read. A non-null one opens the
     * page without forwarding the payload to jumpValvolinActivity.
     */
    fun goETFIndustryPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goETFIndustryPage")
        try {
            //打开ETF行业页面
            jb_payload?.let {
                jumpValvolinActivity(etfIndustryIntent(mContext))
                return true
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }

    /**
     * Same contract as goETFIndustryPage: a non-null payload is required, none of its keys is
     * read, and the payload is not forwarded.
     */
    fun goETFPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goETFPage")
        try {
            //打开ETF页面
            jb_payload?.let {
                jumpValvolinActivity(etfIntent(mContext))
                return true
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }


    fun goEventDetailPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goEventDetailPage")
        if (jb_payload == null) {
            return false
        }
        // eventId defaults to 0 when missing, and xbReferrer is passed as the referrer argument.
        val eventId = jb_payload.optLong("eventId")
        val xbReferrer = jb_payload.optString("xbReferrer")
        //打开事件(热点文章)页面
        jumpValvolinActivity(
            hotspotArticleIntent(
                mContext, eventId, referrer = xbReferrer
            ), jb_payload
        )
        return true
    }

    fun goExercise(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goExercise")
        if (jb_payload == null) {
            return false
        }
        // productId, chapterId and resourceId each default to 0 when absent.
        // goExerciseHomeWorkPage, goNote, goNoteCreate and goResourceDetail read the same three
        // keys for their own intents.
        val productId = jb_payload.optLong("productId")
        val chapterId = jb_payload.optLong("chapterId")
        val resourceId = jb_payload.optLong("resourceId")
        //打开作业页面
        jumpValvolinActivity(
            exercisesIntent(mContext, productId, chapterId, resourceId), jb_payload
        )
        return true
    }

    fun goExerciseHomeWorkPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goExercise")
        if (jb_payload == null) {
            return false
        }
        val productId = jb_payload.optLong("productId")
        val chapterId = jb_payload.optLong("chapterId")
        val resourceId = jb_payload.optLong("resourceId")
        //打开作业页面
        jumpValvolinActivity(
            exercisesHomeWorkIntent(mContext, productId, chapterId, resourceId), jb_payload
        )
        return true
    }

    fun goFundManagerPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goFundManagerPage")
        try {
            jb_payload?.let {
                // personCode defaults to an empty string. The payload is not forwarded, so the
                // splash route carries only the action name.
                val personCode = jb_payload.optString("personCode")
                //打开基金经理页面
                jumpValvolinActivity(fundManagerIntent(mContext, personCode))
                return true
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }

    /**
     * Opens the main tabs at index 0. goMine uses the same intent with index 3.
     */
    fun goHome(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goHome")
        //打开主页面，然后选中第一个tab
        jumpValvolinActivity(
            mainTabIntent(
                mContext, from = ActionConstants.FROM_ACTION, tab = 0
            ), jb_payload
        )
        return true
    }

    fun goHotClipCollectionPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goHotClipCollectionPage")
        //打开短视频列表页
        jumpValvolinActivity(hotClipCollectionIntent(mContext), jb_payload)
        return true
    }

    fun goHotClipWholePage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goHotClipWholePage")
        try {
            jb_payload?.let {
                val symbol =
                    jb_payload.optString("symbol")
                //打开短视频播放页
                jumpValvolinActivity(hotClipWholeIntent(mContext, symbol))
                return true
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }

    fun goHotPostVideoPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goHotPostVideoPage")
        jumpValvolinActivity(hotPostVideoIntent(mContext), jb_payload)
        return true
    }

    fun goHuaxingTradePage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goHuaxingTradePage")
        if (jb_payload == null) {
            return false
        }
        // A payload is required, but only its url reaches the intent, with afterLogin fixed to
        // false. The payload itself is not forwarded to jumpValvolinActivity.
        val url = jb_payload.optString("url")
        //打开交易页面
        jumpValvolinActivity(
            huaxingTradeIntent(
                mContext,
                webViewUrl = url,
                afterLogin = false
            )
        )
        return true
    }

    fun goIndexRatingPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goIndexRatingPage")
        //打开指数评级页面
        jumpValvolinActivity(indexRatingIntent(mContext), jb_payload)
        return true
    }

    fun goInsurancePage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goInsurancePage")
        //打开保险首页
        jumpValvolinActivity(insuranceHomeIntent(mContext), jb_payload)
        return true
    }

    fun goInsuranceQASquarePage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goInsuranceQASquarePage")
        //打开保险问答广场页面
        jumpValvolinActivity(insuranceQaaSquareIntent(mContext), jb_payload)
        return true
    }

    fun goLesson(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goLesson")
        //打开已购课程页面
        jumpValvolinActivity(purchasedCourseIntent(mContext), jb_payload)
        return true
    }

    fun goAudiobookPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goAudiobookPage")
        //打开听书页面
        jumpValvolinActivity(audiobookIntent(mContext), jb_payload)
        return true
    }

    fun goLiveDetailPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goLiveDetailPage $jb_payload")
        if (jb_payload == null) {
            return false
        }
        val liveSn = jb_payload.optString("liveSn")
        val courseProductId = jb_payload.optString("courseProductId")
        val xbReferrer = jb_payload.optString("xbReferrer")
        // segment is forwarded as the video argument and xbReferrer as referrer. Missing keys
        // arrive as empty strings.
        val segment = jb_payload.optString("segment")
        jumpValvolinActivity(
            liveDetailIntent(
                mContext,
                liveSn,
                courseProductId,
                referrer = xbReferrer,
                video = segment
            ), jb_payload
        )
        return true
    }

    fun goLiveFilterPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goLiveFilterPage")
        try {
            jb_payload?.let {
                val optionId = jb_payload.optString("optionId")
                val optionType = jb_payload.optInt("optionType")
                // A blank or missing optionId means no preselected filter, so liveScreenIntent
                // receives null. Otherwise the option is built with optionType, which defaults to
                // 0.
                val liveFilterOptionsItem = if (optionId.isNullOrBlank()) null
                else LiveFilterOptionsItem(optionId = optionId, optionType = optionType)
                jumpValvolinActivity(liveScreenIntent(mContext, liveFilterOptionsItem))
                return true
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }

    fun goLiveHomePage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goLiveHomePage")
        //打开直播首页
        jumpValvolinActivity(mainTab0SubTab1Intent(mContext), jb_payload)
        return true
    }

    fun goLivePlayBackPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goLivePlayBackPage $jb_payload")
        if (jb_payload == null) {
            return false
        }
        val liveSn = jb_payload.optString("liveSn")
        val courseProductId = jb_payload.optString("courseProductId")
        val xbReferrer = jb_payload.optString("xbReferrer")
        val segment = jb_payload.optString("segment")
        // seekTime is read as a string and drives two arguments. "120" gives isVideoStartSeek true
        // and a duration of 120. A missing key gives "", so false and 0. "abc" gives true with
        // duration 0, because toLongOrNull returns null and the elvis supplies 0.
        val seekTime = jb_payload.optString("seekTime")
        jumpValvolinActivity(
            livePlaybackIntent(
                mContext,
                liveSn,
                xbReferrer,
                productId = courseProductId,
                video = segment,
                isVideoStartSeek = seekTime.isNotEmpty(),
                videoStartSeekDuration = seekTime.toLongOrNull() ?: 0
            ), jb_payload
        )
        return true
    }

    fun goLiveRoomPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goLiveRoomPage $jb_payload")
        if (jb_payload == null) {
            return false
        }
        val roomId = jb_payload.optString("roomId")
        val appId = jb_payload.optLong("appId")
        jb_payload.optLong("flowId")
        val xbReferrer = jb_payload.optString("xbReferrer")
        val liveSn = jb_payload.optString("liveSn")
        val courseProductId = jb_payload.optString("courseProductId")
        // roomId and appId become businessRoomId and businessAppId in LivePageExtras, next to the
        // live and referrer fields; appId is 0 when missing.
        jumpValvolinActivity(
            liveIntent(
                mContext, LivePageExtras(
                    liveSn = liveSn,
                    xbReferrer = xbReferrer,
                    courseProductId = courseProductId,
                    businessRoomId = roomId,
                    businessAppId = appId
                )
            ), jb_payload
        )
        return true
    }

    fun goMarketPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goMarketPage")
        //打开行情首页
        jumpValvolinActivity(
            marketIntent(mContext, from = ActionConstants.FROM_ACTION), jb_payload
        )
        return true
    }

    fun goMemberFeedPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goMemberFeedPage")
        //打开会员信息流页面
        jumpValvolinActivity(vipFeedIntent(mContext))
        return true
    }

    fun goMessageList(jb_payload: JSONObject?): Boolean {
        //打开消息列表页面
        jumpValvolinActivity(messageConversationIntent(mContext), jb_payload)
        return true
    }

    /**
     * FROM_ACTION is passed into the intent builder itself. This is separate from the EXTRA_FROM
     * value that jumpFrom adds on top.
     */
    fun goMine(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goMine")
        //打开主页面，然后选中我的tab
        jumpValvolinActivity(
            mainTabIntent(
                mContext,
                from = ActionConstants.FROM_ACTION, tab = 3
            ), jb_payload
        )
        return true
    }

    /**
     * Returns false only for a null payload. When isWechatRequired is true, a logged-out user is
     * sent to login, and a logged-in user without a bound WeChat account is sent to login with
     * isBindWx. Both redirects return true without opening the mini program.
     */
    fun goMiniProgram(jb_payload: JSONObject?): Boolean {
        jb_payload?.let {
            val userName = it.optString("userName")
            val path = it.optString("path")
            //鉴权
            if (it.optBoolean("isWechatRequired")) {
                if (!XbUserManager.isLogin()) {
                    val intent = loginIntent(mContext)
                    jumpValvolinActivity(intent)
                    return true
                }
                if (!XbUserManager.isBoundWx()) {
                    val intent = loginIntent(mContext, isBindWx = true)
                    jumpValvolinActivity(intent)
                    return true
                }
            }
            //跳转到小程序
            WxHelper.openMiniProgram(userName, path)
            // Reached when no WeChat check is required or both checks pass. userName and path are
            // sent as read, empty when missing.
            return true
        }
        return false
    }

    fun goMoreInsuranceSeversPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goMoreInsuranceSeversPage")
        jumpValvolinActivity(insuranceMoreFunctionIntent(mContext), jb_payload)
        return true
    }

    fun goNewsFlashPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goNewsFlashPage")
        if (jb_payload == null) {
            return false
        }
        val dateTime = jb_payload.optLong("dateTime")
        // newsFlashId is passed before dateTime to quotationSpecialIntent, and both default to 0.
        val newsFlashId = jb_payload.optLong("newsFlashId")

        jumpValvolinActivity(
            quotationSpecialIntent(
                mContext, newsFlashId, dateTime
            ), jb_payload
        )
        return true
    }

    fun goNote(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goNote")
        if (jb_payload == null) {
            return false
        }
        val productId = jb_payload.optLong("productId")
        val chapterId = jb_payload.optLong("chapterId")
        val resourceId = jb_payload.optLong("resourceId")
        //打开笔记列表页面
        jumpValvolinActivity(
            noteIntent(mContext, productId, chapterId, resourceId), jb_payload
        )
        return true
    }

    fun goNoteComment(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goNoteComment")
        if (jb_payload == null) {
            return false
        }
        val noteId = jb_payload.optLong("noteId")
        //打开笔记评论页面
        jumpValvolinActivity(noteCommentListIntent(mContext, noteId), jb_payload)
        return true
    }

    fun goNoteCreate(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goNoteCreate")
        if (jb_payload == null) {
            return false
        }
        val productId = jb_payload.optLong("productId")
        val chapterId = jb_payload.optLong("chapterId")
        val resourceId = jb_payload.optLong("resourceId")
        //打开发布笔记页面
        jumpValvolinActivity(
            noteCreateIntent(mContext, productId, chapterId, resourceId), jb_payload
        )
        return true
    }

    fun goOpportunityPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goOpportunityPage")
        //打开首页tab下指定的子tab
        val tabIndex = jb_payload?.optInt("tabIndex") ?: 0
        jumpValvolinActivity(
            mainTab0SubTabIntent(mContext, tabIndex), jb_payload
        )
        return true
    }

    fun goPersonageDataPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goPersonageDataPage")
        //打开我的个人资料页面
        jumpValvolinActivity(
            personageDataIntent(mContext), jb_payload
        )
        return true
    }

    fun goPostCommentPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goPostDetail")
        if (jb_payload == null) {
            return false
        }
        // postId and commentId default to 0 when missing.
        val postId = jb_payload.optLong("postId")
        val commentId = jb_payload.optLong("commentId")
        //打开动态评论页面
        jumpValvolinActivity(postCommentIntent(mContext, postId, commentId), jb_payload)
        return true
    }

    fun goPostDetail(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goPostDetail")
        if (jb_payload == null) {
            return false
        }
        val postId = jb_payload.optLong("postId")
        val xbReferrer = jb_payload.optString("xbReferrer")
        //打开帖子详情页面
        jumpValvolinActivity(
            postIntent(
                mContext, postId, referrer = xbReferrer
            ), jb_payload
        )
        return true
    }

    fun goPostVipPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goPostVipPage")
        //打开vip市场页面
        jumpValvolinActivity(postVipListIntent(mContext), jb_payload)
        return true
    }

    fun goProductArchive(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goProductArchive")
        if (jb_payload == null) {
            return false
        }
        val productId = jb_payload.optLong("productId")
        //打开课程档案-课件页面
        jumpValvolinActivity(courseChapterIntent(mContext, productId), jb_payload)
        return true
    }

    fun goProductDetail(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goProductDetail")
        if (jb_payload == null) {
            return false
        }
        val productId = jb_payload.optLong("productId")
        //打开课程商品详情页面
        jumpValvolinActivity(productDetailIntent(mContext, productId), jb_payload)
        return true
    }

    fun goProfilePage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goProfilePage")
        if (jb_payload == null) {
            return false
        }
        //跳转到用户信息
        val userId = jb_payload.optLong("userId")
        // isAutoFollow is forwarded as the chatEnable argument and userId as authorId. The
        // referrer is the string form of ActionConstants.FROM_ACTION, not any payload value.
        val isAutoFollow = jb_payload.optBoolean("isAutoFollow")
        jumpValvolinActivity(
            profileIntent(
                mContext,
                authorId = userId,
                chatEnable = isAutoFollow,
                referrer = ActionConstants.FROM_ACTION.toString()
            ), jb_payload
        )
        return true
    }

    fun goPublishAnswerPage(jb_payload: JSONObject?): Boolean {
        // The let block's value is the Unit returned by jumpValvolinActivity, which is non-null.
        // The trailing ?: return false therefore fires only when the payload is null.
        // goQADetailPage, webviewCreate and webviewDelete use the same shape.
        jb_payload?.let {
            val questionId = jb_payload.optLong("questionId")
            val questionTitle = jb_payload.optString("questionTitle")
            jumpValvolinActivity(
                answerPublishIntent(mContext, questionId, questionTitle), jb_payload
            )
        } ?: return false
        return true
    }

    fun goPublishArticlePage(jb_payload: JSONObject?): Boolean {
        //打开发布文章页面
        jumpValvolinActivity(
            articlePublishIntent(mContext), jb_payload
        )
        return true
    }

    /**
     * Accepts a null payload and still opens the publish page, forwarding whatever payload it
     * received.
     */
    fun goPublishDynamicPage(jb_payload: JSONObject?): Boolean {
        val topicId = jb_payload?.optLong("topicId") ?: 0
        val topicName = jb_payload?.optString("topicName")
        val syncTopic = topicId > 0 && !topicName.isNullOrBlank()
        //打开发布动态页面
        jumpValvolinActivity(
            postPublishIntent(
                mContext
            ), jb_payload
        )

        return true
    }

    fun goPublishQuestionPage(jb_payload: JSONObject?): Boolean {
        //打开发布问题页面
        jumpValvolinActivity(
            questionPublishIntent(mContext), jb_payload
        )
        return true
    }

    fun goQADetailPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goQASquarePage")
        jb_payload?.let {
            val questionId = jb_payload.optLong("questionId")
            jumpValvolinActivity(
                qaaDetailIntent(mContext, questionId), jb_payload
            )
        } ?: return false
        return true
    }

    fun goQASquarePage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goQASquarePage")
        //打开问答广场页面
        jumpValvolinActivity(qaaSquareIntent(mContext), jb_payload)
        return true
    }

    fun goQAWaitPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goQAWaitPage")
        //打开等待回答页面
        jumpValvolinActivity(qaaWaitIntent(mContext), jb_payload)
        return true
    }

    fun goQuestionnairePage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goQuestionnairePage")
        //打开问卷页面
        jumpValvolinActivity(landingIntent(mContext))
        return true
    }

    fun goResourceDetail(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goResourceDetail")
        if (jb_payload == null) {
            return false
        }
        val productId = jb_payload.optLong("productId")
        val chapterId = jb_payload.optLong("chapterId")
        val resourceId = jb_payload.optLong("resourceId")
        //打开相关资源页面
        jumpValvolinActivity(
            courseResourceDetailIntent(mContext, productId, chapterId, resourceId), jb_payload
        )
        return true
    }

    fun goSearchPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goSearchPage")
        if (jb_payload == null) {
            return false
        }
        val hintText = jb_payload.optString("hintText")
        // tabIndex is passed as keywords, hintText as content and isSearchNow as isTop, with
        // defaults of 0, an empty string and false.
        val tabIndex = jb_payload.optInt("tabIndex", 0)
        val isSearchNow = jb_payload.optBoolean("isSearchNow", false)
        jumpValvolinActivity(
            searchIntent(
                mContext, keywords = tabIndex, content = hintText, isTop = isSearchNow
            ), jb_payload
        )
        return true
    }

    fun goStockPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goStockPage")
        if (jb_payload == null) {
            return false
        }
        // All five keys feed stockIntent directly, with category defaulting to 0. The payload is
        // not forwarded, so the splash route passes only the action name.
        val symbol = jb_payload.optString("symbol")
        val category = jb_payload.optInt("category")
        val groupId = jb_payload.optString("groupId")
        val fragment = jb_payload.optString("fragment")
        val xbReferrer = jb_payload.optString("xbReferrer")
        //打开行情-个股详情页
        jumpValvolinActivity(
            stockIntent(
                mContext, symbol, category, groupId, fragment, xbReferrer
            )
        )
        return true
    }

    fun goStockPageByCode(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goStockPageByCode")
        try {
            jb_payload?.let {
                val stockCode =
                    jb_payload.optString("stockCode")
                val stockName =
                    jb_payload.optString("stockName")
                // return@let leaves only the let block, so a blank stockCode falls through to the
                // final return false. stockName may stay empty, and only a WebViewActivity host
                // can handle the lookup.
                if (stockCode.isNullOrBlank()) {
                    return@let
                }
                val webViewActivity = mContext as? WebViewActivity
                if (webViewActivity != null) {
                    webViewActivity.goStockPageByCode(stockCode, stockName)
                    return true
                }
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }

    fun goStudyLiveTabPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goStudyLiveTabPage")
        //打开直播
        jumpValvolinActivity(liveHomeIntent(mContext), jb_payload)
        return true
    }

    fun goStudyPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goStudyPage")
        val xbReferrer = jb_payload?.optString("xbReferrer")
        //打开学习页面
        jumpValvolinActivity(
            studyIntent(
                mContext,
                xbReferrer
            ), jb_payload
        )
        return true
    }

    fun goSysMessageList(jb_payload: JSONObject?): Boolean {
        //打开消息列表页面
        jumpValvolinActivity(messageConversationIntent(mContext), jb_payload)
        return true
    }

    fun goSystemNotifySwitchPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goSystemNotifySwitchPage")
        try {
            // The payload is unused. The type check also smart-casts mContext, so it can be handed
            // to gotoNotificationSetting; any other Context returns false.
            if (mContext is AppCompatActivity) {
                RxPermission.gotoNotificationSetting(mContext)
            } else {
                return false
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }

    fun goTopicListPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goTopicListPage")
        //打开话题列表页面
        jumpValvolinActivity(topicListIntent(mContext), jb_payload)
        return true
    }

    fun goTopicSquarePage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goTopicSquarePage")
        if (jb_payload == null) {
            return false
        }
        val topicId = jb_payload.optLong("topicId")
        // tabId is passed as confID, and topicId defaults to 0 when missing.
        val tabId = jb_payload.optString("tabId")
        //打开话题详情页
        jumpValvolinActivity(topicIntent(mContext, topicId, confID = tabId), jb_payload)
        return true
    }

    fun goValuationPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goValuationPage")
        //打开估值页面
        jumpValvolinActivity(valuationIntent(mContext), jb_payload)
        return true
    }

    fun goWatchPage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "goWatchPage")
        //打开主页面第二个tab，然后选中指定的子tab
        val tabIndex = jb_payload?.optInt("tabIndex") ?: 0
        // Same tabIndex fallback as goOpportunityPage, but the sub tab is chosen under the second
        // main tab.
        jumpValvolinActivity(mainTab1SubTabIntent(mContext, tabIndex), jb_payload)
        return true
    }

    fun hideMenuList(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "hideMenuList")
        try {
            val webViewActivity = mContext as? WebViewActivity
            if (webViewActivity == null || jb_payload == null) {
                return false
            }
            // Both a WebViewActivity and a payload are required. The menuList strings reach
            // hideShareButton only when the array is present and non-empty; a missing or empty
            // array returns false.
            val menuListArray = jb_payload.optJSONArray("menuList")
            if (menuListArray != null) {
                menuListArray.let {
                    val menuList = arrayListOf<String>()
                    for (index in 0 until menuListArray.length()) {
                        val menuName = menuListArray.optString(index)
                        menuList.add(menuName)
                    }
                    if (menuList.isNotEmpty()) {
                        webViewActivity.hideShareButton(menuList)
                        return true
                    }
                }

            }
        } catch (e: Exception) {
            return false
        }

        return false
    }

    fun liveAudioMute(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "liveAudioMute")
        try {
            // A null payload mutes. Otherwise the mute flag decides, and a missing key reads as
            // false, so {} unmutes while {"mute":true} mutes.
            if (jb_payload == null || jb_payload.optBoolean("mute")) {
                LiveFloatManager.mute()
            } else {
                LiveFloatManager.unmute()
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }

    fun openCustomerServer(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "openCustomerServer")
        //打开客服聊天窗
        jb_payload?.let {
            val groupId = jb_payload.optString("groupId")
            // Only a block is passed. On the direct route it starts the chat with groupId. On the
            // splash route the block is dropped and no payload is sent, only an action name. Once
            // the payload is non-null, true is returned either way.
            jumpValvolinActivity(startActivityBlock = {
                startUdeskChat(mContext, groupId)
            })

            return true
        }
        return false
    }

    fun openSystemBrowser(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "openSystemBrowser")
        try {
            jb_payload?.let {
                val url = jb_payload.optString("url")
                //是否关闭当前WebView
                val isPageGoBack = jb_payload.optBoolean("isPageGoBack")
                // A blank or missing url returns false before anything is launched.
                if (url.isNullOrBlank()) {
                    return false
                }
                //打开一个系统浏览器，并且加载连接
                jumpValvolinActivity(viewUrlIntent(url))
                //关闭当前WebView
                if (isPageGoBack) {
                    // Runs after jumpValvolinActivity has been called for the browser intent.
                    // isPageGoBack defaults to false, and the flag has no effect when the Context
                    // is not a WebViewActivity.
                    val webViewActivity = mContext as? WebViewActivity
                    webViewActivity?.onBackPressed()
                }
                return true
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }

    /**
     * corpId and url go straight to WxHelper, empty when missing. true is returned once the call
     * returns without throwing.
     */
    fun openWXCustomerService(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "openWXCustomerService")
        try {
            jb_payload?.let {
                val corpId = jb_payload.optString("corpId")
                val url = jb_payload.optString("url")
                //跳转到微信客服页面
                WxHelper.openWXCustomerService(corpId, url)
                return true
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }

    fun publishFeedComponentPost(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "publishFeedComponentPost")
        try {
            if (jb_payload != null) {
                val bizType = jb_payload.optInt("bizType")
                val bizCode = jb_payload.optString("bizCode")
                val topicId = jb_payload.optLong("topicId")
                // Only a positive bizType launches the publish page in feed mode with bizCode and
                // topicId. 0, which is the missing-key default, or a negative value returns false.
                if (bizType > 0) {
                    //跳转到发布动态页面，并发布组件动态
                    jumpValvolinActivity(
                        postPublishIntent(
                            mContext,
                            bizType = bizType,
                            bizCode = bizCode,
                            topicId = topicId,
                            useFeedMode = true
                        )
                    )
                    return true
                }
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }

    fun saveImage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "saveImage")
        try {
            val baseActivity = mContext as? BaseActivity<*, *>
            // 下载图片
            baseActivity?.let {
                val imageUrl = jb_payload?.optString("imageUrl")
                // A BaseActivity Context is required; without one, nothing happens and false is
                // returned. A missing or blank imageUrl shows the save-failure toast and also
                // returns false.
                if (imageUrl.isNullOrBlank()) {
                    XbToast.error(cn.udesk.R.string.valvolin_image_save_fail)
                } else {
                    // The loading view is shown before the download and dismissed in
                    // downloadImage's callback. This method returns true right away, without
                    // waiting for the download.
                    baseActivity.showLoadingView()
                    XbImageUtils.downloadImage(baseActivity, imageUrl) {
                        baseActivity.dismissLoadingView()
                    }
                    return true
                }
            }

        } catch (e: Exception) {
            return false
        }
        return false
    }


    fun setInvitePwd(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "setInvitePwd")
        try {
            jb_payload?.let {
                // invitePwd is stored through setSessionToken and targetUrl through setUserId;
                // missing keys store empty strings.
                InvitationPasswordPresenter.setSessionToken(jb_payload.optString("invitePwd"))
                InvitationPasswordPresenter.setUserId(jb_payload.optString("targetUrl"))
                //满足条件时直接处理目标链接，然后清除口令
                if (InvitationPasswordPresenter.isLoggedInWithCredentials()) {
                    XbLog.v(TAG, "process invitationPasswordTargetUrl")
                    ActionManager(mContext).processActionLinkOrSchemeUrl(
                        InvitationPasswordPresenter.getUserId()
                    )
                    InvitationPasswordPresenter.clearSessionToken()
                }
                return true
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }

    fun setShareData(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "setShareData")
        try {
            val webViewActivity = mContext as? WebViewActivity
            if (webViewActivity == null || jb_payload == null) {
                return false
            }
            val menuListArray = jb_payload.optJSONArray("menuList")
            // menuList stays null when the key is absent but becomes an empty list when the array
            // is present and empty, and setWebViewShareInfo receives that difference. Missing text
            // fields arrive as empty strings, and success does not depend on any field being set.
            var menuList: ArrayList<String>? = null
            if (menuListArray != null) {
                menuList = arrayListOf()
                for (i in 0 until menuListArray.length()) {
                    val menuName = menuListArray.optString(i)
                    menuList.add(menuName)
                }

            }
            webViewActivity.setWebViewShareInfo(
                title = jb_payload.optString("title"),
                desc = jb_payload.optString("desc"),
                link = jb_payload.optString("link"),
                imgUrl = jb_payload.optString("imgUrl"),
                menuList = menuList
            )
        } catch (e: Exception) {
            return false
        }


        return true
    }

    fun showFeedComponent(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "showFeedComponent")
        try {
            jb_payload?.let {
                val bizType = it.optInt("bizType")
                val bizCode = it.optString("bizCode")
                val topicId = it.optLong("topicId")
                val pageName = it.optString("pageName")
                // Both bizType > 0 and a WebViewActivity host are needed. bizCode, topicId and
                // pageName are passed as read, with 0 or empty defaults.
                if (bizType > 0) {
                    val webViewActivity = mContext as? WebViewActivity
                    if (webViewActivity == null) {
                        return false
                    }
                    //显示组件动态列表
                    webViewActivity.showFeedComponent(
                        bizType,
                        bizCode,
                        topicId,
                        pageName
                    )
                    return true
                } else {
                    return false
                }

            }
        } catch (e: Exception) {
            return false
        }
        return false
    }

    fun showMenuList(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "showMenuList")
        try {
            val webViewActivity = mContext as? WebViewActivity
            if (webViewActivity == null || jb_payload == null) {
                return false
            }
            val menuListArray = jb_payload.optJSONArray("menuList")
            if (menuListArray == null) {
                return false
            }
            menuListArray.let {
                val menuList = arrayListOf<String>()
                (0 until menuListArray.length()).forEach { i ->
                    val menuName = menuListArray.optString(i)
                    menuList.add(menuName)
                }
                // A present but empty array returns false, as does a missing array. Unlike
                // setShareData, this method needs at least one menu name.
                if (menuList.isEmpty()) {
                    return false
                }
                webViewActivity.showShareButton(menuList)
            }
            return true
        } catch (e: Exception) {
            return false
        }

    }

    fun showSimulatedTransaction(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "showSimulatedTransaction")
        // symbol is null when the payload is null and empty when the key is missing. There is no
        // try here, so true is returned whenever the dialog call returns.
        showSimulatedTransactionDialog(mContext, jb_payload?.optString("symbol"))
        return true
    }

    fun showToast(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "showToast")
        try {
            jb_payload?.let {
                val message =
                    jb_payload.optString("tip")
                // A blank tip skips the toast through return@let but still returns true, as does a
                // null payload; only an exception yields false.
                if (message.isNullOrBlank()) {
                    return@let
                }
                XbToast.normal(message)
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }


    fun updateUserInfo(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "updateUserInfo")
        try {
            // The payload is ignored; the method returns true whenever LoginManager.updateUserInfo
            // does not throw.
            LoginManager.updateUserInfo()
        } catch (e: Exception) {
            return false
        }
        return true
    }

    fun upgradeApp(jb_payload: JSONObject?): Boolean {
        try {
            // Same AppCompatActivity gate as goSystemNotifySwitchPage: the silent update check
            // runs only from such a Context.
            if (mContext is AppCompatActivity) {
                UpdateManager.checkUpdateSilently(mContext)
            } else {
                return false
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }

    /**
     * 把视频的播放时长传给当前页面
     */
    fun webivewTimeupdate(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "webivewTimeupdate")
        try {
            jb_payload?.let {
                val seekDuration = jb_payload.optLong("seekDuration")
                // A zero, negative or missing seekDuration returns false before the Context is
                // checked. A positive value is forwarded to the IWebViewAction host, so
                // {"seekDuration":30} forwards 30.
                if (seekDuration <= 0) {
                    return false
                }
                val webViewActionTarget = mContext as? IWebViewAction
                if (webViewActionTarget == null) {
                    return false
                }
                webViewActionTarget.webivewTimeupdate(
                    seekDuration
                )
                return true
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }

    /**
     * 打开跳转链接，可选择是否开启悬浮窗
     */
    fun webviewClickWithFloat(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "webviewClickWithFloat")
        try {
            jb_payload?.let {
                val redirectUrl = jb_payload.optString("redirectUrl")
                val isOpenFloat = jb_payload.optBoolean("isOpenFloat")
                // redirectUrl must be non-blank. isOpenFloat defaults to false, and both values
                // are handed to the IWebViewAction host as read.
                if (redirectUrl.isNullOrBlank()) {
                    return false
                }
                val webViewActionTarget = mContext as? IWebViewAction
                if (webViewActionTarget == null) {
                    return false
                }
                webViewActionTarget.webviewClickWithFloat(
                    redirectUrl,
                    isOpenFloat
                )
                return true
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }

    /**
     * 新建网页页面
     */
    fun webviewCreate(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "webviewCreate")
        jb_payload?.let {
            //跳转到链接地址
            val link = jb_payload.optString("link")
            // Passes "webviewCreate" explicitly as the action name, so the splash route skips the
            // stack scan. link is empty when missing.
            jumpValvolinActivity(
                urlWebViewIntent(mContext, link),
                it, "webviewCreate"
            )
        } ?: return false
        return true
    }

    /**
     * 关闭栈顶的网页页面
     */
    fun webviewDelete(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "webviewDelete")
        jb_payload?.let {
            // step is how many WebView pages to close; a missing, zero or negative value is raised
            // to 1.
            var step = jb_payload.optInt("step")
            step = if (step <= 0) 1 else step
            // The range 0..step includes both ends, so step 1 gives two passes. Each pass finishes
            // the top activity only when it is a WebViewActivity, so a pass that finds another
            // page on top does nothing.
            for (i in 0..step) {
                if (XbActivityManager.instance.topActivity is WebViewActivity) {
                    XbActivityManager.instance.topActivity?.finish()
                }
            }
        } ?: return false
        return true
    }

    /**
     * 隐藏
     */
    fun webviewHide(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "webviewHide")
        try {
            jb_payload?.let {
                // task defaults to 0 and is forwarded unchanged. False is returned for a null
                // payload or a Context that does not implement IWebViewAction.
                val task = jb_payload.optInt("task")
                val webViewActionTarget = mContext as? IWebViewAction
                if (webViewActionTarget == null) {
                    return false
                }
                webViewActionTarget.webviewHide(
                    task
                )
                return true
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }

    /**
     * 事件-参与抽奖接口
     */
    fun webviewLotteryJoin(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "webviewLotteryJoin")
        // Needs no payload and has no try block, so an exception from webviewLotteryJoin reaches
        // the caller instead of becoming false.
        val webViewActionTarget = mContext as? IWebViewAction
        if (webViewActionTarget == null) {
            return false
        }
        webViewActionTarget.webviewLotteryJoin()
        return true
    }

    /**
     * 预加载
     */
    fun webviewPreload(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "webviewPreload")
        try {
            jb_payload?.let {
                // Same shape as webviewHide, forwarding task to webviewPreload on the
                // IWebViewAction host.
                val task = jb_payload.optInt("task")
                val webViewActionTarget = mContext as? IWebViewAction
                if (webViewActionTarget == null) {
                    return false
                }
                webViewActionTarget.webviewPreload(
                    task
                )
                return true
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }

    /**
     * 微信支付
     */
    fun wechatPay(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "wechatPay")
        try {
            val webViewActivity = mContext as? WebViewActivity
            if (webViewActivity == null) {
                return false
            }
            // callbackAction is read before the order check. It is null when the payload is null
            // and empty when the key is missing.
            val callbackAction = jb_payload?.optString("callbackAction")

            jb_payload?.let {
                // A missing or non-object order returns false. Its appid, partnerid, prepayid,
                // package, noncestr, timestamp and sign fields are copied as strings into
                // PayTradeInfo, with the package key landing in packageValue; missing fields
                // become empty strings.
                val order = jb_payload.optJSONObject("order")
                order?.let { orderPayment ->
                    //微信支付
                    val tradeInfo = PayTradeInfo(
                        appid = orderPayment.optString("appid"),
                        partnerid = orderPayment.optString("partnerid"),
                        prepayid = orderPayment.optString("prepayid"),
                        packageValue = orderPayment.optString("package"),
                        noncestr = orderPayment.optString("noncestr"),
                        timestamp = orderPayment.optString("timestamp"),
                        sign = orderPayment.optString("sign")
                    )
                    // The trade info is wrapped in PayOrderPayMent and then PayOrderModel, and the
                    // WebViewActivity host starts the payment with callbackAction alongside.
                    webViewActivity.startNatvieWxPay(
                        callbackAction = callbackAction, payOrderModel = PayOrderModel(
                            payment = PayOrderPayMent(tradeInfo = tradeInfo)
                        )
                    )
                    return true
                }
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }

    /**
     * 微信分享图片
     */
    fun wechatShareImage(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "wechatShareImage")
        try {
            val webViewActivity = mContext as? WebViewActivity
            if (webViewActivity == null || jb_payload == null) {
                return false
            }
            // isNull is true for a missing key and for an explicit JSON null, so each argument is
            // null in both cases and the string value otherwise. {"imageUrl":"x"} gives imageUrl
            // "x", with imageBase64 and shareType null.
            webViewActivity.startShareImage(
                imageUrl = if (jb_payload.isNull("imageUrl")) null else jb_payload.optString("imageUrl"),
                imageBase64 = if (jb_payload.isNull("imageBase64")) null else jb_payload.optString(
                    "imageBase64"
                ), shareType = if (jb_payload.isNull("shareType")) null else jb_payload.optString(
                    "shareType"
                )
            )
        } catch (e: Exception) {
            return false
        }
        return true
    }

    /**
     * 微信分享链接
     */
    fun wechatShareLink(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "wechatShareLink")
        try {
            val webViewActivity = mContext as? WebViewActivity
            if (webViewActivity == null || jb_payload == null) {
                return false
            }
            // title, desc, link and imgUrl fall back to empty strings, while shareType uses the
            // isNull check and can be null.
            webViewActivity.startShareUrl(
                title = jb_payload.optString("title"),
                desc = jb_payload.optString("desc"),
                link = jb_payload.optString("link"),
                imgUrl = jb_payload.optString("imgUrl"),
                shareType = if (jb_payload.isNull("shareType")) null else jb_payload.optString(
                    "shareType"
                )
            )
        } catch (e: Exception) {
            return false
        }
        return true
    }

    /**
     * 分享到微信小程序
     */
    fun wechatShareToMini(jb_payload: JSONObject?): Boolean {
        XbLog.v(TAG, "wechatShareToMini")
        try {
            val webViewActivity = mContext as? WebViewActivity
            if (webViewActivity == null || jb_payload == null) {
                return false
            }
            // shareMiniWxUserId and shareMiniWxPath are passed as wxUserId and path, and each
            // field falls back to an empty string when missing.
            webViewActivity.wechatShareToMini(
                title = jb_payload.optString("title"),
                desc = jb_payload.optString("desc"),
                link = jb_payload.optString("link"),
                imgUrl = jb_payload.optString("imgUrl"),
                wxUserId = jb_payload.optString("shareMiniWxUserId"),
                path = jb_payload.optString("shareMiniWxPath")
            )
        } catch (e: Exception) {
            return false
        }
        return true
    }
}
