/*
 * Runs the overlay controls of a live-playback screen: the host card, the replayed chat list, the
 * seek and speed buttons, the outline sheet, the menu sheet (definition, picture-in-picture, clean
 * screen), and the share and cart icons. Almost all data and playback actions go through the
 * parent LivePlayBackRootFragment, so every derived getter returns null when the parent is of
 * another type. The fragment itself holds only views, the chat list and two presenters that report
 * back to it as listener. initView hands mArrayListChatEntity to the adapter, so initParam must
 * run first, and onDestroy detaches both presenters. Subclasses supply onGetLivePlayBackIMResult,
 * which receives replayed IM messages.
 */
package com.valvolin.fq.pageui.livereplay.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.valvolin.common.base.BaseSimpleFragment
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.IChatEntity
import com.valvolin.common.model.LiveAddClassConfig
import com.valvolin.common.model.LiveConfigInfo
import com.valvolin.common.model.LivePlayBackImInfo
import com.valvolin.common.model.MentorAccountModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.AnimationUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.recyclerview.SpeedLinearLayoutManager
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.model.DefinitionModel
import com.valvolin.fq.model.LiveDetailPageModel
import com.valvolin.fq.model.LiveMenuInfo
import com.valvolin.fq.model.LivePlayBackClipData
import com.valvolin.fq.model.LivePlayBackInfo
import com.valvolin.fq.pageui.live.adapter.ChatMsgListAdapter
import com.valvolin.fq.pageui.live.adapter.ChatMsgRecyclerView
import com.valvolin.fq.pageui.live.dialog.LiveAddClassDialogFragment
import com.valvolin.fq.pageui.live.fragment.DefinitionDialogFragment
import com.valvolin.fq.pageui.live.fragment.LiveMenuBottomSheet
import com.valvolin.fq.view.AvatarView
import com.valvolin.fq.view.LiveDefinitionView
import com.valvolin.txsdk.xbplay.XbVideoConstants
import app.common.navigation.liveIntent
import com.valvolin.fq.model.LivePageExtras
import app.common.navigation.userProfileIntent
import app.live.callback2.LiveAddClassConfigCallback
import app.live.presenter.LiveAddClassPresenter
import app.post.callback.FansGroupHelper
import app.course.presenter.HomeDataCache
import live.playback.callback.LivePlayBackImListener
import live.playback.presenter.LivePlayBackImPresenter
import app.util.BusinessUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import com.badoo.mobile.util.WeakHandler

/**
 * Acts as the callback target for the IM and add-class presenters, for chat item clicks, and for
 * the outline, menu and definition sheets it opens with its own childFragmentManager.
 */
abstract class AbsLivePlayBackControllerFragment : BaseSimpleFragment(), LivePlayBackImListener,
    LiveAddClassConfigCallback, ICardItemClickListener,
    LivePlayBackOutlineBottomSheetFragment.OutlineClickListener,
    LiveMenuBottomSheet.LiveMenuItemClickListener, DefinitionDialogFragment.DefinitionClickListener,
    LiveDefinitionView.OnSwitchTranscodeTemplateListener {
    private val TAG = "AbsLivePlayBackMessageFragment"

    var rootViewLayout: View? = null
    var mChatMsgListAdapter: ChatMsgListAdapter? = null
    /**
     * Shared by reference with ChatMsgListAdapter, so adding here and then calling
     * notifyDataSetChanged updates the list. It is null until initParam runs. Copy-on-write lets
     * iteration work on a snapshot while other code appends.
     */
    var mArrayListChatEntity: CopyOnWriteArrayList<IChatEntity>? = null
    var mLinearLayoutManager: SpeedLinearLayoutManager? = null
    /**
     * Created in initPresenter with this fragment as listener; detached and nulled in onDestroy.
     */
    var livePlayBackIMPresenter: LivePlayBackImPresenter? = null

    /** 获取加课配置请求 */
    var liveAddClassPresenter: LiveAddClassPresenter? = null
    /**
     * These views are bound in initView; before that they are null and the safe calls in
     * initListener attach nothing.
     */
    var btnSpeed: TextView? = null
    var btnQuickBack: TextView? = null
    var btnQuickForward: TextView? = null
    var btnClipHoldVideo: TextView? = null
    var btnClip: TextView? = null
    var btnClipRedPoint: TextView? = null
    var ivShare: ImageView? = null
    var ivShoppingCart: ImageView? = null
    var ivMenu: ImageView? = null

    /** 是否获取加课配置悬浮按钮请求中 */
    val liveAddClassRequestBool = AtomicBoolean(false)

    var layoutHostView: View? = null
    var avatarHost: AvatarView? = null
    var tvHostNameTextView: TextView? = null
    var tvHostCerTextView: TextView? = null
    var ivHostIconArrow: ImageView? = null

    /** 主播粉丝群按钮 */
    var btnHostFansGroup: TextView? = null

    /**
     * Set by updateHostView and handed to the fans group dialog; its adGoods decides between the
     * arrow and the fans-group button.
     */
    var targetUserAccount: MentorAccountModel? = null

    val isLivePushActivityImageAnimating = AtomicBoolean(false)
    fun onVideoQualities(){

    }
    /**
     * Every getter below chains through this safe cast, so each yields null when the fragment is
     * not hosted by a LivePlayBackRootFragment.
     */
    val playBackRootFragment: LivePlayBackRootFragment?
        get() = parentFragment as? LivePlayBackRootFragment

    val livePlayBackInfo: LivePlayBackInfo?
        get() = playBackRootFragment?.livePlayBackInfo

    val liveConfigInfo: LiveConfigInfo?
        get() = playBackRootFragment?.liveConfigInfo

    val livePlayBackClipData: LivePlayBackClipData?
        get() = playBackRootFragment?.livePlayBackClipData

    /** 获取页面统计 来源 */
    val xbReferrerFromRootFragment: String?
        get() = playBackRootFragment?.xbReferrer

    val liveSn: String?
        get() = playBackRootFragment?.liveSn

    val courseProductId: String?
        get() = playBackRootFragment?.courseProductId

    val liveDetailData: LiveDetailPageModel?
        get() = playBackRootFragment?.liveDetailData

    /**
     * Read as a float; onPlaybackOutlineClick truncates it, so 83.7 becomes 83.
     */
    val currentPlaySecond: Float?
        get() = playBackRootFragment?.getCurrentPlaySecond()

    /**
     * Within this class, it is only cleared in onDestroy, which drops any pending callbacks.
     */
    var weakHandler = WeakHandler()

    override fun getLayoutId(): Int {
        return R.layout.xb_layout_live_play_back_controller
    }

    /**
     * Binds the views, fills the host card, wires the chat list, and sets the visibility and
     * enabled state of the cart, clip and outline controls from config and clip data.
     */
    override fun initView(view: View) {
        //直播间界面布局
        rootViewLayout = view.findViewById(R.id.layout_root)
        layoutHostView = view.findViewById(R.id.layout_host)
        avatarHost = view.findViewById(R.id.av_host)
        tvHostNameTextView = view.findViewById(R.id.tv_host_name)
        tvHostCerTextView = view.findViewById(R.id.tv_host_cer)
        ivHostIconArrow = view.findViewById(R.id.iv_host_icon_arrow)
        btnHostFansGroup = view.findViewById(R.id.btn_host_fans_group)
        // Uses whatever liveDetailData the root holds now; the method is public so it can be rerun
        // once data arrives.
        updateHostView()
        // Passing this as the click listener routes chat item taps to onCardItemClick.
        mChatMsgListAdapter = ChatMsgListAdapter(
            context,
            requireView().findViewById(R.id.im_msg_recyclerview),
            mArrayListChatEntity,
            this
        )
        mLinearLayoutManager = SpeedLinearLayoutManager(context)
        // Fills the list from the bottom, so a short history sits above the controls rather than
        // at the top.
        mLinearLayoutManager?.stackFromEnd = true
        requireView().findViewById<ChatMsgRecyclerView>(R.id.im_msg_recyclerview)?.layoutManager =
            mLinearLayoutManager
        requireView().findViewById<ChatMsgRecyclerView>(R.id.im_msg_recyclerview)?.adapter =
            mChatMsgListAdapter


        ivShoppingCart = view.findViewById(R.id.iv_shopping_cart)
        ivShare = view.findViewById(R.id.iv_share)
        ivMenu = view.findViewById(R.id.iv_menu)
        btnSpeed = view.findViewById(R.id.btn_speed)
        btnQuickBack = view.findViewById(R.id.btn_quick_back)
        btnQuickForward = view.findViewById(R.id.btn_quick_forward)
        btnClipHoldVideo = view.findViewById(R.id.btn_clip_hold_video)
        btnClip = view.findViewById(R.id.btn_clip)
        btnClipRedPoint = view.findViewById(R.id.btn_clip_red_point)

        // Both checks must be true; a missing config or root makes the cart hidden.
        val isPlayBackShowShoppingCartFunction =
            liveConfigInfo?.isPlayBackShowShoppingCartFunction() == true && playBackRootFragment?.getShoppingCartDisplay() == true
        val playBackShowShoppingCartIconUrl = liveConfigInfo?.getPlayBackShowShoppingCartIconUrl()
        val playBackShowShoppingCartText = liveConfigInfo?.getPlayBackShowShoppingCartText()
        ivShoppingCart?.visibility =
            if (isPlayBackShowShoppingCartFunction) View.VISIBLE else View.GONE


        if (isPlayBackShowShoppingCartFunction) {
            ivShoppingCart?.let {
                // Shows a plain placeholder while loading and falls back to the bundled cart icon
                // when the configured URL fails.
                Glide.with(requireContext()).load(
                    playBackShowShoppingCartIconUrl
                )
                    .dontAnimate()
                    .dontTransform()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.drawable.bg_rect_color_g7)
                    .error(R.drawable.icon_play_back_shopping_cart)
                    .into(it)

            }
        }
        val livePlayBackClipData = livePlayBackClipData
        // The hold-video entry exists only when this playback is a clip.
        btnClipHoldVideo?.setVisible(livePlayBackClipData != null)
        val videoClipTitle = livePlayBackClipData?.videoClipTitle
        // For a clip, its title is inserted as a chat entry marked isClip and attributed to the
        // current user, ahead of any replayed messages.
        if (!videoClipTitle.isNullOrBlank()) {
            val liveChatEntity = LivePlayBackImInfo(
                userId = XbUserManager.getUserId(),
                userName = XbUserManager.getNickName(),
                msgText = livePlayBackClipData?.videoClipTitle
            )
            liveChatEntity.isClip = true
            mArrayListChatEntity?.add(liveChatEntity)
            mChatMsgListAdapter?.notifyDataSetChanged()
        }

        // 目录跳转
        val isPlayBackShowMenuFunction =
            liveConfigInfo?.isPlayBackShowMenuFunction() == true && livePlayBackInfo?.timeIndexItems.isNullOrEmpty().not()
        // The outline button is live only for a full replay with index items. Example: a clip with
        // ten index items still gets the grey, disabled state and no red dot.
        if (isPlayBackShowMenuFunction && livePlayBackClipData == null) {
            btnClip?.setTextColor(ColorUtils.getColor(R.color.xbc_white))
            btnClip?.isEnabled = true
            btnClipRedPoint?.setVisible()
        } else {
            btnClip?.setTextColor(ColorUtils.getColor(R.color.xbc_alpha_50_white))
            btnClip?.isEnabled = false
            btnClipRedPoint?.setGone()
        }

    }

    /**
     * Creates the chat list that initView passes to the adapter.
     */
    override fun initParam() {
        super.initParam()
        mArrayListChatEntity = CopyOnWriteArrayList<IChatEntity>()
    }

    /**
     * Builds both presenters with this fragment as callback, then returns the base result
     * unchanged.
     */
    override fun initPresenter(): BasePresenter<Any>? {
        livePlayBackIMPresenter = LivePlayBackImPresenter(this)
        liveAddClassPresenter = LiveAddClassPresenter(this)
        return super.initPresenter()
    }

    override fun initListener() {

        btnSpeed?.click {
            onSpeedButtonClick()
        }
        btnQuickBack?.click {
            // The button's own label is used as both the statistic name and the toast text.
            val pageViewNameString = it.text.toString()
            StatisticManager.liveButtonClick(
                liveSn,
                livePlayBackInfo?.liveTitle,
                pageViewNameString,
                statisticLivePlayBackClipType
            )
            XbToast.normal(pageViewNameString)
            // A relative seek of 15 seconds back, applied by the root fragment.
            quickSeekSecond(-15)
        }
        btnQuickForward?.click {
            val pageViewNameString = it.text.toString()

            StatisticManager.liveButtonClick(
                liveSn,
                livePlayBackInfo?.liveTitle,
                pageViewNameString,
                statisticLivePlayBackClipType
            )
            XbToast.normal(pageViewNameString)
            quickSeekSecond(15)
        }
        btnClip?.click {
            btnClipRedPoint?.setGone()
            onPlaybackOutlineClick()
        }
        btnClipHoldVideo?.click {
            // The literal is the click type recorded by the statistic in startJumpCompleteLive.
            startJumpCompleteLive("固定入口")
        }

        ivMenu?.click {
            LiveMenuBottomSheet().display(
                liveSn,
                livePlayBackInfo?.liveTitle,
                livePlayBackInfo?.liveRoomId,
                livePlayBackInfo?.getSelectedTranscodeTemplate(),
                false,
                this,
                childFragmentManager
            )
        }
        ivShare?.click {
            playBackRootFragment?.showShareBottomSheet()
        }
        layoutHostView?.click {
            // The block receives the activity as it and uses it to build and start the profile
            // intent. A missing host falls back to userId 0.
            checkActivityValid {
                StatisticManager.personalCenterEntryInLivePlayBackClick(
                    liveSn,
                    livePlayBackInfo?.liveTitle,
                    livePlayBackInfo?.liveRoomId,
                    playBackRootFragment?.segmentLongId?.toString(),
                    livePlayBackClipData?.videoClipTitle,
                    liveDetailData?.userInfo?.userIdString
                )
                it.startActivity(
                    userProfileIntent(
                        it, userId = liveDetailData?.userInfo?.userId ?: 0L
                    )
                )
            }
        }
        // Uses the same 0 fallback, and passes targetUserAccount as last set by updateHostView.
        btnHostFansGroup?.click {
            checkActivityValid {
                FansGroupHelper.showFansGroupDialog(
                    it,
                    getPageViewNameString(),
                    liveDetailData?.userInfo?.userId ?: 0L,
                    targetUserAccount
                )
            }
        }

    }

    /**
     * Delegates to the root; the default 0 means no offset is passed.
     */
    fun quickSeekSecond(durationSecond: Int = 0) {
        (parentFragment as? LivePlayBackRootFragment)?.quickSeekSecond(durationSecond)
    }

    /**
     * The root calls this after a speed change so the label matches, via XbVideoConstants
     * formatting.
     */
    fun changeMessageFragmentSpeed(speed: Float) {
        btnSpeed?.text = XbVideoConstants.getSpeedString(speed)
    }

    /**
     * Logs the tap, then opens the outline sheet. The current position goes in whole seconds, or
     * -1 when the root cannot report it; a chosen entry returns through
     * onLivePlayBackOutlineClick.
     */
    private fun onPlaybackOutlineClick() {
        StatisticManager.liveButtonClick(
            liveSn,
            livePlayBackInfo?.liveTitle,
            "精彩片段",
            statisticLivePlayBackClipType
        )
        LivePlayBackOutlineBottomSheetFragment().display(
            liveSn,
            livePlayBackInfo?.liveTitle,
            livePlayBackInfo?.liveRoomId,
            livePlayBackInfo?.timeIndexItems,
            currentPlaySecond?.toLong() ?: -1L,
            this,
            childFragmentManager
        )
    }

    private fun onSpeedButtonClick() {
        playBackRootFragment?.onSpeedButtonClick()
    }

    /**
     * A tap on a message toggles the clean screen, and the share chip opens the root's share
     * sheet; other which values are ignored.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            CardItemClickWhich.ACTION_LIVE_MSG_ITEM_CLICK -> {
                toggleCleanScreen()
            }

            CardItemClickWhich.ACTION_LIVE_SHARE_CHAT_CLICK -> {
                StatisticManager.liveRoomCommentShareButtonClick(
                    liveSn,
                    livePlayBackInfo?.liveRoomId,
                    false,
                    getPageViewNameString()
                )
                playBackRootFragment?.showShareBottomSheet()
            }
        }
    }


    /**
     * Subclasses decide how replayed messages between the two durations are merged into
     * mArrayListChatEntity, and how failures are handled.
     */
    abstract override fun onGetLivePlayBackIMResult(
        isSuccess: Boolean,
        startDuration: Long,
        endDuration: Long,
        imList: List<LivePlayBackImInfo>?,
        statusError: StatusError?
    )


    private fun showLiveAddClassDialog(liveAddClassConfig: LiveAddClassConfig? = null) {
        LiveAddClassDialogFragment().display(
            childFragmentManager, liveAddClassConfig, liveSn, livePlayBackInfo?.liveRoomId
        )
    }

    /**
     * The in-flight flag and loading view are cleared before anything else, whatever the outcome.
     * On success, the dialog opens only when isShowBtn is true, and false or null does nothing. A
     * failure, or a success with no config, goes to showError.
     */
    override fun onGetLiveAddClassConfigResult(
        isSuccess: Boolean, liveAddClassConfig: LiveAddClassConfig?, statusError: StatusError?
    ) {
        liveAddClassRequestBool.set(false)
        dismissLoadingView()
        if (isSuccess && liveAddClassConfig != null) {
            if (liveAddClassConfig.isShowBtn == true) {
                showLiveAddClassDialog(liveAddClassConfig)
            }
        } else {
            BusinessUtils.showError(statusError)
        }
    }


    /**
     * A non-null templateId is saved under a fixed preference key; the switch is requested from
     * the root even when the id is null.
     */
    override fun onDefinitionClick(selectTranscodeTemplate: DefinitionModel) {
        selectTranscodeTemplate.templateId?.let {
            SpUtil.setStringValue(
                "KEY_SELECT_PLAYBACK_TRANSCODE_TEMPLATE_ID", it
            )

        }
        playBackRootFragment?.switchTranscodeTemplate(selectTranscodeTemplate)
    }

    /** 切换清晰度回调 */
    override fun onSwitchTranscodeTemplate(
        isChange: Boolean, selectTranscodeTemplate: DefinitionModel?
    ) {

    }


    /**
     * Type 1 opens the definition dialog, type 2 starts the floating video, and type 3 toggles the
     * clean screen; any other type is only logged.
     */
    override fun onLiveMenuItemClick(liveMenuInfo: LiveMenuInfo) {
        XbLog.v("click${liveMenuInfo.buttonName}")
        when (liveMenuInfo.type) {
            1 -> {
                StatisticManager.liveButtonClick(
                    liveSn,
                    livePlayBackInfo?.liveTitle,
                    "清晰度",
                    statisticLivePlayBackClipType
                )
                DefinitionDialogFragment().display(
                    liveSn,
                    livePlayBackInfo?.liveTitle,
                    livePlayBackInfo?.liveRoomId,
                    livePlayBackInfo?.getSelectedTranscodeTemplate(),
                    livePlayBackInfo?.transcodeTemplates,
                    this,
                    childFragmentManager
                )
            }

            2 -> {
                StatisticManager.liveButtonClick(
                    liveSn,
                    livePlayBackInfo?.liveTitle,
                    "画中画",
                    statisticLivePlayBackClipType
                )
                playBackRootFragment?.let {
                    it.startFloatVideo()
                }
            }

            3 -> {
                StatisticManager.liveButtonClick(
                    liveSn,
                    livePlayBackInfo?.liveTitle,
                    "清屏",
                    statisticLivePlayBackClipType
                )
                toggleCleanScreen()
            }

        }
    }

    /**
     * Passes the chosen offset straight to the root, which performs the seek.
     */
    override fun onLivePlayBackOutlineClick(timeOffset: Long) {
        playBackRootFragment?.onLivePlayBackOutlineClick(timeOffset)
    }

    /**
     * 是否显示、消失布局
     */
    fun toggleCleanScreen() {
        // Fades the controller layout in when hidden and out when shown, over 200 ms. The root is
        // told to toggle afterwards even when the layout is not found.
        requireView().findViewById<ConstraintLayout>(R.id.layout_ui_controller)?.let {
            if (!it.isVisible) {
                AnimationUtils.displayWithAnimationAlpha(it, 200L,true)
            } else {
                AnimationUtils.dismissWithAnimationFromAlpha(it, 200L)
            }
        }
        playBackRootFragment?.toggleCleanScreen()
    }


    /**
     * Removes handler callbacks, then detaches and nulls both presenters so no later result is
     * delivered through them.
     */
    override fun onDestroy() {
        super.onDestroy()
        weakHandler.removeCallbacksAndMessages(null)
        livePlayBackIMPresenter?.detachView()
        livePlayBackIMPresenter = null
        liveAddClassPresenter?.detachView()
        liveAddClassPresenter = null
    }


    /**
     * 关闭当前页面并跳转到完整直播
     */
    fun startJumpCompleteLive(clickType:String) {
        // Records the jump with the segment id and clip title, then finishes the current activity
        // and starts the live page for the same liveSn and courseProductId.
        StatisticManager.liveClipToPlaybackButtonClick(
            liveSn,livePlayBackInfo?.liveTitle,
            playBackRootFragment?.segmentLongId?.toString(),
            livePlayBackClipData?.videoClipTitle,
            clickType
        )
        finishActivity()
        startActivityInKt {
            liveIntent(
                it,
                LivePageExtras(liveSn = liveSn,
                courseProductId = courseProductId)
            )
        }
    }

    fun updateHostView() {
        // The host card appears only when userInfo exists; otherwise the whole card is hidden.
        liveDetailData?.userInfo?.let {
            layoutHostView?.setVisible(true)
            avatarHost?.loadAvatar(it.headImgUrl)
            tvHostNameTextView?.text = it.userNameFormat
            // A blank certification name hides its label rather than showing an empty one.
            if (it.certificationName.isNullOrBlank()) {
                tvHostCerTextView?.setGone()
            } else {
                tvHostCerTextView?.setVisible()
                tvHostCerTextView?.text = it.certificationName
            }
            targetUserAccount = HomeDataCache.getMentorAccountForUser(it)
            // The arrow and the fans-group button are mutually exclusive: the button shows when
            // the mentor account has adGoods, and the arrow shows otherwise.
            ivHostIconArrow?.setVisible(targetUserAccount?.adGoods == null)
            btnHostFansGroup?.setVisible(targetUserAccount?.adGoods != null)
            // Uses the adGoods button text when present, else the default fans-group string.
            btnHostFansGroup?.text =
                if (targetUserAccount?.adGoods?.buttonText != null) targetUserAccount?.adGoods?.buttonText else
                    StringUtils.getString(R.string.btn_fans_group)
        } ?: kotlin.run {
            layoutHostView?.setVisible(false)
        }
    }

    /**
     * Every liveButtonClick statistic in this class uses this value. It is "片段" when a clip title
     * is non-blank, else "回放"; with no clip data at all the result is "回放".
     */
    val statisticLivePlayBackClipType: String
        get() {
            val videoClipTitle = livePlayBackClipData?.videoClipTitle
            return if (videoClipTitle.isNullOrBlank()) "回放" else "片段"
        }


}
