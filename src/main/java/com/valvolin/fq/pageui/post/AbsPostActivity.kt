/*
 * Hosts a post detail screen: it reads a post id or a parcelled post from the intent, shows a
 * loading mask, and asks the presenter to load the post. When the presenter calls back, it stores
 * the post, picks a video or non-video container fragment and fills the bottom bar. The bottom
 * bar's praise, share and collection actions, comment updates and player stage changes are passed
 * to whichever container fragment is current, if it implements the matching interface.
 * `postDetailInfo` is the shared state that the permission mask, the bottom bar and the statistics
 * calls read, so it must be set before any of them run. Sticky EventBus subscriptions refresh the
 * collection icon and the VIP mask when collection or login state changes elsewhere.
 */
package com.valvolin.fq.pageui.post

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.IXbAudioPlayerCallback
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.EventBusCollectionChange
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.FeedDataType
import com.valvolin.common.model.PostCommentInfo
import com.valvolin.common.model.PostCommentReplyInfo
import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.player.XbPlayerManager
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.utils.NumberFormatUtil
import com.valvolin.common.utils.StatusBarUtil
import com.valvolin.common.view.errormask.CustomErrorMaskView
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.common.view.likebutton.LikeShiningButton
import com.valvolin.common.view.likebutton.OnBeforeClickListener
import com.valvolin.common.view.likebutton.OnLikeListener
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import app.common.navigation.ServerSettingManager
import app.common.navigation.loginIntent
import app.common.navigation.openActionLinkWithValue
import com.valvolin.fq.pageui.article.AbsVideoDetailActivity
import com.valvolin.fq.pageui.post.fragment.v2.PostDetailFragmentV2
import com.valvolin.fq.pageui.post.fragment.v2.PostVideoContainerFragment
import app.feed.binding.PostActionListener
import app.feed.binding.PostCommentUpdateListener
import app.feed.binding.PostInfoListener
import app.post.presenter.PostDetailPresenter
import app.util.BusinessUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class AbsPostActivity : AbsVideoDetailActivity<PostInfoListener, PostDetailPresenter>(),
    PostInfoListener, PostCommentUpdateListener {
    val TAG: String = "PostActivity"

    /**
     * Comes from the intent extra, but a parcelled post's own id replaces it; 0 means no id was
     * given. It is also the key for matching collection events.
     */
    var postId = 0L
    /**
     * Null until a parcelled post or a load result arrives; it is replaced wholesale by
     * `onGetPostInfoResult` and `onGetPostInfoByFragment`.
     */
    var postDetailInfo: PostInfo? = null

    override fun initParam() {
        super.initParam()
        isCheckAddSoftKeyListenerChangePadding = true
    }

    override fun onResume() {
        super.onResume()
        // The first page view is counted in `onGetPostInfoResult`, so this counts only returns
        // after a pause, and only once a post is known.
        if (isActivityPausedResume) {
            postDetailInfo?.let {
                statisticPageView()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The close event is sent even if loading never finished, in which case `postDetailInfo`
        // may still be null.
        StatisticManager.fqTimelineDetailPageClose(postDetailInfo)
    }

    override fun initPresenter(): PostDetailPresenter {
        return PostDetailPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_post_detail
    }

    override fun initXbPageName(): String {
        return "帖子详情页"
    }

    /**
     * As a sticky subscriber it also receives the last posted event when it registers. Events for
     * other feed types or other ids are ignored; with no post loaded, the icon falls back to
     * unselected.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventPostCollectionChange(data: EventBusCollectionChange?) {
        XbLog.d(TAG, "EventBusPostCollectionChange")
        if (data?.feedType == FeedDataType.POST && data.collectionId == postId) {
            postDetailInfo?.setCollection(data.isCollection)
            updateCollectionSelected()
        }
    }

    override fun initView() {
        super.initView()
        needXbPlayerViewMarginBottom(72f)
    }

    override fun initListener() {
        super.initListener()

        findViewById<LikeShiningButton>(R.id.iv_praise)
            ?.setOnBeforeClickListener(object : OnBeforeClickListener {
                // Returns true only when the page is not finishing, the device is online and the
                // user is logged out, right after opening login. Offline or finishing pages return
                // false.
                override fun onBeforeClick(): Boolean {
                    if (!isFinishing) {
                        if (NetworkUtils.isOnline(this@AbsPostActivity)) {
                            if (!XbUserManager.isLogin()) {
                                startActivity(loginIntent(this@AbsPostActivity))
                                return true
                            }
                        }
                    }
                    return false
                }
            })

        // Both directions go to the same handler, so the container fragment decides what a toggle
        // means from its own state.
        findViewById<LikeShiningButton>(R.id.iv_praise)?.setOnLikeListener(object : OnLikeListener {
            override fun liked(likeButton: LikeShiningButton?) {
                onPraiseClick()
            }

            override fun unLiked(likeButton: LikeShiningButton?) {
                onPraiseClick()
            }
        })

        // The larger background area routes taps through the button's own click handling, so the
        // before-click check above still applies.
        findViewById<View>(R.id.view_bg_praise)?.click {
            findViewById<LikeShiningButton>(R.id.iv_praise)?.performClick()
        }

        findViewById<View>(R.id.view_bg_share)?.click {
            StatisticManager.postClick(
                postDetailInfo, getPageViewNameString(), elementName = "内容分享按钮"
            )
            sharePost(false)
        }

        findViewById<View>(R.id.view_bg_collection)?.click {
            startPostCollection()
        }

        // 权限蒙版区域点击
        findViewById<View>(R.id.view_mask_white_top)?.click {
        }
        // Empty handlers still make the mask views clickable, so taps on them do not fall through
        // to the content underneath.
        findViewById<View>(R.id.view_mask_white_bottom)?.click {
        }
        findViewById<View>(R.id.view_mask_black)?.click {
        }
        findViewById<ConstraintLayout>(R.id.layout_mask_info)?.click {
            onMaskInfoClick()
        }
    }

    override fun onCreateComplete() {
        super.onCreateComplete()
        // The loading state stays until `onGetPostInfoResult` shows the content and hides the
        // mask.
        findViewById<CustomErrorMaskView>(R.id.vw_maskView)?.showLoading()
        // The result comes back through `onGetPostInfoResult`, since the presenter was built with
        // this activity as its listener.
        presenter?.loadPostDetail(HttpRequestType.LIST_INIT, postId)
    }

    /**
     * Shows the mask only for VIP-locked posts and hides it otherwise. Video posts get the black
     * overlay, and others get the white top and bottom bands. It runs after each load, after
     * fragment updates and on login, logout or user-update events, so it must tolerate being
     * called repeatedly.
     */
    fun checkPermissionMaskLayout() {
        if (postDetailInfo?.isXbVipTypeLock() == true) {
            findViewById<ConstraintLayout>(R.id.layout_permission_mask)?.setVisible()
            findViewById<AppCompatTextView>(R.id.tv_mask_title)?.setTextBold()

            val isContainerVideo = postDetailInfo?.isContainerVideo() == true
            // 顶部白色
            findViewById<View?>(R.id.view_mask_white_top)?.setVisible(!isContainerVideo)
            // 底部白色
            findViewById<View?>(R.id.view_mask_white_bottom)?.setVisible(!isContainerVideo)
            // 黑色
            findViewById<View?>(R.id.view_mask_black)?.setVisible(isContainerVideo)
            // The middle text and the title are both set from the same string resource.
            findViewById<AppCompatTextView?>(R.id.tv_mask_middle_text)?.setText(
                StringUtils.getString(
                    R.string.vip_lock_tip1
                )
            )
            findViewById<ConstraintLayout?>(R.id.layout_mask_info)?.setBackgroundResource(R.drawable.shape_fff8f0_8)
            findViewById<SimpleDraweeView?>(R.id.iv_mask_cover)?.setActualImageResource(R.drawable.icon_vip_lock_cover)
            findViewById<AppCompatTextView?>(R.id.tv_mask_title)?.setText(
                StringUtils.getString(
                    R.string.vip_lock_tip1
                )
            )
            findViewById<AppCompatTextView?>(R.id.tv_mask_title)?.setTextColor(
                ColorUtils.getColor(R.color.xbc_995C3D)
            )
            findViewById<AppCompatTextView?>(R.id.tv_mask_desc)?.setTextColor(
                ColorUtils.getColor(
                    R.color.xbc_995C3D
                )
            )
            findViewById<AppCompatImageView?>(R.id.tv_mask_detail_arrow)?.setColorFilter(
                ColorUtils.getColor(
                    R.color.xbc_995C3D
                )
            )
            findViewById<AppCompatTextView?>(R.id.btn_bottom)
                ?.setBackgroundResource(R.drawable.shape_article_vip_lock_button)
        } else {
            findViewById<ConstraintLayout>(R.id.layout_permission_mask)?.setGone()
        }
    }

    private fun onMaskInfoClick() {
        // Taps on the mask info area do nothing unless the current post is VIP-locked.
        if (postDetailInfo?.isXbVipTypeLock() == true) {
            vipLockClick()
        }
    }

    private fun vipLockClick() {
        val xbUserManager = XbUserManager
        // Logged-out users are sent to login. Logged-in users go to the trial page when
        // `isCanBuyExpVip` is true, and to the VIP centre otherwise.
        if (xbUserManager.isLogin()) {
            // 用户可以领取体验会员时，跳转领取体验会员界面；
            // 否则，跳转到会员购买中心
            if (xbUserManager.isCanBuyExpVip()) {
                val vipExpReceiveH5Url = ServerSettingManager.instance.getVipExpReceiveH5Url()
                XbLog.d(TAG, "xbVipCardClick vipExpReceiveH5Url=$vipExpReceiveH5Url")
                openActionLinkWithValue(this, vipExpReceiveH5Url, 399) // Llama a la función de navegación para abrir la página de recibir VIP de experiencia
            } else {
                val vipCenterH5Url = ServerSettingManager.instance.getVipCenterH5Url()
                XbLog.d(TAG, "xbVipCardClick vipCenterH5Url=$vipCenterH5Url")
                openActionLinkWithValue(this, vipCenterH5Url) // Llama a la función de navegación para abrir la página de centro VIP
            }
        } else {
            startActivity(loginIntent(this))
        }
    }

    override fun updateVideoUIOnConfigurationChanged(isLandScape: Boolean) {
        super.updateVideoUIOnConfigurationChanged(isLandScape)
        // Landscape hides the bottom bar, its shadow and the share tip. In portrait the tip
        // appears only if the server setting is non-blank, the same rule `updateLayoutBottom`
        // uses.
        findViewById<View>(R.id.view_layout_bottom_shadow)?.setVisible(!isLandScape)
        findViewById<ConstraintLayout>(R.id.layout_bottom_controller)?.setVisible(!isLandScape)
        findViewById<AppCompatImageView>(R.id.iv_share_tip)?.setVisible(
            !isLandScape && !ServerSettingManager.instance.getShareVipTipIcon()
                .isNullOrBlank()
        )
    }

    /**
     * 统计页面浏览
     */
    fun statisticPageView() {
        postDetailInfo?.let {
            StatisticManager.postDetailPageView(it, xbReferrer)
        }
    }

    override fun onGetPostInfoResult(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        postInfo: PostInfo?,
        statusError: StatusError?
    ) {
        if (isSucc && postInfo != null) {
            // 保留当前视频的播放进度
            val currentPlayDuration = postDetailInfo?.videoInfo?.currentPlayDuration ?: 0L
            if (currentPlayDuration > 0L) {
                postInfo.videoInfo?.currentPlayDuration =
                    postDetailInfo?.videoInfo?.currentPlayDuration ?: 0L
            }

            // Assigned before the mask and bottom-bar updates because both read `postDetailInfo`.
            postDetailInfo = postInfo
            findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.showContent()
            findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.setGone()

            checkPermissionMaskLayout()
            updateLayoutBottom()

            // Video posts turn off dark status-bar mode, pause the player resource and get the
            // video container. Other posts get the standard detail fragment. Both receive the
            // intent extras.
            if (postInfo.isContainerVideo()) {
                StatusBarUtil.darkMode(this, false)
                XbPlayerManager.pauseResource()
                replaceContainerFragment(
                    PostVideoContainerFragment.newInstance(
                        intent?.extras
                    )
                )
            } else {
                StatusBarUtil.darkMode(this, true)
                replaceContainerFragment(PostDetailFragmentV2.newInstance(intent?.extras))
            }

            statisticPageView()
        } else {
            // Any failure, including a success flag with a null post, shows the error and closes
            // the page; `requestType` is not consulted.
            BusinessUtils.showError(statusError)
            this.finish()
        }
    }

    override fun updatePostNewComment(postCommentInfo: PostCommentInfo?) {
        if (isFinishing) {
            return
        }
        // The update is forwarded only while the activity is alive and the current fragment
        // implements the listener; otherwise it is silently dropped. The three methods below
        // follow the same rule.
        if (containerFragment is PostCommentUpdateListener) {
            val fragment =
                containerFragment as PostCommentUpdateListener
            fragment.updatePostNewComment(postCommentInfo)
        }
    }

    override fun updatePostNewCommentReply(
        postCommentInfo: PostCommentInfo?,
        postCommentReplyInfo: PostCommentReplyInfo?
    ) {
        if (isFinishing) {
            return
        }
        if (containerFragment is PostCommentUpdateListener) {
            val fragment =
                containerFragment as PostCommentUpdateListener
            fragment.updatePostNewCommentReply(postCommentInfo, postCommentReplyInfo)
        }
    }

    override fun updatePostCommentPraise(postCommentInfo: PostCommentInfo?) {
        if (isFinishing) {
            return
        }
        if (containerFragment is PostCommentUpdateListener) {
            val fragment =
                containerFragment as PostCommentUpdateListener
            fragment.updatePostCommentPraise(postCommentInfo)
        }
    }

    override fun updatePostCommentDelete(postCommentId: Long, postCommentReplyId: Long) {
        if (isFinishing) {
            return
        }
        if (containerFragment is PostCommentUpdateListener) {
            val fragment =
                containerFragment as PostCommentUpdateListener
            fragment.updatePostCommentDelete(postCommentId, postCommentReplyId)
        }
    }

    /**
     * Unlike `onGetPostInfoResult`, this keeps the current fragment and does not carry over
     * playback progress. It re-checks auto-play before refreshing the mask and the bottom bar.
     */
    fun onGetPostInfoByFragment(postInfo: PostInfo?) {
        postDetailInfo = postInfo
        checkPermissionAutoStartPlayVideo()
        checkPermissionMaskLayout()
        updateLayoutBottom()
    }

    override fun parseBundle(): Boolean {
        // A missing intent or extra yields 0. If there is neither an id nor a parcel, this returns
        // false without calling super.
        postId = intent?.getLongExtra("EXTRA_POST_ID", 0L) ?: 0L
        postDetailInfo = intent?.getParcelableExtra("EXTRA_POST_INFO")
        if (postId == 0L && postDetailInfo == null) {
            return false
        }
        // A parcelled post's id wins: an extra of 5 with a parcel whose `postId` is 7 leaves
        // `postId` at 7.
        postId = postDetailInfo?.postId ?: postId
        return super.parseBundle()
    }

    override fun onPlayerStageChange(stage: String?) {
        super.onPlayerStageChange(stage)
        // Only STOP, PAUSE and START reach the fragment, and only if it implements
        // `IXbAudioPlayerCallback`; other stages go only to super.
        if (stage == "STOP" || stage == "PAUSE" || stage == "START") {
            XbLog.v(TAG, "onPlayerStageChange: $stage")
            audioPlayerCallback()?.onPlayerStageChange(stage)
        }
    }

    private fun audioPlayerCallback(): IXbAudioPlayerCallback? {
        if (containerFragment is IXbAudioPlayerCallback) {
            return containerFragment as IXbAudioPlayerCallback
        }
        return null
    }

    private fun checkPermissionAutoStartPlayVideo() {
        if (containerFragment is PostVideoContainerFragment) {
            // Skipped while the fragment is not attached, so a detached fragment is never asked to
            // start playback.
            if (containerFragment?.isAdded == true) {
                (containerFragment as PostVideoContainerFragment).checkPermissionAutoStartPlayVideo()
            }
        }
    }

    private fun startPostCollection() {
        // This and the two methods below do nothing unless the current container fragment
        // implements `PostActionListener`.
        if (containerFragment is PostActionListener) {
            (containerFragment as PostActionListener).startPostCollection()
        }
    }

    fun onPraiseClick() {
        if (containerFragment is PostActionListener) {
            (containerFragment as PostActionListener).onPraiseClick()
        }
    }

    fun sharePost(isMoreClick: Boolean) {
        if (containerFragment is PostActionListener) {
            (containerFragment as PostActionListener).sharePost(isMoreClick)
        }
    }

    private fun updateLayoutBottom() {
        XbLog.v(TAG, "updateLayoutBottom")
        findViewById<AppCompatImageView>(R.id.iv_share_tip)?.setVisible(
            !ServerSettingManager.instance.getShareVipTipIcon()
                .isNullOrBlank()
        )
        // The counts and the collection state all read `postDetailInfo`, so it must already hold
        // the post being shown.
        updateCommentCount()
        updatePraiseCount()
        updateCollectionSelected()
        findViewById<LikeShiningButton>(R.id.iv_praise)?.isLiked = postDetailInfo?.isLiked() == true
    }

    fun updateCollectionSelected() {
        findViewById<AppCompatImageView>(R.id.iv_collection)?.isSelected =
            postDetailInfo?.isCollection() == true
    }

    fun updateCommentCount() {
        val commentCount = postDetailInfo?.commentCount ?: 0
        // Zero, negative or missing counts show the plain label. Positive counts are formatted
        // with the "万" unit string.
        if (commentCount <= 0) {
            findViewById<AppCompatTextView>(R.id.tv_comment_count)?.text =
                getString(R.string.post_control_comment)
        } else {
            findViewById<AppCompatTextView>(R.id.tv_comment_count)?.text =
                NumberFormatUtil.calculateCommentNumAndShow(commentCount.toLong(), "万")
        }
    }

    fun updatePraiseCount() {
        // Writes only on a mismatch. With no post loaded, null differs from the button's Boolean,
        // so the button is reset to not liked.
        if (postDetailInfo?.isLiked() != findViewById<LikeShiningButton>(R.id.iv_praise)?.isLiked) {
            findViewById<LikeShiningButton>(R.id.iv_praise)?.isLiked =
                postDetailInfo?.isLiked() ?: false
        }
        val count = postDetailInfo?.likeCount ?: 0
        // Same rule as the comment count: a count of 0 shows the praise label, and a count of 12
        // is passed to the formatter.
        if (count <= 0) {
            findViewById<AppCompatTextView>(R.id.tv_praise_count)?.text =
                getString(R.string.post_control_praise)
        } else {
            findViewById<AppCompatTextView>(R.id.tv_praise_count)?.text =
                NumberFormatUtil.calculatePraiseNumAndShow(count.toLong(), "万")
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.d(TAG, "onEventUserDataUpdate")
        // Login, logout and user-update events each re-check the VIP mask, since lock visibility
        // depends on the current user; other types are ignored.
        when (userDataUpdate.type) {
            UserUpdateType.LOGIN_TYPE,
            UserUpdateType.USER_UPDATE_TYPE,
            UserUpdateType.LOGOUT_TYPE,
            -> {
                checkPermissionMaskLayout()
            }
            else -> {}
        }
    }
}
