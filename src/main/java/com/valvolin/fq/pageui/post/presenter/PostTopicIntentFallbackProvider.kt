/*
 * Builds a topic Intent for the stored topicId when invoked with a Context. It tags the Intent
 * with the presenter's xbPageType as its from value.
 */
package com.valvolin.fq.pageui.post.presenter

import android.content.Context
import android.content.Intent
import app.common.navigation.topicIntent
import com.valvolin.common.model.TopicDetailInfo

class PostTopicIntentFallbackProvider(
    private val postTopicInfo: TopicDetailInfo,
    private val presenter: FeedCardClickPresenter,
) : (Context) -> Intent {
    /**
     * xbPageType is read when the Intent is built, so it reflects the presenter's state at that
     * moment.
     */
    override fun invoke(context: Context): Intent = topicIntent(
        context, topicId = postTopicInfo.topicId,
        from = presenter.xbPageType,
    )
}
