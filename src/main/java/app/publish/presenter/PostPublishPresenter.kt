/*
 * Posts several kinds of post-like content through RxRequestUtil, each to its own RequestUrls
 * endpoint, under the presenter's compositeDisposable: article comments, article reposts, answers,
 * standalone posts, hotspot reposts and news reposts. Every method builds a fastjson JSONObject
 * and adds optional fields only when they carry a value. All of them report through the same
 * onPostPublishResult callback, passing the server's postId, or 0, on success and the StatusError
 * on failure. Only publishPost can send to the discussion endpoint, where it wraps its body with
 * contentType 1.
 */
package app.publish.presenter

import app.publish.callback.PostPublishCallback
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.PostPublishResult
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil

/**
 * 发布帖子
 * @param view 发布帖子结果的回调接口
 */
class PostPublishPresenter(var view: PostPublishCallback? = null) : BasePresenter<PostPublishCallback>() {
    /**
     * 发布评论
     * @param content 评论正文
     * @param articleId 文章id
     * @param topic 所属话题
     * @return 无
     */
    fun publishArticleComment(content: String?, articleId: Long, topic: Long) {
        // topics is sent only for a positive topic. With topic 0 the body holds just articleId and
        // content.
        val json = JSONObject()
        json.put("articleId", articleId)
        json.put("content", content)
        if (topic > 0) {
            json.put("topics", listOf(topic))
        }
        RxRequestUtil.post(RequestUrls.postArticleComment, json.toString(), compositeDisposable,
                object : RxJsonHttpHandler<PostPublishResult>() {
                    override fun onSuccess(result: PostPublishResult?) {
                        // A null result or postId is reported as 0, so a success may arrive with
                        // id 0.
                        view?.onPostPublishResult(true, result?.postId ?: 0)
                    }

                    override fun onResponseError(statusError: StatusError?) {
                        // postId is left at the callback's default of 0, and only the StatusError
                        // is passed.
                        view?.onPostPublishResult(false, statusError = statusError)
                    }
                })
    }

    /**
     * 文章转发为帖子
     * @param content 转发内容
     * @param articleId 文章id
     * @param topic 所属话题
     * @return 无
     */
    fun publishArticleToPost(content: String?, articleId: Long, topic: Long) {
        // Same body shape as publishArticleComment; only the endpoint differs.
        val json = JSONObject()
        json.put("articleId", articleId)
        json.put("content", content)
        if (topic > 0) {
            json.put("topics", listOf(topic))
        }
        RxRequestUtil.post(RequestUrls.postArticleToPost, json.toString(), compositeDisposable,
                object : RxJsonHttpHandler<PostPublishResult>() {
                    override fun onSuccess(result: PostPublishResult?) {
                        view?.onPostPublishResult(true, result?.postId ?: 0)
                    }

                    override fun onResponseError(statusError: StatusError?) {
                        view?.onPostPublishResult(false, statusError = statusError)
                    }
                })
    }

    /**
     * 提交问题回复
     * @param questionId 问题id
     * @param content 问题回复正文
     * @param imageInfos 回复图片信息
     * @return 无
     */
    fun publishAnswer(questionId: Long?, content: String, imageInfos: JSONArray) {
        val json = JSONObject()
        json.put("questionId", questionId)
        json.put("content", content)
        // imageInfos is always included here, while publishPost leaves it out when it is null.
        json.put("imageInfos", imageInfos)
        RxRequestUtil.post(RequestUrls.postAnswerPublish, json.toString(), compositeDisposable,
                object : RxJsonHttpHandler<PostPublishResult>() {
                    override fun onSuccess(result: PostPublishResult?) {
                        view?.onPostPublishResult(true, result?.postId ?: 0)
                    }

                    override fun onResponseError(statusError: StatusError?) {
                        view?.onPostPublishResult(false, statusError = statusError)
                    }
                })
    }

    /**
     * 发布帖子
     * @param content 帖子正文
     * @param imageUrls 帖子图片url，无视频时生效
     * @param topics 所属话题
     * @param type 帖子类型
     * @param imageInfos 帖子图片信息，无视频时生效
     * @param videoFileId 视频文件id，非空时不传图片
     * @param isDiscuss 是否走讨论内容发布接口
     * @param bizType 业务类型（仅 isDiscuss=true 且大于0时生效）
     * @param bizCode 关联业务字段（仅 isDiscuss=true 且非空时生效）
     * @return 无
     */
    fun publishPost(content: String?, imageUrls: JSONArray?, topics: JSONArray?, type: Int, imageInfos: JSONArray?, videoFileId: String?, isDiscuss: Boolean, bizType: Int, bizCode: String?) {
        val json = JSONObject()
        json.put("content", content)
        // Video and images are exclusive. A non-blank videoFileId sends only videoFileId and drops
        // both image arrays. A null or blank id sends each image array that is not null.
        if (videoFileId.isNullOrBlank()) {
            if (imageUrls != null) {
                json.put("imageUrls", imageUrls)
            }
            if (imageInfos != null) {
                json.put("imageInfos", imageInfos)
            }
        } else {
            json.put("videoFileId", videoFileId)
        }
        if (topics != null) {
            json.put("topics", topics)
        }
        // type is always sent, even when it is 0.
        json.put("type", type)

        val requestBody: String
        val requestUrl: String
        // Matches the article discussion flow, but uses contentType 1 and puts the body under the
        // post key. For example, isDiscuss true, bizType 5 and bizCode null give {bizType:5,
        // contentType:1, post:{...}}.
        if (isDiscuss) {
            // 讨论内容发布：Body 包装为 {bizType, bizCode, contentType, post: {...}}
            requestBody = JSONObject().apply {
                if (bizType > 0) put("bizType", bizType)
                if (!bizCode.isNullOrBlank()) put("bizCode", bizCode)
                put("contentType", 1)  // 1: 动态
                put("post", json)
            }.toString()
            requestUrl = RequestUrls.postDiscussContentPublish
        } else {
            // 普通动态发布
            requestBody = json.toString()
            requestUrl = RequestUrls.postDynamic
        }

        RxRequestUtil.post(requestUrl, requestBody, compositeDisposable,
                object : RxJsonHttpHandler<PostPublishResult>() {
                    override fun onSuccess(result: PostPublishResult?) {
                        view?.onPostPublishResult(true, result?.postId ?: 0)
                    }

                    override fun onResponseError(statusError: StatusError?) {
                        view?.onPostPublishResult(false, statusError = statusError)
                    }
                })
    }

    /**
     * 热点事件转发帖子
     * @param content 转发内容
     * @param eventId 热点事件id
     * @param topic 所属话题
     * @return 无
     */
    fun publishHotspotToPost(content: String?, eventId: Long, topic: Long) {
        val json = JSONObject()
        // The body is keyed by eventId instead of articleId, and topics is again sent only for a
        // positive topic.
        json.put("eventId", eventId)
        json.put("content", content)
        if (topic > 0) {
            json.put("topics", listOf(topic))
        }
        RxRequestUtil.post(RequestUrls.postHotspotToPost, json.toString(), compositeDisposable,
                object : RxJsonHttpHandler<PostPublishResult>() {
                    override fun onSuccess(result: PostPublishResult?) {
                        view?.onPostPublishResult(true, result?.postId ?: 0)
                    }

                    override fun onResponseError(statusError: StatusError?) {
                        view?.onPostPublishResult(false, statusError = statusError)
                    }
                })
    }

    /**
     * 快讯转发帖子
     * @param content 转发内容
     * @param topic 所属话题
     * @param newsId 消息id
     * @param newsDayTime 消息日期时间戳
     * @return 无
     */
    fun publishNewsToPost(content: String?, topic: Long, newsId: Long, newsDayTime: Long) {
        val json = JSONObject()
        // repostType 3 is a fixed value sent with every news repost.
        json.put("repostType", 3)
        json.put("content", content)
        // newsId and newsDayTime go out as strings rather than numbers, and newsDayTime is left
        // out when it is 0 or less. For example, newsId 42 and newsDayTime 0 give {repostType:3,
        // content, newsId:"42"}.
        json.put("newsId", newsId.toString())
        if (newsDayTime > 0) {
            json.put("newsDayTime", newsDayTime.toString())
        }
        if (topic > 0) {
            json.put("topics", listOf(topic))
        }
        RxRequestUtil.post(RequestUrls.post7x24ToPost, json.toString(), compositeDisposable,
                object : RxJsonHttpHandler<PostPublishResult>() {
                    override fun onSuccess(result: PostPublishResult?) {
                        view?.onPostPublishResult(true, result?.postId ?: 0)
                    }

                    override fun onResponseError(statusError: StatusError?) {
                        view?.onPostPublishResult(false, statusError = statusError)
                    }
                })
    }

}
