/*
 * Turns a context into the article detail intent for the article fixed at construction.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.fragment

import android.content.Context
import android.content.Intent
import app.common.navigation.articleDetailIntent
import com.valvolin.common.model.ArticleInfo

class CardArticleDetailIntent(private val articleInfo: ArticleInfo) : Function1<Context, Intent> {
    /**
     * Only resourceId is forwarded, and other ArticleInfo fields are unused.
     */
    override fun invoke(it: Context): Intent = articleDetailIntent(it, articleInfo.resourceId)
}
