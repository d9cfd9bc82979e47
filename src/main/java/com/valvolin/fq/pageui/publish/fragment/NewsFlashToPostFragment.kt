/*
 * Sets up the shared post-publish screen for reposting a news flash. initParam copies the flash
 * id, date and text from the arguments and enables topic selection. initView shows a fixed cover
 * image with the flash text as its title. startCommitPublish passes the trimmed input, topic id,
 * flash id and date to the presenter.
 */
package com.valvolin.fq.pageui.publish.fragment

import android.os.Bundle
import android.view.View

import cn.udesk.R
import com.valvolin.common.model.XbPageType

/**
 * 快讯转发文Fragment
 */
class NewsFlashToPostFragment : AbsPostPublishFragment() {

    private var newsFlashId: Long = 0

    private var newsFlashDate: Long = 0

    private var newsFlashContent: String? = null


    companion object {

        @JvmStatic
        fun newInstance(args: Bundle?): NewsFlashToPostFragment {
            return NewsFlashToPostFragment().apply {
                this.arguments = args
            }
        }


    }


    override fun initParam() {
        super.initParam()
        // Missing arguments or keys default to 0, and that value is sent to the presenter
        // unchanged.
        newsFlashId = arguments?.getLong("EXTRA_LONG_ID", 0L) ?: 0L
        newsFlashDate = arguments?.getLong("EXTRA_LONG_DATE", 0L) ?: 0L
        newsFlashContent = arguments?.getString("EXTRA_CONTENT")

        xbPageType = XbPageType.PAGE_TYPE_PUBLISH_NEWS_FLASH
        isContainerTopicSelectFunction = true
        isEnableTopicSelect = true
        postPublishResultType = "转发快讯到社区"
    }

    override fun initView(view: View) {
        super.initView(view)
        titleBar?.setMiddleText(2131887416)
        ivArticleCover?.setActualImageResource(R.drawable.icon_news_flash_post_publish)
        tvArticleTitle?.text = newsFlashContent
    }

    override fun startCommitPublish() {
        val content = etContent?.text?.toString()?.trim()
        val selectTopic = selectTopicInfo

        // The topic id comes before the flash id and date here, unlike in publishHotspotToPost.
        presenter?.publishNewsToPost(content, selectTopic?.topicId ?: 0L, newsFlashId, newsFlashDate)
    }

}
