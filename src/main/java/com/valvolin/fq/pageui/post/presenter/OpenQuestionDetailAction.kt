/*
 * Starts the question detail screen for the question that the post refers to, using the Activity
 * it is invoked with.
 */
package com.valvolin.fq.pageui.post.presenter

import android.app.Activity
import app.common.navigation.qaaDetailIntent
import com.valvolin.common.model.PostInfo

class OpenQuestionDetailAction(
    private val postInfo: PostInfo,
) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        // If referenceInfo is null, the question id passed is 0L.
        val intent = qaaDetailIntent(
            activity, postInfo.referenceInfo?.questionId ?: 0L
        )
        activity.startActivity(intent)
    }
}
