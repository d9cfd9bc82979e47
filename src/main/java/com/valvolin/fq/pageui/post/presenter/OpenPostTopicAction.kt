/*
 * Opens the topic's redirectUrl through an ActionManager that is created for whichever Activity
 * invokes the action.
 */
package com.valvolin.fq.pageui.post.presenter

import android.app.Activity
import com.valvolin.common.model.TopicDetailInfo
import com.valvolin.fq.action.ActionManager

class OpenPostTopicAction(
    private val postTopicInfo: TopicDetailInfo,
) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        // redirectUrl is read when the action runs, not when it is created.
        ActionManager(activity).processActionLinkOrSchemeUrl(postTopicInfo.redirectUrl)
    }
}
