/*
 * Forwards an article to the community as a post, with the topic strip shown and the topic open to
 * change. On submit it sends the trimmed text, the article's resource id and the topic the user
 * selected.
 */
package com.valvolin.fq.pageui.publish.fragment

import android.os.Bundle
import android.view.View
import com.valvolin.common.model.XbPageType
import com.valvolin.fq.R

/**
 * @describe: 转发文章到社区
 **/
class ArticleToPostFragment : AbsPostPublishFragment() {
    companion object{
        @JvmStatic
        fun newInstance(extras: Bundle?): ArticleToPostFragment {
            return ArticleToPostFragment().apply {
                arguments = extras
            }
        }
    }
    override fun initParam() {
        super.initParam()
        xbPageType = XbPageType.PAGE_TYPE_PUBLISH_ARTICLE_TO_POST
        isContainerTopicSelectFunction = true
        isEnableTopicSelect = true
        postPublishResultType = "转发文章到社区"
    }

    override fun initView(view: View) {
        super.initView(view)
        titleBar?.setMiddleText(R.string.pagehub_text_send_article)
    }

    override fun startCommitPublish() {
        // Reads the current selection rather than the preselected topic; 0 is sent when nothing is
        // selected or the article is missing.
        presenter?.publishArticleToPost(etContent?.text?.toString()?.trim(),articleInfo?.resourceId ?: 0, selectTopicInfo?.topicId ?: 0)
    }
}
