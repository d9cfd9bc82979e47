/*
 * Sets up the shared post-publish screen for reposting a hotspot event. initParam sets the page
 * type, enables topic selection and reads the event from the arguments. initView shows the event's
 * cover and title, but only if initParam has already loaded the event. startCommitPublish sends
 * the trimmed text, event id and topic id to the presenter.
 */
package com.valvolin.fq.pageui.publish.fragment

import android.os.Bundle
import android.view.View

import com.valvolin.common.model.EventFeedDataInfo
import com.valvolin.common.model.XbPageType

/**
 * 热点转发到社区Fragment
 */
class HotspotToPostFragment : AbsPostPublishFragment() {


    private var hotspotInfo: EventFeedDataInfo? = null


    companion object {

        @JvmStatic
        fun newInstance(args: Bundle?): HotspotToPostFragment {
            return HotspotToPostFragment().apply {
                this.arguments = args
            }
        }


    }


    override fun initParam() {
        super.initParam()
        xbPageType = XbPageType.PAGE_TYPE_PUBLISH_ARTICLE_TO_POST
        isContainerTopicSelectFunction = true
        isEnableTopicSelect = true
        postPublishResultType = "转发文章到社区"

        // Stays null when the arguments or the key are absent, so initView then skips the cover
        // and title.
        hotspotInfo = arguments?.getParcelable<EventFeedDataInfo>("EXTRA_HOTSPOT_INFO")
    }

    override fun initView(view: View) {
        super.initView(view)
        titleBar?.setMiddleText(2131886211)

        if (hotspotInfo != null) {
            ivArticleCover?.setImageURI(hotspotInfo?.mainContent?.article?.getCoverImageUrl())
            tvArticleTitle?.text = hotspotInfo?.eventTitle ?: ""
        }

    }

    override fun startCommitPublish() {
        val content = etContent?.text?.toString()?.trim()
        val selectTopic = selectTopicInfo

        // A missing event or an unselected topic is sent as id 0L, not null.
        presenter?.publishHotspotToPost(content, hotspotInfo?.eventId ?: 0L, selectTopic?.topicId ?: 0L)


    }


}
