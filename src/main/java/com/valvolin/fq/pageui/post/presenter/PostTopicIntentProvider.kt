/*
 * Creates a topic Intent on demand for the stored topic's topicId, using the presenter's page type
 * as from.
 */
package com.valvolin.fq.pageui.post.presenter

import android.content.Context
import android.content.Intent
import app.common.navigation.topicIntent
import com.valvolin.common.model.TopicDetailInfo

class PostTopicIntentProvider(
    private val postTopicInfo: TopicDetailInfo,
    private val presenter: FeedCardClickPresenter,
) : (Context) -> Intent {
    /**
     * The presenter is read at call time, so a later change to xbPageType reaches the Intent.
     */
    override fun invoke(context: Context): Intent = topicIntent(
        context, topicId = postTopicInfo.topicId,
        from = presenter.xbPageType,
    )
}
