/*
 * Runs the overlay of a live room. It covers the host header, the chat list, the gift banner, the
 * scrolling announcement, the share, menu, definition and add-class actions, and the IM callbacks
 * that IMLiveHelper delivers. initParam creates the IM helper, the chat list, the presenter and
 * the share listener, and initView gives that chat list to the adapter and binds the host views,
 * so initParam must run first. initListener then registers this fragment with the IM helper and
 * wires every click. Incoming chat entities pass through notifyRefreshIMMsgListView into a staging
 * list, which doRefreshListView flushes into the adapter in batches paced by handler message 6001
 * every 600 ms. The announcement fades in and out under one shared AtomicBoolean, and onDestroy
 * clears the handler queue before releasing the helper, adapter, input dialog and gift control.
 */
package com.valvolin.fq.pageui.live.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.GiftModel
import com.valvolin.common.model.IChatEntity
import com.valvolin.common.model.LiveAddClassConfig
import com.valvolin.common.model.MentorAccountModel
import com.valvolin.common.model.ShareLivePosterModel
import com.valvolin.common.model.SharePosterInfo
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.AnimationUtils
import com.valvolin.common.utils.SimpleAnimatorListener
import com.valvolin.common.utils.ThreadBuilderUtils
import com.valvolin.common.utils.ThreadTools
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.MarqueeTextView
import com.valvolin.common.view.live.CustormAnim
import com.valvolin.common.view.live.GiftControl
import com.valvolin.common.view.recyclerview.SpeedLinearLayoutManager
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.model.ChatEntity
import com.valvolin.fq.model.DefinitionModel
import com.valvolin.fq.model.IMUserProfile
import com.valvolin.fq.model.LiveGoodsInfo
import com.valvolin.fq.model.LiveLuckInfo
import com.valvolin.fq.model.LiveMenuInfo
import com.valvolin.fq.model.LiveNoticeIm
import com.valvolin.fq.model.LivePushActivityInfo
import com.valvolin.fq.model.LivePushActivityRefresh
import com.valvolin.fq.model.LiveStateChangeIm
import com.valvolin.fq.pageui.live.InputTextMsgDialog
import com.valvolin.fq.pageui.live.adapter.ChatMsgListAdapter
import com.valvolin.fq.pageui.live.adapter.ChatMsgRecyclerView
import com.valvolin.fq.pageui.live.dialog.LiveAddClassDialogFragment
import com.valvolin.fq.pageui.live.dialog.LiveEndEvaluateBottomSheet
import com.valvolin.fq.share.ShareBottomSheet
import com.valvolin.fq.view.AvatarView
import com.blankj.utilcode.util.StringUtils
import app.feedback.callback.DefinitionStatusListener
import app.live.im.IMLiveHelper
import app.live.im.LiveImReceiver
import app.live.callback2.LiveAddClassConfigCallback
import app.live.presenter.LiveAddClassPresenter
import app.course.presenter.HomeDataCache
import app.floatvideo.LiveFloatManager
import app.share.ShareHelper
import app.share.ShareIconActionListener
import app.util.BusinessUtils
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.random.Random
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.loginIntent

/**
 * 直播页面顶部UI相关控制・消息控制・点击触发事件・处理
 */
abstract class AbsLiveControllerFragment : BaseLiveFragment(), LiveImReceiver, InputTextMsgDialog.TextSendListener,
    DefinitionStatusListener, LiveAddClassConfigCallback, LiveMenuBottomSheet.LiveMenuItemClickListener,
    DefinitionDialogFragment.DefinitionClickListener,ICardItemClickListener {

    /**
     * Log tag used by the XbLog calls in this class.
     */
    companion object{
        const val TAG = "LiveControllerFragment"
    }

    /**
     * Handler回到信号
     */
    class FragmentHandler(reference: AbsLiveControllerFragment) : Handler() {
        /**
         * The no-argument Handler binds to the looper of the thread that constructs the fragment,
         * and the weak reference lets delayed messages stay queued without keeping the fragment
         * reachable.
         */
        @JvmField
        val fragmentRef : WeakReference<AbsLiveControllerFragment> = WeakReference(reference)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // A message that arrives after the fragment has been collected is dropped here.
            val fragment = fragmentRef.get()?: return
            // 6001 ends a chat batch window, 6003 starts the push-activity shake and 6004 fades
            // the announcement out; any other code is ignored.
            when(msg.what) {
                6001 -> {
                    fragment.doRefreshListView()
                }
                6003 ->{
                    fragment.startPushActivityImageShakeAnim()
                }

                6004 ->{
                    fragment.stopAnnouncementDisplay()
                }
            }
        }
    }

    /**
     * handler对象
     */
    var mHandler: FragmentHandler? = FragmentHandler(this)

    /**
     * IM消息助手
     */
    var imHelper: IMLiveHelper? = null

    /**
     * Created on the first tap of the message input and reused on later taps; onDestroy dismisses
     * and destroys it.
     */
    var mInputTextMsgDialog: InputTextMsgDialog? = null

    /**
     * 输入框提示文字
     */
    var inputHintText: String?=null

    /**
     * 聊天消息数据
     */
    var mArrayListChatEntity: CopyOnWriteArrayList<IChatEntity>? = null
    /**
     * Staging area: entities wait here until doRefreshListView appends them all to
     * mArrayListChatEntity and clears this list.
     */
    val mTmpChatList : CopyOnWriteArrayList<IChatEntity> = CopyOnWriteArrayList()
    /**
     * Built in initView over mArrayListChatEntity and notified by range from doRefreshListView.
     */
    var mChatMsgListAdapter: ChatMsgListAdapter? = null
    /**
     * Set to stackFromEnd in initView, so a short chat list sits against the bottom edge next to
     * the newest message.
     */
    var mLinearLayoutManager: SpeedLinearLayoutManager? = null

    /**
     * 礼物动画显示
     */
    var giftControl: GiftControl? = null

    /**
     * True while at least one entity is staged but not yet flushed; doRefreshListView clears it
     * when it starts a flush.
     */
    var mBoolNeedRefresh = false
    /**
     * True while a 600 ms batch window is open. During the window, entities with chatType 0 are
     * only staged, while any other chatType still flushes at once.
     */
    var mBoolRefreshLock = false

    // 键盘打开状态
    var isKeyboardShow = false
    /**
     * Created in initParam and detached in onDestroy; its answer comes back through
     * onGetLiveAddClassConfigResult.
     */
    var liveAddClassPresenter : LiveAddClassPresenter?=null
    /**
     * Set while a fade started by startAnnouncementDisplay or stopAnnouncementDisplay is running;
     * the end or cancel callback of each animation clears it.
     */
    var announcementAnimBool = AtomicBoolean(false)
    /**
     * Holds only the latest fade-out animator, so that startAnnouncementDisplay can cancel it when
     * a new notice arrives mid-fade.
     */
    private var announcementAnimator: ObjectAnimator? = null
    // close clean screen
    private fun checkCloseCleanScreen(): Boolean {
        val constraintLayout = requireView().findViewById<ConstraintLayout>(R.id.layout_ui_controller)
        if (constraintLayout == null || constraintLayout.visibility != View.VISIBLE) {
            toggleCleanScreen()
            return true
        }
        return false
    }

    /**
     * 显示补课按钮显示状态
     */
    fun controlAddClassBtnShowStatus() {

    }


    /**
     * 老师视图布局
     */
    var layoutHostView : View?=null
    var avatarHost: AvatarView?=null
    var tvHostCerTextView : TextView?=null
    var tvHostNameTextView: TextView?=null
    var ivHostIconArrow :ImageView?=null
    var btnHostFansGroup :TextView?=null
    /**
     * Filled by updateHostView from HomeDataCache. Its adGoods decides whether the fans-group
     * button opens goods or the host page, and FansGroupClickAction reads it too.
     */
    var targetUserAccount: MentorAccountModel?=null
    /**
     * ShareAction弱引用
     */
    var weakShareActionListener: ShareActionListener?=null
    /**
     * Stays true until controlBtnShowStatus reads a config from the parent.
     */
    var liveConfigIsEnablePushActivity = true

    /**
     * Time of the last join message put into the chat; onIMJoinReceiver uses it to let through at
     * most one join from others every 10 s.
     */
    var joinMessageDisplayTime = 0L
    /**
     * Time of the last share message shown; onIMLiveShareReceiver uses it to show at most one
     * every 5 s.
     */
    var lastShowShareImMsgTime = 0L

    /**
     * 直播入口参数展示
     */
    fun controlBtnShowStatus() {
        // Nothing changes when the parent has no config yet.
        val liveConfig = getLiveConfigInfo() ?: return
        // The gift banner container stays visible only while the buy-message function is on in the
        // config.
        requireView().findViewById<LinearLayout>(R.id.ll_gift_parent)?.visibility = if (liveConfig.isLiveShowBuyMessageFunction()) View.VISIBLE else View.GONE
        liveConfigIsEnablePushActivity = liveConfig.isLiveShowActivityFunction()
    }


    /**
     * Only logs the outcome of a definition switch.
     */
    override fun definitionStatus(isSuccess: Boolean) {
        XbLog.d(TAG, "definitionStatus isSuccess=$isSuccess")
    }


    /**
     * 监听初始化
     */
    override fun initListener() {
        // imHelper is created in initParam; if initParam has not run, no IM callback ever reaches
        // this fragment.
        imHelper?.addListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.tv_msg_input)?.click {
            // Sending chat needs a bound mobile number; otherwise a toast is shown and the
            // bind-phone dialog screen opens.
            if (XbUserManager.isBoundMobile()){
                showSendTextMsgInputDialog()
            }else{
                XbToast.normal(R.string.live_msg_bind_phone_toast)
                startActivityInKt { bindPhoneLoginDialogIntent(it) }
            }
        }

        requireView().findViewById<AppCompatImageView>(R.id.iv_menu)?.click {
            val menuBottomSheet = LiveMenuBottomSheet()
            // The menu sheet reports its picks back through onLiveMenuItemClick on this fragment.
            menuBottomSheet.display(getLiveSn(), getLiveDetailData()?.liveTitle,getLiveRoomId(), getLiveRoomInfo()?.selectedDefaultStream,true,this,getChildFragmentManager())
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_teacher)?.click {
            val liveRoomInfo = getLiveRoomInfo()?:return@click
            val currentLiveSn = liveRoomInfo.currentLiveSn
            // With no current live sn there is nothing to request, so the tap is ignored.
            if (currentLiveSn.isNullOrBlank()){
                return@click
            }
            // compareAndSet lets only one config request run at a time;
            // onGetLiveAddClassConfigResult resets the flag and hides the loading view on success
            // or failure.
            if (liveAddClassRequestBool.compareAndSet(false,true)){
                StatisticManager.liveRoomAddTeacherButtonClick(liveRoomInfo.liveRoomId, liveRoomInfo.currentLiveSn, getLivePageExtras()?.xbReferrer)
                showLoadingView()
                // 开始请求配置
                liveAddClassPresenter?.requestAddClassConfig(liveRoomInfo.liveRoomId, liveRoomInfo.currentLiveSn)
            }
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_share)?.click {
            //直播间-分享-埋点
            val liveRoomInfo = getLiveRoomInfo()
            // isLiveIng counts as true when room info is missing.
            StatisticManager.liveRoomShareButtonClick(liveRoomInfo?.liveRoomId,liveRoomInfo?.currentLiveSn,getLiveRoomInfo()?.isLiveIng?:true)
            StatisticManager.liveButtonClick(getLiveRoomInfo()?.currentLiveSn,getLiveDetailData()?.liveTitle,"分享","直播")
            // Runs the same share flow as the share item in the chat list.
            onShareFuncClick()
        }
        requireView().findViewById<MarqueeTextView>(R.id.tv_announcement)?.apply {
            // 滚动结束后隐藏公告
            setOnMarqueeCompleteListener { loop ->
                mHandler?.removeMessages(6004)
                // When loop is true the announcement fades out at once; otherwise it stays for 10
                // 000 ms before the fade-out.
                if (loop){
                    mHandler?.sendEmptyMessage(6004)
                }else{
                    mHandler?.sendEmptyMessageDelayed(6004,10000L)
                }
            }
        }
        // A tap on the host block opens the host's personal page when the activity is still valid.
        layoutHostView?.click {
            checkActivityValid {
                startHostMainHomeActivity()
            }
        }

        btnHostFansGroup?.click {
            checkActivityValid {
                // With fans-group goods, the dialog opens and HomeDataCache records the ad and
                // refreshes home data; without them, the tap falls back to the personal page.
                targetUserAccount?.adGoods?.also {
                    startAdActivity(it,"直播间", "粉丝群", "直播间")
                    HomeDataCache.checkAd(it)
                    HomeDataCache.notifyHomeDataChangedSync()
                } ?: startHostMainHomeActivity()
            }
        }
    }

    /** The host's personal page, as a tap on the host block opens it. */
    private fun startHostMainHomeActivity() {
        // PersonalCenterClickAction records the click and then starts the profile screen for the
        // host userId.
        checkActivityValid { PersonalCenterClickAction(this).invoke(it) }
    }

    /** The host's fans-group goods (adGoods of targetUserAccount), through the fans-group dialog. */
    private fun startAdActivity(adGoods: com.valvolin.common.model.AdGoodsModel, pageName: String, buttonName: String, source: String) {
        // The goods and names only reach the log; the dialog reads its page name and mentor
        // account from this fragment.
        XbLog.d(TAG, "startAdActivity ${adGoods.goodsUrl} $pageName $buttonName $source")
        checkActivityValid { FansGroupClickAction(this).invoke(it) }
    }

    /**
     * 推送活动图片抖动动画
     */
    open fun startPushActivityImageShakeAnim(){

    }

    override fun initParam() {
        super.initParam()
        // The IM helper is bound to the room id at this moment; room info that arrives later does
        // not change it.
        imHelper = IMLiveHelper(getLiveRoomId())
        // Created here because initView hands this same list to the chat adapter.
        mArrayListChatEntity = CopyOnWriteArrayList()
        liveAddClassPresenter = LiveAddClassPresenter(this)
        // The listener keeps only a weak reference to this fragment, so share sheets that hold it
        // do not keep the fragment alive.
        weakShareActionListener = ShareActionListener(this)
        inputHintText = XbBaseApplication.INSTANCE.getString(R.string.live_msg_edit_hint)
    }

    /**
     * 布局ID
     */
    override fun getLayoutId(): Int =
        R.layout.fragment_live_controller

    /**
     * 初始化
     */
    override fun initView(view: View) {
        // Sizes the status-bar spacer before the other views are bound.
        resizeStatusViewHeight(requireView().findViewById(R.id.view_status_bar))
        layoutHostView = view.findViewById(R.id.layout_host)
        avatarHost = view.findViewById(R.id.avatar_host)
        tvHostNameTextView = view.findViewById(R.id.tv_host_name)
        tvHostCerTextView = view.findViewById(R.id.tv_host_cer)
        ivHostIconArrow = view.findViewById(R.id.iv_host_ic_right_arrow)
        btnHostFansGroup = view.findViewById(R.id.btn_fans_group)
        // Needs the host views found just above.
        updateHostView()

        // The adapter gets mArrayListChatEntity; doRefreshListView appends to that list and then
        // tells the adapter which range is new.
        mChatMsgListAdapter = ChatMsgListAdapter(context, requireView().findViewById<ChatMsgRecyclerView>(R.id.im_msg_recyclerview), mArrayListChatEntity,this)
        mLinearLayoutManager = SpeedLinearLayoutManager(context)
        mLinearLayoutManager?.stackFromEnd = true
        requireView().findViewById<ChatMsgRecyclerView>(R.id.im_msg_recyclerview)?.layoutManager =  mLinearLayoutManager
        requireView().findViewById<ChatMsgRecyclerView>(R.id.im_msg_recyclerview)?.adapter = mChatMsgListAdapter
        // gift control
        giftControl = GiftControl(context)
        // The gift banner animates inside ll_gift_parent, the same container that
        // controlBtnShowStatus shows or hides.
        giftControl?.setGiftLayout(requireView().findViewById(R.id.ll_gift_parent),1)?.setHideMode(false)?.setCustormAnim(CustormAnim())
    }

    private fun updateHostView(){
        val user = getLiveDetailData()?.userInfo
        // Without host user data the whole host block is hidden and the remaining fields keep
        // their old values.
        if (user == null){
            layoutHostView?.setVisible(false)
            return
        }
        layoutHostView?.setVisible(true)
        avatarHost?.loadAvatar(user.headImgUrl)
        tvHostNameTextView?.text = user.userNameFormat
        // The certification label is hidden when its text is null or blank.
        if (user.certificationName.isNullOrBlank()){
            tvHostCerTextView?.setGone()
        }else{
            tvHostCerTextView?.setVisible()
            tvHostCerTextView?.text = user.certificationName
        }
        // The mentor account from HomeDataCache decides which control shows next to the host.
        val mentor = HomeDataCache.getMentorAccountForUser(user)
        targetUserAccount = mentor
        // 具备广告商品数据才显示置支持群按钮
        ivHostIconArrow?.setVisible(mentor?.adGoods == null)
        btnHostFansGroup?.setVisible(targetUserAccount?.adGoods != null)
        // The button text falls back to the btn_fans_group string when adGoods has no buttonText.
        btnHostFansGroup?.text = targetUserAccount?.adGoods?.buttonText?: StringUtils.getString(R.string.btn_fans_group)
    }

    /**
     * Share clicks in a chat card run the same share flow as the share icon; a tap on a plain
     * message item toggles clean-screen mode.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        if (which == CardItemClickWhich.ACTION_LIVE_SHARE_CHAT_CLICK){
            StatisticManager.liveRoomCommentShareButtonClick(getLiveSn(), getLiveRoomId(), getLiveRoomInfo()?.isLiveIng?:true, getPageViewNameString())
            StatisticManager.liveButtonClick(getLiveRoomInfo()?.currentLiveSn,getLiveDetailData()?.liveTitle,"分享","直播")
            onShareFuncClick()
        } else if(which == CardItemClickWhich.ACTION_LIVE_MSG_ITEM_CLICK){
            toggleCleanScreen()
        }
    }

    /**
     * Records the pick with the template name, then saves the template and hands the switch to the
     * root fragment.
     */
    override fun onDefinitionClick(selectDefinition: DefinitionModel) {
        StatisticManager.liveRoomClarityBulletButtonClick(
            getLiveRoomInfo()?.liveRoomId, getLiveRoomInfo()?.currentLiveSn, selectDefinition.templateName)
        // 保存选中的转码模板
        selectDefinition.templateId?.let {
            // The choice is saved only when templateId is non-null.
            SpUtil.setStringValue("KEY_SELECT_TRANSCODE_TEMPLATE_ID", it)
        }
        getLiveRootFragment()?.startSwitchStream(selectDefinition,this)
    }


    override fun onDestroy() {
        // Unlike the other lifecycle steps, this runs super before releasing the fragment's own
        // objects.
        super.onDestroy()
        liveAddClassPresenter?.detachView()
        liveAddClassPresenter = null
        weakShareActionListener = null
        // Passing null removes every queued message and post, so no pending 6001 or 6004 runs on a
        // destroyed view.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        imHelper?.release()
        imHelper = null

        mChatMsgListAdapter?.release()
        mInputTextMsgDialog?.dismiss()
        mInputTextMsgDialog?.onDestroy()
        giftControl?.cleanAll()
    }


    /**
     * Callback from LiveAddClassPresenter for the request started by the teacher button.
     */
    override fun onGetLiveAddClassConfigResult(
        isSuccess: Boolean,
        liveAddClassConfig: LiveAddClassConfig?,
        statusError: StatusError?
    ) {
        // The flag resets and the loading view hides on every result, so the teacher button can
        // send a new request even after an error.
        liveAddClassRequestBool.set(false)
        dismissLoadingView()
        if (isSuccess && liveAddClassConfig != null) {
            // 更新按钮显示状态
            if (liveAddClassConfig.isShowBtn == false || liveAddClassConfig.btnText != getLiveConfigInfo()?.live?.qrCode?.btnText){
                getLiveConfigInfo()?.live?.qrCode?.also {
                    it.isShowBtn = liveAddClassConfig.isShowBtn
                    it.btnText = liveAddClassConfig.btnText
                    controlAddClassBtnShowStatus()
                }
            }
            //已经请求到配置，提示加群
            if (liveAddClassConfig.isShowBtn == true){
                showLiveAddClassDialog(liveAddClassConfig)
            }
        }
        else{
            // On failure, or on success without a config, the error is shown through
            // BusinessUtils.
            BusinessUtils.showError(statusError)
        }
    }

    override fun onIMJoinReceiver(chatEntity: ChatEntity?) {
        XbLog.d(TAG, "onIMJoinReceiver")
        val currentTimeMillis = System.currentTimeMillis()
        // Your own join always shows, while joins from others show only when more than 10 s have
        // passed since the last join shown. Example: shown at t=0, another at t=4 s is dropped,
        // one at t=11 s shows and restarts the window.
        if (chatEntity != null && chatEntity.isSelfSender()
            || (currentTimeMillis - joinMessageDisplayTime) > 10 * 1000L
        ) {
            joinMessageDisplayTime = currentTimeMillis
            notifyRefreshIMMsgListView(chatEntity)
        }
    }

    /**
     * A notice is dropped when it is null or has a blank sn, when it has blank content, when no
     * config exists or announcements are off, or when this fragment knows its sn and the notice's
     * sn differs.
     */
    override fun onIMLiveAnnouncementReceiver(liveNoticeIm: LiveNoticeIm?) {
        XbLog.d(TAG, "onIMLiveAnnouncementReceiver liveNoticeIm=$liveNoticeIm")
        liveNoticeIm ?: return
        val liveSn = liveNoticeIm.liveSn
        if (liveSn.isNullOrBlank()) {
            XbLog.d(TAG, "onIMLiveAnnouncementReceiver liveSn wrong, return")
            return
        }
        // While this fragment's own sn is still blank, a notice with any non-blank sn is accepted.
        if (!this.getLiveSn().isNullOrBlank() && this.getLiveSn() != liveNoticeIm.liveSn) {
            XbLog.d(TAG, "onIMLiveAnnouncementReceiver liveSn wrong, return")
            return
        }
        val content = liveNoticeIm.content
        if (content.isNullOrBlank()){
            return
        }
        val liveConfig = getLiveConfigInfo() ?: return
        if (liveConfig.isLiveShowAnnouncement() == true) {
            // 更新公告内容
            requireView().findViewById<MarqueeTextView>(R.id.tv_announcement)?.text = liveNoticeIm.content

            // The notice's marqueCount() sets how many times the text scrolls before the
            // completion listener queues the fade-out.
            requireView().findViewById<MarqueeTextView>(R.id.tv_announcement)?.setMarqueeRepeatLimit( liveNoticeIm.marqueCount())
            // 显示公告
            startAnnouncementDisplay()
        }
    }

    /**
     * The payload is split on spaces: the first part is the buyer name and the second is the
     * action text, and any further parts are dropped. With no space, the whole text is the name
     * and the action is empty. Names longer than 6 characters become 6 characters plus "...".
     * Example: "Zhangsanfeng bought" → name "Zhangs...", action "bought".
     */
    override fun onIMLiveOrderPaySuccReceiver(msgContent: String?) {
        XbLog.d(TAG, "onIMLiveOrderPaySuccReceiver msgContent=$msgContent")
        if (msgContent.isNullOrBlank()) {
            return
        }
        var msg: String? = null
        var name: String? = null
        try {
            if (msgContent.contains(" ")) {
                val arr = msgContent.split(" ")
                name = arr[0]
                msg = arr[1]
            } else {
                msg = ""
                name = msgContent
            }
            if (name.length > 6) {
                name = name.substring(0, 6) + "..."
            }
        } catch (e : Exception) {
            // 解析失败时保留已解析的内容
        }
        // A random Double in [1, 1001), turned into text, is used as both gift id and sender id.
        showGifView((Math.random() * 1000 + 1).toString(), name, msg)
    }

    /**
     * Only an explicit refresh == true makes the root fragment fetch room info again.
     */
    override fun onIMLiveRefreshReceiver(livePushActivityRefresh: LivePushActivityRefresh?) {
        XbLog.d(TAG, "onIMLiveRefreshReceiver refresh=${livePushActivityRefresh?.refresh}")
        if (livePushActivityRefresh?.refresh == true) {
            startReceiveIMRefreshLiveRoom()
        }
    }

    override fun onIMLiveHidePushActivityReceiver() {

    }

    override fun onIMLiveLotteryCleanReceiver(lotterySn: String?) {

    }

    override fun onIMLiveLotteryDoneReceiver(
        luckInfo: LiveLuckInfo?,
        luckInfoJsonString: String?
    ) {

    }

    override fun onIMLiveLotteryStartReceiver(
        luckInfo: LiveLuckInfo?,
        luckInfoJsonString: String?
    ) {

    }

    override fun onIMLivePushActivityReceiver(livePushActivityInfo: LivePushActivityInfo?) {

    }

    /**
     * Share IM messages show as ordinary chat text only when share messages are enabled in the
     * config and more than 5 s have passed since the last one shown; any others are dropped.
     */
    override fun onIMLiveShareReceiver(chatEntity: ChatEntity?) {
        XbLog.d(TAG, "onIMLiveShareReceiver")
        val configInfo = getLiveConfigInfo()?:return
        if (configInfo.isLiveShareMessageOpen() == true) {
            val currentTimeMillis = System.currentTimeMillis()
            if ((currentTimeMillis - lastShowShareImMsgTime) > 5 * 1000L) {
                lastShowShareImMsgTime = currentTimeMillis
                onIMTextReceiver(chatEntity)
            }
        }
    }


    override fun onIMLiveShowShoppingCartGoodsReceiver(liveGoodsInfo: LiveGoodsInfo?) {

    }

    override fun onIMLiveShowShoppingCartRefreshReceiver() {

    }

    /**
     * The room state and sn go to the root fragment, which handles the switch; a null payload is
     * ignored.
     */
    override fun onIMLiveStatusReceiver(liveStateChangeIm: LiveStateChangeIm?) {
        XbLog.d(TAG, "onIMLiveStatusReceiver liveStateChangeIm=$liveStateChangeIm")
        liveStateChangeIm ?: return
        getLiveRootFragment()?.onIMLiveStatusReceiver(liveStateChangeIm.state, liveStateChangeIm.liveSn)
    }

    /**
     * True from a teacher-button tap until onGetLiveAddClassConfigResult arrives.
     */
    var liveAddClassRequestBool = AtomicBoolean(false)

    /**
     * Payment messages skip any time throttle and go straight into the chat batch.
     */
    override fun onIMPaySuccReceiver(chatEntity: ChatEntity?) {
        XbLog.d(TAG, "onIMPaySuccReceiver")
        notifyRefreshIMMsgListView(chatEntity)
    }

    /**
     * Every text message enters the chat, and only your own also counts as a sent comment in the
     * root statistics.
     */
    override fun onIMTextReceiver(chatEntity: ChatEntity?) {
        XbLog.d(TAG, "onIMTextReceiver")
        notifyRefreshIMMsgListView(chatEntity)
        // 如果是自己发送的文本消息，则上报统计
        if (chatEntity != null && chatEntity.isSelfSender()) {
            getLiveRootFragment()?.reportStatisticLiveSentComment()
        }
    }




    /**
     * Types 1 to 4 are definition, floating window, clean screen and refresh; any other type does
     * nothing.
     */
    override fun onLiveMenuItemClick(liveMenuInfo: LiveMenuInfo) {
        XbLog.v("click"+liveMenuInfo.buttonName)
        when(liveMenuInfo.type){
             1 -> {
                 //清晰度
                 //直播间-更多-清晰度-埋点
                 val liveRoomInfo = getLiveRoomInfo()
                 StatisticManager.liveButtonClick(liveRoomInfo?.currentLiveSn,getLiveDetailData()?.liveTitle,"清晰度","直播")
                 DefinitionDialogFragment().display(getLiveSn(), getLiveDetailData()?.liveTitle,getLiveRoomId(), getLiveRoomInfo()?.selectedDefaultStream,
                     getLiveRoomInfo()?.stream?.transcodeTemplates,this,getChildFragmentManager())
            }
             2 -> {
                 //浮窗
                 //直播间-更多-画中画-埋点
                 val liveRoomInfo = getLiveRoomInfo()
                 StatisticManager.liveButtonClick(liveRoomInfo?.currentLiveSn,getLiveDetailData()?.liveTitle,"画中画","直播")
                 getLiveRootFragment()?.startFloatVideo()
            }
             3 -> {
                 //清屏
                 //直播间-更多-清屏-埋点
                 val liveRoomInfo = getLiveRoomInfo()
                 StatisticManager.liveButtonClick(liveRoomInfo?.currentLiveSn,getLiveDetailData()?.liveTitle,"清屏","直播")
                 toggleCleanScreen()
            }
             4 -> {
                 //刷新，未开播时刷新直播间信息，否则刷新视频和白板
                 //直播间-更多-刷新-埋点
                 val liveRoomInfo = getLiveRoomInfo()
                 StatisticManager.liveButtonClick(liveRoomInfo?.currentLiveSn,getLiveDetailData()?.liveTitle,"刷新","直播")
                 val liveRoot = getLiveRootFragment()?:return
                 // Before the live starts, only room info is fetched again; once it has started,
                 // the video and whiteboard are refreshed.
                 if(liveRoot.liveRoomInfo?.isLiveWait == true){
                     liveRoot.refreshGetLiveRoomInfo()
                 }else{
                     liveRoot.refreshMediaFragmentVideoAndBoard()
                 }
            }
        }
    }


    /**
     * Sends from the common-words list are also recorded; blank text is dropped in
     * sendTextMessage.
     */
    override fun onTextSend(msg: String?, tanmuOpen: Boolean, isCommonWords: Boolean) {
        if (isCommonWords){
            StatisticManager.liveRoomPutCommonWordsClick(msg,getLiveSn())
        }
        sendTextMessage(msg)
    }


    /**
     * The VIP poster sheet opens only when all of these hold: the config enables the VIP share
     * button, the root fragment exists, its detail data has VIP sharing on, and sharePicUrl is
     * non-blank. Otherwise the generic page share opens.
     */
    private fun onShareFuncClick(){
        val configInfo = getLiveConfigInfo()
        if (configInfo!=null && configInfo.isLiveShowVipShareButton()){
            val parentFragment =getLiveRootFragment()
            if (parentFragment != null) {
                //分享时，点开vip分享图标
                val data = parentFragment.liveDetailData
                if (data?.isVipShareOpen() == true && !data.sharePicUrl.isNullOrBlank()){
                    LiveShareBottomSheet().setShareActionListener(weakShareActionListener)
                        .display(
                            childFragmentManager,
                            SharePosterInfo(
                                liveVipPosterShareModel = ShareLivePosterModel(
                                    liveSn = getLiveSn(),
                                    liveRoomId = getLiveRoomId(),
                                    isLiveIng = getLiveRoomInfo()?.isLiveIng ?:true,
                                    sharePosterImageUrl = data.sharePicUrl
                                ),
                                shareUrl = ShareHelper.getLiveIntroUrl(getLiveSn())
                            )
                        )
                    // Returning here skips the generic share below.
                    return
                }
            }
        }
        shareLivePage()
    }

    /**
     * 分享直播页面
     */
    fun shareLivePage(){
        // Nothing opens when the room info or its share data is null.
        getLiveRoomInfo()?.let { roomInfo ->
            // 获取分享数据
            roomInfo.share?.let { shareInfo ->
                ShareBottomSheet()
                    .setShareActionListener(weakShareActionListener)
                    .display(childFragmentManager,shareInfo.title,shareInfo.desc,shareInfo.url,shareInfo.imgUrl,
                        15,
                        posterInfo = SharePosterInfo(liveVipPosterShareModel = ShareLivePosterModel(liveSn = getLiveSn(),
                            isLiveIng = getLiveRoomInfo()?.isLiveIng ?:true),shareUrl = shareInfo.url),
                        shareExtOther = getLivePageExtras()?.courseProductId, shareExt = getLiveSn()
                    )
            }
        }
    }

    /**
     * 显示课程评价
     */
    fun showLiveEvaluateDialog() {
        // With feedback enabled, the activity closes only after the evaluation sheet calls back;
        // otherwise it closes at once. Both paths stop the float heartbeat first.
        val configInfo = getLiveConfigInfo()
        if (configInfo!=null && configInfo.isLiveShowFeedBack()){
            LiveEndEvaluateBottomSheet().display(
                childFragmentManager,getLiveRoomInfo()?.liveRoomId, getLiveRoomInfo()?.currentLiveSn, getLivePageExtras()?.xbReferrer
            ){
                LiveFloatManager.instance.stopHeartbeatTimer()
                finishActivity()
            }
        }else{
            LiveFloatManager.instance.stopHeartbeatTimer()
            finishActivity()
        }
    }

    /**
     * IM消息刷新判断
     */
    @Synchronized
    private fun notifyRefreshIMMsgListView(entity: ChatEntity?){
        // Example of the batching: the first entity at t=0 flushes at once and opens a window. A
        // chatType 0 entity at t=100 ms is only staged. The 6001 at t=600 ms flushes it and
        // reopens the window, and the next 6001 at t=1200 ms with nothing staged closes the
        // window.
        if (entity == null) {
            return
        }
        mBoolNeedRefresh = true
        mTmpChatList.add(entity)
        // Only chatType 0 waits for the open window to end; other types flush at once even during
        // a window.
        if (mBoolRefreshLock) {
            if (entity.chatType == 0) {
                return
            }
        }
        doRefreshListView()
    }

    /**
     * 刷新聊天列表
     */
    private fun doRefreshListView(){
        // Runs both from new entities and from each 6001 tick; every tick either flushes and keeps
        // the window open, or closes it.
        XbLog.d(TAG, "doRefreshListView mBoolNeedRefresh=$mBoolNeedRefresh")
        if (mBoolNeedRefresh) {
            mBoolRefreshLock = true
            mBoolNeedRefresh = false
            // The old list size is the insert position. Example: 20 shown and 3 staged → the
            // adapter is notified of 3 items starting at 20.
            val start = mArrayListChatEntity?.size?: 0
            val size = mTmpChatList.size
            mArrayListChatEntity?.addAll(mTmpChatList)
            mChatMsgListAdapter?.notifyDataChangedThrottled(start, size)
            // Schedules the tick that decides whether the window stays open.
            mHandler?.sendEmptyMessageDelayed(6001, 600L)
            mTmpChatList.clear()
        } else {
            // With nothing staged the window closes, so the next entity flushes at once.
            mBoolRefreshLock = false
        }
    }

    /**
     * 发送文本消息
     */
    fun sendTextMessage(msg: String? = null) {
        // Null or blank text is never sent.
        if (!msg.isNullOrBlank()){
            imHelper?.sendTextMessage(msg)
        }
    }

    /**
     * 分享通知监听器
     */
    class ShareActionListener(reference: AbsLiveControllerFragment): ShareIconActionListener {

        /**
         * A weak reference, so the share sheets holding this listener do not keep the fragment
         * alive; after collection, clicks are dropped.
         */
        @JvmField
        val fragmentRef: WeakReference<AbsLiveControllerFragment> = WeakReference(reference)

        override fun onShareIconActionClick(thirdAccountSiteId: Int, vararg objects: Any?) {
            // The nested class can call the outer fragment's private handler.
            fragmentRef.get()?.onShareIconActionClick(thirdAccountSiteId,*objects)
        }

    }

    /**
     * 分享回调
     */
    private fun onShareIconActionClick(thirdAccountSiteId: Int, vararg objects: Any?) {
        // Only site ids 1 and 2 send the share IM message; other ids do nothing.
        when(thirdAccountSiteId){
            1,2 -> {
                sendShareMessage()
            }
        }
    }


    /**
     * Once set, it stays true, so a fragment instance sends at most one share IM message.
     */
    var isSendShareIm = false
    /**
     * 发送Im分享消息
     */
    private fun sendShareMessage(){
        getLiveConfigInfo()?.also {
            // The message is sent only while share messages are enabled in the config.
            if (it.isLiveShareMessageOpen() == true && !isSendShareIm ){
                isSendShareIm = true
                imHelper?.sendShareMessage()
            }
        }
    }

    /*** 显示礼物动画 ****/
    private fun showGifView(gifId : String? = null, userName: String? = null, actionString: String? = null) {
        // The gift carries no pictures, is stamped with the current time and is built with
        // setCurrentStart(false).
        val model = GiftModel()
        model.setGiftId(gifId).setGiftName(actionString).setGiftPic("").setSendUserId(gifId).setSendUserName(userName)
            .setSendUserPic("").setSendGiftTime(System.currentTimeMillis()).setCurrentStart(false)
        // Before initView creates giftControl, the gift is dropped.
        if (null != giftControl) {
            giftControl!!.loadGift(model)
        }
    }


    /**
     * 显示补课二维码dialog
     */
    var addTeacherDialogFragment : LiveAddClassDialogFragment?=null
    /**
     * Opens a new dialog on each call and records that the join-group prompt was shown.
     */
    private fun showLiveAddClassDialog(addClassConfig: LiveAddClassConfig?=null) {
        LiveAddClassDialogFragment().display(
            childFragmentManager,
            addClassConfig,
            getLiveRoomInfo()?.currentLiveSn,getLiveRoomInfo()?.liveRoomId)
        StatisticManager.joinGroupRemindBulletShow(getLiveRoomInfo()?.liveRoomId,getLiveRoomInfo()?.currentLiveSn, "159")
    }


    private fun showSendTextMsgInputDialog() {
        XbLog.d(TAG, "showSendTextMsgInputDialog")
        // The common-words list and width are set only when the dialog is first built, so later
        // config changes do not reach an existing dialog.
        if (mInputTextMsgDialog == null) {
            mInputTextMsgDialog = InputTextMsgDialog(context, R.style.InputMsgDialog)
            val isEnableCommonMsg = getLiveConfigInfo()?.isLiveShowBarrageCommonWords()?:false
            mInputTextMsgDialog?.updateCommonWordList(isEnableCommonMsg,getLiveConfigInfo()?.getLiveShowBarrageCommonWords())
            mInputTextMsgDialog?.setOnTextSendListener(this)
            val wm = activity?.windowManager
            val display = wm?.defaultDisplay
            val lp = mInputTextMsgDialog?.window?.attributes
            // Stretches the dialog to the display's full width.
            lp?.width = display!!.width
            mInputTextMsgDialog?.window?.attributes = lp
            mInputTextMsgDialog?.setCancelable(true)
            // Asks for the soft keyboard to show together with the dialog.
            mInputTextMsgDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
        mInputTextMsgDialog?.show()
    }


    /**
     * 开启模拟消息插入
     * @param fakeIndex 消息索引
     */
    private fun startFakeChatMessage(fakeIndex : Long = 0L) {
        ThreadBuilderUtils.runThread {
            var index = fakeIndex
            val ran = Random.nextInt(4)
            for (idx in 0..ran) {
                val chatEntity = ChatEntity()
                chatEntity.chatType = 0
                var sBuilder = "测试消息"
                for (position in 0..index.rem(4)) {
                    sBuilder += sBuilder
                }
                chatEntity.msgText = "$sBuilder $index"
                chatEntity.sender = IMUserProfile(XbUserManager.getUserIdString(),"测试用户 $index", XbUserManager.getAvatar())
                index++
                // sleep一点儿时间模拟直播消息的插入
                Thread.sleep(Random.nextLong(30))
                ThreadTools.runOnUiThread {
                    notifyRefreshIMMsgListView(chatEntity)
                }
            }
            // 重复执行插入消息
            ThreadTools.runOnUiThread {
                mHandler?.postDelayed({
                    startFakeChatMessage(index)
                }, 150)
            }
        }
    }

    /**
     * 直播间IM消息刷新
     */
    private fun startReceiveIMRefreshLiveRoom(){
        // Re-fetches room info with the LIST_OTHER_REFRESH request type.
        XbLog.d(TAG, "startReceiveIMRefreshLiveRoom")
        getLiveRootFragment()?.refreshGetLiveRoomInfo(HttpRequestType.LIST_OTHER_REFRESH)
    }

    /**
     * 启动跳转登录页面
     */
    fun startJumpLogin(){
        // Opens the login screen through startActivityInKt.
        startActivityInKt { loginIntent(it) }
    }

    /**
     * 显示公告
     */
    fun startAnnouncementDisplay(){
        // Removes a queued fade-out so it cannot hide the new notice.
        mHandler?.removeMessages(6004)
        // When no fade is running, the layout fades in over 250 ms, becomes visible when the fade
        // starts and starts the marquee at its end. When a fade is running, the layout is shown at
        // once instead.
        if (announcementAnimBool.compareAndSet(false, true)) {
            val alphaFirst = PropertyValuesHolder.ofFloat(View.ALPHA,0f, 1f)
            val objectAnimatorFirst = ObjectAnimator.ofPropertyValuesHolder(requireView().findViewById<RelativeLayout>(R.id.announcement_layout),alphaFirst)
            objectAnimatorFirst.addListener(object :SimpleAnimatorListener(){
                override fun onAnimationStart(animation: Animator?) {
                    requireView().findViewById<RelativeLayout>(R.id.announcement_layout)?.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator?) {
                    announcementAnimBool.set(false)
                    requireView().findViewById<MarqueeTextView>(R.id.tv_announcement)?.startFor0()
                }

                override fun onAnimationCancel(animation: Animator?) {
                    announcementAnimBool.set(false)
                }

            })
            objectAnimatorFirst.duration = 250L
            objectAnimatorFirst.start()
        }else{
            // The cancel comes first, so anything the fade-out's listener does on cancel or end
            // happens before the layout is forced back to alpha 1 and VISIBLE and the marquee
            // restarts.
            announcementAnimator?.cancel()
            requireView().findViewById<RelativeLayout>(R.id.announcement_layout)?.alpha = 1f
            requireView().findViewById<RelativeLayout>(R.id.announcement_layout)?.visibility = View.VISIBLE
            announcementAnimBool.set(false)
            requireView().findViewById<MarqueeTextView>(R.id.tv_announcement)?.startFor0()
        }
    }


    fun stopAnnouncementDisplay(){
        // When no fade is running, the layout fades out over 250 ms and is set GONE at the end;
        // when one is running, it is hidden at once without animation.
        if (announcementAnimBool.compareAndSet(false, true)) {
            val alphaFirst = PropertyValuesHolder.ofFloat(View.ALPHA,1f, 0f)
            val objectAnimatorFirst = ObjectAnimator.ofPropertyValuesHolder(requireView().findViewById<RelativeLayout>(R.id.announcement_layout),alphaFirst)
            objectAnimatorFirst.addListener(object :SimpleAnimatorListener(){

                override fun onAnimationEnd(animation: Animator?) {
                    requireView().findViewById<RelativeLayout>(R.id.announcement_layout)?.visibility = View.GONE
                    announcementAnimBool.set(false)
                }

                override fun onAnimationCancel(animation: Animator?) {
                    announcementAnimBool.set(false)
                }

            })
            objectAnimatorFirst.duration = 250L
            // Kept so that a notice arriving during this fade-out can cancel it.
            announcementAnimator = objectAnimatorFirst
            objectAnimatorFirst.start()
        }else{
            requireView().findViewById<RelativeLayout>(R.id.announcement_layout)?.visibility = View.GONE
            announcementAnimBool.set(false)
        }
    }


    fun toggleCleanScreen() {
        // Each call flips the controls with a 200 ms alpha fade; nothing happens when the layout
        // is missing.
        val constraintLayout = requireView().findViewById<ConstraintLayout>(R.id.layout_ui_controller)
        constraintLayout?.also {
            if (it.visibility == View.VISIBLE) {
                AnimationUtils.dismissWithAnimationFromAlpha(it, 200L)
            }else{
                AnimationUtils.displayWithAnimationAlpha(it, 200L, true)
            }
        }
    }
}
