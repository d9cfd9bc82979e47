/*
 * Posts a new comment or a reply on a post to the server and reports the outcome to the nullable
 * view listener. Each method first checks that its local objects are present, then builds a small
 * JSON body and sends it with RxRequestUtil, passing the compositeDisposable inherited from
 * BasePresenter. On success, the ids assigned by the server are copied onto the caller's own
 * objects before they are handed back. Every failure path calls the same listener method with
 * false. Both methods post to the same URL, and a reply differs only by carrying parentCommentId.
 */
package app.post.presenter

import com.google.gson.JsonObject
import com.valvolin.common.model.PostCommentInfo
import com.valvolin.common.model.PostCommentReplyInfo
import com.valvolin.common.model.PostPublishCommentOrReplyResult
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import app.feed.binding.PostPublishListener

class CommentPresenter(var view: PostPublishListener? = null) : BasePresenter<PostPublishListener>() {
    /**
     * 提交评论
     * @param postId 被评论的帖子id
     * @param commentInfo 评论内容对象
     * @param content 评论内容
     */
    fun publishComment(postId: Long,
                       commentInfo: PostCommentInfo?, content: String?) {
        // Without a comment object there is nothing to fill in, so failure is reported with null
        // and no request is sent.
        if (commentInfo == null) {
            view?.onPostPublishCommentResult(false, null)
            return
        }
        val requestData = JsonObject()

        requestData.addProperty("postId", postId)
        requestData.addProperty("content", content)

        RxRequestUtil.post(
            RequestUrls.postPostComment,
            requestData.toString(),
            compositeDisposable,
            object : RxJsonHttpHandler<PostPublishCommentOrReplyResult>() {
                override fun onSuccess(result: PostPublishCommentOrReplyResult?) {
                    // If the result is null, run is skipped and the elvis branch reports failure.
                    result?.run {
                        // Only a positive id counts as success, so a returned commentId of 0 or -1
                        // still reports false.
                        if (commentId > 0) {
                            // This sets the id on the caller's own commentInfo, so the object
                            // passed in is updated in place.
                            commentInfo.commentId = commentId
                            view?.onPostPublishCommentResult(true, commentInfo)
                        } else {
                            view?.onPostPublishCommentResult(false, commentInfo)
                        }
                    } ?: view?.onPostPublishCommentResult(false, commentInfo)

                }

                // Server errors go to a three-argument overload that also carries the StatusError.
                override fun onResponseError(statusError: StatusError?) {
                    view?.onPostPublishCommentResult(false, commentInfo, statusError)
                }
            })
    }

    /**
     * 提交评论回复
     * @param postId 被评论的帖子id
     * @param parentCommentId 被评论对象的id
     * @param commentInfo 评论对象
     * @param replyInfo 回复对象
     * @param content 回复内容
     */
    fun publishReply(postId: Long, parentCommentId: Long,
                     commentInfo: PostCommentInfo?,
                     replyInfo: PostCommentReplyInfo?, content: String?) {
        // A reply needs both objects. The failure callback passes them back as given, even if one
        // of them is null.
        if (commentInfo == null || replyInfo == null) {
            view?.onPostPublishCommentReplyResult(
                false, commentInfo, replyInfo
            )
            return
        }
        val requestData = JsonObject()

        requestData.addProperty("postId", postId)
        // This field is what marks the request as a reply, since it uses the same URL as
        // publishComment.
        requestData.addProperty("parentCommentId", parentCommentId)
        requestData.addProperty("content", content)

        RxRequestUtil.post(
            RequestUrls.postPostComment,
            requestData.toString(),
            compositeDisposable,
            object : RxJsonHttpHandler<PostPublishCommentOrReplyResult>() {
                override fun onSuccess(result: PostPublishCommentOrReplyResult?) {
                    result?.run {
                        // Any non-null result is treated as success here, without the positive-id
                        // check that publishComment makes.
                        replyInfo.commentId = commentId
                        // The this qualifier reads the result's parentCommentId. An unqualified
                        // name would resolve to the method parameter, which takes priority over
                        // members of the run receiver.
                        replyInfo.parentCommentId = this.parentCommentId
                        view?.onPostPublishCommentReplyResult(
                            true,
                            commentInfo,
                            replyInfo
                        )
                    } ?: view?.onPostPublishCommentReplyResult(
                        false, commentInfo, replyInfo
                    )
                }

                override fun onResponseError(statusError: StatusError?) {
                    view?.onPostPublishCommentReplyResult(
                        false, commentInfo, replyInfo, statusError
                    )
                }
            })
    }
}
