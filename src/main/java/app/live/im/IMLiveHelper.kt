/*
 * Turns instant-messaging traffic for one live-room group into callbacks on registered
 * LiveImReceiver listeners, and sends chat text and share messages into that group. When built
 * with a non-blank room ID it registers an advanced message listener and a group listener with
 * V2TIMManager. New messages go through handleMessage2, which filters by group and sender, then
 * splits on element type and, for custom elements, on the extension string. Member joins and REST
 * custom data have their own handlers. Every notify method posts to the dispatcher WeakHandler,
 * and release must be called to unregister from the SDK, drop pending posts and stop the
 * background thread.
 */
package app.live.im

import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.alibaba.fastjson.JSON
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.ListUtils
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.widgets.WeakReferenceHandler
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.model.ChatEntity
import com.valvolin.fq.model.IMUserProfile
import com.valvolin.fq.model.LiveFakeTextImInfo
import com.valvolin.fq.model.LiveGoodsInfo
import com.valvolin.fq.model.LiveLuckInfo
import com.valvolin.fq.model.LiveNoticeIm
import com.valvolin.fq.model.LivePushActivityInfo
import com.valvolin.fq.model.LivePushActivityRefresh
import com.valvolin.fq.model.LiveShareImInfo
import com.valvolin.fq.model.LiveStateChangeIm
import com.badoo.mobile.util.WeakHandler
import java.nio.charset.Charset
import org.json.JSONException
import org.json.JSONObject

/**
 *
 * 直播相关的IM消息处理类
 */
class IMLiveHelper(var liveRoomId: String? = null) {
    /**
     * Used as the log tag and also as the name of the background HandlerThread.
     */
    private val tag = "IMLiveHelper"

    /**
     * Both the thread and its handler exist only when the constructor saw a non-blank room ID, and
     * release sets both back to null.
     */
    private var handlerThread: HandlerThread? = null
    private var handler: WeakReferenceHandler<IMLiveHelper>? = null

    /**
     * Filled only through addListener and may hold null entries, which every notify method skips.
     */
    private val listeners: MutableList<LiveImReceiver?> = ArrayList()
    /**
     * Built with no looper argument, so posted runnables run on the looper of the thread that
     * constructed the helper. After release it is null, and every later `dispatcher?.post` does
     * nothing.
     */
    private var dispatcher: WeakHandler? = WeakHandler()

    /**
     * The SDK hands this listener new messages from every conversation, not only this room, so
     * handleMessage2 filters on groupID.
     */
    private val advancedMsgListener = object : V2TIMAdvancedMsgListener() {

        override fun onRecvNewMessage(msg: V2TIMMessage?) {
            super.onRecvNewMessage(msg)
            XbLog.v(tag, "onRecvNewMessage msg:$msg")
            handleMessage2(msg)
        }

    }

    /**
     * Group events arrive for every joined group; each callback forwards only events whose group
     * equals liveRoomId.
     */
    private val groupListener: V2TIMGroupListener = object : V2TIMGroupListener() {

        override fun onMemberEnter(groupID: String?, memberList: MutableList<V2TIMGroupMemberInfo>?) {
            super.onMemberEnter(groupID, memberList)
            XbLog.v(tag, "onMemberEnter groupID:$groupID memberList:$memberList")
            if (groupID == liveRoomId) {
                handleJoinMessage(groupID, memberList)
            }
        }

        // REST custom data comes in as raw bytes and is decoded and parsed in
        // handleGroupCustomData.
        override fun onReceiveRESTCustomData(groupID: String?, customData: ByteArray?) {
            super.onReceiveRESTCustomData(groupID, customData)
            XbLog.v(tag, "onReceiveRESTCustomData groupID:$groupID customData:$customData")
            if (groupID == liveRoomId) {
                handleGroupCustomData(groupID, customData)
            }

        }
    }

    /**
     * liveRoomId is a var, so assigning it later changes which group passes the filters, but it
     * never registers listeners that were skipped here.
     */
    init {
        if (!liveRoomId.isNullOrBlank()) {
            //初始化HandlerThread异步线程
            initHandlerThread()
            //初始化IM监听
            V2TIMManager.getMessageManager().addAdvancedMsgListener(advancedMsgListener)
            V2TIMManager.getInstance().addGroupListener(groupListener)
        }
    }

    /**
     * 释放所有消息监听
     */
    fun release() {
        // Unregistering from the SDK first stops new events from arriving while the queues below
        // are being emptied.
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(advancedMsgListener)
        V2TIMManager.getInstance().removeGroupListener(groupListener)
        // removeCallbacksAndMessages(null) drops every pending message and runnable, so queued
        // notifications never reach listeners after release.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        dispatcher?.removeCallbacksAndMessages(null)
        dispatcher = null
        listeners.clear()

        // quit() stops the looper and discards anything still queued on the background thread.
        handlerThread?.quit()
        handlerThread = null
    }


    /**
     * 初始化开启线程用于子线程的耗时操作
     */
    private fun initHandlerThread() {
        handlerThread = HandlerThread(tag)
        handlerThread?.let { thread ->
            thread.start()
            val looper: Looper = thread.looper
            // The handler keeps only a weak reference to this helper and passes it in as bean; a
            // null bean means the helper has already been collected.
            handler = object : WeakReferenceHandler<IMLiveHelper>(looper, this) {
                override fun handleMessage(bean: IMLiveHelper?, msg: Message?) {
                    msg?.let {
                        if (bean != null) {
                            val list = msg.obj
                            if (list is List<*>) {
                                bean.handleMessage2(list as V2TIMMessage)
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * 转换成 ChatEntity
     * @param message
     * @return
     */
    private fun buildChatEntity(message: V2TIMMessage?): ChatEntity {
        // Copies sender ID, nickname and face URL from the message. With a null message, as
        // handleGroupCustomData passes, all three profile fields are null.
        val entity = ChatEntity(
                IMUserProfile(message?.sender, message?.nickName, message?.faceUrl)
        )
        entity.timMessage = message
        return entity
    }

    /**
     * 发送聊天文本消息
     * @param textMsg
     */
    fun sendTextMessage(textMsg: String) {
        // The message is echoed back into handleMessage2 after a successful send, so the sender's
        // own text reaches listeners through notifyText like everyone else's.
        XbLog.d(tag, "sendTextMessage textMsg=$textMsg")
        // With a blank room ID nothing is sent and there is no callback.
        if (!liveRoomId.isNullOrBlank()) {
            sendMessage2(V2TIMManager.getMessageManager().createTextMessage(textMsg), true)
        }
    }

    /**
     * 发送直播间分享消息
     */
    fun sendShareMessage() {
        XbLog.d(tag, "sendShareMessage")
        // Any exception while building or sending is swallowed, so the share message is then not
        // sent and the caller gets no signal.
        try {
            if (!liveRoomId.isNullOrBlank()) {
                // The payload is {"name": nickname, "isVip": flag}, which is the shape the
                // "shareRoom" branch of handleCustomMessage parses into LiveShareImInfo.
                val data = JSONObject()
                try {
                    data.put("name", XbUserManager.getNickName())
                    data.put("isVip", XbUserManager.isXbVip())
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val inviteCmd = data.toString()
                // The data goes out as UTF-8 from toByteArray(). The receive side decodes with
                // Charset.defaultCharset(), which is UTF-8 on Android. The "shareRoom" extension
                // routes the echoed copy to notifyShare.
                sendMessage2(V2TIMManager.getMessageManager().createCustomMessage(inviteCmd.toByteArray(), null, "shareRoom".toByteArray(Charset.defaultCharset())), true)
            }
        } catch (e: Exception) {

        }
    }


    /**
     * 直播间有新的用户进入处理
     * @param groupID 群id
     * @param memberList 成员列表
     */
    fun handleJoinMessage(groupID: String?, memberList: List<V2TIMGroupMemberInfo>?) {
        // This public method checks the room again, so direct callers get the same filtering as
        // the group listener.
        if (liveRoomId.isNullOrBlank() || groupID != liveRoomId || memberList.isNullOrEmpty()) {
            XbLog.d(tag, "handleJoinMessage: memberList isNullOrEmpty")
            return
        }
        for (v2TIMGroupMemberInfo in memberList) {
            // Members whose nickname contains "tic_record_user" produce no join entry.
            if (v2TIMGroupMemberInfo.nickName != null && v2TIMGroupMemberInfo.nickName.contains("tic_record_user")) {
                continue
            }
            // For the current user, locally stored profile data replaces the SDK member info, so
            // the avatar is included only in this branch.
            if (v2TIMGroupMemberInfo.userID == XbUserManager.getUserIdString()) {
                //如果是自己指定显示的用户信息
                var nickName = XbUserManager.getNickName()
                // A null or blank local nickname falls back to the user's mobile number after
                // XbFormatUtil.covertPhone formatting.
                if (nickName.isNullOrBlank()) {
                    //如果昵称为空，就显示手机号
                    nickName = XbFormatUtil.covertPhone(XbUserManager.getMobile())
                }
                // Each qualifying member produces its own notifyJoinReceiver post, so a list of
                // three members gives three separate callbacks.
                notifyJoinReceiver(ChatEntity(IMUserProfile(XbUserManager.getUserIdString(), nickName, XbUserManager.getAvatar()), null, 1))
            } else {
                notifyJoinReceiver(ChatEntity(IMUserProfile(v2TIMGroupMemberInfo.userID, v2TIMGroupMemberInfo.nickName), null, 1))
            }
        }
    }

    /**
     * 直播间内消息处理
     * @param timMessage
     */
    private fun handleMessage2(timMessage: V2TIMMessage?) {
        XbLog.d(tag, "handleMessage timMessage=$timMessage")
        // A null message also returns here when liveRoomId is set, because null != "room". When
        // liveRoomId is null, a null message gets past this check and is stopped by the next one.
        if (timMessage?.groupID != liveRoomId) {
            return
        }
        // Messages from senders whose ID contains "tic_record_user" are dropped before any
        // parsing.
        if (timMessage == null || (timMessage.sender != null && timMessage.sender.contains("tic_record_user"))) {
            XbLog.d(tag, "handleMessage return sender tic_record_user")
            return
        }
        // Only text and custom elements are handled; any other element type is silently ignored.
        when (timMessage.elemType) {
            V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> {
                //处理文本信息
                handleTextMessage(timMessage)
            }
            V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM -> {
                //处理自定义的一些信息
                handleCustomMessage(timMessage)
            }
        }

    }

    /**
     * 处理文本信息
     * @param timMessage
     */
    private fun handleTextMessage(timMessage: V2TIMMessage?) {
        timMessage?.let { message ->
            val entity = buildChatEntity(message)
            // Senders containing "tic_record_user" never get here, so chat type 3 covers other
            // sender IDs that contain "_record". Everyone else gets type 0.
            if (message.sender != null && message.sender.contains("_record")) {
                entity.chatType = 3
            } else {
                entity.chatType = 0
            }
            // A message without a text element still notifies, with empty text.
            entity.msgText = message.textElem?.text ?: ""
            notifyText(entity)
        }
    }

    /**
     * 处理自定义信息
     * @param timMessage
     */
    private fun handleCustomMessage(timMessage: V2TIMMessage?) {
        // The outer catch logs any parsing or listener-building failure and drops that one message
        // without affecting later ones.
        try {
            XbLog.d(tag, "handleCustomMessage")
            timMessage?.let { message ->
                val customElem = timMessage.customElem ?: return
                var ext: String? = null
                try {
                    // The extension is decoded with the default charset. If decoding throws, ext
                    // stays null and the blank check below ends processing.
                    if (customElem.extension != null) {
                        ext = customElem.extension?.let { bytes -> String(bytes, Charset.defaultCharset()) }
                    }
                } catch (e: java.lang.Exception) {
                    XbLog.d(tag, "handleCustomMessage parseIMMessage customElem.ext exception=" + e.message)
                    e.printStackTrace()
                }

                // These two extensions are ignored explicitly before the extension switch.
                if (ext == "TXWhiteBoardExt" || ext == "TXConferenceExt") {
                    XbLog.d(tag, "handleCustomMessage return ext is TICSDK_WHITEBOARD_CMD or TICSDK_CONFERENCE_CMD")
                    return
                }
                if (ext.isNullOrBlank()) {
                    return
                }
                XbLog.d(tag, "TIMCustomElem extString=$ext")
                // Each branch decodes customElem.data as default-charset text and, where needed,
                // parses it with fastjson into the matching model.
                when (ext) {
                    "refreshRoom" -> {
                        //活动信息更新推送
                        val dataString = customElem.data?.let { bytes -> String(bytes, Charset.defaultCharset()) }
                        XbLog.d(tag, "TIMCustomElem dataString=$dataString")
                        val refresh = JSON.parseObject(dataString, LivePushActivityRefresh::class.java)
                        notifyRefresh(refresh)
                    }

                    "activityPushNew" -> {
                        //包含了所有活动的信息，这个消息就会推送给所有的观众
                        val data = customElem.data?.let { bytes -> String(bytes, Charset.defaultCharset()) }
                        XbLog.d(tag, "TIMCustomElem dataString=$data")
                        val pushActivityInfo = JSON.parseObject(data, LivePushActivityInfo::class.java)
                        notifyPushActivity(pushActivityInfo)
                    }

                    "activityPushSmart" -> {
                        //包含了单个活动的信息，这个消息就会推送给指定的观众
                        val data = customElem.data?.let { bytes -> String(bytes, Charset.defaultCharset()) }
                        XbLog.d(tag, "TIMCustomElem dataString=$data")
                        val pushActivityInfo = JSON.parseObject(data, LivePushActivityInfo::class.java)
                        // Delivered only when the current user's ID is in `to`. With to =
                        // ["42","57"], user "57" is notified and user "99" only gets a log line.
                        val toList = pushActivityInfo?.to
                        if (pushActivityInfo != null && (toList?.contains(XbUserManager.getUserIdString()) == true)) {
                            XbLog.d(tag, "TIMCustomElem to userid list contains= true")
                            notifyPushActivity(pushActivityInfo)
                        } else {
                            XbLog.d(tag, "TIMCustomElem to userid list contains= false")
                        }
                    }

                    "hideMarketingIcon" -> {
                        //隐藏当前活动的悬浮框
                        val dataString = customElem.data?.let { bytes -> String(bytes, Charset.defaultCharset()) }
                        XbLog.d(tag, "TIMCustomElem dataString=$dataString")
                        // The payload is decoded only for logging; listeners get a callback with
                        // no arguments.
                        notifyHidePushActivity()
                    }

                    "lotteryContent" -> {
                        val dataString = customElem.data?.let { bytes -> String(bytes, Charset.defaultCharset()) }
                        XbLog.d(tag, "TIMCustomElem dataString=$dataString")
                        val lotteryData = JSON.parseObject(dataString, LiveLuckInfo::class.java)
                        // lotteryState is forced to 2 here and to 3 in the winners branch. If
                        // parsing yields null, this property write throws and the outer catch
                        // drops the message.
                        lotteryData.lotteryState = 2
                        notifyLotteryStart(lotteryData, dataString)
                    }

                    "lotteryWinners" -> {
                        //包含了中奖名单
                        val dataString = customElem.data?.let { bytes -> String(bytes, Charset.defaultCharset()) }
                        XbLog.d(tag, "TIMCustomElem dataString=$dataString")
                        val lotteryData = JSON.parseObject(dataString, LiveLuckInfo::class.java)
                        lotteryData.lotteryState = 3
                        notifyLotteryDone(lotteryData, dataString)
                    }

                    "lotteryClean" -> {
                        val dataString = customElem.data?.let { bytes -> String(bytes, Charset.defaultCharset()) }
                        XbLog.d(tag, "TIMCustomElem dataString=$dataString")
                        val lotteryData = JSON.parseObject(dataString, LiveLuckInfo::class.java)
                        // Uses a safe call, so an empty payload still notifies, with a null
                        // lottery serial.
                        notifyLotteryClean(lotteryData?.lotterySn)
                    }

                    "refreshTreasureChest" -> {
                        // This extension carries no data that is read; listeners are simply told
                        // to refresh.
                        notifyShoppingCartRefresh()
                    }

                    "shareRoom" -> {
                        //新增分享信息消息
                        val dataString = customElem.data?.let { bytes -> String(bytes, Charset.defaultCharset()) }
                        XbLog.d(tag, "TIMCustomElem dataString=$dataString")
                        // The entity keeps the IM sender's profile, but msgText is the sharer name
                        // from the payload and the VIP flag defaults to false when absent.
                        val shareImInfo = JSON.parseObject(dataString, LiveShareImInfo::class.java)
                        val entity = buildChatEntity(message)
                        entity.chatType = 4
                        entity.msgText = shareImInfo.name
                        entity.isChatSenderVip = shareImInfo.isVip ?: false
                        notifyShare(entity)
                    }

                    "liveStateChange" -> {
                        //直播间状态变化
                        val dataString = customElem.data?.let { bytes -> String(bytes, Charset.defaultCharset()) }
                        XbLog.d(tag, "TIMCustomElem dataString=$dataString")
                        // The parse result goes straight to listeners and may be null.
                        notifyLiveStatus(JSON.parseObject(dataString, LiveStateChangeIm::class.java))
                    }

                    "liveNotice" -> {
                        //直播公告信息
                        val dataString = customElem.data?.let { bytes -> String(bytes, Charset.defaultCharset()) }
                        XbLog.d(tag, "TIMCustomElem dataString=$dataString")
                        notifyLiveAnnouncement(JSON.parseObject(dataString, LiveNoticeIm::class.java))
                        // These early returns are equivalent to falling out of the when, since no
                        // code follows it.
                        return
                    }

                    "liveGoods" -> {
                        //直播购物车信息
                        val dataString = customElem.data?.let { bytes -> String(bytes, Charset.defaultCharset()) }
                        XbLog.d(tag, "TIMCustomElem dataString=$dataString")
                        notifyShoppingCartGoods(JSON.parseObject(dataString, LiveGoodsInfo::class.java))
                        return
                    }

                    "liveBuzz" -> {
                        //马甲发言信息
                        val dataString = customElem.data?.let { bytes -> String(bytes, Charset.defaultCharset()) }
                        XbLog.d(tag, "TIMCustomElem dataString=$dataString")
                        // Shown as ordinary chat (type 0). Content and nickname come from the
                        // payload, while sender ID and face URL stay those of the IM message.
                        val liveFakeTextImInfo = JSON.parseObject(dataString, LiveFakeTextImInfo::class.java)
                        val entity = buildChatEntity(message)
                        entity.chatType = 0
                        entity.msgText = liveFakeTextImInfo.content
                        entity.sender?.nickname = liveFakeTextImInfo.nickname
                        notifyText(entity)
                        return
                    }


                    else -> {
                        // Unknown extensions are logged and otherwise ignored.
                        XbLog.d(tag, "TIMCustomElem unknown, extString=$ext")
                    }
                }
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
            XbLog.d(tag, "TIMCustomElem Exception=" + ex.message)
        }
    }

    /**
     * Every notify method follows this pattern. The empty check is made now, but the list is
     * iterated later on the dispatcher's looper, so listeners added or cleared in between decide
     * who is actually called.
     */
    private fun notifyRefresh(refresh: LivePushActivityRefresh?) {
        if (ListUtils.isEmpty(listeners)) {
            return
        }

        dispatcher?.post(Runnable {
            listeners.forEach { listener ->
                listener?.let {
                    listener.onIMLiveRefreshReceiver(refresh)
                }
            }
        })
    }

    /**
     * The serial may be null when the payload could not be parsed.
     */
    private fun notifyLotteryClean(lotterySn: String?) {
        if (ListUtils.isEmpty(listeners)) {
            return
        }
        dispatcher?.post(Runnable {
            listeners.forEach { listener ->
                listener?.let {
                    listener.onIMLiveLotteryCleanReceiver(lotterySn)
                }
            }
        })
    }

    /**
     * A signal with no payload, sent to every listener.
     */
    private fun notifyHidePushActivity() {
        if (ListUtils.isEmpty(listeners)) {
            return
        }

        dispatcher?.post(Runnable {
            listeners.forEach { listener ->
                listener?.let {
                    listener.onIMLiveHidePushActivityReceiver()
                }
            }
        })
    }

    /**
     * Shared by the "activityPushNew" branch and the filtered "activityPushSmart" branch.
     */
    private fun notifyPushActivity(pushActivityInfo: LivePushActivityInfo?) {
        if (ListUtils.isEmpty(listeners)) {
            return
        }
        dispatcher?.post(Runnable {
            listeners.forEach { listener ->
                listener?.let {
                    listener.onIMLivePushActivityReceiver(pushActivityInfo)
                }
            }
        })
    }

    /**
     * Listeners get both the parsed object (with lotteryState already set) and the raw JSON
     * string.
     */
    private fun notifyLotteryStart(lotteryInfo: LiveLuckInfo?, luckInfoJsonString: String?) {
        if (ListUtils.isEmpty(listeners)) {
            return
        }
        dispatcher?.post(Runnable {
            listeners.forEach { listener ->
                listener?.let {
                    listener.onIMLiveLotteryStartReceiver(lotteryInfo, luckInfoJsonString)
                }
            }
        })
    }

    /**
     * Same arguments as notifyLotteryStart; only the callback and the state value (3) differ.
     */
    private fun notifyLotteryDone(lotteryInfo: LiveLuckInfo?, luckInfoJsonString: String?) {
        if (ListUtils.isEmpty(listeners)) {
            return
        }
        dispatcher?.post(Runnable {
            listeners.forEach { listener ->
                listener?.let {
                    listener.onIMLiveLotteryDoneReceiver(lotteryInfo, luckInfoJsonString)
                }
            }
        })
    }

    /**
     * Forwards the parsed state change unchanged, null included.
     */
    private fun notifyLiveStatus(liveStateChangeIm: LiveStateChangeIm?) {
        if (ListUtils.isEmpty(listeners)) {
            return
        }
        dispatcher?.post(Runnable {
            listeners.forEach { listener ->
                listener?.let {
                    listener.onIMLiveStatusReceiver(liveStateChangeIm)
                }
            }
        })
    }

    /**
     * Triggered only by the "refreshTreasureChest" extension.
     */
    private fun notifyShoppingCartRefresh() {
        if (ListUtils.isEmpty(listeners)) {
            return
        }

        dispatcher?.post(Runnable {
            listeners.forEach { listener ->
                listener?.let {
                    listener.onIMLiveShowShoppingCartRefreshReceiver()
                }
            }
        })
    }


    /**
     * Forwards the parsed announcement unchanged.
     */
    private fun notifyLiveAnnouncement(liveNotice: LiveNoticeIm?) {
        if (ListUtils.isEmpty(listeners)) {
            return
        }

        dispatcher?.post(Runnable {
            listeners.forEach { listener ->
                listener?.let {
                    listener.onIMLiveAnnouncementReceiver(liveNotice)
                }
            }
        })
    }

    /**
     * Receives the entity built in the "shareRoom" branch, with chat type 4.
     */
    private fun notifyShare(data: ChatEntity?) {

        if (ListUtils.isEmpty(listeners)) {
            return
        }

        dispatcher?.post(Runnable {
            listeners.forEach { listener ->
                listener?.let {
                    listener.onIMLiveShareReceiver(data)
                }
            }
        })
    }

    /**
     * Forwards the parsed goods info unchanged.
     */
    private fun notifyShoppingCartGoods(goodsList: LiveGoodsInfo?) {
        if (ListUtils.isEmpty(listeners)) {
            return
        }

        dispatcher?.post(Runnable {
            listeners.forEach { listener ->
                listener?.let {
                    listener.onIMLiveShowShoppingCartGoodsReceiver(goodsList)
                }
            }
        })
    }

    /**
     * Synchronized on the helper, as is addListener. release clears the list directly.
     */
    @Synchronized
    fun clearListeners() = listeners.clear()

    @Synchronized
    fun addListener(listener: LiveImReceiver?) {
        // Duplicates are not checked, so a listener added twice receives each callback twice.
        listeners.add(listener)
    }

    /**
     * Called only from handleGroupCustomData, for payloads that have no msgType.
     */
    private fun notifyPaySucc(entity: ChatEntity) {
        if (ListUtils.isEmpty(listeners)) {
            return
        }

        dispatcher?.post(Runnable {
            listeners.forEach { listener ->
                listener?.let {
                    listener.onIMPaySuccReceiver(entity)
                }
            }
        })
    }


    /**
     * Reached from plain text, "liveBuzz" and own-message echoes.
     */
    private fun notifyText(data: ChatEntity) {
        if (ListUtils.isEmpty(listeners)) {
            return
        }
        dispatcher?.post(Runnable {
            listeners.forEach { listener ->
                listener?.onIMTextReceiver(data)

            }
        })
    }


    /**
     * Called once per joined member.
     */
    private fun notifyJoinReceiver(data: ChatEntity) {
        if (ListUtils.isEmpty(listeners)) {
            return
        }
        dispatcher?.post(Runnable {
            listeners.forEach { listener ->
                listener?.let {
                    listener.onIMJoinReceiver(data)
                }
            }
        })
    }

    /**
     * The order ID is the "content" string of a "buy" REST payload.
     */
    private fun notifyOrderPaySucc(orderId: String?) {
        if (ListUtils.isEmpty(listeners)) {
            return
        }
        dispatcher?.post(Runnable {
            listeners.forEach { listener ->
                listener?.let {
                    listener.onIMLiveOrderPaySuccReceiver(orderId)
                }
            }
        })
    }


    /**
     * 发送消息: 若sendAndSelf为TRUE，发送成功后自己发出的消息也会交给handleMessage2处理
     * @param message
     * @param sendAndSelf
     */
    fun sendMessage2(message: V2TIMMessage?, sendAndSelf: Boolean) {
        // Sent to the liveRoomId group with no single receiver, normal priority, not restricted to
        // online users, and with an empty offline-push info. Errors and progress are ignored.
        XbLog.d(tag, "sendC2GMessage with timMessage")
        message?.let { mes ->
            V2TIMManager.getMessageManager().sendMessage(mes, null, liveRoomId, V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, V2TIMOfflinePushInfo(), object : V2TIMSendCallback<V2TIMMessage> {
                override fun onSuccess(message: V2TIMMessage?) {
                    XbLog.v(tag, "send succ !")
                    //收到自己发的消息
                    if (sendAndSelf && message != null && message.isSelf) {
                        handleMessage2(message)
                    }
                }

                override fun onProgress(pro: Int) {
                }

                override fun onError(p0: Int, p1: String?) {

                }
            })
        }
    }


    /**
     * A payload with msgType "buy" and a content field, such as {"msgType":"buy","content":"A1"},
     * gives notifyOrderPaySucc("A1"). Any other msgType is ignored. Without msgType, the whole raw
     * text becomes a chat entity with type 2 and null sender fields. Non-JSON text throws and is
     * swallowed.
     */
    private fun handleGroupCustomData(groupID: String?, customData: ByteArray?) {
        if (groupID != liveRoomId) {
            return
        }
        try {
            val s = if (customData == null) null else String(customData, Charset.defaultCharset())
            if (!s.isNullOrBlank()) {
                val dataObj = JSONObject(s)
                if (dataObj.has("msgType")) {
                    if (dataObj.optString("msgType") == "buy" && dataObj.has("content")) {
                        notifyOrderPaySucc(dataObj.optString("content"))
                    }
                } else {
                    val entity = buildChatEntity(null)
                    entity.chatType = 2
                    entity.msgText = s
                    notifyPaySucc(entity)
                }
            }
        } catch (e: Exception) {

        }

    }

}
