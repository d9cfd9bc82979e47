/*
 * Hosts a post's video player above a detail fragment, taking the post and its video from the
 * enclosing PostActivity. initParam copies the post id and video info before the base setup runs,
 * and bindContentFragment builds the detail fragment from this fragment's own arguments. Post
 * actions and comment updates that arrive through the two listener interfaces are passed on to
 * that detail fragment, but only once it is added and implements the matching interface. Playback
 * progress is reported per post id, and leaving the screen hands the post id and play position
 * back to the calling activity.
 */
package com.valvolin.fq.pageui.post.fragment.v2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.valvolin.common.model.PostCommentInfo
import com.valvolin.common.model.PostCommentReplyInfo
import com.valvolin.common.model.PostInfo
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.widgets.TitleBar
import com.valvolin.fq.pageui.abstracts.AbsVideoDetailFragment
import com.valvolin.fq.pageui.post.PostActivity
import com.valvolin.txsdk.R
import app.feed.binding.PostActionListener
import app.feed.binding.PostCommentUpdateListener
import app.util.VideoProgressStatisticUtil

class PostVideoContainerFragment : AbsVideoDetailFragment(), PostActionListener,
    PostCommentUpdateListener {
    init {
        TAG = "PostVideoContainerFragment"
    }

    /**
     * Stays 0 unless initParam finds post info on a PostActivity host; it then keys the progress
     * statistics and the activity result.
     */
    private var postId: Long = 0

    /**
     * videoInfo is set before super.initParam so the base setup can use it, and
     * startWithSeeDuration is set after, so this value replaces whatever the base call left there;
     * without post info or video it becomes 0.
     */
    override fun initParam() {
        getPostInfoFromAct()?.let {
            postId = it.postId
            videoInfo = it.videoInfo
        }
        super.initParam()
        startWithSeeDuration = getPostInfoFromAct()?.videoInfo?.currentPlayDuration ?: 0L
    }

    override fun initView(view: View) {
        super.initView(view)
        // The left button first offers the press to onBackPress, and finishes the activity only
        // when that returns false.
        titleBar?.setTitleBarClickListener(object : TitleBar.ITitleBarClickListener {
            override fun onLeftButtonClick() {
                if (!onBackPress()) {
                    finishActivity()
                }
            }

            override fun onRightButtonClick() {}
        })

        // The more button always logs the click with the post and page name, then asks the host to
        // share with isMoreClick true; on a host that is not a PostActivity it stops after
        // logging.
        titleBar?.setRightImageRes2(R.drawable.ic_vod_more_normal) {
            StatisticManager.postClick(
                getPostInfoFromAct(), getPageViewNameString(),
                elementName = "帖子的更多按钮", xbReferrer = xbReferrer
            )
            var act = activity
            if (act !is PostActivity) {
                return@setRightImageRes2
            }
            act?.sharePost(true)
        }
        titleBar?.setRightImageRes2Margin(35F, 8F)
    }

    override fun initListener() {
        super.initListener()
    }

    /**
     * The detail fragment receives the same argument bundle this fragment was created with.
     */
    override fun bindContentFragment() {
        contentFragment = PostDetailNoTitleFragment.newInstance(this.arguments)
    }

    /**
     * Gives null whenever the host is not a PostActivity, including while detached, since a null
     * activity fails the is check.
     */
    private fun getPostInfoFromAct(): PostInfo? {
        val activity = activity
        if (activity is PostActivity) {
            return activity.postDetailInfo
        }
        return null
    }

    override fun checkEnableVideoPlay(): Int {
        var postInfo = getPostInfoFromAct()
        // Only a post whose isXbVipTypeLock() is true skips the base check; a missing post falls
        // through to the base class.
        if (postInfo?.isXbVipTypeLock() == true) {
            // play state for locked VIP content
            return 7
        }
        return super.checkEnableVideoPlay()
    }

    override fun isNeedOpenOrientationSensor(): Boolean {
        // The sensor is wanted only for landscape videos on posts not locked by VIP type; missing
        // post info counts as unlocked, because null != true holds.
        return !isVideoPortScreen() && getPostInfoFromAct()?.isXbVipTypeLock() != true
    }

    override fun startPostCollection() {
        // let is inline, so the return below leaves startPostCollection itself and skips the
        // trailing call when the content fragment is not added or not a PostActionListener; a null
        // contentFragment skips it as well.
        contentFragment?.let { f ->
            var isNeedSetAction = false
            var fRef = f
            var fUpdate = fRef as? PostActionListener
            if (fUpdate != null) {
                if (f.isAdded) {
                    isNeedSetAction = true
                }
            }
            if (!isNeedSetAction) {
                return
            }

            f as? PostActionListener
        }?.startPostCollection()
    }

    override fun sharePost(isMoreClick: Boolean) {
        // Same guarded forwarding as startPostCollection, passing isMoreClick through unchanged.
        contentFragment?.let { f ->
            var isNeedSetAction = false
            var fRef = f
            var fUpdate = fRef as? PostActionListener
            if (fUpdate != null) {
                if (f.isAdded) {
                    isNeedSetAction = true
                }
            }
            if (!isNeedSetAction) {
                return
            }

            f as? PostActionListener
        }?.sharePost(isMoreClick)
    }

    override fun onPraiseClick() {
        // Same guarded forwarding as startPostCollection.
        contentFragment?.let { f ->
            var isNeedSetAction = false
            var fRef = f
            var fUpdate = fRef as? PostActionListener
            if (fUpdate != null) {
                if (f.isAdded) {
                    isNeedSetAction = true
                }
            }
            if (!isNeedSetAction) {
                return
            }

            f as? PostActionListener
        }?.onPraiseClick()
    }

    override fun getVideoSize(): Long {
        // Reports 0 when there is no video info.
        return videoInfo?.size ?: 0
    }

    override fun updatePostNewComment(postCommentInfo: PostCommentInfo?) {
        // Uses the same guard as startPostCollection, but tests for PostCommentUpdateListener
        // instead of PostActionListener.
        contentFragment?.let { f ->
            var isNeedSetAction = false
            var fRef = f
            var fUpdate = fRef as? PostCommentUpdateListener
            if (fUpdate != null) {
                if (f.isAdded) {
                    isNeedSetAction = true
                }
            }
            if (!isNeedSetAction) {
                return
            }

            f as? PostCommentUpdateListener
        }?.updatePostNewComment(postCommentInfo)
    }

    override fun updatePostNewCommentReply(
        postCommentInfo: PostCommentInfo?,
        postCommentReplyInfo: PostCommentReplyInfo?
    ) {
        // Same PostCommentUpdateListener guard as updatePostNewComment, forwarding both the
        // comment and its reply.
        contentFragment?.let { f ->
            var isNeedSetAction = false
            var fRef = f
            var fUpdate = fRef as? PostCommentUpdateListener
            if (fUpdate != null) {
                if (f.isAdded) {
                    isNeedSetAction = true
                }
            }
            if (!isNeedSetAction) {
                return
            }

            f as? PostCommentUpdateListener
        }?.updatePostNewCommentReply(postCommentInfo, postCommentReplyInfo)
    }

    override fun updatePostCommentPraise(postCommentInfo: PostCommentInfo?) {
        // Same PostCommentUpdateListener guard as updatePostNewComment.
        contentFragment?.let { f ->
            var isNeedSetAction = false
            var fRef = f
            var fUpdate = fRef as? PostCommentUpdateListener
            if (fUpdate != null) {
                if (f.isAdded) {
                    isNeedSetAction = true
                }
            }
            if (!isNeedSetAction) {
                return
            }

            f as? PostCommentUpdateListener
        }?.updatePostCommentPraise(postCommentInfo)
    }

    override fun onVideoProgressChange(current: Long, duration: Long) {
        // A zero duration returns early, so the progress statistics never receive it.
        if (duration == 0L) {
            return
        }
        VideoProgressStatisticUtil.onVideoProgress(
            postId, current = current, duration = duration
        )
    }


    override fun isVideoPortScreen(): Boolean {
        // Without video info this gives false, so the video is treated as landscape and the
        // orientation sensor may be enabled.
        return videoInfo?.isPortScreen ?: false
    }

    override fun updatePostCommentDelete(postCommentId: Long, postCommentReplyId: Long) {
        // Same PostCommentUpdateListener guard as updatePostNewComment, forwarding both ids
        // unchanged.
        contentFragment?.let { f ->
            var isNeedSetAction = false
            var fRef = f
            var fUpdate = fRef as? PostCommentUpdateListener
            if (fUpdate != null) {
                if (f.isAdded) {
                    isNeedSetAction = true
                }
            }
            if (!isNeedSetAction) {
                return
            }

            f as? PostCommentUpdateListener
        }?.updatePostCommentDelete(postCommentId, postCommentReplyId)
    }

    override fun onBackPressSetActivityResult() {
        // The result is set only for a play position of 0 or more; for example, a duration of -1
        // leaves the activity's result unchanged.
        checkActivityValid {
            var duration = getCurrentPlayDuration()
            if (duration >= 0) {
                var resultData = Intent()
                resultData.putExtra("EXTRA_POST_ID", postId)
                resultData.putExtra("EXTRA_DURATION", duration)
                it.setResult(Activity.RESULT_OK, resultData)
            }
        }
    }


    companion object {

        /**
         * The bundle may be null, and the detail fragment later receives this same bundle through
         * bindContentFragment.
         */
        fun newInstance(bundle: Bundle?): PostVideoContainerFragment {
            return PostVideoContainerFragment().apply {
                arguments = bundle
            }
        }
    }

}
