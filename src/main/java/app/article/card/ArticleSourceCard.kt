/*
 * List item holding an optional ArticleInfo in articleRecourseModel, null by default.
 */
package app.article.card

import com.valvolin.common.model.ArticleInfo

class ArticleSourceCard(
        var articleRecourseModel: ArticleInfo? = null
)
