/*
 * Shows the thread under one comment of a post and lets the signed-in user reply to that comment
 * or to one of its replies. parseBundle reads the post and comment ids, and onCreateComplete
 * attaches a PostCommentFragment built from them. Each reply request builds a draft
 * PostCommentReplyInfo and passes it to CommentInputView as its data object. On confirm, the draft
 * goes to CommentPresenter.publishReply, and onPostPublishCommentReplyResult either gives the new
 * reply to the fragment or reopens the input. postCommentInfo, set through updatePostCommentInfo,
 * controls the bottom bar's hint and the comment its click replies to.
 */
package com.valvolin.fq.pageui.post

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.post.presenter.CommentPresenter
import app.feed.binding.PostPublishListener
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.loginIntent
import app.common.navigation.postIntent
import app.util.BusinessUtils
import com.valvolin.common.base.BaseSoftKeyActivity
import com.valvolin.common.ktex.click
import com.valvolin.common.model.PostCommentInfo
import com.valvolin.common.model.PostCommentReplyInfo
import com.valvolin.common.model.XbPageName
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.TitleBar
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.post.fragment.PostCommentFragment
import com.valvolin.fq.view.AvatarView
import com.valvolin.fq.view.CommentInputView

class PostCommentActivity : BaseSoftKeyActivity<PostPublishListener,CommentPresenter>(), PostPublishListener, CommentInputView.CommentInputListener {
    private val TAG = "PostCommentActivity"

    /**
     * Created once in loadFragment and kept so a published reply can be pushed into it.
     */
    private var postCommentFragment: PostCommentFragment? = null
    /**
     * Null until updatePostCommentInfo is called. While null, the bottom bar opens a draft with no
     * target comment, and onCommentInputViewConfirm then ignores it.
     */
    private var postCommentInfo: PostCommentInfo? = null
    /**
     * Both ids come from parseBundle, where 0 means the extra was missing.
     */
    private var postId: Long = 0
    private var commentId: Long = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_post_comment
    }

    /**
     * The fragment is only created if it does not exist yet. commit can throw, for example after
     * state has been saved. The exception is logged, and the fragment is then not shown.
     */
    private fun loadFragment() {
        if (postCommentFragment == null) {
            postCommentFragment = PostCommentFragment.newInstance(postId,commentId)
        }
        val transaction = supportFragmentManager.beginTransaction()
        postCommentFragment?.let {
            transaction.add(R.id.fl_main,it)
            transaction.show(it)
        }
        try {
            transaction.commit()
        } catch (e: Exception) {
            XbLog.e(TAG,"loadFragment exception=${e.message}")
        }

    }

    private fun startPostDetailActivity() {
        startActivity(
            postIntent(this,postId = postId,autoFocus = false)
        )
    }

    /**
     * The typed text is stored in the draft before the request. The target id is the reply's
     * commentId when answering a reply, else the comment's id, else 0. For example, a reply to
     * reply 42 under comment 7 sends 42, and a direct reply to comment 7 sends 7.
     */
    private fun startPostPublishCommentReplyRequest(commentString: String? = null,targetCommentInfo:PostCommentInfo? = null,targetCommentReplyInfo: PostCommentReplyInfo? = null,postCommentReplyInfo: PostCommentReplyInfo?) {
        postCommentReplyInfo?.content = commentString
        // The input is hidden at once while the loading view shows.
        // onPostPublishCommentReplyResult reshows it on failure.
        dismissInputViewRightNow()
        showLoadingView()

        presenter?.run {
            publishReply(this@PostCommentActivity.postId,targetCommentReplyInfo?.commentId?:(targetCommentInfo?.commentId?:0),targetCommentInfo,postCommentReplyInfo,commentString)
        }
    }

    fun updatePostCommentInfo(postCommentInfo: PostCommentInfo?) {
        this.postCommentInfo = postCommentInfo
        this.updateInputHintText()
    }

    /**
     * The bottom label and the input hint use the same text. A missing nickname falls back to an
     * empty string inside the reply string.
     */
    private fun updateInputHintText() {
        if (postCommentInfo?.userInfo != null) {
            findViewById<AppCompatTextView>(R.id.tv_edit_bottom)?.run {
                text = getString(R.string.reply_his_comment,postCommentInfo?.userInfo?.userNicknameFormat ?: "")
            }
            findViewById<CommentInputView>(R.id.vw_input)?.run {
                setDefaultInputHint(getString(R.string.reply_his_comment,postCommentInfo?.userInfo?.userNicknameFormat ?: ""))
            }
        } else {
            findViewById<AppCompatTextView>(R.id.tv_edit_bottom)?.run {
                setText(R.string.reply_comment)
            }
            findViewById<CommentInputView>(R.id.vw_input)?.run {
                setDefaultInputHint(R.string.reply_comment)
            }
        }
    }

    /**
     * Drafts a reply to a comment. The hint is set before the input is shown so it names the
     * comment's author, and position is always 0.
     */
    fun showPostCommentReplyInputView(targetCommentInfo: PostCommentInfo? = null) {
        val postCommentReplyInfo = PostCommentReplyInfo()
        postCommentReplyInfo.fromUserInfo = XbUserManager.getUser()
        postCommentReplyInfo.createdAt = System.currentTimeMillis()
        postCommentReplyInfo.targetPostCommentInfo = targetCommentInfo

        findViewById<CommentInputView>(R.id.vw_input)?.run {
            setDefaultInputHint(getString(R.string.reply_his_comment,targetCommentInfo?.userInfo?.userNicknameFormat ?: ""))
        }

        showCommentReplyInputView(0,postCommentReplyInfo)
    }

    /**
     * Drafts a reply to a reply. Its toUserInfo and hint use the author of the targeted reply, not
     * the author of the comment.
     */
    fun showPostCommentReplyReplyInputView(targetCommentInfo: PostCommentInfo? = null,targetCommentReplyInfo: PostCommentReplyInfo?) {
        val postCommentReplyInfo = PostCommentReplyInfo()
        postCommentReplyInfo.fromUserInfo = XbUserManager.getUser()
        postCommentReplyInfo.toUserInfo = targetCommentReplyInfo?.fromUserInfo
        postCommentReplyInfo.createdAt = System.currentTimeMillis()
        postCommentReplyInfo.targetPostCommentInfo = targetCommentInfo
        postCommentReplyInfo.targetPostCommentReplyInfo = targetCommentReplyInfo

        findViewById<CommentInputView>(R.id.vw_input)?.run {
            setDefaultInputHint(getString(R.string.reply_his_comment,targetCommentReplyInfo?.fromUserInfo?.userNicknameFormat ?: ""))
        }

        showCommentReplyInputView(0,postCommentReplyInfo)
    }

    /**
     * The input opens only for a logged-in user whose isAuthorityPublishComment is true. Otherwise
     * the checks run in order: not logged in goes to login, no bound phone goes to phone binding,
     * and a logged-in user with a bound phone who lacks permission sees a toast.
     */
    override fun showCommentReplyInputView(position: Int, dataObject: Any?) {
        val manager = XbUserManager
        if (manager.isLogin() && manager.getUser()?.isAuthorityPublishComment == true) {
            findViewById<CommentInputView>(R.id.vw_input)?.run {
                show(position,dataObject,false)
            }
            return
        }
        // Not logged in, no bound phone, or no permission to comment
        if (!manager.isLogin()) {
            startActivity(loginIntent(this,true))
        } else if (!manager.isBoundMobile()) {
            startActivity(bindPhoneLoginDialogIntent(this))
        } else {
            XbToast.normal(R.string.no_authority_publish_comment_tip)
        }
    }

    override fun dismissCommentReplyInputView() {
        XbLog.d(TAG,"dismissCommentReplyInputView")

        findViewById<CommentInputView>(R.id.vw_input)?.dismiss()
    }

    override fun dismissInputViewRightNow() {
        findViewById<CommentInputView>(R.id.vw_input)?.dismissNow()
    }

    /**
     * While the activity is not finishing, the title is read from the TitleBar. Otherwise it comes
     * from the base class.
     */
    override fun getPageTitleString(): String? {
        if (!isFinishing) {
            return findViewById<TitleBar>(R.id.title_bar)?.getMiddleTitleTextString()
        }
        return super.getPageTitleString()
    }

    override fun getWatchRootView(): View? {
        return findViewById<CommentInputView>(R.id.vw_input)
    }

    /**
     * Hooks the keyboard listener and the confirm callback to the input view. The bottom bar opens
     * a reply to the current postCommentInfo.
     */
    override fun initListener() {
        super.initListener()

        findViewById<CommentInputView>(R.id.vw_input)?.run {
            initKeybordListener(findViewById<CommentInputView>(R.id.vw_input))
        }
        findViewById<CommentInputView>(R.id.vw_input)?.run {
            setCommentInputViewListener(this@PostCommentActivity)
        }
        findViewById<ConstraintLayout>(R.id.layout_bottom)?.run {
            click {
                showPostCommentReplyInputView(postCommentInfo)
            }
        }
    }

    override fun initParam() {
        super.initParam()

        isCheckAddSoftKeyListenerChangePadding = true
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.title_bar)?.run {
            setTitleBarClickListener(object : TitleBar.ITitleBarClickListener {
                override fun onLeftButtonClick() {
                    finish()
                }

                // Opens the full post and then closes this screen.
                override fun onRightButtonClick() {
                    startPostDetailActivity()
                    finish()
                }
            })
        }
        findViewById<AvatarView>(R.id.avatar_view)?.run {
            loadAvatar(XbUserManager.getUser()?.headImgUrl)
        }
    }

    override fun initXbPageName(): String? {
        return XbPageName.post_comment_page
    }

    /**
     * Acts only on a PostCommentReplyInfo draft that has a target comment. Blank or null content
     * shows a toast and leaves the input open with nothing sent.
     */
    override fun onCommentInputViewConfirm(position: Int, dataObject: Any?, content: String?) {
        if (dataObject != null && dataObject is PostCommentReplyInfo) {
            if (dataObject.targetPostCommentInfo != null) {
                if (content.isNullOrBlank()) {
                    XbToast.normal(R.string.reply_nocontent_tip)
                } else {
                    startPostPublishCommentReplyRequest(
                        content, dataObject.targetPostCommentInfo,
                        dataObject.targetPostCommentReplyInfo, dataObject)
                }
            }
        }
    }

    override fun onCreateComplete() {
        super.onCreateComplete()

        loadFragment()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The input is hidden whenever the screen pauses.
     */
    override fun onPause() {
        super.onPause()

        dismissInputViewRightNow()
    }

    /**
     * This screen only publishes replies, so comment results are ignored.
     */
    override fun onPostPublishCommentResult(
        isSucc: Boolean,
        postCommentInfo: PostCommentInfo?,
        statusError: StatusError?
    ) {
        // Not care
    }

    override fun onPostPublishCommentReplyResult(
        isSucc: Boolean,
        targetCommentInfo: PostCommentInfo?,
        postCommentReplyInfo: PostCommentReplyInfo?,
        statusError: StatusError?
    ) {
        // The loading view is cleared on both success and failure.
        dismissLoadingView()

        if (isSucc) {
            // The statistic is recorded before the isFinishing check, so it is logged even when
            // the screen is closing.
            StatisticManager.postCommentResult(postId,postCommentReplyInfo?.commentId ?: 0,postCommentReplyInfo?.parentCommentId ?: 0,true)

            if (isFinishing) return
            postCommentFragment?.run {
                // The fragment receives the new reply only while it is attached and visible.
                if (isAdded && !isHidden) {
                    this.updatePostNewCommentReply(postCommentReplyInfo)
                }
            }
            // Content is cleared only on success. On failure the text stays and the input is
            // reshown so the user can retry.
            findViewById<CommentInputView>(R.id.vw_input)?.clearInputContent()
            dismissCommentReplyInputView()
        } else {
            StatisticManager.postCommentResult(postId,postCommentReplyInfo?.commentId ?: 0,postCommentReplyInfo?.parentCommentId ?: 0,false,statusError?.getErrorMsgString())

            findViewById<CommentInputView>(R.id.vw_input)?.reshow()
            BusinessUtils.showError(statusError)
        }
    }

    override fun parseBundle(): Boolean {
        // A null intent or a missing extra gives 0 here.
        postId = intent?.getLongExtra("EXTRA_POST_ID",0L) ?: 0L
        commentId = intent?.getLongExtra("EXTRA_POST_COMMENT_ID",0L) ?: 0L

        // Returns false unless both a post id and a comment id were supplied.
        if (postId == 0L || commentId == 0L) return false

        return super.parseBundle()
    }

    override fun initPresenter(): CommentPresenter? {
        return CommentPresenter(this)
    }
}
