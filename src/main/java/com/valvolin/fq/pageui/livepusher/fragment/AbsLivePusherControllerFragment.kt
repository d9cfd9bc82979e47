/*
 * Base controller overlay for a live-stream host screen. It reacts to live-chat IM events: chat,
 * join and share messages are batched into the chat list, announcements fade in as a marquee,
 * payment notices become gift animations, and status changes go to the root fragment. Chat
 * messages are held in mTmpChatList and flushed into mArrayListChatEntity by doRefreshListView,
 * which runs again on a 600 ms handler tick while messages keep coming. The same handler, bound
 * through a weak reference, also drives the announcement hide (6004) and the subclass shake hook
 * (6003); onDestroy clears it along with the IM helper, adapter, input dialog and gift control.
 */
package com.valvolin.fq.pageui.livepusher.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.GiftModel
import com.valvolin.common.model.IChatEntity
import com.valvolin.common.model.XbUser
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.SimpleAnimatorListener
import com.valvolin.common.utils.ThreadBuilderUtils
import com.valvolin.common.utils.ThreadTools
import com.valvolin.common.view.MarqueeTextView
import com.valvolin.common.view.live.CustormAnim
import com.valvolin.common.view.live.GiftControl
import com.valvolin.common.view.recyclerview.SpeedLinearLayoutManager
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.model.ChatEntity
import com.valvolin.fq.model.IMUserProfile
import com.valvolin.fq.model.LiveGoodsInfo
import com.valvolin.fq.model.LiveLuckInfo
import com.valvolin.fq.model.LiveNoticeIm
import com.valvolin.fq.model.LivePushActivityInfo
import com.valvolin.fq.model.LivePushActivityRefresh
import com.valvolin.fq.model.LiveStateChangeIm
import com.valvolin.fq.pageui.live.InputTextMsgDialog
import com.valvolin.fq.pageui.live.adapter.ChatMsgListAdapter
import com.valvolin.fq.pageui.live.adapter.ChatMsgRecyclerView
import com.valvolin.fq.view.AvatarView

import com.blankj.utilcode.util.StringUtils
import app.live.im.IMLiveHelper
import app.live.im.LiveImReceiver
import app.common.navigation.loginIntent

import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.random.Random

abstract class AbsLivePusherControllerFragment : BaseLivePusherFragment(),
    LiveImReceiver,
    ICardItemClickListener {

    /**
     * IM connection helper; it is released and set to null in onDestroy.
     */
    var imHelper: IMLiveHelper? = null

    var mInputTextMsgDialog: InputTextMsgDialog? = null

    var isKeyboardShow = false

    var layoutHostView: View? = null
    var avatarHost: AvatarView? = null
    var tvHostNameTextView: TextView? = null
    var tvHostCerTextView: TextView? = null

    var tvOnlineCount: TextView? = null
    /** 在线人数 */
    var onlineCount: Int = 0
    /** 话术消息最后一次显示时间，用于控制5秒内只显示一条 */
    var lastShowShareImMsgTime = 0L

    var tvGoodsCount: TextView? = null

    /**
     * The adapter reads mArrayListChatEntity directly, so appending to that list and then calling
     * notifyDataChangedThrottled is how new messages appear.
     */
    var mChatMsgListAdapter: ChatMsgListAdapter? = null

    var mLinearLayoutManager: SpeedLinearLayoutManager? = null

    /**
     * Holds the chat messages the adapter shows; created in initParam and only appended to, in
     * batches, by doRefreshListView.
     */
    var mArrayListChatEntity: CopyOnWriteArrayList<IChatEntity>? = null

    /**
     * Drives delayed work: 6001 flushes pending chat, 6003 starts the shake animation, 6004 hides
     * the announcement.
     */
    var mHandler = FragmentHandler(this)

    /**
     * Holds the fragment only through a WeakReference, so pending delayed messages do not keep it
     * alive; once it has been collected, messages are dropped.
     */
    @SuppressLint("HandlerLeak")
    class FragmentHandler(reference: AbsLivePusherControllerFragment) : Handler() {
        @JvmField
        val fragmentRef: WeakReference<AbsLivePusherControllerFragment> = WeakReference(reference)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The fragment may already be gone when a delayed message fires; in that case nothing
            // runs.
            val fragment = fragmentRef.get() ?: return
            when (msg.what) {
                6001 -> fragment.doRefreshListView()

                6003 -> fragment.startPushActivityImageShakeAnim()

                // 公告显示结束
                6004 -> fragment.stopAnnouncementDisplay()
            }
        }
    }

    /// 是否需要刷新列表
    var mBoolNeedRefresh = false

    /**
     * Set while a flush cycle is active (a 6001 tick is pending). While it is set, ordinary chat
     * messages wait for the next tick instead of flushing at once; it is cleared when a tick finds
     * nothing to flush.
     */
    var mBoolRefreshLock = false

    /// 为此次刷新准备的临时聊天列表
    val mTmpChatList = CopyOnWriteArrayList<IChatEntity>()

    /** 礼物特效 */
    var giftControl: GiftControl? = null

    override fun initParam() {
        super.initParam()
        // Must run before initView, because the adapter built there is given this list.
        mArrayListChatEntity = CopyOnWriteArrayList()
    }

    override fun initView(rootView: View) {
        layoutHostView = rootView.findViewById(R.id.title_layout)
        avatarHost = rootView.findViewById(R.id.avatar_host_layout)
        tvHostNameTextView = rootView.findViewById(R.id.tv_host_name)
        tvHostCerTextView = rootView.findViewById(R.id.tv_host_cer)

        tvOnlineCount = rootView.findViewById(R.id.tv_online_count)
        tvGoodsCount = rootView.findViewById(R.id.tv_goods_count)

        mChatMsgListAdapter = ChatMsgListAdapter(
            context,
            view!!.findViewById(R.id.im_msg_recyclerview),
            mArrayListChatEntity,
            this
        )

        // 聊天信息列表 recyclerview 设置
        mLinearLayoutManager = SpeedLinearLayoutManager(context)
        // Stacks items from the bottom so the newest messages sit at the lower edge, as in a chat
        // view.
        mLinearLayoutManager?.stackFromEnd = true
        view!!.findViewById<ChatMsgRecyclerView>(R.id.im_msg_recyclerview)?.layoutManager =
            mLinearLayoutManager
        view!!.findViewById<ChatMsgRecyclerView>(R.id.im_msg_recyclerview)?.adapter = mChatMsgListAdapter

        //添加Gif播放view到当前窗体
        giftControl = GiftControl(context)
        giftControl?.setGiftLayout(view!!.findViewById(R.id.ll_gift_parent), 1)?.setHideMode(false)
            ?.setCustormAnim(CustormAnim())
    }

    override fun initListener() {
        view!!.findViewById<AppCompatImageView>(R.id.iv_share)?.click {
            shareLivePage()
        }
        view!!.findViewById<MarqueeTextView>(R.id.tv_announcement)?.setOnMarqueeCompleteListener {
            // Only one pending hide is kept: each marquee completion replaces any earlier
            // scheduled 6004.
            mHandler.removeMessages(6004)
            // A true result hides the announcement at once; otherwise it stays for 10 more seconds
            // before fading out.
            if (it) {
                mHandler.sendEmptyMessage(6004)
            } else {
                mHandler.sendEmptyMessageDelayed(6004, 10000)
            }
        }
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        val livePusherInfo = livePusherDetailInfo
        // Only the chat-row share action is handled. It logs two statistics events and then opens
        // the same share flow as the share icon.
        if (which == CardItemClickWhich.ACTION_LIVE_SHARE_CHAT_CLICK) {
            StatisticManager.liveRoomCommentShareButtonClick(livePusherInfo?.liveSn, livePusherInfo?.liveRoomId, true, getPageViewNameString())
            StatisticManager.liveButtonClick(livePusherInfo?.liveSn, livePusherInfo?.liveTitle, "分享", "直播")
            //分享
            shareLivePage()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Drops pending 6001/6004 messages so no refresh or announcement animation runs on a
        // destroyed view.
        mHandler.removeCallbacksAndMessages(null)
        imHelper?.release()
        imHelper = null
        mChatMsgListAdapter?.release()
        // 释放底部发送控件
        mInputTextMsgDialog?.dismiss()
        mInputTextMsgDialog?.onDestroy()
        giftControl?.cleanAll()
    }

    /**
     * Every join raises the online count, but a join line reaches the chat list at most once per
     * 10 seconds, and your own join always appears. Example: joins at 0 s, 4 s and 11 s move the
     * count by 3 but show lines at 0 s and 11 s only.
     */
    override fun onIMJoinReceiver(sender: ChatEntity?) {
        XbLog.d("[LivePusher]", "onIMJoinReceiver")
        // 在线人数只增不减
        onlineCount++
        updateOnlineCount()
        val curTime = System.currentTimeMillis()
        // 10 秒内只显示一条，自己加入的除外
        if (sender?.isSelfSender() == true || (curTime - joinMessageDisplayTime) > 10 * 1000) {
            joinMessageDisplayTime = curTime
            notifyRefreshIMMsgListView(sender)
        }
    }

    /**
     * Time of the last join message shown in chat; 0 lets the first join through.
     */
    var joinMessageDisplayTime = 0L

    /**
     * An announcement is accepted only if it has a non-blank liveSn and either this screen has no
     * liveSn yet or the two match. Its content must also be non-blank. Rejected or null messages
     * are only logged.
     */
    override fun onIMLiveAnnouncementReceiver(liveNoticeIm: LiveNoticeIm?) {
        XbLog.d("[LivePusher]", "onIMLiveAnnouncementReceiver liveNoticeIm=$liveNoticeIm")
        if (liveNoticeIm != null) {
            val msgLiveSn = liveNoticeIm.liveSn
            // 只处理本场直播的公告消息
            if (msgLiveSn.isNullOrBlank().not()) {
                val liveSn = liveSn
                if (liveSn.isNullOrBlank() || liveSn == liveNoticeIm.liveSn) {
                    if (liveNoticeIm.content.isNullOrBlank()) { // 公告内容为空就不处理
                        return
                    }
                    view!!.findViewById<MarqueeTextView>(R.id.tv_announcement)?.text = liveNoticeIm.content
                    view!!.findViewById<MarqueeTextView>(R.id.tv_announcement)?.marqueeRepeatLimit =
                        liveNoticeIm.marqueCount()
                    // 动态显示
                    startAnnouncementDisplay()
                    return
                }
            }
            XbLog.d("[LivePusher]", "onIMLiveAnnouncementReceiver liveSn wrong, return")
            return
        }
    }

    override fun onIMLiveHidePushActivityReceiver() {

    }

    override fun onIMLiveLotteryCleanReceiver(lotterySn: String?) {

    }

    override fun onIMLiveLotteryDoneReceiver(liveLuckInfo: LiveLuckInfo?, luckInfoJsonString: String?) {

    }

    override fun onIMLiveLotteryStartReceiver(liveLuckInfo: LiveLuckInfo?, luckInfoJsonString: String?) {

    }

    /**
     * The payload is split on spaces into a user name and an action, and only the first two tokens
     * are used. Example: "abcdefgh paid" gives userName "abcdef..." and action "paid", while "abc"
     * alone gives userName "abc" and an empty action.
     */
    override fun onIMLiveOrderPaySuccReceiver(msgContent: String?) {
        XbLog.d("[LivePusher]", "onIMLiveOrderPaySuccReceiver msgContent=$msgContent")
        if (msgContent.isNullOrBlank()) {
            return
        }
        // 消息内容以空格分隔：用户名 动作
        var userName: String? = null
        var rocketName: String? = null
        try {
            if (msgContent.contains(" ")) {
                val split = msgContent.split(" ")
                userName = split[0]
                rocketName = split[1]
            } else {
                userName = msgContent
                rocketName = ""
            }
            // Names longer than 6 characters are cut to 6 and get "..." added.
            if (userName.length > 6) {
                userName = userName.substring(0, 6) + "..."
            }
        } catch (t: Exception) {
            // 解析失败时保留已解析出的部分
        }
        // The gift and sender id is a random decimal string from 1 up to (but not including) 1001,
        // made fresh for each notice.
        showGifView(((Math.random() * 1000 + 1).toString()), userName, rocketName)
    }

    override fun onIMLivePushActivityReceiver(livePushActivityInfo: LivePushActivityInfo?) {

    }

    override fun onIMLiveRefreshReceiver(livePushActivityRefresh: LivePushActivityRefresh?) {
        XbLog.d("[LivePusher]", "onIMLiveRefreshReceiver refresh=${livePushActivityRefresh?.refresh}")
    }

    /**
     * Share notices reuse the text path but are throttled to one per 5 seconds; extra ones inside
     * the window are dropped, not queued.
     */
    override fun onIMLiveShareReceiver(sender: ChatEntity?) {
        XbLog.d("[LivePusher]", "onIMLiveShareReceiver")
        // 5 秒内只显示一条
        val curTime = System.currentTimeMillis()
        if ((curTime - lastShowShareImMsgTime) > 5000) {
            lastShowShareImMsgTime = curTime
            onIMTextReceiver(sender)
        }
    }

    override fun onIMLiveShowShoppingCartGoodsReceiver(liveGoodsInfo: LiveGoodsInfo?) {

    }

    override fun onIMLiveShowShoppingCartRefreshReceiver() {

    }

    override fun onIMLiveStatusReceiver(liveStateChangeIm: LiveStateChangeIm?) {
        XbLog.d("[LivePusher]", "onIMLiveStatusReceiver liveStateChangeIm=$liveStateChangeIm")
        if (liveStateChangeIm != null) {
            // Only the state value is passed on; the root fragment decides how the screen reacts.
            livePusherRootFragment?.onIMLiveStatusReceiver(liveStateChangeIm.state)
        }
    }

    override fun onIMPaySuccReceiver(sender: ChatEntity?) {
        XbLog.d("[LivePusher]", "onIMPaySuccReceiver")
        notifyRefreshIMMsgListView(sender)
    }

    override fun onIMTextReceiver(sender: ChatEntity?) {
        XbLog.d("[LivePusher]", "onIMTextReceiver")
        notifyRefreshIMMsgListView(sender)
    }

    /**
     * Shows the host header from livePusherDetailInfo and hides the whole header when there is no
     * user info. The certification label is hidden when its title is blank.
     */
    fun updateHostView() {
        val livePusherDetailInfo = livePusherDetailInfo
        val hostInfo: XbUser? = livePusherDetailInfo?.userInfo
        XbLog.v("updateHostView hostName=${hostInfo?.userNameFormat}")
        if (hostInfo != null) {
            layoutHostView?.setVisible(true)
            avatarHost?.loadAvatar(hostInfo.headImgUrl)
            tvHostNameTextView?.text = hostInfo.userNameFormat
            if (hostInfo.certificationTitle.isNullOrBlank()) {
                tvHostCerTextView?.setGone()
            } else {
                tvHostCerTextView?.setVisible()
                tvHostCerTextView?.text = hostInfo.certificationTitle
            }
        } else {
            layoutHostView?.setVisible(false)
        }
    }

    fun updateOnlineCount() {
        // Formats the count through a string resource, so the label text comes from resources.
        tvOnlineCount?.text = StringUtils.getString(R.string.live_pusher_online_count, onlineCount)
    }

    // 布局资源 id
    override fun getLayoutId(): Int {
        return 2131558630
    }

    /**
     * Flushes every queued message into the shown list in one batch. While there was work, it
     * schedules itself again in 600 ms and keeps the lock set. The first call that finds nothing
     * pending releases the lock. Example: with 10 shown and 3 queued, the adapter gets oldSize 10
     * and appendSize 3, and the list grows to 13.
     */
    private fun doRefreshListView() {
        XbLog.d("[LivePusher]", "doRefreshListView mBoolNeedRefresh=$mBoolNeedRefresh")
        if (mBoolNeedRefresh) {
            mBoolRefreshLock = true
            mBoolNeedRefresh = false
            val oldSize = mArrayListChatEntity?.size ?: 0
            val appendSize = mTmpChatList.size
            mArrayListChatEntity?.addAll(mTmpChatList)
            mChatMsgListAdapter?.notifyDataChangedThrottled(oldSize, appendSize)
            // This repeat tick is what flushes chat messages that were held back while the lock
            // was set.
            mHandler.sendEmptyMessageDelayed(6001, 600)
            mTmpChatList.clear()
        } else {
            mBoolRefreshLock = false
        }
    }

    /**
     * Queues a message and decides whether to flush now. Ordinary chat (chatType 0) waits for the
     * pending tick while a cycle is active. Other types flush at once, along with anything already
     * queued. A null entity changes nothing.
     */
    @Synchronized
    private fun notifyRefreshIMMsgListView(chatEntity: ChatEntity?) {
        if (chatEntity != null) {
            mBoolNeedRefresh = true
            // 把聊天对象放进临时列表内
            mTmpChatList.add(chatEntity)
            if (mBoolRefreshLock && chatEntity.chatType == 0) {
                return
            }
            doRefreshListView()
        }
    }

    /**
     * Builds a GiftModel with empty picture fields and the current time, then hands it to
     * GiftControl, which animates it in the gift layout set up in initView.
     */
    private fun showGifView(userId: String? = null, userName: String? = null, actionName: String? = null) {
        val model = GiftModel()
        model.setGiftId(userId).setGiftName(actionName).setGiftPic("").setSendUserId(userId)
            .setSendUserName(userName).setSendUserPic("").setSendGiftTime(System.currentTimeMillis())
            .setCurrentStart(false)
        giftControl?.loadGift(model)
    }

    /**
     * Called for handler message 6003; the base version does nothing, and subclasses supply the
     * animation.
     */
    open fun startPushActivityImageShakeAnim() {}

    /** 循环生成测试用的假聊天消息 */
    private fun startFakeChatMessage(fakeIndex: Long = 0) {
        ThreadBuilderUtils.runThread {
            var index = fakeIndex
            val random = Random.nextInt(4)
            for (i in 0..random) {
                val entity = ChatEntity()
                entity.chatType = 0
                var content = "测试消息"
                for (j in 0 .. (index % 4)) {
                    content += content
                }
                content += " $index"
                entity.msgText = content
                entity.sender = IMUserProfile(XbUserManager.getUserIdString(), "示例测试用户 $index", XbUserManager.getAvatar())
                index++
                Thread.sleep(Random.nextLong(30))
                ThreadTools.runOnUiThread {
                    notifyRefreshIMMsgListView(entity)
                }
            }
            ThreadTools.runOnUiThread {
                mHandler.postDelayed({ startFakeChatMessage(index) }, 150)
            }
        }
    }

    private fun shareLivePage() {
        livePusherRootFragment?.shareLivePage(true)
    }

    fun startJumpLogin() {
        startActivityInKt {
            loginIntent(it)
        }
    }

    /**
     * True while a fade animation owned by start/stopAnnouncementDisplay is running; compareAndSet
     * lets only one fade begin at a time.
     */
    var announcementAnimBool = AtomicBoolean(false)

    /**
     * Kept so that a newer show request can cancel a hide fade still in progress.
     */
    private var announcementHideAnimator: ObjectAnimator? = null

    /** 开始公告展示 */
    fun  startAnnouncementDisplay() {
        // Cancels any pending hide, so a new announcement is not cut short by an older 10-second
        // timer.
        mHandler.removeMessages(6004)
        // If no fade is running, the layout fades in over 250 ms and the marquee starts when the
        // fade ends. Otherwise the running hide is cancelled, the layout is shown at full alpha
        // right away, and the marquee restarts.
        if (announcementAnimBool.compareAndSet(false, true)) {
            val vhAlpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
            val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view!!.findViewById<RelativeLayout>(R.id.announcement_layout), vhAlpha)
            objectAnimator.addListener(object : SimpleAnimatorListener() {
                override fun onAnimationStart(ani: Animator?) {
                    view!!.findViewById<RelativeLayout>(R.id.announcement_layout)?.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(ani: Animator?) {
                    announcementAnimBool.set(false)
                    view!!.findViewById<MarqueeTextView>(R.id.tv_announcement)?.startFor0()
                }

                override fun onAnimationCancel(animation: Animator?) {
                    announcementAnimBool.set(false)
                }
            })
            objectAnimator.duration = 250
            objectAnimator.start()
        } else {
            announcementHideAnimator?.cancel()
            view!!.findViewById<RelativeLayout>(R.id.announcement_layout)?.alpha = 1f
            view!!.findViewById<RelativeLayout>(R.id.announcement_layout)?.visibility = View.VISIBLE
            announcementAnimBool.set(false)
            view!!.findViewById<MarqueeTextView>(R.id.tv_announcement)?.startFor0()
        }
    }

    /** 停止公告显示 */
    fun stopAnnouncementDisplay() {
        if (announcementAnimBool.compareAndSet(false, true)) {
            val vhAlpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)
            val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view!!.findViewById<RelativeLayout>(R.id.announcement_layout), vhAlpha)
            objectAnimator.addListener(object : SimpleAnimatorListener() {
                override fun onAnimationEnd(ani: Animator?) {
                    view!!.findViewById<RelativeLayout>(R.id.announcement_layout)?.visibility = View.GONE
                    announcementAnimBool.set(false)
                }

                override fun onAnimationCancel(animation: Animator?) {
                    announcementAnimBool.set(false)
                }
            })
            objectAnimator.duration = 250
            // Stored so startAnnouncementDisplay can cancel this fade-out when a new announcement
            // arrives mid-fade.
            announcementHideAnimator = objectAnimator
            objectAnimator.start()
        } else {
            view!!.findViewById<RelativeLayout>(R.id.announcement_layout)?.visibility = View.GONE
            announcementAnimBool.set(false)
        }
    }

    /**
     * 更新购物车数量
     */
    fun updateGoodsCount(count: Int = 0) {
        if (count > 0) {
            tvGoodsCount?.setVisible()
            tvGoodsCount?.text = "$count"
        } else {
            tvGoodsCount?.setGone()
        }
    }
}
