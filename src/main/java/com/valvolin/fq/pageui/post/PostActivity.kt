/*
 * Runs the commenting flow of the post detail screen on top of AbsPostActivity. Each entry point
 * builds a draft PostCommentInfo or PostCommentReplyInfo and opens the shared CommentInputView
 * with it. onCommentInputViewConfirm branches on the draft's type to send a top-level comment or a
 * reply through CommentPresenter, and deletions go through CommentDeletePresenter. Every request
 * shows a loading view that only the matching result callback dismisses. Those callbacks refresh
 * the base list and, when it is visible, the reply-list fragment. The two comment presenters exist
 * only between initPresenter and onDestroy.
 */
package com.valvolin.fq.pageui.post

import app.util.BusinessUtils
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import app.feed.binding.PostCommentDeleteListener
import app.feed.binding.PostPublishListener
import app.post.presenter.CommentDeletePresenter
import app.post.presenter.CommentPresenter
import app.post.presenter.PostDetailPresenter
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.loginIntent
import com.valvolin.common.utils.ResourceUtils
import com.valvolin.common.ktex.click
import com.valvolin.common.model.PostCommentInfo
import com.valvolin.common.model.PostCommentReplyInfo
import com.valvolin.common.model.PostInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.post.fragment.PostCommentReplyFragment
import com.valvolin.fq.view.CommentInputView

/**
 * Acts as the listener for publish results, delete results and input-view confirmations, so all
 * three presenter and view callbacks land in this one activity.
 */
class PostActivity : AbsPostActivity(), PostPublishListener, PostCommentDeleteListener, CommentInputView.CommentInputListener {

    /**
     * Set in initPresenter and nulled in onDestroy; outside that window the safe calls on it make
     * publish requests do nothing.
     */
    private var postPublishCommentPresenter: CommentPresenter? = null
    private var postCommentDeletePresenter: CommentDeletePresenter? = null

    /**
     * Built once in initView and kept added but hidden; other methods test isAdded and isHidden to
     * decide whether it is on screen.
     */
    private var postCommentReplyFragment: PostCommentReplyFragment? = null


    /**
     * 回复评论
     */
    private fun startPostPublishCommentReplyRequest(
            commentString: String? = null,
            targetCommentInfo: PostCommentInfo? = null,
            targetCommentReplyInfo: PostCommentReplyInfo? = null,
            postCommentReplyInfo: PostCommentReplyInfo?
    ) {
        // The typed text is written into the draft reply so the object handed to the presenter
        // already carries its content.
        postCommentReplyInfo?.content = commentString
        // dismissNow is used instead of dismiss so the input closes at once, before the loading
        // view appears.
        dismissInputViewRightNow()
        showLoadingView()
        // The target id prefers the reply being answered, then the parent comment, then 0; e.g.
        // answering reply 42 under comment 7 sends 42, while answering comment 7 directly sends 7.
        postPublishCommentPresenter?.publishReply(
                postId,
                targetCommentReplyInfo?.commentId ?: targetCommentInfo?.commentId ?: 0,
                targetCommentInfo,
                postCommentReplyInfo,
                commentString)
    }

    /**
     * 回复楼主
     */
    private fun startPostPublishCommentRequest(commentString: String? = null, postCommentInfo: PostCommentInfo? = null) {
        postCommentInfo?.content = commentString
        dismissInputViewRightNow()
        showLoadingView()
        postPublishCommentPresenter?.publishComment(postId, postCommentInfo, commentString)
    }

    /**
     * 更新输入框文字提示
     */
    private fun updateInputHintText() {
        // With the post author known, both the bar text and the input hint use the formatted
        // resource with the author's nickname; otherwise both fall back to a plain resource.
        if (postDetailInfo?.userInfo != null) {
            findViewById<AppCompatTextView>(R.id.tv_comment_input)?.let { v ->
                v.text = ResourceUtils.getString(2131887387, postDetailInfo?.userInfo?.userNicknameFormat
                        ?: "")
            }

            findViewById<CommentInputView>(R.id.vw_input)?.apply {
                setDefaultInputHint(ResourceUtils.getString(2131887387, postDetailInfo?.userInfo?.userNicknameFormat
                        ?: ""))
            }
        } else {
            findViewById<AppCompatTextView>(R.id.tv_comment_input)?.let { v ->
                v.setText(2131887386)
            }
            findViewById<CommentInputView>(R.id.vw_input)?.apply {
                setDefaultInputHint(2131887386)
            }
        }
    }

    /**
     * Unlike dismissInputViewRightNow, this uses the view's normal dismiss.
     */
    override fun dismissCommentReplyInputView() {
        XbLog.d(TAG, "dismissCommentReplyInputView")
        findViewById<CommentInputView>(R.id.vw_input)?.dismiss()
    }

    override fun dismissInputViewRightNow() {
        findViewById<CommentInputView>(R.id.vw_input)?.dismissNow()
    }

    override fun getWatchRootView(): View? {
        return findViewById<CommentInputView>(R.id.vw_input)
    }

    /**
     * Hides the reply fragment with slide animations, then closes the input view even when the
     * fragment is null.
     */
    fun hidePostCommentReplyFragment() {
        postCommentReplyFragment?.apply {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(cn.udesk.R.anim.slide_in_from_bottom, cn.udesk.R.anim.slide_out_to_bottom)
            transaction.hide(this)
            // A commit that throws, such as one after the state is saved, is logged instead of
            // crashing the screen.
            try {
                transaction.commit()
            } catch (e: Exception) {
                XbLog.e(TAG, "hidePostCommentReplyFragment exception=${e.message}")
            }
        }
        dismissCommentReplyInputView()
    }

    override fun initListener() {
        super.initListener()

        // Registers keyboard watching on the input view and routes its confirm events to
        // onCommentInputViewConfirm.
        findViewById<CommentInputView>(R.id.vw_input)?.apply {
            initKeybordListener(this)
            setCommentInputViewListener(this@PostActivity)
        }

        findViewById<AppCompatTextView>(R.id.tv_comment_input)?.apply {
            this.click {
                showPostCommentInputView()
            }
        }

        // Opens the same top-level comment input as tv_comment_input, but this tap also records a
        // click statistic.
        findViewById<View>(R.id.view_bg_comment)?.apply {
            this.click {
                StatisticManager.postClick(postDetailInfo, getPageViewNameString(), elementName = "内容评论按钮", xbReferrer = xbReferrer)
                showPostCommentInputView()
            }
        }


    }

    override fun initView() {
        super.initView()

        // The fragment is created once and added hidden, so later show and hide calls only toggle
        // visibility instead of adding it again.
        if (postCommentReplyFragment == null) {
            postCommentReplyFragment = PostCommentReplyFragment()
        }

        val transaction = supportFragmentManager.beginTransaction()
        postCommentReplyFragment?.let { f ->
            transaction.add(R.id.fragment_comment_reply_container, f, "PostCommentReplyFragment")
            transaction.hide(f)
        }

        try {
            transaction.commit()
        } catch (e: Exception) {
            XbLog.e(TAG, "loadFragment exception=${e.message}")
        }
    }

    /**
     * Back first closes a visible reply fragment; only when it is null, not added or hidden does
     * the normal back handling run.
     */
    override fun onBackPressed() {
        postCommentReplyFragment?.apply {
            if (isAdded && !isHidden) {
                hidePostCommentReplyFragment()
            } else {
                super.onBackPressed()
            }
        } ?: super.onBackPressed()
    }


    override fun onCommentInputViewConfirm(position: Int, dataObject: Any?, content: String?) {
        StatisticManager.fqTimelineCommentSubmitButtonClick(postDetailInfo)
        // The draft type picks the request: PostCommentInfo sends a top-level comment, and
        // PostCommentReplyInfo sends a reply only when it carries a targetPostCommentInfo; other
        // types do nothing.
        when (dataObject) {
            is PostCommentInfo -> {
                // Blank text is rejected with a toast and no request, leaving the input open.
                if (content.isNullOrBlank()) {
                    XbToast.normal(2131887369)
                    return
                }
                startPostPublishCommentRequest(content, dataObject)
            }
            is PostCommentReplyInfo -> {
                dataObject.targetPostCommentInfo?.apply {
                    if (content.isNullOrBlank()) {
                        XbToast.normal(2131887373)
                        return
                    }
                    startPostPublishCommentReplyRequest(content,
                            dataObject.targetPostCommentInfo,
                            dataObject.targetPostCommentReplyInfo,
                            dataObject)
                }
            }
        }
    }

    /**
     * Detaches and drops both comment presenters, so later publish or delete calls become no-ops,
     * then logs the page close.
     */
    override fun onDestroy() {
        super.onDestroy()
        postPublishCommentPresenter?.detachView()
        postPublishCommentPresenter = null
        postCommentDeletePresenter?.detachView()
        postCommentDeletePresenter = null
        StatisticManager.fqTimelineDetailPageClose(postDetailInfo)
    }

    override fun onGetPostInfoResult(requestType: HttpRequestType?, isSucc: Boolean, postInfo: PostInfo?, statusError: StatusError?) {
        super.onGetPostInfoResult(requestType, isSucc, postInfo, statusError)
        // The input hint depends on the post author, so it is refreshed only after a successful
        // load that returned a post.
        if (isSucc && postInfo != null) {
            updateInputHintText()
        }
    }

    override fun onPause() {
        super.onPause()
        // The input is closed immediately when the screen loses focus.
        dismissInputViewRightNow()
    }

    /**
     * Every result clears the loading view, but only success changes the UI; a failed delete shows
     * no error here.
     */
    override fun onPostCommentDeleteResult(postCommentId: Long, postCommentReplyId: Long,
                                           isSucc: Boolean, statusError: StatusError?) {
        dismissLoadingView()
        if (isSucc) {
            updatePostCommentDelete(postCommentId, postCommentReplyId)
            // A positive reply id means a reply was removed, so the reply fragment is also updated
            // when it is on screen.
            if (postCommentReplyId > 0L) {
                postCommentReplyFragment?.apply {
                    if (this.isAdded && !this.isHidden) {
                        this.updatePostCommentReplyDelete(postCommentReplyId)
                    }
                }
            }
        }
    }

    override fun onPostPublishCommentReplyResult(isSucc: Boolean, targetCommentInfo: PostCommentInfo?,
                                                 postCommentReplyInfo: PostCommentReplyInfo?, statusError: StatusError?) {
        dismissLoadingView()
        if (isSucc) {
            StatisticManager.postCommentResult(postId, postCommentReplyInfo?.commentId
                    ?: 0, postCommentReplyInfo?.parentCommentId
                    ?: 0, true)
            // The new reply goes into the main list and, if the reply fragment is visible, into
            // its list too.
            updatePostNewCommentReply(targetCommentInfo, postCommentReplyInfo)
            postCommentReplyFragment?.apply {
                if (this.isAdded && !this.isHidden) {
                    this.updatePostNewCommentReply(postCommentReplyInfo)
                }
            }
            // Success clears the typed text; on failure the text is kept and reshow reopens the
            // input for another try.
            findViewById<CommentInputView>(R.id.vw_input)?.clearInputContent()
            dismissCommentReplyInputView()
        } else {
            StatisticManager.postCommentResult(postId, postCommentReplyInfo?.commentId
                    ?: 0, postCommentReplyInfo?.parentCommentId ?: 0, false, statusError?.getErrorMsgString())
            findViewById<CommentInputView>(R.id.vw_input)?.reshow()
            BusinessUtils.showError(statusError)
        }

    }

    override fun onPostPublishCommentResult(isSucc: Boolean, postCommentInfo: PostCommentInfo?,
                                            statusError: StatusError?) {
        dismissLoadingView()
        // Like the reply result, success inserts the comment, clears the input and closes it,
        // while failure shows the error and reopens the input.
        if (isSucc) {
            StatisticManager.postCommentResult(postId, postCommentInfo?.commentId
                    ?: 0, isSuccess = true)
            updatePostNewComment(postCommentInfo)
            findViewById<CommentInputView>(R.id.vw_input)?.clearInputContent()
            dismissCommentReplyInputView()
        } else {
            BusinessUtils.showError(statusError)
            StatisticManager.postCommentResult(postId, isSuccess = false, failedReason = statusError?.getErrorMsgString())
            findViewById<CommentInputView>(R.id.vw_input)?.reshow()
        }
    }


    override fun showCommentReplyInputView(position: Int, dataObject: Any?) {
        // The input opens only for a logged-in user whose account allows publishing comments.
        // Otherwise the user is sent to login, to phone binding, or shown a toast when logged in
        // and bound but not allowed.
        if (XbUserManager.isLogin() && XbUserManager.getUser()?.isAuthorityPublishComment == true) {
            findViewById<CommentInputView>(R.id.vw_input)?.apply {
                show(position, dataObject, false)
            } ?: return
        } else {
            if (!XbUserManager.isLogin()) {
                startActivity(loginIntent(this, true))
            } else if (!XbUserManager.isBoundMobile()) {
                startActivity(bindPhoneLoginDialogIntent(this))
            } else {
                XbToast.normal(2131887376)
            }
        }
    }

    /**
     * Builds a local draft stamped with the current user, post id and time, so the new comment can
     * be displayed without waiting for the server.
     */
    fun showPostCommentInputView() {
        val postCommentInfo = PostCommentInfo()
        postCommentInfo.userInfo = XbUserManager.getUser()
        postCommentInfo.postId = postId
        postCommentInfo.createdAt = System.currentTimeMillis()
        postCommentInfo.createdTimeText = XbFormatUtil.getContentTimeFormat(System.currentTimeMillis())

        // The hint names the post author, since a top-level comment answers the post itself.
        findViewById<CommentInputView>(R.id.vw_input)?.setDefaultInputHint(getString(2131887387,
                postDetailInfo?.userInfo?.userNicknameFormat ?: ""))
        showCommentReplyInputView(0, postCommentInfo)
    }

    /**
     * 显示指定回复列表
     */
    fun showPostCommentReplyFragment(postCommentInfo: PostCommentInfo? = null) {
        // Nothing happens without a comment or before the fragment is added; bizType falls back to
        // 0 when the post or its bizType is missing.
        postCommentInfo ?: return
        postCommentReplyFragment?.apply {
            if (!isAdded) {
                return
            }
            bizType = postDetailInfo?.bizType ?: 0
            updatePostCommentInfo(postCommentInfo)
            // The container is made visible before the fragment is shown, because the transaction
            // alone does not change the container's visibility.
            findViewById<FrameLayout>(R.id.fragment_comment_reply_container).visibility = View.VISIBLE
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(cn.udesk.R.anim.slide_in_from_bottom, cn.udesk.R.anim.slide_out_to_bottom)
            transaction.show(this)
            try {
                transaction.commit()
            } catch (e: Exception) {
                XbLog.e(TAG, "showPostCommentReplyFragment exception=${e.message}")
            }
        }
    }


    /**
     * 回复评论
     */
    fun showPostCommentReplyInputView(targetCommentInfo: PostCommentInfo? = null) {
        val postCommentReplyInfo = PostCommentReplyInfo()
        postCommentReplyInfo.fromUserInfo = XbUserManager.getUser()
        postCommentReplyInfo.createdAt = System.currentTimeMillis()
        postCommentReplyInfo.createdTimeText = XbFormatUtil.getContentTimeFormat(System.currentTimeMillis())
        // Linking the parent comment is what lets onCommentInputViewConfirm accept this draft;
        // without it the confirm branch sends nothing.
        postCommentReplyInfo.targetPostCommentInfo = targetCommentInfo

        findViewById<CommentInputView>(R.id.vw_input)?.setDefaultInputHint(getString(2131887387,
                targetCommentInfo?.userInfo?.userNicknameFormat ?: ""))
        showCommentReplyInputView(0, postCommentReplyInfo)
    }

    /**
     * 回复回复
     */
    fun showPostCommentReplyReplyInputView(targetCommentInfo: PostCommentInfo? = null,
                                           targetCommentReplyInfo: PostCommentReplyInfo?) {
        val postCommentReplyInfo = PostCommentReplyInfo()
        postCommentReplyInfo.fromUserInfo = XbUserManager.getUser()
        // The reply is addressed to the author of the reply being answered, and the hint shows
        // that author's nickname.
        postCommentReplyInfo.toUserInfo = targetCommentReplyInfo?.fromUserInfo
        postCommentReplyInfo.createdAt = System.currentTimeMillis()
        postCommentReplyInfo.createdTimeText = XbFormatUtil.getContentTimeFormat(System.currentTimeMillis())
        postCommentReplyInfo.targetPostCommentInfo = targetCommentInfo
        postCommentReplyInfo.targetPostCommentReplyInfo = targetCommentReplyInfo

        findViewById<CommentInputView>(R.id.vw_input)?.setDefaultInputHint(getString(2131887387,
                targetCommentReplyInfo?.fromUserInfo?.userNicknameFormat ?: ""))
        showCommentReplyInputView(0, postCommentReplyInfo)
    }

    /**
     * 删除评论
     */
    fun startPostCommentDeleteRequest(postCommentId: Long = 0, postCommentReplyId: Long = 0) {
        // The loading view is cleared in onPostCommentDeleteResult, so the presenter must report
        // back for it to go away.
        showLoadingView()
        postCommentDeletePresenter?.deleteComment(postCommentId, postCommentReplyId)
    }

    /**
     * Both comment presenters are created as a side effect of this hook, before the base class's
     * detail presenter is returned.
     */
    override fun initPresenter(): PostDetailPresenter {
        postPublishCommentPresenter = CommentPresenter(this)
        postCommentDeletePresenter = CommentDeletePresenter(this)
        return super.initPresenter()
    }
}
