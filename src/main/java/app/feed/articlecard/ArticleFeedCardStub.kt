/*
 * An exposure-statistic card whose getArticleInfo throws NullPointerException on every call
 * instead of returning an article.
 */
package app.feed.articlecard

import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.ExposureStatisticInfo

open class ArticleFeedCardStub : ExposureStatisticInfo() {

    fun getArticleInfo(): ArticleInfo? {
        throw NullPointerException()
    }
}
