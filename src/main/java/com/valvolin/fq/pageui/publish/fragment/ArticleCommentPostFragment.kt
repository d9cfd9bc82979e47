/*
 * Publishes a comment on an article, reusing the post publish base with the topic strip hidden and
 * locked. On submit it sends the trimmed text, the article's resource id and the preselected
 * topic's id.
 */
package com.valvolin.fq.pageui.publish.fragment

import android.os.Bundle
import android.view.View
import com.valvolin.common.model.XbPageType
import com.valvolin.fq.R

/**
 * @describe: 添加文章评论
 **/
class ArticleCommentPostFragment : AbsPostPublishFragment() {

    companion object{
        @JvmStatic
        fun newInstance(extras: Bundle?): ArticleCommentPostFragment {
            return ArticleCommentPostFragment().apply {
                arguments = extras
            }
        }
    }

    override fun initParam() {
        super.initParam()
        xbPageType = XbPageType.PAGE_TYPE_PUBLISH_ARTICLE_COMMENT
        isContainerTopicSelectFunction = false
        isEnableTopicSelect = false
        postPublishResultType = "文章想法"
    }

    override fun initView(view: View) {
        super.initView(view)
        titleBar?.setMiddleText(R.string.pagehub_text_article_discussion)
    }

     override fun startCommitPublish() {
        // The preselected topic is used because selection is disabled on this page; 0 is sent for
        // any missing id.
        presenter?.publishArticleComment(etContent?.text?.toString()?.trim(),articleInfo?.resourceId ?: 0,defaultSelectTopic?.topicId ?:0)
    }
}
