/*
 * Sends the topic's redirect URL to an ActionManager built for the Activity passed in at invoke
 * time.
 */
package com.valvolin.fq.pageui.post.presenter

import android.app.Activity
import com.valvolin.common.model.TopicDetailInfo
import com.valvolin.fq.action.ActionManager

class OpenPostTopicRedirectAction(
    private val postTopicInfo: TopicDetailInfo,
) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        // The URL comes from postTopicInfo at call time rather than being copied at construction.
        ActionManager(activity).processActionLinkOrSchemeUrl(postTopicInfo.redirectUrl)
    }
}
