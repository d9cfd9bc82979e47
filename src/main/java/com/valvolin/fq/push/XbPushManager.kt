/*
 * Keeps the JPush alias, the JPush tags and the account-device record on the server in step with
 * the logged-in user, doing the work on one background HandlerThread. initXbPush must run
 * initThreadHandler first, because checkAliasAndTagsOnBackground and the postMsg methods do
 * nothing until the handler exists. Requests are posted as message codes to that handler, which
 * runs the matching check or JPush call. JPush results come back through onAliasOperatorResult and
 * onTagsOperatorResult, which tell delete or clean results from set results by the sequence number
 * each call was issued with. Progress is kept in the SpUtil keys KEY_PUSH_ALIAS, KEY_PUSH_SET_TAGS
 * and KEY_PUSH_TAGS, and retries are capped by MAX_RETRY_TIMES.
 */
package com.valvolin.fq.push

import android.app.NotificationManager
import android.content.Context
import android.os.HandlerThread
import android.os.Message

import cn.jiguang.api.JCoreInterface
import cn.jpush.android.api.JPushInterface

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.AccountDeviceModel
import com.valvolin.common.model.PushTags
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.NetworkUtils
import com.blankj.utilcode.util.RomUtils as RoomUtils
import com.valvolin.common.widgets.WeakReferenceHandler
import com.valvolin.common.xblog.XbLog

import com.badoo.mobile.util.WeakHandler
import io.reactivex.disposables.CompositeDisposable

object XbPushManager {
    const val TAG = "XB_PUSH_LOG_XbPushManager"
    const val MESSAGE_CHECK_SET_ALIAS = 1
    const val MESSAGE_CHECK_SET_TAGS = 2
    const val MESSAGE_SET_ALIAS = 3
    const val MESSAGE_SET_TAGS = 4
    const val MESSAGE_DELETE_ALIAS = 5
    const val MESSAGE_MERGE_TAGS = 6
    const val MESSAGE_DELETE_TAGS = 7
    const val MESSAGE_SET_ACCOUNT_DEVICE = 8
    /**
     * Minimum gap in milliseconds between untyped checks in checkAliasAndTagsOnBackground.
     */
    const val INTERNAL = 60000L
    /**
     * Retries allowed after a first failure. The counter goes 0, 1, 2, 3 and stops at 3, so one
     * operation is tried at most four times.
     */
    const val MAX_RETRY_TIMES = 3
    /**
     * Starting at 0 lets the first untyped check through.
     */
    private var lastCheckSetTime: Long = 0
    /**
     * Next JPush operation sequence. It starts at 1, so 0 is never issued and can mean "nothing
     * pending" in the two fields below.
     */
    private var sequence = 1
    /**
     * Sequence of the last deleteAlias call, or 0 once its success has been handled. It is
     * compared with operatorSequence to tell a delete result from a set result.
     */
    private var deleteAliasSequence = 0
    private var clearTagsSequence = 0
    /**
     * Shared by alias set retries and alias delete retries, and reset on any alias success.
     */
    private var setAliasRetryTime = 0
    private var setTagsRetryTime = 0
    private var getTagsRetryTime = 0
    private var accountDeviceRetryTime = 0
    private var isHandlerThreadStart = false
    /**
     * Cached id, fetched again from JPush by getRegistrationId while it is null or empty.
     */
    private var registrationId: String? = null
    /**
     * Tags from the last successful server fetch, held in memory only. KEY_PUSH_TAGS is the copy
     * that outlives the process.
     */
    private var pushTags: PushTags? = null
    /**
     * Set by a successful account-device post. While it is false, each untyped check that passes
     * the throttle posts the device again.
     */
    private var isSetAccountDeviceSucc: Boolean = false
    private var compositeDisposable: CompositeDisposable? = null
    private var mWeakReferenceHandler: WeakReferenceHandler<XbPushManager>? = null
    private var mPostMainThreadHandler: WeakHandler? = WeakHandler()
    private var mHandlerThread: HandlerThread = HandlerThread(TAG)


    /**
     * Disposes requests tied to compositeDisposable, which only saveInfoForUserCenter uses. It
     * then drops queued messages and quits the background looper.
     */
    fun onDestroy() {
        compositeDisposable?.dispose()
        compositeDisposable = null
        mWeakReferenceHandler?.removeCallbacksAndMessages(null)
        mWeakReferenceHandler = null
        mPostMainThreadHandler?.removeCallbacksAndMessages(null)
        mPostMainThreadHandler = null
        mHandlerThread.quit()
    }

    /**
     * With no type, runs the alias check and, until it has succeeded, the account-device post, at
     * most once per INTERNAL. With the last check at 100000 ms, a call at 150000 is skipped and
     * one at 170000 runs. LOGIN_TYPE and LOGOUT_TYPE are never throttled but restart the window,
     * so an untyped call within a minute of login is skipped.
     */
    fun checkAliasAndTagsOnBackground(type: UserUpdateType? = null) {
        // Before initThreadHandler there is no handler to post to.
        if (!isHandlerThreadStart) {
            return
        }
        if (type == null) {
            val curTime = System.currentTimeMillis()
            if (curTime - lastCheckSetTime > INTERNAL) {
                lastCheckSetTime = curTime
                postMsgCheckIsSetAlias()
                if (!isSetAccountDeviceSucc) {
                    postMsgSetAccountDevice()
                }
            }
        } else {
            lastCheckSetTime = System.currentTimeMillis()
            when (type) {
                UserUpdateType.LOGIN_TYPE -> {
                    postMsgCheckIsSetAlias()
                    postMsgSetAccountDevice()
                }

                UserUpdateType.LOGOUT_TYPE -> {
                    // Logout removes the JPush alias instead of checking it. The device record is
                    // posted again in both cases.
                    postMsgDeleteAlias()
                    postMsgSetAccountDevice()
                }

                else -> {}
            }
        }
    }

    /**
     * Asks JPush only while the cache is null or empty, so an id that becomes available later is
     * picked up on a later call.
     */
    private fun getRegistrationId(): String? {
        if (registrationId.isNullOrEmpty()) {
            registrationId = JPushInterface.getRegistrationID(XbBaseApplication.INSTANCE)
        }
        return registrationId
    }

    /**
     * Stores the delivered id. Null here makes the next getRegistrationId ask JPush again. It then
     * runs the login-time checks.
     */
    fun receiverRegistrationId(registrationId: String? = null) {
        XbLog.v(TAG, "receiverRegistrationId registrationId=" + registrationId)
        this.registrationId = registrationId
        //JPush获取registrationId成功之后，进行checkIsSetAlias&Tags
        checkAliasAndTagsOnBackground(UserUpdateType.LOGIN_TYPE)
    }

    /**
     * The null check keeps the HandlerThread from being started twice, which Thread.start forbids.
     * Reading looper after start waits until the thread has prepared its looper, so the handler is
     * bound to the background thread.
     */
    fun initThreadHandler() {
        if (mWeakReferenceHandler != null) {
            return
        }
        //准备好后台刷新
        compositeDisposable = CompositeDisposable()
        mHandlerThread.start()

        mWeakReferenceHandler = object : WeakReferenceHandler<XbPushManager>(
            mHandlerThread.looper, XbPushManager
        ) {

            // Runs on the background thread, and each message code maps to one check or JPush
            // call.
            override fun handleMessage(host: XbPushManager?, msg: Message?) {
                if (msg == null || host == null) {
                    return
                }
                when (msg.what) {
                    MESSAGE_CHECK_SET_ALIAS -> {
                        host.checkIsSetAlias()
                    }
                    MESSAGE_CHECK_SET_TAGS -> {
                        host.checkIsSetTags()
                    }
                    MESSAGE_SET_ALIAS -> {
                        host.setUserIdAliasToJPush()
                    }
                    MESSAGE_SET_TAGS -> {
                        host.setTagsToJPush()
                    }
                    MESSAGE_DELETE_ALIAS -> {
                        host.deleteAliasToJPush()
                    }
                    MESSAGE_MERGE_TAGS -> {
                        // Removing the flag makes checkIsSetTags fetch from the server instead of
                        // returning early.
                        SpUtil.removeKey("KEY_PUSH_SET_TAGS")
                        host.checkIsSetTags()
                    }
                    MESSAGE_DELETE_TAGS -> {
                        // Removing the flag also makes a later checkIsSetTags fetch again.
                        SpUtil.removeKey("KEY_PUSH_SET_TAGS")
                        host.clearTagsToJPush()
                    }
                    MESSAGE_SET_ACCOUNT_DEVICE -> {
                        host.checkIsSetAccountDeviceInfo()
                    }
                }
            }
        }
        // Set last, so checks only pass their guard once the handler exists.
        isHandlerThreadStart = true

    }

    fun checkIsSetAccountDeviceInfo() {
        XbLog.v(TAG, "checkIsSetAccountDeviceInfo")
        saveInfoForUserCenter()
    }

    /**
     * 检查是否有调用JPushInterface#setAlias并且别名是否有效
     */
    fun checkIsSetAlias() {
        // Compares the alias last confirmed by onAliasOperatorResult with the current user id.
        // Stored 1001 against current 1002 leads to a new setAlias. When logged out, only the
        // stored key is removed and JPush is not called.
        val isLogin: Boolean = XbUserManager.isLogin()
        XbLog.v(TAG, "checkIsSetAlias isLogin=" + isLogin)
        if (isLogin) {
            val pushAlias = SpUtil.getStringValue("KEY_PUSH_ALIAS", "")
            XbLog.v(TAG, "checkIsSetAlias pushAlias=" + pushAlias)
            if (pushAlias != XbUserManager.getUserIdString()) {
                setUserIdAliasToJPush()
            }
        } else {
            //未登录清除别名
            SpUtil.removeKey("KEY_PUSH_ALIAS")
        }
    }

    /**
     * 检查是否已成功调用JPushInterface#setTags，未成功则从服务端获取Tags
     */
    fun checkIsSetTags() {
        XbLog.v(TAG, "checkIsSetTags")
        // Defaults to false, so a missing key triggers a fetch. onTagsOperatorResult sets it true
        // on success.
        val isPushTagsSet = SpUtil.getBooleanValue("KEY_PUSH_SET_TAGS", false)
        if (!isPushTagsSet) {
            getTagsFromServer()
        }
    }

    /**
     * 上报推送设备信息到用户中心
     */
    fun saveInfoForUserCenter() {
        // Without an id it returns with no post and no retry. A later receiverRegistrationId call
        // posts it again.
        val id = getRegistrationId()
        if (id.isNullOrEmpty()) {
            return
        }
        XbLog.v(
            TAG,
            "saveInfoForUserCenter RetryTime=" +
                    accountDeviceRetryTime + " registrationId=" + getRegistrationId()
        )
        //userCenter接口
        val id1 = getRegistrationId() ?: return
        val body = JSONObject()
        body.put("registrationId", id1)
        body.put("channel", 1)
        body.put("flowId", "")
        body.put("platform", 2)
        // Passing compositeDisposable lets onDestroy dispose this request.
        RxRequestUtil.post(
            RequestUrls.postAccountDevice,
            body.toString(),
            compositeDisposable,
            object : RxJsonHttpHandler<AccountDeviceModel>() {

                override fun onSuccess(data: AccountDeviceModel?) {
                    isSetAccountDeviceSucc = true
                    accountDeviceRetryTime = 0
                }

                // Retries at once, with no delay. The counter is reset only by onSuccess, so after
                // three failed retries each later call makes a single attempt until one succeeds.
                override fun onResponseError(statusError: StatusError?) {
                    if (accountDeviceRetryTime < MAX_RETRY_TIMES) {
                        accountDeviceRetryTime++
                        saveInfoForUserCenter()
                    }
                }
            })
    }

    /**
     * Once an id exists, this ends in setTagsToJPush either on success or when retries run out.
     * The JPush tags then follow the server, or fall back to the saved copy.
     */
    fun getTagsFromServer() {
        if (getRegistrationId().isNullOrEmpty()) {
            return
        }
        XbLog.v(
            TAG,
            "getTagsFromServer getTagsRetryTime=" +
                    getTagsRetryTime + " registrationId=" + getRegistrationId()
        )
        //userCenter接口
        val id = getRegistrationId() ?: return
        val hashMap = HashMap<String, String>()
        hashMap["registrationId"] = id
        // The null disposable means onDestroy does not cancel this request.
        RxRequestUtil.get(
            RequestUrls.getPushTags,
            hashMap,
            null,
            object : RxJsonHttpHandler<PushTags>() {

                override fun onSuccess(data: PushTags?) {
                    XbLog.v(TAG, "getTagsFromServer succ data=" + data)
                    pushTags = data
                    getTagsRetryTime = 0
                    // An empty list is not saved, so KEY_PUSH_TAGS keeps its old value. pushTags
                    // still holds the empty list, so setTagsToJPush will clean the tags.
                    if (!data?.items.isNullOrEmpty()) {
                        saveTagsToSp()
                    }
                    setTagsToJPush()
                }

                override fun onResponseError(statusError: StatusError?) {
                    XbLog.v(TAG, "getTagsFromServer onResponseError statusError=" + statusError)
                    if (getTagsRetryTime < MAX_RETRY_TIMES) {
                        getTagsRetryTime++
                        getTagsFromServer()
                    } else {
                        setTagsToJPush()
                    }
                }
            })
    }

    /**
     * Uses a fresh sequence, unequal to deleteAliasSequence, so its result is handled as a set.
     */
    fun setUserIdAliasToJPush() {
        XbLog.w(TAG, "setUserIdAliasToJPush setAliasRetryTime=" + setAliasRetryTime)
        //设置别名
        JPushInterface.setAlias(
            XbBaseApplication.INSTANCE,
            getSequence(),
            XbUserManager.getUserIdString()
        )
    }

    /**
     * Records the sequence before calling JPush so onAliasOperatorResult can recognise the result.
     * The stored alias is removed at once, without waiting for that result.
     */
    fun deleteAliasToJPush() {
        deleteAliasSequence = getSequence()
        XbLog.w(
            TAG,
            "deleteAliasToJPush deleteAliasSequence=$deleteAliasSequence"
        )
        //删除别名
        JPushInterface.deleteAlias(XbBaseApplication.INSTANCE, deleteAliasSequence)
        SpUtil.removeKey("KEY_PUSH_ALIAS")
    }

    fun postMsgCheckIsSetAlias() {
        XbLog.v(TAG, "postMsgCheckIsSetAlias")
        mWeakReferenceHandler?.sendEmptyMessage(MESSAGE_CHECK_SET_ALIAS)
    }

    fun postMsgCheckIsSetTags() {
        XbLog.v(TAG, "postMsgCheckIsSetTags")
        mWeakReferenceHandler?.sendEmptyMessage(MESSAGE_CHECK_SET_TAGS)
    }

    fun postMsgMergeSetTags() {
        XbLog.v(TAG, "postMsgMergeSetTags")
        mWeakReferenceHandler?.sendEmptyMessage(MESSAGE_MERGE_TAGS)
    }

    fun postMsgDeleteAlias() {
        XbLog.v(TAG, "postMsgDeleteAlias")
        mWeakReferenceHandler?.sendEmptyMessage(MESSAGE_DELETE_ALIAS)
    }

    fun postMsgDeleteTags() {
        XbLog.v(TAG, "postMsgDeleteTags")
        mWeakReferenceHandler?.sendEmptyMessage(MESSAGE_DELETE_TAGS)
    }

    fun postMsgSetAccountDevice() {
        XbLog.v(TAG, "postMsgSetAccountDevice")
        mWeakReferenceHandler?.sendEmptyMessage(MESSAGE_SET_ACCOUNT_DEVICE)
    }

    /**
     * Post-increment returns the current value and then advances, giving 1, then 2, then 3.
     */
    private fun getSequence(): Int {
        return sequence++
    }

    /**
     * Offline results are dropped, retries included. On code 0 a result is a delete if its
     * sequence equals deleteAliasSequence; otherwise it is a set, and the current user id is saved
     * as the confirmed alias. The default -1 never matches, because issued sequences start at 1.
     */
    fun onAliasOperatorResult(errorCode: Int, operatorSequence: Int = -1) {
        XbLog.w(
            TAG,
            "onAliasOperatorResult errorCode=$errorCode operatorSequence=$operatorSequence deleteAliasSequence=$deleteAliasSequence"
        )
        if (!NetworkUtils.isOnline(XbBaseApplication.INSTANCE)) {
            //无网络直接返回
            XbLog.w(TAG, "onAliasOperatorResult no network return")
            return
        }
        when (errorCode) {
            0 -> {
                setAliasRetryTime = 0
                if (deleteAliasSequence == operatorSequence) {
                    //删除别名成功
                    deleteAliasSequence = 0
                    SpUtil.removeKey("KEY_PUSH_ALIAS")
                } else {
                    //设置别名成功
                    SpUtil.setStringValue(
                        "KEY_PUSH_ALIAS",
                        XbUserManager.getUserIdString()
                    )
                }
            }
            // These codes repeat the same kind of operation, chosen again by sequence. Other
            // non-zero codes are ignored.
            6002, 6014 -> {
                //6002、6014 需要重试
                XbLog.w(
                    TAG,
                    "onAliasOperatorResult errorCode == 6002 || errorCode == 6014 need retry"
                )
                if (setAliasRetryTime < MAX_RETRY_TIMES) {
                    setAliasRetryTime++
                    if (deleteAliasSequence == operatorSequence) {
                        deleteAliasToJPush()
                    } else {
                        setUserIdAliasToJPush()
                    }
                }
            }
        }
    }

    /**
     * 获取Tags 并返回JPushInterface#setTags函数所需参数类型
     */
    private fun assembleSetTagsToJpushSet(): Set<String>? {
        // Prefers the in-memory server tags and skips null tags. When nothing was fetched in this
        // process, it falls back to KEY_PUSH_TAGS. It returns null only when that fallback gives
        // null.
        XbLog.w(TAG, "assembleSetTagsToJpushSet")
        val set: MutableSet<String> = LinkedHashSet()
        //如果没有从服务端获取Tags，从Sp读取保存过的Tags
        if (pushTags == null || pushTags!!.items == null) {
            return getTagsFromSp()
        } else {
            try {
                pushTags?.items?.forEach {
                    val tag = it.tag
                    if (tag != null) {
                        set.add(tag)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return set
    }

    /**
     * Stores the tags as one comma-terminated string, so tags a and b become "a,b,".
     */
    fun saveTagsToSp() {
        XbLog.w(TAG, "saveTagsToSp")
        if (pushTags == null || pushTags?.items.isNullOrEmpty()) {
            return
        } else {
            try {
                var tags = ""
                pushTags?.items?.forEach {
                    if (it.tag != null) {
                        tags += "${it.tag},"
                    }
                }
                SpUtil.setStringValue("KEY_PUSH_TAGS", tags)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Splits on commas, so "a,b," gives a set of a, b and the empty string.
     */
    private fun getTagsFromSp(): Set<String>? {
        XbLog.w(TAG, "getTagsFromSp")
        val set: Set<String>? = SpUtil.getStringValue("KEY_PUSH_TAGS")?.split(",")?.toSet()
        return set
    }

    /**
     * A null set does nothing and an empty set cleans all tags. Anything else is passed through
     * JPushInterface.filterValidTags and set under a fresh sequence.
     */
    fun setTagsToJPush() {
        XbLog.w(TAG, "setTagsToJPush")
        //设置之前先保存内存，如果进程死亡从sp获取
        val set = assembleSetTagsToJpushSet()
        if (set == null) {
            return
        } else {
            //JPushInterface.setTags 无效的tag将被过滤，不会被设置
            if (set.isEmpty()) {
                XbLog.w(TAG, "setTagsToJPush clearTagsToJPush")
                clearTagsToJPush()
            } else {
                XbLog.w(
                    TAG,
                    "setTagsToJPush JPushInterface.setTags setTagsRetryTime=" + setTagsRetryTime
                )
                JPushInterface.setTags(
                    XbBaseApplication.INSTANCE,
                    getSequence(),
                    JPushInterface.filterValidTags(set)
                )
            }
        }
    }

    /**
     * Records the sequence so onTagsOperatorResult can tell a clean result from a set result.
     */
    fun clearTagsToJPush() {
        clearTagsSequence = getSequence()
        XbLog.w(
            TAG,
            "clearTagsToJPush clearTagsSequence=$clearTagsSequence"
        )
        JPushInterface.cleanTags(XbBaseApplication.INSTANCE, clearTagsSequence)
    }

    /**
     * Offline results are dropped. Any success marks the tags as set, so checkIsSetTags stops
     * fetching; a clean success also removes the saved tags. Retry codes repeat the operation
     * matched by sequence, up to MAX_RETRY_TIMES, and other codes are ignored.
     */
    fun onTagsOperatorResult(errorCode: Int, operatorSequence: Int = -1) {
        XbLog.w(
            TAG,
            "onTagsOperatorResult errorCode=$errorCode operatorSequence=$operatorSequence clearTagsSequence=${clearTagsSequence}"
        )
        if (!NetworkUtils.isOnline(XbBaseApplication.INSTANCE)) {
            //无网络直接返回
            XbLog.w(TAG, "onTagsOperatorResult no network return")
            return
        }
        when (errorCode) {
            0 -> {
                if (clearTagsSequence == operatorSequence) {
                    //cleanTags成功
                    clearTagsSequence = 0
                    SpUtil.removeKey("KEY_PUSH_TAGS")
                }
                SpUtil.setBooleanValue("KEY_PUSH_SET_TAGS", true)
                setTagsRetryTime = 0
            }
            6002, 6014 -> {
                //6002、6014 需要重试
                if (setTagsRetryTime < MAX_RETRY_TIMES) {
                    XbLog.w(
                        TAG,
                        "onTagsOperatorResult errorCode == 6002 || errorCode == 6014 need retry"
                    )
                    setTagsRetryTime++
                    if (clearTagsSequence == operatorSequence) {
                        clearTagsToJPush()
                    } else {
                        setTagsToJPush()
                    }
                }
            }
        }
    }

    /**
     * Order matters: the handler must exist before checkAliasAndTagsOnBackground, which otherwise
     * returns early, and JPush must be initialised before it is asked for the id. If the id is
     * still empty here, the checks wait for a receiverRegistrationId call.
     */
    fun initXbPush() {
        initThreadHandler()
        XbLog.v(
            TAG,
            "initXbPush " + RoomUtils.isXiaomi()
        )
        //关闭极光唤醒
        JCoreInterface.setWakeEnable(XbBaseApplication.INSTANCE, false)
        //初始化极光推送
        JPushInterface.setDebugMode(SpUtil.isTestEnv)
        JPushInterface.init(XbBaseApplication.INSTANCE)
        //尝试立刻拿RegistrationId
        val id = getRegistrationId()
        if (!id.isNullOrEmpty()) {
            checkAliasAndTagsOnBackground(UserUpdateType.LOGIN_TYPE)
        }
    }

    /**
     * Cancels every notification this app has posted, not only push ones.
     */
    fun clearAllPushNotification() {
        val notificationManager =
            (XbBaseApplication.INSTANCE.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        notificationManager.cancelAll()
    }
}
