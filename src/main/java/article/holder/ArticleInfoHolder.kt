/*
 * Wraps an ArticleInfo that may be absent and defaults to null.
 */
package article.holder

import com.valvolin.common.model.ArticleInfo

class ArticleInfoHolder(val articleInfo: ArticleInfo? = null)
