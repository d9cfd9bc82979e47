/*
 * Hosts a post's detail view and a comment-reply panel, and routes every comment, reply and delete
 * through one shared CommentInputView and two presenters. A draft PostCommentInfo or
 * PostCommentReplyInfo is built by a show…InputView method, gated by login and permission checks
 * in showCommentReplyInputView, and handed to the input view. The input view returns the draft in
 * onCommentInputViewConfirm, which picks the publish request by the draft's type. Presenter
 * results come back through the listener callbacks, which forward changes to the attached
 * fragments. postId is fixed in parseBundle, while postDetailInfo can be replaced later and drives
 * the title, hints, VIP mask and statistics.
 */
package com.valvolin.fq.pageui.post

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.common.navigation.ServerSettingManager
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.loginIntent
import app.common.navigation.openActionLinkWithValue
import app.feed.binding.PostCommentDeleteListener
import app.feed.binding.PostCommentUpdateListener
import app.feed.binding.PostPublishListener
import app.post.callback.VideoConfigurationListener
import app.post.presenter.CommentDeletePresenter
import app.post.presenter.CommentPresenter
import app.util.BusinessUtils
import com.valvolin.common.base.BaseSoftKeyActivity
import com.valvolin.common.ktex.click
import com.valvolin.common.model.PostCommentInfo
import com.valvolin.common.model.PostCommentReplyInfo
import com.valvolin.common.model.PostInfo
import com.valvolin.common.network.common.XbGlobalConstants
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.StatusBarUtil
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.TitleBar
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.post.fragment.PostCommentReplyFragment
import com.valvolin.fq.pageui.post.fragment.PostDetailFragment
import com.valvolin.fq.pageui.setting.fragment.FontSizeSettingDialogFragment
import com.valvolin.fq.view.AvatarView
import com.valvolin.fq.view.CommentInputView

/**
 * Implements the publish, delete, input and video listener interfaces so that the presenters, the
 * input view and the fragments can call back into this activity.
 */
class PostDetailActivity:BaseSoftKeyActivity<PostPublishListener,CommentPresenter>(),
    PostPublishListener ,PostCommentDeleteListener, CommentInputView.CommentInputListener ,VideoConfigurationListener ,PostCommentUpdateListener {

    private val TAG = "PostDetailActivity"

    /**
     * Both fragments are created lazily in loadFragment; the reply fragment is added there in a
     * hidden state and later shown or hidden, never removed.
     */
    private var postDetailFragment:PostDetailFragment? = null
    private var postCommentReplyFragment:PostCommentReplyFragment? = null

    /**
     * Starts as the parcel from the intent and is replaced by updatePostInfo; it may stay null
     * when only an id was passed.
     */
    private var postDetailInfo:PostInfo? = null

    /**
     * 主贴id
     */
    private var postId:Long = 0

    /**
     * 删除评论presenter
     */
    private var postCommentDeletePresenter:CommentDeletePresenter? = null

    /**
     * vip遮罩view距离顶部margin
     */
    var layoutVipMaskViewMarginTop:Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_post_detail
    }

    /**
     * Creates the delete presenter as a side effect and returns the comment presenter to the base
     * class, which exposes it as `presenter`; the delete presenter is detached by hand in
     * onDestroy.
     */
    override fun initPresenter(): CommentPresenter? {
        postCommentDeletePresenter = CommentDeletePresenter(this)
        return CommentPresenter(this)
    }

    /**
     * Fails when neither an id nor a post parcel is passed. For example, an id extra of 0 with a
     * parcel whose postId is 42 gives postId 42, and an id extra of 5 with no parcel gives 5.
     */
    override fun parseBundle(): Boolean {
        postId = intent?.getLongExtra("EXTRA_POST_ID",0) ?: 0
        postDetailInfo = intent?.getParcelableExtra("EXTRA_POST_INFO")

        if (postId == 0L && postDetailInfo == null) {
            return false
        }

        // When a parcel is present, its postId wins even over a nonzero id extra.
        postId = postDetailInfo?.postId ?: postId

        return super.parseBundle()
    }

    override fun initListener() {
        super.initListener()

        // The same input view is looked up for each call; it is given itself as the view whose
        // keyboard changes it listens to.
        findViewById<CommentInputView>(R.id.vw_input)?.initKeybordListener(findViewById<CommentInputView>(R.id.vw_input))
        findViewById<CommentInputView>(R.id.vw_input)?.setCommentInputViewListener(this)

        // Tapping the bottom bar opens input for a new top-level comment on the post.
        findViewById<ConstraintLayout>(R.id.layout_bottom)?.click {
            showPostCommentInputView()
        }

        findViewById<ConstraintLayout>(R.id.layout_vip_mask)?.click { 
            xbVipCardClick()
        }
    }

    override fun initParam() {
        super.initParam()
        // Assigned after super.initParam() so that this value is the one left set.
        isCheckAddSoftKeyListenerChangePadding = true
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.title_bar)?.isVisible = true
        findViewById<TitleBar>(R.id.title_bar)?.setDefaultTitleInfo(object : TitleBar.ITitleBarClickListener {
            override fun onLeftButtonClick() {
                // The detail fragment gets the first chance to handle back; if its onBackPress
                // returns true, the press is consumed here.
                if (postDetailFragment?.isAdded == true) {
                    if (postDetailFragment?.onBackPress() == true) {
                        return
                    }
                }

                // Goes through this activity's onBackPressed, so a visible reply panel is closed
                // before the page itself.
                onBackPressed()
            }

            override fun onRightButtonClick() {
            }

        })

        findViewById<TitleBar>(R.id.title_bar)?.setRightImageRes2(R.drawable.icon_title_bar_font_setting) { view ->
            onFontSettingClick()
        }

        findViewById<TitleBar>(R.id.title_bar)?.setRightImageRes2Margin(35f,8f)

        // Passes a null URL when no user is logged in.
        findViewById<AvatarView>(R.id.avatar_bottom)?.loadAvatar(XbUserManager.getUser()?.headImgUrl)
        updateTitleText()
    }

    override fun onCreateComplete() {
        super.onCreateComplete()
        // Fragments are attached only once the base class has finished its creation steps.
        loadFragment()
    }

    override fun onPause() {
        super.onPause()

        // Closes the input at once so it is not left open when the page is paused.
        dismissInputViewRightNow()
    }

    override fun onBackPressed() {
        // Default back handling runs when the reply panel is missing, not added or hidden;
        // otherwise back only hides that panel.
        if (postCommentReplyFragment == null || postCommentReplyFragment?.isAdded == false ||
            postCommentReplyFragment?.isHidden == true) {
            super.onBackPressed()
            return
        }

        hidePostCommentReplyFragment()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Nulling the field turns any later startPostCommentDeleteRequest call into a no-op
        // through its safe call.
        postCommentDeletePresenter?.detachView()
        postCommentDeletePresenter = null

        // Reports the close with whatever post info was last set, which may be null.
        StatisticManager.fqTimelineDetailPageClose(postDetailInfo)
    }

    /**
     * dataObject is the draft handed to the input view's show(); its type decides between a
     * top-level comment and a reply, and any other type sends nothing.
     */
    override fun onCommentInputViewConfirm(position: Int, dataObject: Any?, content: String?) {
        StatisticManager.fqTimelineCommentSubmitButtonClick(postDetailInfo)
        /**
         * 一级评论回复
         */
        if (dataObject is PostCommentInfo) {
            // Empty or whitespace-only text shows a toast and sends no request.
            if (content.isNullOrBlank()) {
                XbToast.normal(R.string.s202201271656380234)
                return
            }
            startPostPublishCommentRequest(commentString = content,postCommentInfo = dataObject)
        }else if (dataObject is PostCommentReplyInfo) {
            /**
             * 二级评论回复
             */

            if (dataObject.targetPostCommentInfo == null) {
                // A reply draft with no target comment is dropped without any message.
                return
            }

            if (content.isNullOrBlank()) {
                XbToast.normal(R.string.s202201271656384720)
                return
            }

            startPostPublishCommentReplyRequest(commentString = content,
                targetCommentInfo = dataObject.targetPostCommentInfo,targetCommentReplyInfo = dataObject.targetPostCommentReplyInfo,
                postCommentReplyInfo = dataObject)
        }
    }

    /**
     * dismissLoadingView runs first in both branches. On success the new comment goes to the
     * detail fragment and the input is cleared and closed; on failure the error is shown and the
     * input view is shown again.
     */
    override fun onPostPublishCommentResult(
        isSucc: Boolean,
        postCommentInfo: PostCommentInfo?,
        statusError: StatusError?
    ) {
        dismissLoadingView()

        if (isSucc) {
            // A missing comment id is reported as 0.
            StatisticManager.postCommentResult(postId = postId,commentId = postCommentInfo?.commentId ?: 0,isSuccess = true)

            updatePostNewComment(postCommentInfo)

            findViewById<CommentInputView>(R.id.vw_input)?.clearInputContent()
            dismissCommentReplyInputView()
        } else {
            BusinessUtils.showError(statusError)
            StatisticManager.postCommentResult(postId = postId,isSuccess = false,failedReason = statusError?.getErrorMsgString())

            findViewById<CommentInputView>(R.id.vw_input)?.reshow()
        }
    }

    override fun onPostPublishCommentReplyResult(
        isSucc: Boolean,
        targetCommentInfo: PostCommentInfo?,
        postCommentReplyInfo: PostCommentReplyInfo?,
        statusError: StatusError?
    ) {
        dismissLoadingView()

        if (isSucc) {
            // Reported parent id is the one on the returned reply, 0 when absent.
            StatisticManager.postCommentResult(postId = postId,commentId = postCommentReplyInfo?.commentId ?: 0,parentCommentId = postCommentReplyInfo?.parentCommentId ?: 0,isSuccess = true)

            updatePostNewCommentReply(targetCommentInfo, postCommentReplyInfo)

            // The reply panel gets the new reply only while it is added and visible; the detail
            // fragment is updated in either case.
            if (postCommentReplyFragment?.isAdded == true && postCommentReplyFragment?.isHidden == false) {
                postCommentReplyFragment?.updatePostNewCommentReply(postCommentReplyInfo)
            }

            findViewById<CommentInputView>(R.id.vw_input)?.clearInputContent()
            dismissCommentReplyInputView()
        } else {
            StatisticManager.postCommentResult(postId = postId,commentId = postCommentReplyInfo?.commentId ?: 0,parentCommentId = postCommentReplyInfo?.parentCommentId ?: 0,isSuccess = false,
                failedReason = statusError?.getErrorMsgString())

            findViewById<CommentInputView>(R.id.vw_input)?.reshow()

            BusinessUtils.showError(statusError)
        }
    }

    override fun onPostCommentDeleteResult(
        postCommentId: Long,
        postCommentReplyId: Long,
        isSucc: Boolean,
        statusError: StatusError?
    ) {
        // The result is forwarded only on success.
        dismissLoadingView()

        if (isSucc) {
            updatePostCommentDelete(postCommentId, postCommentReplyId)

            // A positive reply id means a reply was deleted. For example, (10, 0) updates only the
            // detail fragment, while (10, 33) also removes reply 33 from the reply panel when it
            // is visible.
            if (postCommentReplyId > 0) {
                if (postCommentReplyFragment?.isAdded == true && postCommentReplyFragment?.isHidden == false) {
                    postCommentReplyFragment?.updatePostCommentReplyDelete(postCommentReplyId)
                }
            }
        }
    }

    /**
     * 加载fragment
     */
    private fun loadFragment() {
        if (postDetailFragment == null) {
            // The detail fragment receives the activity's own intent extras.
            postDetailFragment = PostDetailFragment.createFragment(intent?.extras)
        }

        if (postCommentReplyFragment == null) {
            postCommentReplyFragment = PostCommentReplyFragment()
        }

        val fragmentManager = supportFragmentManager
        val transction = fragmentManager.beginTransaction()

        postDetailFragment?.let {
            // replace clears anything already in the detail container before adding the fragment.
            transction.replace(R.id.fragment_post_detail_container,it)
        }

        postCommentReplyFragment?.let {
            // Added and hidden in the same transaction, so the panel is attached but not seen;
            // showPostCommentReplyFragment refuses to run until isAdded is true.
            transction.add(R.id.fragment_comment_reply_container,it,"PostCommentReplyFragment")
            transction.hide(it)
        }

        // commit() can throw, for example after the state has been saved; the exception is logged
        // and the transaction is lost.
        try {
            transction.commit()
        } catch (ex:Exception) {
            XbLog.e(TAG,"loadFragment exception=${ex.message}")
        }
    }

    override fun getPageTitleString(): String? {
        // While the page is active, the title is read from the title bar; once finishing, the base
        // class value is used.
        if (!isFinishing) {
            return findViewById<TitleBar>(R.id.title_bar)?.getMiddleTitleTextString()
        }

        return super.getPageTitleString()
    }

    override fun initXbPageName(): String? {
        return "帖子详情页"
    }

    /**
     * 更新帖子信息
     */
    fun updatePostInfo(postInfo:PostInfo?) {
        // Replaces only the post object; postId stays as parseBundle set it, and the VIP mask is
        // not rechecked here.
        postDetailInfo = postInfo

        updateTitleText()
        updateInputHintText()
    }

    /**
     * 检查vip遮罩
     */
    fun checkVipMaskLockView() {
        // Acts only for posts whose isXbVipType() is true. A VIP user gets the mask hidden, and
        // anyone else gets it shown with a tip chosen by trial eligibility. The mask's top margin
        // comes from layoutVipMaskViewMarginTop, which must be set before this call.
        XbLog.d(TAG,"checkVipMaskLockView layoutVipMaskViewMarginTop=$layoutVipMaskViewMarginTop")

        if (postDetailInfo?.isXbVipType() == true) {
            if (XbUserManager.isXbVip()) {
                findViewById<ConstraintLayout>(R.id.layout_vip_mask)?.visibility = View.GONE
            } else {
                findViewById<ConstraintLayout>(R.id.layout_vip_mask)?.visibility = View.VISIBLE

                if (XbUserManager.isCanBuyExpVip()) {
                    var expDays = ServerSettingManager.getDefaultVipExpDays()
                    // A non-positive server value falls back to the constant; for example, a
                    // server value of 0 uses DEFAULT_VIP_EXP_DAYS.
                    if (expDays <= 0) {
                        expDays = XbGlobalConstants.DEFAULT_VIP_EXP_DAYS
                    }
                    // The trial day count is passed as the format argument of the tip string.
                    findViewById<AppCompatTextView>(R.id.tv_vip_mask_tip)?.text = getString(2131888155,expDays)
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_vip_mask_tip)?.text = getString(2131888157)
                }

                // The margin is applied only when the mask's layout params support margins;
                // requestLayout makes the new margin take effect.
                val params = findViewById<View>(R.id.view_mask)?.layoutParams as? ViewGroup.MarginLayoutParams
                if (params != null) {
                    params.topMargin = layoutVipMaskViewMarginTop
                    findViewById<View>(R.id.view_mask)?.requestLayout()
                }
            }
        }
    }

    /**
     * 执行删除评论
     */
    fun startPostCommentDeleteRequest(postCommentId: Long = 0, postCommentReplyId: Long = 0) {
        // The loading view shown here is dismissed in onPostCommentDeleteResult.
        showLoadingView()

        postCommentDeletePresenter?.deleteComment(postCommentId, postCommentReplyId)
    }

    /**
     * 执行发表评论请求
     */
    private fun startPostPublishCommentRequest(commentString:String? = null,postCommentInfo:PostCommentInfo? = null) {
        // The typed text is written into the draft, so the object sent to the presenter carries
        // the content.
        postCommentInfo?.content = commentString

        // The input is closed at once, before the loading view appears.
        dismissInputViewRightNow()

        showLoadingView()

        presenter?.publishComment(postId = postId, commentInfo = postCommentInfo, content = commentString)
    }

    /**
     * 执行发表评论回复请求
     */
    private fun startPostPublishCommentReplyRequest(commentString:String? = null,targetCommentInfo:PostCommentInfo? = null,
                                                    targetCommentReplyInfo: PostCommentReplyInfo? = null,postCommentReplyInfo:PostCommentReplyInfo?) {
        postCommentReplyInfo?.content = commentString

        dismissInputViewRightNow()

        showLoadingView()

        // The parent id is the targeted reply's id, else the targeted comment's id, else 0. For
        // example, target comment 7 with target reply 12 gives 12, and comment 7 alone gives 7.
        presenter?.publishReply(postId = postId, parentCommentId = targetCommentReplyInfo?.commentId ?: targetCommentInfo?.commentId ?: 0L,commentInfo = targetCommentInfo,replyInfo = postCommentReplyInfo,content = commentString)
    }

    /**
     * 显示评论回复输入框
     */
    override fun showCommentReplyInputView(position: Int, dataObject: Any?) {
        // A user who is logged out is sent to login. A logged-in user without comment permission
        // gets a toast if a phone is bound, or the bind-phone screen if not. In each of these
        // cases no input is shown.
        if (!XbUserManager.isLogin() || XbUserManager.getUser()?.isAuthorityPublishComment != true) {
            if (!XbUserManager.isLogin()) {
                startActivity(loginIntent(this, true))
            } else {
                if (XbUserManager.isBoundMobile()) {
                    XbToast.normal(R.string.s202201271655364361)
                } else {
                    startActivity(bindPhoneLoginDialogIntent(this))
                }
            }

            return
        }

        // position and dataObject are kept by the input view and returned in
        // onCommentInputViewConfirm.
        findViewById<CommentInputView>(R.id.vw_input)?.show(position,dataObject,false)
    }

    fun showPostCommentReplyFragment(postCommentInfo: PostCommentInfo? = null) {
        // Needs a comment to show and a reply fragment already attached by loadFragment; otherwise
        // it does nothing.
        if (postCommentInfo == null) {
            return
        }

        if (postCommentReplyFragment?.isAdded != true) {
            return
        }

        // The fragment's bizType comes from the post, or 0 when no post info is set.
        postCommentReplyFragment?.bizType = postDetailInfo?.bizType ?: 0

        postCommentReplyFragment?.updatePostCommentInfo(postCommentInfo)

        // The container is made visible before the fragment is shown, so the slide-in has
        // somewhere to appear.
        findViewById<FrameLayout>(R.id.fragment_comment_reply_container)?.isVisible = true

        val fragmentManager = supportFragmentManager
        val transction = fragmentManager.beginTransaction()
        transction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)

        postCommentReplyFragment?.let {
            transction.show(it)
        }

        try {
            transction.commit()
        } catch (ex:Exception) {
            XbLog.e(TAG,"showPostCommentReplyFragment exception=${ex.message}")
        }
    }

    /**
     * 隐藏评论回复输入fragment
     */
    fun hidePostCommentReplyFragment() {
        // Hides the panel with the slide animations; the container's own visibility is left
        // unchanged.
        if (postCommentReplyFragment != null) {
            val fragmentManager = supportFragmentManager
            val transction = fragmentManager.beginTransaction()
            transction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)

            postCommentReplyFragment?.let {
                transction.hide(it)
            }

            try {
                transction.commit()
            } catch (ex:Exception) {
                XbLog.e(TAG,"hidePostCommentReplyFragment exception=${ex.message}")
            }
        }

        // Runs even when no reply fragment exists, so any open input is closed as well.
        dismissCommentReplyInputView()
    }

    /**
     * 显示帖子评论输入框
     */
    fun showPostCommentInputView() {
        // Builds a top-level comment draft stamped with the current user, the post id and the
        // current time.
        val postCommentInfo = PostCommentInfo(userInfo = XbUserManager.getUser())
        postCommentInfo.postId = postId
        postCommentInfo.createdAt = System.currentTimeMillis()
        postCommentInfo.createdTimeText = XbFormatUtil.getContentTimeFormat(System.currentTimeMillis())

        // The hint names the post's author, or uses an empty name when no post info is set.
        findViewById<CommentInputView>(R.id.vw_input)?.setDefaultInputHint(getString(R.string.s202201040308494326,postDetailInfo?.userInfo?.userNicknameFormat ?: ""))

        // Goes through the login and permission gate before the input appears.
        showCommentReplyInputView(0,postCommentInfo)
    }

    /**
     * 显示一级回复输入框
     */
    fun showPostCommentReplyInputView(targetCommentInfo: PostCommentInfo? = null) {
        // Builds a reply to a comment; targetPostCommentInfo must be non-null, or
        // onCommentInputViewConfirm drops the reply.
        val postCommentReplyInfo = PostCommentReplyInfo(fromUserInfo = XbUserManager.getUser())
        postCommentReplyInfo.createdAt = System.currentTimeMillis()
        postCommentReplyInfo.createdTimeText = XbFormatUtil.getContentTimeFormat(System.currentTimeMillis())
        postCommentReplyInfo.targetPostCommentInfo = targetCommentInfo

        findViewById<CommentInputView>(R.id.vw_input)?.setDefaultInputHint(getString(R.string.s202201040308494326,targetCommentInfo?.userInfo?.userNicknameFormat ?: ""))

        showCommentReplyInputView(0,postCommentReplyInfo)
    }

    /**
     * 二级回复的回复
     */
    fun showPostCommentReplyReplyInputView(targetCommentInfo: PostCommentInfo? = null,targetCommentReplyInfo: PostCommentReplyInfo?) {
        // Builds a reply to a reply: toUserInfo is the replied reply's author, and both targets
        // are stored, so the later parent id resolves to that reply.
        val postCommentReplyInfo = PostCommentReplyInfo(fromUserInfo = XbUserManager.getUser())
        postCommentReplyInfo.toUserInfo = targetCommentReplyInfo?.fromUserInfo
        postCommentReplyInfo.createdAt = System.currentTimeMillis()
        postCommentReplyInfo.targetPostCommentInfo = targetCommentInfo
        postCommentReplyInfo.targetPostCommentReplyInfo = targetCommentReplyInfo

        findViewById<CommentInputView>(R.id.vw_input)?.setDefaultInputHint(getString(R.string.s202201040308494326,targetCommentReplyInfo?.fromUserInfo?.userNicknameFormat ?: ""))

        showCommentReplyInputView(0,postCommentReplyInfo)
    }

    /**
     * The gentler close, used after a successful publish and when the reply panel hides;
     * dismissInputViewRightNow is used before requests, on pause and in landscape.
     */
    override fun dismissCommentReplyInputView() {
        XbLog.d(TAG,"dismissCommentReplyInputView")
        findViewById<CommentInputView>(R.id.vw_input)?.dismiss()
    }

    override fun dismissInputViewRightNow() {
        findViewById<CommentInputView>(R.id.vw_input)?.dismissNow()
    }

    override fun getWatchRootView(): View? {
        return findViewById<CommentInputView>(R.id.vw_input)
    }

    private fun updateInputHintText() {
        // With author info, the bottom bar and the input hint both name the author; without it,
        // both use the same fixed string.
        if (postDetailInfo?.userInfo != null) {
            findViewById<AppCompatTextView>(R.id.tv_edit_bottom)?.text = getString(R.string.s202201040308494326,postDetailInfo?.userInfo?.userNicknameFormat ?: "")

            findViewById<CommentInputView>(R.id.vw_input)?.setDefaultInputHint(getString(R.string.s202201040308494326,postDetailInfo?.userInfo?.userNicknameFormat ?: ""))
        }else {
            findViewById<AppCompatTextView>(R.id.tv_edit_bottom)?.setText(R.string.s202201270411503421)

            findViewById<CommentInputView>(R.id.vw_input)?.setDefaultInputHint(R.string.s202201270411503421)
        }
    }

    private fun updateTitleText() {
        // Only answer posts change the title; other posts keep the title bar's default text.
        if (postDetailInfo?.isQaaAnswerPost() == true) {
            findViewById<TitleBar>(R.id.title_bar)?.setMiddleText(R.string.s202201040718290645)
        }
    }

    override fun updatePostNewComment(postCommentInfo: PostCommentInfo?) {
        // Forwarded only while the detail fragment is attached.
        if (postDetailFragment?.isAdded == true) {
            postDetailFragment?.updatePostNewComment(postCommentInfo)
        }
    }

    override fun updatePostNewCommentReply(
        postCommentInfo: PostCommentInfo?,
        postCommentReplyInfo: PostCommentReplyInfo?
    ) {
        // Skipped once the activity is finishing, and otherwise forwarded only to an attached
        // detail fragment.
        if (isFinishing) {
            return
        }

        if (postDetailFragment?.isAdded == true) {
            postDetailFragment?.updatePostNewCommentReply(postCommentInfo,postCommentReplyInfo)
        }
    }

    override fun updatePostCommentPraise(postCommentInfo: PostCommentInfo?) {
        if (isFinishing) {
            return
        }

        if (postDetailFragment?.isAdded == true) {
            postDetailFragment?.updatePostCommentPraise(postCommentInfo)
        }
    }

    override fun updatePostCommentDelete(postCommentId: Long, postCommentReplyId: Long) {
        if (isFinishing) {
            return
        }

        if (postDetailFragment?.isAdded == true) {
            postDetailFragment?.updatePostCommentDelete(postCommentId, postCommentReplyId)
        }
    }

    /**
     * A logged-out user goes to login. A trial-eligible user opens the trial link with the value
     * 399, and others open the VIP center link. A null link does nothing.
     */
    private fun xbVipCardClick() {
        if (XbUserManager.isLogin()) {
            if(XbUserManager.isCanBuyExpVip()) {
                //体验VIP领取链接
                val url = ServerSettingManager.getVipExpReceiveH5Url()
                XbLog.d(TAG,"xbVipCardClick vipExpReceiveH5Url=$url")

                url?.let {
                    openActionLinkWithValue(this,url,399)
                }
            }else {
                //vip会员中心链接
                val url = ServerSettingManager.getVipCenterH5Url()
                XbLog.d(TAG,"xbVipCardClick vipCenterH5Url=$url")

                url?.let {
                    openActionLinkWithValue(this,url)
                }
            }
        }else {
            startActivity(loginIntent(this))
        }
    }

    override fun updateVideoUIOnConfigurationChanged(isLandScape: Boolean) {
        // Portrait restores the title bar, the bottom bar and dark status-bar mode. Landscape
        // hides the title and bottom bars, turns dark mode off and closes the input at once.
        if (!isLandScape) {
            XbLog.d(TAG,"onConfigurationChanged SCREEN_ORIENTATION_PORTRAIT")

            findViewById<TitleBar>(R.id.title_bar)?.isVisible = true

            findViewById<ConstraintLayout>(R.id.layout_bottom)?.isVisible = true

            StatusBarUtil.darkMode(this, true)
        } else {
            XbLog.d(TAG,"onConfigurationChanged SCREEN_ORIENTATION_LANDSCAPE")

            findViewById<TitleBar>(R.id.title_bar)?.isVisible = false

            findViewById<ConstraintLayout>(R.id.layout_bottom)?.isVisible = false

            StatusBarUtil.darkMode(this, false)

            dismissInputViewRightNow()
        }
    }

    private fun onFontSettingClick() {
        val fontSet = FontSizeSettingDialogFragment()
        // The dialog is shown with the page view name as its tag.
        fontSet.display(supportFragmentManager, getPageViewNameString())
    }
}
