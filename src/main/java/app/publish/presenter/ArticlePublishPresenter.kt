/*
 * Builds JSON bodies for creating or editing an article and posts them through RxRequestUtil, tied
 * to the presenter's compositeDisposable. publishArticle sends a plain article body. When
 * isDiscuss is set, it sends the same body nested under an article key with contentType 2 to the
 * discussion endpoint instead. updateArticle posts an edit to its own endpoint. Both methods
 * report through onPostArticlePublishResult, whose first argument tells a new article from an
 * edit.
 */
package app.publish.presenter

import app.publish.callback.ArticlePublishCallback
import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.ArticlePublishResult
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil

/**
 * 发布文章
 * @param view 发布文章结果的回调接口
 */
class ArticlePublishPresenter(var view: ArticlePublishCallback? = null) : BasePresenter<ArticlePublishCallback>() {
    /**
     * 发布文章
     * @param title 文章标题
     * @param detail 文章正文
     * @param topic 所属话题
     * @param isDiscuss 是否走讨论内容发布接口
     * @param bizType 业务类型（仅 isDiscuss=true 且大于0时生效）
     * @param bizCode 关联业务字段（仅 isDiscuss=true 且非空时生效）
     * @return 无
     */
    fun publishArticle(title: String? = null, detail: String? = null, topic: Long = 0, isDiscuss: Boolean = false, bizType: Int = 0, bizCode: String? = null) {
        // source is always 3, and the single topic is always wrapped in a list, so topic 0 is sent
        // as [0].
        val json = JSONObject()
        json.put("title", title)
        json.put("detail", detail)
        json.put("source", 3)
        json.put("topics", listOf(topic))

        val requestBody: String
        val requestUrl: String
        if (isDiscuss) {
            // 讨论内容发布：Body 包装为 {bizType, bizCode, contentType, article: {...}}
            requestBody = JSONObject().apply {
                // bizType and bizCode are added only when set. For example, bizType 0 with a blank
                // bizCode gives a body of just contentType and article.
                if (bizType > 0) put("bizType", bizType)
                if (!bizCode.isNullOrBlank()) put("bizCode", bizCode)
                put("contentType", 2)  // 2: 文章
                put("article", json)
            }.toString()
            requestUrl = RequestUrls.postDiscussContentPublish
        } else {
            // 普通文章发布
            requestBody = json.toString()
            requestUrl = RequestUrls.postArticlePublish
        }

        // A missing result or articleId is reported as 0. The leading false marks a new article
        // rather than an edit.
        RxRequestUtil.post(requestUrl, requestBody, compositeDisposable,
                object : RxJsonHttpHandler<ArticlePublishResult>() {
                    override fun onSuccess(result: ArticlePublishResult?) {
                        view?.onPostArticlePublishResult(false, true, result?.articleId ?: 0)
                    }

                    override fun onResponseError(statusError: StatusError?) {
                        view?.onPostArticlePublishResult(false, false, statusError = statusError)
                    }
                })
    }

    /**
     * 修改文章
     * @param articleId 文章id
     * @param title 文章标题
     * @param detail 文章正文
     * @param topic 所属话题
     * @return 无
     */
    fun updateArticle(articleId: Long, title: String?, detail: String?, topic: Long) {
        val json = JSONObject()
        // Unlike publishArticle, topics is left out when topic is 0 or less.
        json.put("articleId", articleId)
        json.put("title", title)
        json.put("detail", detail)
        //话题大于0时才传话题字段
        if (topic > 0) {
            json.put("topics", listOf(topic))
        }
        json.put("source", 3)
        RxRequestUtil.post(RequestUrls.postArticleUpdate, json.toString(), compositeDisposable,
                object : RxJsonHttpHandler<Any>() {
                    override fun onSuccess(result: Any?) {
                        // The success payload is not read. The id reported back is the articleId
                        // passed in, and the leading true marks edit mode.
                        view?.onPostArticlePublishResult(true, true, articleId)
                    }

                    override fun onResponseError(statusError: StatusError?) {
                        view?.onPostArticlePublishResult(true, false, statusError = statusError)
                    }
                })
    }
}
