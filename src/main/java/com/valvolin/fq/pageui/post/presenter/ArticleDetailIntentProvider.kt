/*
 * Builds an article detail Intent on demand from the stored ArticleInfo. It passes the article's
 * resourceId and its course product id string.
 */
package com.valvolin.fq.pageui.post.presenter

import android.content.Context
import android.content.Intent
import app.common.navigation.articleDetailIntent
import com.valvolin.common.model.ArticleInfo

class ArticleDetailIntentProvider(
    private val articleInfo: ArticleInfo,
) : (Context) -> Intent {
    /**
     * If videoInfo is null, learnTime falls back to 0L instead of a play position.
     */
    override fun invoke(context: Context): Intent = articleDetailIntent(
        context, articleId = articleInfo.resourceId,
        url = articleInfo.courseProductIdString(),
        learnTime = articleInfo.videoInfo?.currentPlayDuration ?: 0L,
    )
}
